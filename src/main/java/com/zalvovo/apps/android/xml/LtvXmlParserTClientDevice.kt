/*
 * Turns an XML list of t_ClientDevice elements into UserDevice objects. getDevices sets up a pull
 * parser on the string, moves to the root tag and calls readDevices. readDevices collects devices
 * until the root element closes or the document ends. Each device gets a made-up timestamp just
 * under one second before parsing began, rising in document order. Parse or I/O errors are printed
 * and give an empty list.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.zalvovo.apps.android.models.UserDevice
import java.io.IOException
import java.io.StringReader
import kotlin.jvm.JvmStatic
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserTClientDevice : LtvXmlParser() {
    companion object {
        /**
         * Parse XML to return Devices
         *
         * @param input XML to parse
         * @return List of UserDevices
         */
        @JvmStatic
        fun getDevices(input: String): List<UserDevice?>? {
            // Replaced only when readDevices returns, so an error anywhere gives an empty list
            // rather than a partial one.
            var returnDevices: List<UserDevice?> = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                parser.setInput(StringReader(input))
                parser.nextTag()
                returnDevices = readDevices(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
            }
            return returnDevices
        }

        /**
         * Parse of any elements to read one or more t_ClientDevice elements
         *
         * @param parser XmlPullParser with loaded XML
         * @return List of UserDevices
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readDevices(parser: XmlPullParser): List<UserDevice?> {
            val devices = ArrayList<UserDevice?>()
            val parseStart = System.currentTimeMillis()
            // Depth of the root element, read right after nextTag. An END_TAG reports the depth of
            // its own start tag, so an END_TAG at this depth means the root has closed.
            val depth = parser.depth
            var tag: String
            // Each t_ClientDevice element moves the timestamp on by one millisecond
            var timeOffset = 0L
            loop@ while (true) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        tag = parser.name
                        if (tag == "t_ClientDevice") {
                            val deviceName = parser.getAttributeValue(ns, "name")
                            val deviceUUID = parser.getAttributeValue(ns, "uuid")
                            // The offset grows before the name and uuid checks, so a skipped
                            // element still uses up a millisecond. With parseStart T, valid
                            // devices at the first and third elements get T-999 and T-997. With
                            // more than 1000 elements the stamps pass T.
                            timeOffset++
                            if (!deviceName.isNullOrEmpty()) {
                                if (!deviceUUID.isNullOrEmpty()) {
                                    val device = UserDevice(
                                        deviceUUID,
                                        deviceName,
                                        parseStart - 1000 + timeOffset
                                    )
                                    devices.add(device)
                                }
                            }
                        }
                    }
                    XmlPullParser.END_DOCUMENT -> break@loop
                }
                // Checked after every event, including the ones the when ignores, so reading stops
                // at the root's closing tag.
                if (parser.eventType == XmlPullParser.END_TAG && depth == parser.depth) {
                    break
                }
            }
            return devices
        }
    }
}
