/*
 * Reads a licence-redeem XML response held in a string and answers three separate questions about
 * it: whether redeeming succeeded, which warning text came back, and which redirect target was
 * given. Each public method builds its own pull parser, moves it to the root start tag with
 * nextTag, and hands it to a private reader that walks events until the root closes or the
 * document ends. The readers share no state, so the methods may be called in any order, and each
 * one parses the input again. Parse and I/O errors are printed and turn into a fixed fallback
 * value: false, null or an empty string.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserPLicenceKey : LtvXmlParser() {
    companion object {
        /**
         * check if a successful result tag is included
         *
         * @param input to parse
         * @return boolean, if redeem licence was successful
         */
        @JvmStatic
        fun checkRedeemLicenceSuccessful(input: String): Boolean {
            // Stays false when the parser throws, for example on empty input where nextTag finds
            // no start tag, so a broken response reads as not successful.
            var result = false
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(input))
                // Positions the parser on the root start tag, so the depth the reader records is
                // the root's and its loop ends when the root closes.
                parser.nextTag()
                result = readRedeemLicenceSuccess(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return result
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readRedeemLicenceSuccess(parser: XmlPullParser): Boolean {
            val depth = parser.depth
            var result = false
            var inLicenceKeyList = false
            // Stops at the end of the document or at the end tag back at the starting depth, which
            // is the root's closing tag; every nested event is visited in order.
            while (!(parser.next() == XmlPullParser.END_DOCUMENT || parser.eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                val tag = parser.name
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        tag ?: continue
                        // The first matching tag inside licenceKeyList decides. A
                        // licenceKeyCodesReceived tag means success outright, while a result tag
                        // returns whether its status is exactly "success", so result
                        // status="warning" gives false without looking further. Tags with these
                        // names outside the list are ignored.
                        when (tag) {
                            "licenceKeyList" -> inLicenceKeyList = true
                            "licenceKeyCodesReceived" -> if (inLicenceKeyList) {
                                return true
                            }
                            "result" -> if (inLicenceKeyList) {
                                val status = LtvXmlParser.useDefaultString(
                                    parser.getAttributeValue(
                                        ns,
                                        "status"
                                    )
                                )
                                return status == "success"
                            }
                        }
                    }
                    // Clearing the flag on the closing tag keeps result tags that follow the list
                    // from counting.
                    XmlPullParser.END_TAG -> if (tag == "licenceKeyList") {
                        inLicenceKeyList = false
                    }
                }
            }
            return result
        }

        /**
         * check if a warning message is included
         *
         * @param input to parse
         * @return String with error message or null
         */
        @JvmStatic
        fun getRedeemLicenceErrorMessage(input: String): String? {
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(input))
                parser.nextTag()
                // Yields the reader's text, or null when no warning result is found.
                return readRedeemLicenceErrorMessage(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readRedeemLicenceErrorMessage(parser: XmlPullParser): String? {
            val depth = parser.depth
            // Set only by a licenceKeyList whose mode attribute is "result". Nothing resets it, so
            // a result tag after that list closes still counts.
            var inLicenceKeyListOnResult = false
            while (!(parser.next() == XmlPullParser.END_DOCUMENT || parser.eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                val tag = parser.name
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> when (tag) {
                        "licenceKeyList" -> {
                            val mode = LtvXmlParser.useDefaultString(
                                parser.getAttributeValue(
                                    ns,
                                    "mode"
                                )
                            )
                            if (mode == "result") {
                                inLicenceKeyListOnResult = true
                            }
                        }
                        "result" -> if (inLicenceKeyListOnResult) {
                            val status = LtvXmlParser.useDefaultString(
                                parser.getAttributeValue(
                                    ns,
                                    "status"
                                )
                            )
                            // Results with any other status are passed over and the scan goes on,
                            // so the t attribute of the first warning result is returned. For
                            // example, a success result followed by a warning result with t="Code
                            // used" yields "Code used".
                            if (status == "warning") {
                                return LtvXmlParser.useDefaultString(
                                    parser.getAttributeValue(
                                        ns,
                                        "t"
                                    )
                                )
                            }
                        }
                    }
                }
            }
            return null
        }

        /**
         * Returns the redirect attribute of the first result tag inside a licenceKeyList. On a
         * parse or I/O error it returns an empty string rather than null.
         */
        @JvmStatic
        fun getRedirectOnRedeemLicence(input: String): String? {
            try {
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(input))
                parser.nextTag()
                return readRedirectOnRedeemLicence(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return ""
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readRedirectOnRedeemLicence(parser: XmlPullParser): String {
            val depth = parser.depth
            var result = ""
            var inLicenceKeyListOnResult = false
            while (!(parser.next() == XmlPullParser.END_DOCUMENT || parser.eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                val tag = parser.name
                when (parser.eventType) {
                    // Any licenceKeyList sets the flag, whatever its mode attribute says.
                    XmlPullParser.START_TAG -> if (tag == "licenceKeyList") {
                        inLicenceKeyListOnResult = true
                    } else if (tag == "result" && inLicenceKeyListOnResult) {
                        result = LtvXmlParser.useDefaultString(
                            parser.getAttributeValue(
                                ns,
                                "redirect"
                            )
                        )
                        // Leaves the loop at the first qualifying result, so later result tags are
                        // never read; if none qualifies, the empty initial value is returned.
                        break
                    }
                    XmlPullParser.END_TAG -> if (tag == "licenceKeyList") {
                        inLicenceKeyListOnResult = false
                    }
                }
            }
            return result
        }
    }
}
