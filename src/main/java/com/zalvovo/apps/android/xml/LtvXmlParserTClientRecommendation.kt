/*
 * Reads placement test recommendations from XML into ClientRecommendationRecord objects.
 * getClientRecommendations sets up a pull parser, moves to the root tag and hands it to
 * readClientRecommendations. That reader scans the whole document, tracking the latest
 * f_ClientRecommendation creation time and turning each usable placementTestResult into a record.
 * A result is kept only when both its language and its level resolve to known values. Parse and
 * I/O errors are printed and give an empty list.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.model.IDNiveau
import com.zalvovo.apps.android.models.ClientRecommendationRecord
import com.zalvovo.apps.android.models.PlacementTestRecommendation
import java.io.BufferedReader
import java.io.IOException
import java.io.StringReader
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserTClientRecommendation : LtvXmlParser() {
    companion object {
        /**
         * Gives a fresh empty list on a parse or I/O error, and any records read before the error
         * are dropped.
         */
        @JvmStatic
        fun getClientRecommendations(xml: String): List<ClientRecommendationRecord?>? {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                parser.setInput(BufferedReader(StringReader(xml)))
                parser.nextTag()
                return readClientRecommendations(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ArrayList()
        }

        /** Reads the placement test results, each stamped with the creation time of the preceding recommendation */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readClientRecommendations(parser: XmlPullParser): List<ClientRecommendationRecord?> {
            val records: MutableList<ClientRecommendationRecord?> =
                ArrayList()
            // Holds the creation time of the last f_ClientRecommendation seen, so results must
            // come after their recommendation in document order to get its time; every result up
            // to the next recommendation carries it.
            var timestamp: Long = 0
            while (true) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        if (parser.name == "f_ClientRecommendation") {
                            val timestampString =
                                parser.getAttributeValue(ns, "tCreatedUTC")
                            // tCreatedUTC goes through parseLong with 0 as the second argument.
                            // Results that appear before any f_ClientRecommendation keep the
                            // starting value of 0.
                            timestamp = parseLong(timestampString, 0)
                        } else if (parser.name == "placementTestResult") {
                            // prodlang goes through parseInt with 0 as the second argument. The
                            // number is then resolved by IDLanguage.fromInt below.
                            val lang = parseInt(
                                parser.getAttributeValue(
                                    ns,
                                    "prodlang"
                                ), 0
                            )
                            // A missing IDObject or IDObjectNiveau becomes "0" and a missing
                            // productShortCode becomes an empty string, so the later calls never
                            // receive null.
                            var IDObject = "0"
                            var attribIDObject =
                                parser.getAttributeValue(ns, "IDObject")
                            if (attribIDObject != null) {
                                IDObject = attribIDObject
                            }
                            var IDObjectNiveau = "0"
                            var attribIDObjectNiveau =
                                parser.getAttributeValue(ns, "IDObjectNiveau")
                            if (attribIDObjectNiveau != null) {
                                IDObjectNiveau = attribIDObjectNiveau
                            }
                            var productShortCode =
                                parser.getAttributeValue(ns, "productShortCode")
                            if (productShortCode == null) {
                                productShortCode = ""
                            }
                            var eaiLanguage =
                                IDLanguage.fromInt(
                                    lang
                                )
                            // The product short code is tried only when the numeric language is
                            // Unknown, and only if it has at least two characters. A shorter code
                            // leaves the language Unknown, and the result is dropped.
                            if (eaiLanguage == IDLanguage.Unknown) {
                                if (productShortCode.length >= 2) { // Fall back to the language code at the start of the product's short code, e.g. "enab01deu1..."
                                    val productSourceLangCode = productShortCode.substring(0, 2)
                                        .lowercase(Locale.getDefault())
                                    eaiLanguage =
                                        IDLanguage.fromLangShortCode(
                                            productSourceLangCode
                                        )
                                }
                            }
                            // toIntOrNull gives null for a non-numeric IDObjectNiveau, and that
                            // null is passed to IDNiveau.fromInt as it is.
                            val eaiLevel =
                                IDNiveau.fromInt(
                                    IDObjectNiveau.toIntOrNull()
                                )
                            // Both lookups must succeed. Otherwise the placementTestResult is
                            // skipped silently and the loop goes on.
                            if (eaiLanguage != IDLanguage.Unknown) {
                                if (eaiLevel != IDNiveau.Unknown) {
                                    // The single level fills both level arguments of
                                    // PlacementTestRecommendation.
                                    records.add(
                                        ClientRecommendationRecord(
                                            eaiLanguage,
                                            IDObject,
                                            PlacementTestRecommendation(
                                                eaiLevel,
                                                eaiLevel,
                                                productShortCode
                                            ),
                                            timestamp
                                        )
                                    )
                                }
                            }
                        }
                    }
                    // Returns only at END_DOCUMENT, so results anywhere in the document are
                    // collected, each carrying the timestamp in force when it was reached.
                    XmlPullParser.END_DOCUMENT -> return records
                }
            }
        }
    }
}
