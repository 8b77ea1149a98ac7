/*
 * Collects the mandator entries from a login XML response string into a list of MandatorInfo, one
 * for each mandator start tag that carries a url attribute, at any depth below the root.
 * getMandators sets up the pull parser and falls back to an empty list on parse or I/O errors,
 * while readMandatorUrls walks the events until the root closes.
 */
package com.zalvovo.apps.android.xml

import android.net.Uri
import android.util.Xml
import com.landetor.composecms.api.model.MandatorInfo
import java.io.IOException
import java.io.StringReader
import java.util.ArrayList
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserPLogin : LtvXmlParser() {
    companion object {
        /**
         * gets the mandators
         *
         * @param input to parse
         * @return list of mandators
         */
        @JvmStatic
        fun getMandators(input: String): List<MandatorInfo> {
            var mandatorList: List<MandatorInfo> =
                ArrayList()
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(input))
                parser.nextTag()
                // If the reader throws partway through, the entries it already gathered are lost
                // and the empty list is returned.
                mandatorList = readMandatorUrls(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return mandatorList
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readMandatorUrls(parser: XmlPullParser): List<MandatorInfo> {
            val mandatorList: MutableList<MandatorInfo> =
                ArrayList()
            val depth = parser.depth
            while (!(parser.next() == XmlPullParser.END_DOCUMENT || parser.eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                when (parser.name) {
                    "mandator" -> if (parser.eventType == XmlPullParser.START_TAG) {
                        val url = parser.getAttributeValue(
                            ns, "url"
                        )
                        if (url != null) {
                            // The display name is the URL's host. A url without a scheme, such as
                            // a bare path, parses with a null host, and then the whole url string
                            // is used as the name.
                            val host = Uri.parse(url).host
                            mandatorList.add(MandatorInfo(url = url, name = host ?: url))
                        }
                    }
                }
            }
            return mandatorList
        }
    }
}
