/*
 * Parses vocabulary XML with an Android pull parser and builds either one VocabularyObject or a
 * map from vocabulary ids to the vocable names a collection uses. Each public entry point takes a
 * File or InputStream, positions the parser on the root tag and hands it to a private reader. The
 * readers share one pattern: record the depth of the start tag and consume events until the
 * matching end tag at that depth. Within a vocabulary, clip and options values stored on the
 * VocabularyObject are later read by readVocable to compute per-vocable clip times, so their
 * position in the XML matters.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.zalvovo.apps.android.models.Clip
import com.zalvovo.apps.android.models.Vocable
import com.zalvovo.apps.android.models.VocabularyObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds only static parsing functions; attribute lookups use ns and helper functions inherited
 * from LtvXmlParser.
 */
class LtvXmlParserFObjectVocabulary : LtvXmlParser() {

    companion object {

        /**
         * Opens the file and delegates to the stream overload; a missing file or read error is
         * printed and yields null instead of throwing.
         */
        @JvmStatic
        fun getVocabularyObject(xmlFile: File, vocabularyObjectId: String): VocabularyObject? {
            var result: VocabularyObject? = null
            try {
                val fs = FileInputStream(xmlFile)
                result = getVocabularyObject(BufferedInputStream(fs), vocabularyObjectId)
                // The stream overload has already closed the buffered wrapper in its finally
                // block, which also closes fs, so this second close has no further effect.
                fs.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * Returns null when the XML is malformed or no matching vocabulary is found; the stream is
         * closed in every case, so callers must not reuse it.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getVocabularyObject(`in`: InputStream, vocabularyObjectId: String): VocabularyObject? {
            var result: VocabularyObject? = null
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                // Moves to the root start tag so readVocabularyObject sees it as its starting
                // depth and scans the whole document below it.
                parser.nextTag()
                result = readVocabularyObject(parser, vocabularyObjectId)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                `in`.close()
            }
            return result
        }

        /**
         * Scans every descendant of the current element. A vocabulary element is read only when
         * the most recently seen configure element had IDObjectType "490"; if several qualify, the
         * last one wins, and if none do the result is null.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readVocabularyObject(parser: XmlPullParser, vocabularyObjectId: String): VocabularyObject? {
            var vocabularyObject: VocabularyObject? = null
            val depth = parser.depth
            var event = parser.next()
            var foundObjectTypeCorrect = false
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && depth == parser.depth) {
                    break
                }
                if (event == XmlPullParser.START_TAG) {
                    val name = parser.name
                    if ("configure" == name) {
                        // Reassigned on each configure element, so a later configure with another
                        // type switches reading off for the vocabulary elements that follow it.
                        foundObjectTypeCorrect = ("490" == parser.getAttributeValue(ns, "IDObjectType"))
                    } else if ("vocabulary" == name && foundObjectTypeCorrect) {
                        // Passes "jpg" as the default alongside the raw imageType attribute; the
                        // result becomes the icon extension for every vocable.
                        val imageType = useDefaultString(parser.getAttributeValue(ns, "imageType"), "jpg")
                        vocabularyObject = readVocabularyObjectVocabulary(parser, vocabularyObjectId, imageType)
                    }
                }
                event = parser.next()
            }
            return vocabularyObject
        }

        /**
         * Builds the VocabularyObject from the children of a vocabulary element. Options and clip
         * are stored on the result as they are met, and each vocable is parsed immediately, so
         * only vocables appearing after those elements get timing from them.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readVocabularyObjectVocabulary(parser: XmlPullParser, vocabularyObjectId: String, imageType: String): VocabularyObject? {
            val alphabet = ArrayList<String>()
            val depth = parser.depth
            var event = parser.next()
            val result = VocabularyObject(vocabularyObjectId)
            result.defaultIconExtension = imageType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && depth == parser.depth) {
                    break
                }
                // name is null for non-tag events; it is only read in the START_TAG branch.
                val name = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> when (name) {
                        "options" -> {
                            var skipString = useDefaultString(parser.getAttributeValue(ns, "skip"), "0")
                            // Attributes that are missing use the given defaults, for example
                            // intervall falls back to 20000 and autoPause to 9000 via
                            // parseTimeCode.
                            val skip = parseInt(skipString, 0)
                            skipString = useDefaultString(parser.getAttributeValue(ns, "intervall"), "20000")
                            val intervall = parseTimeCode(skipString, 20000)
                            skipString = useDefaultString(parser.getAttributeValue(ns, "exmampleSentencesOffset"), "10000")
                            val exmampleSentencesOffset = parseTimeCode(skipString, 10000)
                            skipString = useDefaultString(parser.getAttributeValue(ns, "autoPause"), "9000")
                            val autopause = parseTimeCode(skipString, 9000)
                            result.setOptions(skip, intervall, exmampleSentencesOffset, autopause)
                        }
                        "clip" -> {
                            // The IDMedia attribute becomes the shared clip id; without it
                            // result.clip stays unset and no vocable gets a clip.
                            val startTime = parser.getAttributeValue(ns, "IDMedia")
                            if (startTime != null) {
                                result.clip = Clip(startTime, "", 0)
                            }
                        }
                        "vocable" -> {
                            val vocable = readVocable(parser, vocabularyObjectId, result)
                            // Vocables without a basicForm come back null and are dropped; a
                            // repeated id is passed to addVocable again.
                            vocable?.let { result.addVocable(it.id, it) }
                        }
                        else -> {
                        }
                    }
                    else -> {
                    }
                }
                event = parser.next()
            }
            return result
        }

        /**
         * Reads one vocable element using flags that track which element the parser is inside:
         * trans entries count as basic-form translations inside basicForm and as example
         * translations inside an example. The Vocable is created by the first basicForm only;
         * without any basicForm it stays null and the method returns null.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        private fun readVocable(parser: XmlPullParser, vocabularyObjectId: String, vocabularyObject: VocabularyObject): Vocable? {
            val vocableId = parser.getAttributeValue(ns, "name")
            var vocable: Vocable? = null
            val interferenceIds = ArrayList<String>()
            val depth = parser.depth
            var event = parser.next()
            var hasIcon = false
            var readBasicForm = false
            var readInterference = false
            var readExample = false
            var description = ""
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && depth == parser.depth) {
                    break
                }
                val name = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> when (name) {
                        "icon" -> {
                            // A missing e attribute is treated as "0", so hasIcon is true only for
                            // an explicit "1".
                            val e = parser.getAttributeValue(ns, "e") ?: "0"
                            hasIcon = ("1" == e)
                        }
                        "basicForm" -> {
                            val text = useDefaultString(parser.getAttributeValue(ns, "t"))
                            val cleanText = cleanupHtmlString(text)
                            val language = useDefaultString(parser.getAttributeValue(ns, "language"))
                            val article = useDefaultString(parser.getAttributeValue(ns, "art"))
                            // Later basicForm elements do not replace the first one but still
                            // re-enable trans handling.
                            if (vocable == null) {
                                vocable = Vocable(vocabularyObjectId, vocableId, language)
                                vocable.addBasicForm(language, cleanText)
                                vocable.addArticle(language, article)
                            }
                            readBasicForm = true
                        }
                        "example" -> if (readBasicForm) {
                            readExample = true
                            val language = parser.getAttributeValue(ns, "language")
                            val example = parser.getAttributeValue(ns, "t")
                            if (vocable != null && language != null && example != null) {
                                vocable.addExample(language, cleanupHtmlString(example))
                            }
                        }
                        "interference" -> readInterference = true
                        "descr" -> {
                            val descriptionDirty = useDefaultString(parser.getAttributeValue(ns, "t"))
                            // A later descr replaces an earlier one; the cleaned text is applied
                            // only after the loop.
                            description = cleanupHtmlString(descriptionDirty)
                        }
                        "trans" -> {
                            val language = parser.getAttributeValue(ns, "language")
                            var article = parser.getAttributeValue(ns, "art")
                            if (article == null) {
                                article = ""
                            }
                            val translation = parser.getAttributeValue(ns, "t")
                            val translated = useDefaultString(parser.getAttributeValue(ns, "translate"), "0")
                            // A trans is used only when its translate attribute is "0" or absent;
                            // any other value skips it.
                            val isTranslation = "0" == translated
                            // Entries missing language or text, or appearing before the vocable
                            // exists, are skipped silently.
                            if (vocable != null && language != null && translation != null && isTranslation) {
                                val translationClean = cleanupHtmlString(translation)
                                if (readExample) {
                                    vocable.addExample(language, translationClean)
                                } else if (readBasicForm) {
                                    vocable.addBasicForm(language, translationClean)
                                    vocable.addArticle(language, article)
                                }
                            }
                        }
                        "alt" -> if (vocable != null && readInterference) {
                            val altVocable = useDefaultString(parser.getAttributeValue(ns, "name"))
                            interferenceIds.add(altVocable)
                        }
                    }
                    XmlPullParser.END_TAG -> when (name) {
                        "basicForm" -> readBasicForm = false
                        "example" -> if (readBasicForm) {
                            readExample = false
                        }
                        "interference" -> readInterference = false
                    }
                    else -> {
                    }
                }
                event = parser.next()
            }
            // Fields gathered during the loop are applied once here, so their order inside the
            // vocable element does not matter.
            if (vocable != null) {
                vocable.hasIcon = hasIcon
                vocable.description = description
                vocable.interferenceIds = interferenceIds
                vocable.defaultIconExtension = vocabularyObject.defaultIconExtension
                val clip = vocabularyObject.clip
                if (clip != null) {
                    try {
                        // The vocable name must be a number; with name "3", number is 2, and an
                        // interval of 20000 on a clip starting at 1000 gives start 41000 and, with
                        // autoPause 9000, end 50000.
                        val number = Integer.valueOf(vocableId) - 1 // start at 0
                        val start = clip.startTimeMs + number * vocabularyObject.interval
                        val end = start + vocabularyObject.autoPause
                        val vocableClip = Clip(clip.id, "", start, end)
                        vocable.clip = vocableClip
                        // With an example offset of 10000, the example clip in that case runs from
                        // 51000 to 60000.
                        if (vocable.hasExample()) {
                            val startExample = start + vocabularyObject.exampleSentenceOffset
                            val endExample = end + vocabularyObject.exampleSentenceOffset
                            val exampleClip = Clip(clip.id, "", startExample, endExample)
                            vocable.exampleClip = exampleClip
                        }
                    } catch (e: Exception) { // Ignore
                    }
                }
            }
            return vocable
        }

        /**
         * Same file handling as getVocabularyObject: failures are printed and null is returned.
         */
        @JvmStatic
        fun getVocableMapFromCollection(xmlFile: File): Map<String, Set<String>>? {
            var result: Map<String, Set<String>>? = null
            try {
                val fs = FileInputStream(xmlFile)
                result = getVocableMapFromCollection(BufferedInputStream(fs))
                fs.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return result
        }

        /**
         * Returns null on XML or read errors and closes the stream in every case.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getVocableMapFromCollection(`in`: InputStream): Map<String, Set<String>>? {
            var result: Map<String, Set<String>>? = null
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                result = readVocableMapFromCollection(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                `in`.close()
            }
            return result
        }

        /**
         * Groups the n attributes of useVocable elements under the IDObjectVocabulary of the most
         * recent p_Vocabulary element. Repeated ids, even non-adjacent ones, reuse the same set,
         * and duplicate names collapse because the values are sets.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun readVocableMapFromCollection(parser: XmlPullParser): Map<String, Set<String>> {
            // Stays null until a p_Vocabulary with an id is seen, so useVocable elements before
            // that are dropped.
            var vocSet: MutableSet<String>? = null
            val result = HashMap<String, MutableSet<String>>()
            val depth = parser.depth
            var event = parser.next()
            var currentVocId = ""
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.END_TAG && depth == parser.depth) {
                    break
                }
                if (event == XmlPullParser.START_TAG) {
                    val name = parser.name
                    if ("p_Vocabulary" == name) {
                        val id = parser.getAttributeValue(ns, "IDObjectVocabulary")
                        // When the id equals the current one, vocSet is already the right set and
                        // nothing changes.
                        if (id != null && id != currentVocId) {
                            currentVocId = id
                            // An id met again after another id returns its existing set, so
                            // useVocable entries are merged rather than replaced.
                            vocSet = if (result.containsKey(id)) {
                                result[id]
                            } else {
                                val newSet = HashSet<String>()
                                result[id] = newSet
                                currentVocId = id
                                newSet
                            }
                        }
                    } else if ("useVocable" == name) {
                        // useVocable elements without an n attribute are skipped.
                        val vocId = parser.getAttributeValue(ns, "n")
                        if (vocId != null && vocSet != null) {
                            vocSet.add(vocId)
                        }
                    }
                }
                event = parser.next()
            }
            return result
        }
    }
}
