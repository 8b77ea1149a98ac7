/*
 * Turns a product catalogue XML, from a stream or a string, into one flat list that mixes Course
 * entries with CourseProduct entries in document order. Both getProductList overloads only set up
 * the pull parser and hand it to readProductList, which walks every event below the root and keeps
 * local variables as running state. A p_Product_list tag yields a Course at once. A
 * ProductCategory fills the variables, collects its t_Product_Translation children into
 * per-language maps and becomes a CourseProduct when it closes, and a course tag feeds colour,
 * approval and course ID into that state. A parse or I/O error anywhere returns an empty list.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.landetor.composecms.api.model.IDNiveau
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.CourseProduct
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.util.ArrayList
import java.util.HashMap
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserPProduct : LtvXmlParser() {

    companion object {
        @JvmStatic
        fun getProductList(input: InputStream): List<Course> {
            var productList: List<Course> = ArrayList()
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A null encoding lets the parser work out the stream's encoding itself.
                parser.setInput(input, null)
                parser.nextTag()
                // On an exception the partially built list is dropped and the empty list from
                // above is returned.
                productList = readProductList(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return productList
        }

        /**
         * gets the list of courses and course products
         *
         * @param input to parse
         * @return list with courses and products
         */
        @JvmStatic
        fun getProductList(input: String): List<Course> {
            var productList: List<Course> = ArrayList()
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(input))
                parser.nextTag()
                productList = readProductList(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return productList
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readProductList(parser: XmlPullParser): List<Course> {
            // Holds both Course and CourseProduct objects, so CourseProduct is a subtype of
            // Course. A Course is added when its tag opens and a CourseProduct when its category
            // closes.
            val courses: MutableList<Course> = ArrayList()

            val depth = parser.depth

            // These variables carry state between events. Each ProductCategory start overwrites
            // the product fields, and the product built at its end reads whatever values they hold
            // at that moment.
            var courseID = ""
            var productCategoryID: String? = null
            var productID: String? = null
            var courseColor = 0
            var mobileApproved = 0
            var productName: MutableMap<String, String>? = null
            var productShort: MutableMap<String, String>? = null
            var languageShort = ""
            // Counts p_Product_list and ProductCategory start tags alike. Only Course entries use
            // it, taken modulo 20, so their colour index stays in 0..19.
            var currentColorIndex = 0
            var productShortCode: String? = null
            var orderNumber: String? = null
            var nLessons = 0
            var nExercises = 0
            var IDObjectNiveau = 0
            var testLesson: String? = null
            var targetGroup: String? = null
            var productPath: String? = null
            // Visits every event until the root's end tag at the recorded depth or the end of the
            // document.
            while (!(parser.next() == XmlPullParser.END_DOCUMENT || parser.eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                val tag = parser.name
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        tag ?: continue
                        when (tag) {
                            "p_Product_list" -> {

                                val IDObject = useDefaultString(
                                    parser.getAttributeValue(
                                        ns, "ID"
                                    )
                                )
                                val productNameNew = useDefaultString(
                                    parser.getAttributeValue(
                                        ns,
                                        "productName"
                                    )
                                )
                                val productNameLong = useDefaultString(
                                    parser.getAttributeValue(
                                        ns, "productLong"
                                    )
                                )
                                // The local two-argument readPreviewPicturePath builds the image
                                // path from this tag's picture attribute and its ID.
                                val cntObjPreviewImgPath = readPreviewPicturePath(parser, IDObject)
                                val languageShortNew = useDefaultString(
                                    parser.getAttributeValue(
                                        ns, "language"
                                    )
                                )
                                val IDObjectNiveauNew =
                                    parseInt(parser.getAttributeValue(ns, "IDObjectNiveau"))
                                // nLessons is shared with ProductCategory, which overwrites it at
                                // its own start, so this value only reaches the Course.
                                nLessons = parseInt(parser.getAttributeValue(ns, "nLessons"), 0)
                                val course = Course(
                                    IDObject,
                                    productNameNew,
                                    productNameLong,
                                    languageShortNew,
                                    cntObjPreviewImgPath,
                                    IDNiveau.fromInt(IDObjectNiveauNew)
                                )
                                course.visibleNumLessons = nLessons
                                // With a p_Product_list, a ProductCategory and then another
                                // p_Product_list, the two courses get indices 0 and 2. Once the
                                // counter reaches 21, the next course gets 21 % 20 = 1.
                                course.courseColorIndex = currentColorIndex % 20
                                courses.add(course)
                                currentColorIndex += 1
                            }
                            "course" -> {
                                // courseID is never reset, so a product takes the ID of the most
                                // recent course tag before its end, even one seen in an earlier
                                // category.
                                courseID = useDefaultString(
                                    parser.getAttributeValue(ns, "IDObject")
                                )
                                // Colour and approval are cleared when a ProductCategory starts.
                                // They reach a product only if a course tag appears between that
                                // category's start and end tags; otherwise the product gets 0 for
                                // both.
                                courseColor =
                                    parseInt(parser.getAttributeValue(ns, "colorIndex"), 0)
                                mobileApproved =
                                    parseInt(parser.getAttributeValue(ns, "mobileApproved"), 0)
                            }
                            "ProductCategory" -> {
                                // Read without useDefaultString, so a missing
                                // IDSubscriptionLicence or IDProductCategory attribute leaves the
                                // value null, and the category is skipped when it closes.
                                productID =
                                    parser.getAttributeValue(
                                        ns,
                                        "IDSubscriptionLicence"
                                    )
                                productCategoryID = parser.getAttributeValue(
                                    ns,
                                    "IDProductCategory"
                                )
                                productShortCode =
                                    useDefaultString(
                                        parser.getAttributeValue(
                                            ns,
                                            "productShortCode"
                                        )
                                    )
                                orderNumber = useDefaultString(
                                    parser.getAttributeValue(
                                        ns, "orderNumber"
                                    )
                                )
                                nLessons = parseInt(parser.getAttributeValue(ns, "nLessons"), 0)
                                nExercises =
                                    parseInt(parser.getAttributeValue(ns, "nExercises"), 0)
                                IDObjectNiveau =
                                    parseInt(parser.getAttributeValue(ns, "IDObjectNiveau"))
                                testLesson = useDefaultString(
                                    parser.getAttributeValue(
                                        ns,
                                        "IDTestLesson"
                                    )
                                )
                                targetGroup =
                                    useDefaultString(parser.getAttributeValue(ns, "IDTargetGroup"))
                                languageShort = useDefaultString(
                                    parser.getAttributeValue(
                                        ns, "lang_short"
                                    )
                                )
                                // Uses the one-argument readPreviewPicturePath from LtvXmlParser,
                                // not the local two-argument one.
                                productPath = LtvXmlParser.readPreviewPicturePath(parser)
                                // Each category gets fresh maps, so translations from one category
                                // never leak into the next; they stay non-null until the
                                // category's end tag.
                                productName = HashMap()
                                productShort = HashMap()
                                // The counter advances here too, which shifts the colour index of
                                // any Course that follows.
                                currentColorIndex += 1
                                mobileApproved = 0
                                courseColor = 0
                            }
                            "t_Product_Translation" -> {
                                val languageShortNew = useDefaultString(
                                    parser.getAttributeValue(
                                        ns, "lang_short"
                                    )
                                )
                                // Translations without a language are ignored, empty titles or
                                // subtitles are skipped field by field, and a repeated language
                                // overwrites the earlier text. Translation tags are expected
                                // inside a ProductCategory: outside one the maps are null, and the
                                // !! throws a NullPointerException that getProductList does not
                                // catch.
                                if (languageShortNew.isNotEmpty()) {
                                    val titleTemp: String = useDefaultString(
                                        parser.getAttributeValue(
                                            ns, "productName"
                                        )
                                    )
                                    val subtitleTemp: String = useDefaultString(
                                        parser.getAttributeValue(
                                            ns,
                                            "productShort"
                                        )
                                    )
                                    if (titleTemp.isNotEmpty()) {
                                        productName!![languageShortNew] = titleTemp
                                    }
                                    if (subtitleTemp.isNotEmpty()) {
                                        productShort!![languageShortNew] = subtitleTemp
                                    }
                                }
                            }
                        }
                    }
                    // Among end tags only the closing ProductCategory matters; it turns the
                    // gathered state into a CourseProduct.
                    XmlPullParser.END_TAG -> if (tag == "ProductCategory") {
                        // The product is built only when every nullable field is set; otherwise
                        // the category is dropped without notice.
                        if ((productCategoryID != null) && (productID != null) && (orderNumber != null) && (productShortCode != null) && (testLesson != null) && (targetGroup != null) && (productPath != null) && (productName != null) && (productShort != null)) {
                            val product = CourseProduct(
                                productCategoryID,
                                productID,
                                orderNumber,
                                productShortCode,
                                nLessons,
                                nExercises,
                                testLesson,
                                targetGroup,
                                courseID,
                                productName,
                                productShort,
                                languageShort,
                                productPath,
                                IDNiveau.fromInt(IDObjectNiveau)
                            )
                            product.courseColorIndex = courseColor
                            product.mobileApproval = mobileApproved
                            courses.add(product)
                        }
                        // Clearing the maps closes the category, so a new ProductCategory must
                        // start before translations are collected again.
                        productShort = null
                        productName = null
                    }
                }
            }
            return courses
        }

        /**
         * Builds products/product_<idObject>/small/<picture>.jpg from the tag's picture attribute.
         * For example, ID 12 and picture cover give products/product_12/small/cover.jpg. When the
         * picture value is empty, the result is an empty string.
         */
        @JvmStatic
        private fun readPreviewPicturePath(
            parser: XmlPullParser,
            idObject: String,
        ): String {
            var previewPicturePath = "products/product_" + idObject + "/"
            val previewPicture =
                useDefaultString(parser.getAttributeValue(ns, "picture"))
            return if (previewPicture != "") {
                if (previewPicturePath?.startsWith("100/") == true) {
                    previewPicturePath = previewPicturePath.substring(4)
                }
                previewPicturePath + "small/" + previewPicture + ".jpg"
            } else {
                ""
            }
        }
    }
}
