/*
 * Reads server XML replies with Android's pull parser and turns them into a CmsResult, an activity
 * point count, a list of competence Scores or a single stored Score. Each public entry point sets
 * up a parser without namespace processing, moves it to the root tag and hands it to a private
 * reader. That reader steps forward event by event until a wanted start tag yields a value or the
 * document ends. Parse and I/O errors are printed and turned into null, -1 or an empty list
 * instead of being thrown. Both score readers treat a non-empty IDObjectPart as legacy and pass it
 * through convertLegacyAppObjectPartId before building the Score.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.zalvovo.apps.android.models.CmsResult
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.util.Date
import kotlin.jvm.JvmStatic
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserTClientCompetenceScores : LtvXmlParser() {
    companion object {
        /**
         * Get a CmsResult
         *
         * @param xml A XML String
         * @return The CmsResult, or null if none could be read
         */
        @JvmStatic
        fun getCmsResult(xml: String): CmsResult? {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                parser.setInput(BufferedReader(StringReader(xml)))
                // nextTag stops on the root element's start tag. Each reader calls next() before
                // it checks names, so the root element itself is never matched, only the elements
                // after it.
                parser.nextTag()
                return readCmsResult(parser)
            } catch (e: XmlPullParserException) {
                // Errors are printed rather than rethrown, so a malformed reply and a reply
                // without a complete result element both end in null.
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /** Supporting function for parsing CmsResult elements  */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readCmsResult(parser: XmlPullParser): CmsResult? {
            // Loops until a return. The first result element that carries both status and t wins.
            // A result missing either attribute is passed over and scanning goes on to the next
            // one. Reaching the end of the document without a match gives null.
            while (true) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        if (name == "result") {
                            val status =
                                parser.getAttributeValue(ns, "status")
                            val t = parser.getAttributeValue(ns, "t")
                            if (status != null && t != null) {
                                return CmsResult(
                                    status,
                                    t
                                )
                            }
                        }
                    }
                    XmlPullParser.END_DOCUMENT -> return null
                }
            }
        }

        /**
         * Get the Client Activity out of XML
         *
         * @param xml A XML String
         * @return Activity as long, or -1 if none could be read
         */
        @JvmStatic
        fun getActivityPoints(xml: String): Long {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                parser.setInput(BufferedReader(StringReader(xml)))
                parser.nextTag()
                return readActivityPoints(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // The same -1 comes back for a parse error and for a document with no t_ClientActivity
            // element after the root, so callers cannot tell the two apart.
            return -1
        }

        /** Internal function to read an t_ClientActivity element  */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readActivityPoints(parser: XmlPullParser): Long {
            while (true) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        // Only the first t_ClientActivity counts. Its activity attribute goes
                        // through parseInt with 0 as the second argument, and the Int is widened
                        // to Long.
                        if (name == "t_ClientActivity") {
                            val activity =
                                parser.getAttributeValue(ns, "activity")
                            return parseInt(activity, 0).toLong()
                        }
                    }
                    XmlPullParser.END_DOCUMENT -> return -1
                }
            }
        }

        /**
         * Get the Competence Scores out of the XML
         *
         * @param xml A XML String
         * @return A list of Scores
         */
        @JvmStatic
        fun getScoresFromTClientCompetenceList(xml: String): List<ExerciseDatabaseHandler.Score?>? {
            // Starts as an empty list and is replaced only when the reader finishes. Any exception
            // therefore leaves the caller with an empty list, not with the scores read before the
            // failure.
            var competenceScores: List<ExerciseDatabaseHandler.Score?> = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                parser.setInput(BufferedReader(StringReader(xml)))
                parser.nextTag()
                competenceScores = readTClientCompetenceScores(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return competenceScores
        }

        /**
         * Get the Competence Scores out of the XML, closing the stream afterwards
         *
         * @param input A XML stream
         * @return A list of Scores
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getScoresFromTClientCompetenceList(input: InputStream): List<ExerciseDatabaseHandler.Score?>? {
            var competenceScores: List<ExerciseDatabaseHandler.Score?> = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                // A null encoding lets the parser work out the encoding from the stream itself
                // rather than from a fixed charset.
                parser.setInput(input, null)
                parser.nextTag()
                competenceScores = readTClientCompetenceScores(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The stream is closed on every path, including after a parse error. An
                // IOException thrown by close itself escapes through the declared @Throws, unlike
                // the ones from parsing.
                input.close()
            }
            return competenceScores
        }

        /** Supporting function for parsing cc elements  */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readTClientCompetenceScores(parser: XmlPullParser): List<ExerciseDatabaseHandler.Score?> {
            val scores = ArrayList<ExerciseDatabaseHandler.Score?>()
            while (true) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        // Every cc element is considered; its attributes are read through
                        // useDefaultString and parseFloat, with 0.0f as parseFloat's second
                        // argument.
                        if (name == "cc") {
                            val IDObject = useDefaultString(
                                parser.getAttributeValue(
                                    ns,
                                    "IDObject"
                                )
                            )
                            val clientPoints = parseFloat(
                                parser.getAttributeValue(
                                    ns,
                                    "clientPoints"
                                ), 0.0f
                            )
                            val objectPoints = parseFloat(
                                parser.getAttributeValue(
                                    ns,
                                    "objectPoints"
                                ), 0.0f
                            )
                            var IDObjectPart = useDefaultString(
                                parser.getAttributeValue(
                                    ns,
                                    "IDObjectPart"
                                )
                            )

                            // A non-empty IDObjectPart marks the entry as legacy. useDefaultString
                            // returns a non-null String here, so isNotEmpty can be called on it
                            // directly.
                            val isLegacy = IDObjectPart.isNotEmpty()
                            if (isLegacy) {
                                IDObjectPart = convertLegacyAppObjectPartId(IDObjectPart)
                            }

                            // An entry is kept only when objectPoints is positive and IDObject is
                            // non-empty; for example objectPoints="0" drops it. Unlike the
                            // stored-score reader, legacy entries here keep the objectPoints taken
                            // from the attribute.
                            if (objectPoints > 0) {
                                if (IDObject.isNotEmpty()) {
                                    // Date() stamps each Score with the moment of parsing, not
                                    // with a time from the XML, so all entries of one reply carry
                                    // nearly the same time.
                                    val status = ExerciseDatabaseHandler.Score(
                                        IDObject,
                                        IDObjectPart,
                                        clientPoints,
                                        objectPoints,
                                        isLegacy,
                                        Date()
                                    )
                                    scores.add(status)
                                }
                            }
                        }
                    }
                    // Returns only at END_DOCUMENT, so cc elements are collected from the whole
                    // document, whatever their nesting.
                    XmlPullParser.END_DOCUMENT -> return scores
                }
            }
        }

        /**
         * Get a single stored Competence Score out of the XML
         *
         * @param xml A XML String
         * @return The Score, or null if none could be read
         */
        @JvmStatic
        fun getScoreFromTClientCompetenceResult(xml: String): ExerciseDatabaseHandler.Score? {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(
                    XmlPullParser.FEATURE_PROCESS_NAMESPACES,
                    false
                )
                parser.setInput(BufferedReader(StringReader(xml)))
                parser.nextTag()
                // Only the first t_ClientCompetence that passes the checks is returned; the rest
                // of the document is not read.
                return readTClientCompetenceStoredScore(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Provides a 1:1 matching between the legacy appobjectpart IDs and the EAI IDs
         *
         * @param idObjectPart Legacy app objectpart ID
         * @return EAI objectpart ID
         */
        @JvmStatic
        private fun convertLegacyAppObjectPartId(idObjectPart: String): String {
            var idObjectPart = idObjectPart
            // Put IDObjectPart into subfragments
            // e.g. 243 -> 2, 4, 3
            if (idObjectPart.length == 3) {
                val first = idObjectPart.substring(0, 1)
                val second = idObjectPart.substring(1, 2)
                val third = idObjectPart.substring(2, 3)
                // A non-digit in the first or second place throws NumberFormatException. It is
                // swallowed, so the ID is returned unchanged.
                try {
                    val firstInt = Integer.valueOf(first)
                    val secondInt = Integer.valueOf(second)
                    if (firstInt > 1) {
                        if (secondInt < 4) {
                            // The middle part becomes (first - 1) * 3 + second. "221" gives
                            // (2-1)*3+2 = 5, so "251", and "312" gives 7, so "372". "243" (second
                            // not below 4) and "131" (first not above 1) stay as they are. "933"
                            // gives 27, so "9273" is four characters long, and the third character
                            // is copied without being checked as a digit.
                            val realSecondInt = (firstInt - 1) * 3 + secondInt
                            idObjectPart = "$first$realSecondInt$third"
                        }
                    }
                } catch (e: NumberFormatException) {
                }
            }
            return idObjectPart
        }

        /**
         * Read a t_ClientCompetence element
         *
         * @param parser XmlPullParser with loaded XML
         * @return Score
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readTClientCompetenceStoredScore(parser: XmlPullParser): ExerciseDatabaseHandler.Score? {
            while (true) {
                when (parser.next()) {
                    XmlPullParser.START_TAG -> {
                        val name = parser.name
                        if (name == "t_ClientCompetence") {
                            // This element uses the attributes ID, points and maxPoints, where cc
                            // uses IDObject, clientPoints and objectPoints.
                            val IDObject = useDefaultString(
                                parser.getAttributeValue(
                                    ns,
                                    "ID"
                                )
                            )
                            var IDObjectPart = useDefaultString(
                                parser.getAttributeValue(
                                    ns,
                                    "IDObjectPart"
                                )
                            )
                            var clientPoints = parseFloat(
                                parser.getAttributeValue(
                                    ns,
                                    "points"
                                ), 0.0f
                            )
                            var objectPoints = parseFloat(
                                parser.getAttributeValue(
                                    ns,
                                    "maxPoints"
                                ), 0.0f
                            )
                            // The legacy branch overrides objectPoints, so a legacy element is
                            // rejected below only when its ID is empty, whatever maxPoints says.
                            val isLegacy = IDObjectPart.isNotEmpty()
                            if (isLegacy) {
                                IDObjectPart = convertLegacyAppObjectPartId(IDObjectPart)

                                // legacy max points are always 10.0f
                                objectPoints = 10.0f
                            }
                            // An element that fails either check does not end the search; the loop
                            // moves on to the next t_ClientCompetence.
                            if (objectPoints > 0) {
                                if (IDObject.isNotEmpty()) {
                                    val score = ExerciseDatabaseHandler.Score(
                                        IDObject,
                                        IDObjectPart,
                                        clientPoints,
                                        objectPoints,
                                        isLegacy,
                                        Date()
                                    )
                                    return score
                                }
                            }
                        }
                    }
                    XmlPullParser.END_DOCUMENT -> return null
                }
            }
        }
    }
}
