/*
 * Reads three kinds of XML documents with Android's pull parser: sample sentences for one
 * language, a pronunciation result made of words, syllables and phonemes, and a map from SAMPA
 * strings to audio IDs. Each public entry point builds a parser with namespace processing off over
 * a file, stream or string, moves it to the root start tag, and passes it to a read function. That
 * function walks the tags until the root's end tag and builds the result. Parse and I/O errors are
 * printed and turned into null, or into an empty map for the SAMPA readers, instead of being
 * thrown.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.zalvovo.apps.android.models.PronunciationTrainerResult
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import java.util.ArrayList
import java.util.HashMap
import kotlin.jvm.JvmStatic
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class LtvXmlParserPronunciationTrainer : LtvXmlParser() {

    companion object {

        @JvmStatic
        fun getSampleSentences(xmlFile: File, language: String): Map<String, String>? {
            try {
                // Parse errors are caught inside the stream overload, which also closes the
                // buffered wrapper; this catch handles a missing file and a failing close.
                val fis = FileInputStream(xmlFile)
                val map = getSampleSentences(BufferedInputStream(fis), language)
                fis.close()
                return map
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getSampleSentences(`in`: InputStream, language: String): Map<String, String>? {
            try {
                val parser = Xml.newPullParser()
                // With namespaces off, tag and attribute names are matched exactly as written,
                // prefix included.
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                parser.setInput(`in`, null)
                // nextTag passes over the prolog and whitespace and stops on the root start tag,
                // whose depth the read function records; a document whose first content is not a
                // tag makes it throw.
                parser.nextTag()
                return readSampleSentences(parser, language)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Runs on success and on error alike, so the caller gives up the stream once it
                // passes it in.
                `in`.close()
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readSampleSentences(parser: XmlPullParser, language: String): Map<String, String> {
            val phrases = HashMap<String, String>()
            // d is the root's depth, so the loop stops only at the END_TAG back at that depth and
            // not at nested end tags. Between tags nextTag accepts only whitespace and throws on
            // any other text.
            val d = parser.depth
            var e = parser.next()
            while (e != XmlPullParser.END_TAG || d != parser.depth) {
                when (e) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "svphrases" -> {
                            // Only blocks whose language attribute equals the requested language
                            // are read; any other block is passed to skip.
                            if (useDefaultString(parser.getAttributeValue(ns, "language")) != language)
                                skip(parser)
                        }
                        "phrase" -> {
                            val id = parser.getAttributeValue(ns, "id")
                            val t = parser.getAttributeValue(ns, "t")
                            // A phrase missing either attribute is dropped, and a repeated id
                            // keeps the last text read.
                            if (id != null && t != null)
                                phrases[id] = t
                        }
                    }
                }
                e = parser.nextTag()
            }
            return phrases
        }

        @JvmStatic
        fun getPronunciationTrainerResult(xmlFile: File): PronunciationTrainerResult? {
            try {
                val fis = FileInputStream(xmlFile)
                val ptr = getPronunciationTrainerResult(BufferedInputStream(fis))
                fis.close()
                return ptr
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getPronunciationTrainerResult(`in`: InputStream): PronunciationTrainerResult? {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                parser.setInput(`in`, null)
                parser.nextTag()
                return readPronunciationTrainerResult(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                `in`.close()
            }
            return null
        }

        @JvmStatic
        fun getPronunciationTrainerResult(`in`: String): PronunciationTrainerResult? {
            try {
                val parser = Xml.newPullParser()
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                return readPronunciationTrainerResult(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readPronunciationTrainerResult(parser: XmlPullParser): PronunciationTrainerResult {
            // Nesting is t, then syllable, then ph. For example, <t t="hi"><syllable><ph
            // p="h"/><ph p="aI"/></syllable></t> yields one Word "hi" with one Syllable holding
            // the phonemes h and aI.
            val words = ArrayList<PronunciationTrainerResult.Word>()
            var sylls = ArrayList<PronunciationTrainerResult.Syllable>()
            var phons = ArrayList<PronunciationTrainerResult.Phoneme>()
            var word: PronunciationTrainerResult.Word? = null
            val d = parser.depth
            var e = parser.next()
            while (e != XmlPullParser.END_TAG || d != parser.depth) {
                when (e) {
                    XmlPullParser.START_TAG -> when (parser.name) {
                        "ph" -> {
                            val ph = parser.getAttributeValue(ns, "p")
                            val start = parseFloat(parser.getAttributeValue(ns, "start"), 0.0f)
                            val end = parseFloat(parser.getAttributeValue(ns, "end"), 0.0f)
                            // Any value other than the literal "true", including a missing
                            // attribute, leaves the flag false.
                            val distortion = useDefaultString(parser.getAttributeValue(ns, "distortion"), "false") == "true"
                            val substitution = useDefaultString(parser.getAttributeValue(ns, "substitution"), "false") == "true"
                            // Phonemes without a p attribute or named gstop are left out of their
                            // syllable.
                            if (ph != null && ph != "gstop")
                                phons.add(PronunciationTrainerResult.Phoneme(ph, start, end, distortion, substitution))
                        }
                        "t" -> {
                            val text = parser.getAttributeValue(ns, "t")
                            // Missing or empty text sets word to null, so the matching end tag
                            // adds no word.
                            word = if (text != null && text.isNotEmpty()) PronunciationTrainerResult.Word(text, null) else null
                        }
                    }
                    XmlPullParser.END_TAG -> when (parser.name) {
                        "t" -> {
                            if (word != null) {
                                // Attaches the syllables closed since the previous t ended.
                                word.syllables = sylls
                                words.add(word)
                                word = null
                            }
                            // Fresh lists are made rather than cleared, because the stored word
                            // and syllable keep references to the old ones. A skipped word's
                            // syllables are dropped with it.
                            sylls = ArrayList()
                        }
                        "syllable" -> {
                            // Wraps every phoneme collected since the last syllable closed.
                            sylls.add(PronunciationTrainerResult.Syllable(phons))
                            phons = ArrayList()
                        }
                    }
                }
                e = parser.nextTag()
            }
            return PronunciationTrainerResult(words)
        }

        @JvmStatic
        fun getSampaExamples(`in`: InputStream, language: String, difficulty: String): Map<String, String> {
            var examples: Map<String, String> = HashMap()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                parser.setInput(`in`, null)
                parser.nextTag()
                // If parsing throws, examples keeps its initial empty map, so the caller gets an
                // empty map and never null, and entries read before the error are lost.
                examples = readSampaExamples(parser, language, difficulty)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return examples
        }

        @JvmStatic
        fun getSampaExamples(`in`: String, language: String, difficulty: String): Map<String, String> {
            var examples: Map<String, String> = HashMap()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                examples = readSampaExamples(parser, language, difficulty)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return examples
        }

        /**
         * Expects the parser on the root start tag. An explanation counts only while a sampa
         * element is open, and that sampa's spoken attribute is the key.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun readSampaExamples(parser: XmlPullParser, language: String, difficulty: String): Map<String, String> {
            val examples = HashMap<String, String>()
            var sampa: String? = null
            val d = parser.depth
            var e = parser.next()
            while (e != XmlPullParser.END_TAG || d != parser.depth) {
                // Read for every event: on END_TAG the name is that of the element being closed,
                // which the sampa reset depends on.
                val name = parser.name
                when (e) {
                    XmlPullParser.START_TAG -> {
                        if (name == "sampa") {
                            sampa = parser.getAttributeValue(ns, "spoken")
                        } else if (name == "explanation") {
                            val audio = parser.getAttributeValue(ns, "IDMedia")
                            val lang = useDefaultString(parser.getAttributeValue(ns, "lang"))
                            val diff = useDefaultString(parser.getAttributeValue(ns, "difficulty"))
                            if (audio != null && !audio.isEmpty() && sampa != null && lang == language) {
                                // an exact difficulty match wins; an entry without difficulty is only a fallback
                                if (diff == difficulty) {
                                    // With difficulty "easy", a sampa spoken "a" holding an
                                    // explanation without difficulty (IDMedia m1) and then one
                                    // with "easy" (m2) ends as a→m2. In the reverse order m2 is
                                    // stored first and m1 is refused because the key exists. Two
                                    // exact matches leave the later one.
                                    examples[sampa] = audio
                                } else if (diff.isEmpty() && !examples.containsKey(sampa)) {
                                    examples[sampa] = audio
                                }
                            }
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (name == "sampa") {
                            // Clearing here stops explanation tags after this sampa from attaching
                            // to its key.
                            sampa = null
                        }
                    }
                }
                e = parser.nextTag()
            }
            return examples
        }
    }
}
