/*
 * Reads an App-Configuration XML document into an AppConfiguration, keeping only the settings the
 * Android client uses. Three getAppConfiguration overloads take a File, an InputStream or a
 * String. The File form opens a buffered stream and hands it to the InputStream form. The stream
 * and string forms each create a pull parser without namespace handling, move it to the root start
 * tag and pass it to readAppConfiguration. That method walks each element until the root closes,
 * feeding matching attributes into an AppConfiguration.Builder. Parse and I/O errors are printed
 * and give a null result.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.zalvovo.apps.android.models.AppConfiguration
import com.zalvovo.apps.android.models.AppSupportPlatform
import com.zalvovo.apps.android.models.AppSupportStore
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import kotlin.jvm.JvmStatic
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * XML parser for objects of the type "App-Configuration".
 *
 * <App-Configuration>
 * <configurations ID="C0004E0800000001" IDObjectType="OT000040">
 *     <language language="en"/>
 *     <course IDObject="O000300000000001" lengthDays="100" name="Expert"/>
 *     <course IDObject="O000300000000002" lengthDays="72" name="Expert 72"/>
 *     <course IDObject="O000300000000003" lengthDays="280" name="Basic"/>
 *     <sampleLesson level="Basic" productShortCode="4b98" />
 *     <sampleLesson level="Basic 3" productShortCode="4b98" />
 *     <sampleLesson level="Advanced" productShortCode="4b98" />
 *     <app platform="iOS" store="Apple1" minOS="9" minVersion="1" />
 *     <app platform="Android" store="Google" minOS="4" minVersion="2" endOsSupportUTC="1547157517" />
 *     <subscription active="1" store="Google" sku="online" productId="ltv10b"/>
 *     <subscription active="1" store="Google" sku="online 100" productId="ltv10b"/>
 *     <subscription active="0" store="Apple1" sku="price4b" productId="com.ltvonline.app.x"/>
 * </configurations>
 * </App-Configuration>
 */
class LtvXmlParserFObjectAppConfiguration : LtvXmlParser() {
    companion object {
        @JvmStatic
        fun getAppConfiguration(xmlFile: File): AppConfiguration? {
            var appConfiguration: AppConfiguration? = null
            try {
                val fIn = FileInputStream(xmlFile)
                val bIn = BufferedInputStream(fIn)
                appConfiguration = getAppConfiguration(bIn)
                // This close runs only after parsing returns; the stream overload catches its own
                // parse errors, so a failed parse still reaches it, but a missing file throws from
                // the constructor first and leaves the result null.
                fIn.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return appConfiguration
        }

        @JvmStatic
        fun getAppConfiguration(`in`: InputStream): AppConfiguration? {
            var appConfiguration: AppConfiguration? = null
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // Passing null as the encoding lets the parser detect it from the stream.
                parser.setInput(`in`, null)
                // nextTag skips the XML declaration and whitespace to land on the root start tag,
                // so readAppConfiguration records the root's depth (1) as its stopping depth.
                parser.nextTag()
                appConfiguration = readAppConfiguration(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return appConfiguration
        }

        @JvmStatic
        fun getAppConfiguration(`in`: String): AppConfiguration? {
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A StringReader supplies already decoded characters, so no encoding is given
                // here.
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                return readAppConfiguration(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun readAppConfiguration(parser: XmlPullParser): AppConfiguration? {
            val rootStack = ArrayList<String>()
            // The loop stops at the END_TAG whose depth equals this starting depth, i.e. the
            // matching close. Example: started on <App-Configuration> at depth 1, <configurations>
            // is depth 2 and each <course> is depth 3, so only </App-Configuration> ends the loop.
            val firstDepth = parser.depth
            var event = parser.eventType
            val builder = AppConfiguration.Builder()
            while (event != XmlPullParser.END_TAG || firstDepth != parser.depth) {
                val tag = parser.name
                if (event == XmlPullParser.START_TAG) {
                    rootStack.add(tag)
                    // Tags not listed here, such as configurations, only have their name pushed
                    // onto rootStack.
                    when (tag) {
                        "language" -> {
                            val language = parser.getAttributeValue(ns, "language")
                            if (language != null) {
                                builder.forLanguage(language)
                            }
                        }
                        "course" -> {
                            val objectId = parser.getAttributeValue(ns, "IDObject")
                            if (objectId != null) {
                                // Course IDs are appended in document order; the sample yields
                                // O000300000000001, then ...002, then ...003.
                                builder.addToDefaultCourseOrder(objectId)
                            }
                        }
                        "sampleLesson" -> {
                            val level = parser.getAttributeValue(ns, "level")
                            val shortCode = parser.getAttributeValue(ns, "productShortCode")
                            // Level and short code are used only as a pair; an element missing
                            // either one is skipped.
                            if (level != null && shortCode != null) {
                                builder.atLevel(level).setProductShortCode(shortCode)
                            }
                        }
                        "app" -> {
                            val platform = AppSupportPlatform.fromString(parser.getAttributeValue(ns, "platform"))
                            val store = AppSupportStore.fromString(parser.getAttributeValue(ns, "store"))
                            // Only the Android/Google entry is used; in the sample the iOS/Apple1
                            // line is skipped and minOS 4, minVersion 2 come from the Android
                            // line.
                            if (platform == AppSupportPlatform.Android && store == AppSupportStore.Google) {
                                val os = parseFloat(parser.getAttributeValue(ns, "minOS"), 0.0f)
                                val version = parseInt(parser.getAttributeValue(ns, "minVersion"), 0)
                                // endOsSupportUTC is in seconds and is multiplied by 1000, so
                                // 1547157517 becomes 1547157517000; 0L is passed as the second
                                // argument, and a 0 result stays 0 after scaling.
                                val endTimestamp = parseLong(parser.getAttributeValue(ns, "endOsSupportUTC"), 0L) * 1000L // Convert secs to milisecs
                                builder.withOs(os)
                                        .withAppVersion(version)
                                        .endOsSupportOn(endTimestamp)
                            }
                        }
                        "subscription" -> {
                            val isActive = useDefaultString(parser.getAttributeValue(ns, "active"))
                            val store = useDefaultString(parser.getAttributeValue(ns, "store"))
                            val sku = parser.getAttributeValue(ns, "sku")
                            val productId = parser.getAttributeValue(ns, "productId")
                            // Entries with both sku and productId go to one of two builder lists:
                            // the active list only when active is "1" and store equals "google",
                            // and the other list in every remaining case, including active="0".
                            // Entries lacking sku or productId are dropped.
                            if (sku != null && productId != null && isActive == "1" && store == "google") { // TODO use constants for these strings
                                builder.addActiveSubscription(sku, productId)
                            } else if (sku != null && productId != null) {
                                builder.addNonActiveNonAndroidSubscription(sku, productId)
                            }
                        }
                    }
                }
                // This tests the parser's current event rather than the loop's copy, so it pops on
                // END_TAG iterations; a self-closing tag is pushed on its START_TAG pass and
                // popped on the next pass.
                if (parser.eventType == XmlPullParser.END_TAG && rootStack.size > 0) {
                    rootStack.removeAt(rootStack.size - 1)
                }
                // nextTag skips whitespace and throws XmlPullParserException on any other text,
                // which the calling overload catches.
                event = parser.nextTag()
            }
            return builder.build()
        }
    }
}
