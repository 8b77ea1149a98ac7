/*
 * Builds a Lesson from a Pyramid lesson XML file. getPllStructureForDetailView opens the file and
 * passes a buffered stream to readPllStructure. readPllStructure sets up a pull parser without
 * namespace handling, closes the stream when done and returns null after any parse or I/O error.
 * readObjectStructurePyramidLessons then walks each event up to the end of the document, with one
 * Lesson.Builder as shared state. A lesson or CMS_t_Object element opens a new lesson, and later
 * child elements add titles, media or attributes to it. The closing lesson tag ends it, and
 * build() runs at the end.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.landetor.composecms.api.model.ComposeCmsMedia
import com.zalvovo.apps.android.models.Lesson
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * XML parser for "Pyramid"-"Lesson"-Objects.
 *
 *  <Pyramid>
 *  <lesson set="Deutsch" category="GR">
 *      <title language="en" text="GR01 Partizip Perfekt (3b)"/>
 *      <objectDataSet type="S" language="de" IDObjectType="OT000010" category="1" IDObject=""/>
 *      <clip clipName="" clipURL=""/>
 *      <practiceCollection ID="" IDObject=""/>
 *      <printMaterial docName="" docURL=""/>
 *      <objectData IDObjectType="OT000010" IDObjectNiveau="NI000254" language="de" IDObject="" ID="C0000E0400000023"/>
 *  </lesson>
 *  </Pyramid>
 */
class LtvXmlParserFObjectPll : LtvXmlParser() {
    /**
     * Returns null when the file cannot be opened or when readPllStructure produces nothing.
     */
    fun getPllStructureForDetailView(xmlFile: File): Lesson? {
        var pyramid: Lesson? = null
        try {
            val inputStream = FileInputStream(xmlFile)
            val bIn = BufferedInputStream(inputStream)
            pyramid = readPllStructure(bIn)
            inputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return pyramid
    }

    @Throws(IOException::class)
    private fun readPllStructure(`in`: InputStream): Lesson? {
        var pyramid: Lesson? = null
        try {
            val parser = Xml.newPullParser()
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            // Passing null as the encoding lets the parser detect it from the stream.
            parser.setInput(`in`, null) // TODO: utf-8 input..
            pyramid = readObjectStructurePyramidLessons(parser)
        } catch (e: XmlPullParserException) {
            // Exceptions whose message contains "position:END_DOCUMENT" are not printed; in every
            // exception case the result stays null.
            val exMessage = e.message
            if (exMessage != null && !exMessage.contains("position:END_DOCUMENT")) {
                e.printStackTrace()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The finally block closes the given stream whether parsing succeeded or threw.
            `in`.close()
        }
        return pyramid
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun readObjectStructurePyramidLessons(parser: XmlPullParser): Lesson? {
        // The first nextTag moves to the root start tag (Pyramid in the sample), which matches no
        // case. After that parser.next() visits every event, text included, and only START_TAG and
        // END_TAG events are acted on.
        var event = parser.nextTag()
        val builder = Lesson.Builder()
        while (event != XmlPullParser.END_DOCUMENT) {
            val tag = parser.name
            when (event) {
                XmlPullParser.START_TAG -> when (tag) {
                    "lesson" -> {
                        val id = parser.getAttributeValue(ns, "id")
                        val type = parser.getAttributeValue(ns, "IDObjectType")
                        val niveau = parser.getAttributeValue(ns, "IDObjectNiveau")
                        val language = parser.getAttributeValue(ns, "language")
                        // newLesson starts the lesson that the following setters and later child
                        // tags write into; id, type and language are passed as they are, null when
                        // the attribute is absent.
                        builder.newLesson()
                        builder.setId(id)
                        builder.setType(type)
                        builder.setLanguage(language)
                    }
                    "title" -> builder.addTitles(readTitles(parser))
                    "clip" -> {
                        val mediaId = parser.getAttributeValue(ns, "IDMedia")
                        val previewPicture = parser.getAttributeValue(ns, "previewPicture")
                        // Media is added only when IDMedia is present, and the preview picture is
                        // set only in that same case.
                        if (mediaId != null) {
                            builder.addMedia(ComposeCmsMedia(mediaId))
                            builder.setPreviewImage(previewPicture)
                        }
                    }
                    "data" -> {
                        val language = parser.getAttributeValue(ns, "language")
                        builder.setLanguage(language)
                    }
                    "practiceCollection" -> {
                        // Nothing is read from this tag
                    }
                    "objectDataText" -> {
                        val ID = parser.getAttributeValue(ns, "ID")
                        val type = parser.getAttributeValue(ns, "IDObjectType")
                        val language = parser.getAttributeValue(ns, "language")
                        // objectDataText overwrites the id, type and language of the lesson
                        // already open rather than starting a new one.
                        builder.setId(ID)
                        builder.setType(type)
                        builder.setLanguage(language)
                    }
                    "CMS_t_Object" -> {
                        val CMSObjectID = parser.getAttributeValue(ns, "ID")
                        val CMSObjectType = parser.getAttributeValue(ns, "IDObjectType")
                        val CMSObjectTypeCategory = parser.getAttributeValue(ns, "IDObjectTypeCategory")
                        val CMSObjectLevel = parser.getAttributeValue(ns, "IDObjectNiveau")
                        // Each CMS_t_Object is a whole lesson by itself: it is opened, filled and
                        // ended while handling this one start tag.
                        builder.newLesson()
                        builder.setId(CMSObjectID)
                        builder.setType(CMSObjectType)
                        builder.setTypeCategory(CMSObjectTypeCategory)
                        builder.endLesson()
                    }
                }
                XmlPullParser.END_TAG -> if (tag == "lesson") {
                    builder.endLesson() // Need to close any open lesson
                }
                else -> {
                }
            }
            event = parser.next()
        }
        return builder.build()
    }
}
