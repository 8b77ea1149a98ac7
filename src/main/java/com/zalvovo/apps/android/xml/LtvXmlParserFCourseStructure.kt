/*
 * Reads a course XML file and records, per lesson object, the IDs of objects nested inside it and
 * of video elements met while that lesson's sets are current. The public method opens the file and
 * hands a buffered stream to a private method that sets up a pull parser without namespaces. The
 * walker then runs over tags and tracks object nesting depth to know when the current lesson ends.
 * Results live in properties that are reset at the start of each parse, and parse errors are
 * caught and printed, so callers read whatever was built up to the point of failure.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.HashSet

class LtvXmlParserFCourseStructure : LtvXmlParser() {

    /** ID attribute of the f_Course element */
    var courseId: String? = null
        private set

    // results as Map: lesson object ID -> IDs of its objects / of its videos
    var lessonObjects: MutableMap<String, Collection<String>>? = null
        private set
    var lessonMedia: MutableMap<String, Collection<String>>? = null
        private set

    fun readObjectStructure(xmlFile: File) {
        try {
            val stream = FileInputStream(xmlFile)
            // Read errors are handled inside the private overload; a missing file is caught here
            // and leaves earlier results unchanged.
            readObjectStructure(stream.buffered())
            stream.close()
        } catch (e : FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun readObjectStructure(`in`: InputStream) {
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(`in`, null)
            readObjectStructurePyramidLessons(parser)
        } catch (e: XmlPullParserException) {
            val msg = e.message
            // nextTag throws rather than returning at the end of the document, so this filter
            // keeps that expected ending silent.
            if (msg != null && !msg.contains("position:END_DOCUMENT")) e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            `in`.close()
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    private fun readObjectStructurePyramidLessons(parser: XmlPullParser) {

        // Cleared first so results from an earlier file don't mix with this one.
        courseId = null
        lessonObjects = HashMap()
        lessonMedia = HashMap()

        // read xml
        var event = parser.nextTag()
        var xEventName: String?
        var currentLessonId: String? = null
        var currentObjectIds: MutableSet<String>? = null
        var currentFileIds: MutableSet<String>? = null
        var objectDepth = 0
        // -1 marks no open lesson; it matches no real depth, since objectDepth is at least 1 when
        // an object closes.
        var lessonDepth = -1


        // 1 is XmlPullParser.END_DOCUMENT; since nextTag throws before returning it, the loop in
        // practice ends through that exception.
        while (event != 1) {
            xEventName = parser.name
            when (event) {
                XmlPullParser.START_TAG -> {
                    when (xEventName) {
                        "f_Course" -> { // courses section
                            courseId = parser.getAttributeValue(ns, "ID")
                        }
                        "object" -> {
                            objectDepth++
                            val currentId: String = parser.getAttributeValue(ns, "ID")
                            val hierarchy = useDefaultString(parser.getAttributeValue(ns, "hierarchy"))
                            // Example: lesson L at depth 1 containing object A at depth 2 and a
                            // video V gives lessonObjects[L] = {A} and lessonMedia[L] = {V}.
                            if (hierarchy == "lesson") { // new lesson
                                currentObjectIds = HashSet()
                                currentFileIds = HashSet()
                                lessonObjects?.put(currentId, currentObjectIds) // assign new list of this lesson object to current id in map
                                lessonMedia?.put(currentId, currentFileIds) // assign new list of this lesson mediafile ids to current id in map
                                currentLessonId = currentId // replace current lesson id
                                lessonDepth = objectDepth
                            } else if (currentLessonId != null) {
                                if (currentObjectIds != null)
                                    currentObjectIds.add(currentId)
                            }
                        }
                        "video" -> {
                            // Videos go to the most recent lesson's set, which stays in place
                            // after that lesson closes.
                            if (currentFileIds != null)
                                currentFileIds.add(parser.getAttributeValue(ns, "ID"))
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    when (xEventName) {
                        "object" -> {
                            // Tracing the example: closing A finds depth 2, not 1, and only
                            // decrements; closing L finds 1 == 1 and ends the lesson before depth
                            // returns to 0.
                            if (objectDepth == lessonDepth) {
                                currentLessonId = null
                                lessonDepth = -1
                            }
                            objectDepth--
                        }
                    }
                }
            }
            event = parser.nextTag()
        }
    }



}
