/*
 * Turns XML from the course content server and from downloaded course files into the app's model
 * objects, such as licence keys, courses, lessons, captions, slides, conversations and download
 * groups, and reads yes/no or single values out of server replies. Most public entry points create
 * an Android pull parser with namespace processing off, feed it a file, stream or string, and pass
 * it to a protected read function; parse and I/O errors are caught there and become an empty,
 * null, false or default result. The read functions walk events with next(), note the depth of
 * their start tag and stop at the END_TAG with that depth. They call skip() for subtrees they
 * ignore and call each other for nested parts, for example readLessonFromPll into readVideoLesson
 * into readCaption and readDownloads. Nothing is shared between calls; each reader leaves the
 * parser where its caller's loop expects to go on.
 */
package com.zalvovo.apps.android.xml

import android.text.Spanned
import android.util.Xml
import androidx.core.text.HtmlCompat
import com.landetor.composecms.api.XmlUtil
import com.landetor.composecms.api.model.ComposeCmsMedia
import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.model.IDNiveau
import com.landetor.composecms.api.model.IDObjectType
import com.landetor.composecms.api.model.IDObjectTypeCategory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Caption
import com.zalvovo.apps.android.models.Clip
import com.zalvovo.apps.android.models.Conversation
import com.zalvovo.apps.android.models.ConversationSpeaker
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.DownloadableObjectFile
import com.zalvovo.apps.android.models.DownloadsGroup
import com.zalvovo.apps.android.models.Lesson
import com.zalvovo.apps.android.models.LicenceKey
import com.zalvovo.apps.android.models.ObjectActivationInfo
import com.zalvovo.apps.android.models.ObjectActivationLock
import com.zalvovo.apps.android.models.PlacementTestRecommendation
import com.zalvovo.apps.android.models.RoleBasedSelector
import com.zalvovo.apps.android.models.Selector
import com.zalvovo.apps.android.models.Slide
import com.zalvovo.apps.android.models.SlidePresentation
import com.zalvovo.apps.android.models.TestResultGroup
import com.zalvovo.apps.android.models.TextsetString
import com.zalvovo.apps.android.models.VideoLesson
import com.zalvovo.apps.android.models.VocablePracticeSet
import com.zalvovo.apps.android.models.VocabularyCollectionLesson
import com.zalvovo.apps.android.models.exercises.ExerciseCollection
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringReader
import java.util.Stack
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * The class has no state of its own: all functions live in the companion object, and its protected
 * helpers are visible to subclasses.
 */
open class LtvXmlParser {
    companion object {
        @JvmField
        val ns: String? = null
        /**
         * Object type codes kept as strings so they compare directly with raw IDObjectType
         * attribute values; readLessonFromPll picks a reader for the video lesson, video tutorial,
         * slide tutorial, vocabulary collection and practice codes and builds a basic Lesson for
         * any other value.
         */
        const val OBJTYPE_PYRAMIDLEARNINGLESSON = "201"
        const val OBJTYPE_VIDEOLESSON = "301"
        const val OBJTYPE_VIDEOTUTORIAL = "311"
        const val OBJTYPE_SLIDETUTORIAL = "306"
        const val OBJTYPE_VOCABULARYCOLLECTION = "307"
        const val OBJTYPE_PRACTICE = "302"
        const val OBJTYPE_FLEXIBLETEMPLATE = "420"
        const val OBJTYPE_PLACEMENTTEST = "421"
        const val OBJTYPE_CONVERSATIONTRAINER = "424"
        const val OBJTYPE_CERTIFICATE = "601"

        /**
         * Object type category codes, kept as strings to match the raw IDObjectTypeCategory
         * attribute values as they appear in the XML.
         */
        const val OBJTYPECAT_WORDFALL = "1"
        const val OBJTYPECAT_MIX = "2"
        const val OBJTYPECAT_GAPS = "3"
        const val OBJTYPECAT_VIDEODICTATION = "4"
        const val OBJTYPECAT_CROSSWORD = "5"
        const val OBJTYPECAT_QUIZ = "6"
        const val OBJTYPECAT_VIDEOQUIZ = "7"
        const val OBJTYPECAT_EGAME = "8"
        const val OBJTYPECAT_ROLEPLAY = "9"
        const val OBJTYPECAT_MATCHING = "10"
        const val OBJTYPECAT_WORDFALL2 = "11"
        const val OBJTYPECAT_AUDIOQUIZ = "12"
        const val OBJTYPECAT_AUDIODICTATION = "13"
        const val OBJTYPECAT_MATCHINGAUDIO = "14"
        const val OBJTYPECAT_CONVERSATION = "15"

        /**
         * Removes every U+FEFF character from the string, wherever it occurs, before the text is
         * handed to a parser; the string entry points for server results call it first.
         */
        @JvmStatic
        protected fun removeUtfBom(`in`: String): String {
            return `in`.replace("\uFEFF", "")
        }

        /**
         * Skips an element with all its children. Depth counts open elements: for <a><b/></a>,
         * START a gives 1, START b gives 2, END b gives 1 and END a gives 0, so the loop stops
         * with the parser on the END_TAG of a. The caller's next() then moves past the skipped
         * element, which is why the read loops call next() after skip().
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        protected fun skip(parser: XmlPullParser) {
            // check() throws IllegalStateException for any other event, so callers only call skip
            // while the current event is the START_TAG they want to drop.
            check(parser.eventType == XmlPullParser.START_TAG)
            var depth = 1
            while (depth != 0) {
                when (parser.next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.START_TAG -> depth++
                }
            }
        }

        /**
         * Copies the current element's attributes into a map, leaving out any name listed in
         * exclusions; with a null exclusions array all attributes are copied.
         */
        @JvmStatic
        protected fun readAttributes(parser: XmlPullParser, exclusions: Array<String>?) :  Map<String, String> {
            val attributes = HashMap<String, String>()
            for (i in 0 until parser.attributeCount) {
                if (exclusions == null)
                    attributes.set(parser.getAttributeName(i), parser.getAttributeValue(i))
                else {
                    val name = parser.getAttributeName(i)
                    if (!exclusions.contains(name))
                        attributes.set(name, parser.getAttributeValue(i))
                }
            }
            return attributes
        }

        /**
         * Returns defaultValue for a null or non-numeric string; toIntOrNull does not trim, so
         * "12" gives 12 while " 12" or "1.5" give the default.
         */
        @JvmStatic
        fun parseInt(source: String?, defaultValue: Int = 0) : Int {
            return source?.toIntOrNull() ?: defaultValue
        }

        /**
         * Same rule as parseInt for Long: null or unparsable text gives defaultValue.
         */
        @JvmStatic
        protected fun parseLong(source: String?, defaultValue: Long = 0L) : Long {
            return source?.toLongOrNull() ?: defaultValue
        }

        /**
         * Same rule for Float: null or unparsable text gives defaultValue, so "0.5" gives 0.5 and
         * "abc" gives 0.
         */
        @JvmStatic
        protected fun parseFloat(source: String?, defaultValue: Float = 0F) : Float {
            return source?.toFloatOrNull() ?: defaultValue
        }

        /**
         * Turns a missing attribute into an empty string so callers can use String methods without
         * null checks.
         */
        @JvmStatic
        protected fun useDefaultString(value: String?) : String {
            return useDefaultString(value, "")
        }

        @JvmStatic
        protected fun useDefaultString(value: String?, defaultValue: String) : String {
            return value ?: defaultValue
        }

        /**
         * Converts a timecode into milliseconds. "h:m:s" and "h:m:s:f" forms are accepted, with
         * fractional seconds allowed; any other shape or any part that fails to parse returns
         * defaultVal.
         */
        @JvmStatic
        protected fun parseTimeCode(timeCode:String, defaultVal: Int) : Int {
            var hours: Int
            var minutes: Int
            var seconds: Double
            var frames: Int = 0
            val tc = timeCode.trim()
            // dropLastWhile removes empty trailing pieces, so "00:01:02:" counts as three parts,
            // and an empty string counts as zero parts and goes to the else branch.
            val parts = tc.split(":".toRegex()).dropLastWhile{it.isEmpty()}.toTypedArray()

            // Two parts such as "1:30" are not read as minutes and seconds; they return defaultVal
            // like any other count besides three or four.
            when (parts.size) {
                3 -> try {
                    hours = Integer.parseInt(parts[0])
                    minutes = Integer.parseInt(parts[1])
                    seconds = parts[2].toDouble()
                } catch (ex: Exception) {
                    return defaultVal
                }
                4 -> try {
                    hours = Integer.parseInt(parts[0])
                    minutes = Integer.parseInt(parts[1])
                    seconds = parts[2].toDouble()
                    frames = Integer.parseInt(parts[3])
                } catch (ex: Exception) {
                    return defaultVal
                }
                else -> return defaultVal
            }

            // The fourth part is read as frames: values under 30 are taken as frames at 30 per
            // second, so 15 becomes 15*1000/30 = 500 ms; values from 30 to 99 are multiplied by
            // 10, so 50 becomes 500 ms; values of 100 or more are added unchanged as milliseconds.
            if (parts.size == 4) {
                if (frames < 30)
                    frames = (frames * 1000.0 / 30.0).toInt()
                else if (frames < 100)
                    frames = (frames * 10.0f).toInt()
            }

            // Example: "00:01:02.5" gives (2.5 + 60 + 0) * 1000 = 62500 ms, and "00:00:10:15"
            // gives 10000 + 500 = 10500 ms.
            return frames + ((seconds + minutes * 60.0 + hours * 3600.0) * 1000.0).toInt()
        }

        /**
         * Returns 0 for a timecode it cannot read, so callers that pass an empty default string
         * get time 0.
         */
        @JvmStatic
        protected fun parseTimeCode(timeCode: String) : Int {
            return parseTimeCode(timeCode, 0)
        }


        /**
         * Transforms the contents of the course's setup.xml file into the "register message"
         * @param xml Contents of the setup.xml file
         * @param langCodes Language select codes (ISO-639-1). To make sure the correct language version
         * of the message is displayed.
         * @return The register message
         */
        @JvmStatic
        fun getRegisterMessage(xml: String, langCodes: List<String> ) : Spanned {
            // Only the first three codes become XSLT parameters, in order of preference; an empty
            // list passes no parameters and any code after the third is ignored.
            val variables = HashMap<String, String>()
            if (langCodes.size > 0) variables["desiredLanguage"] = langCodes[0]
            if (langCodes.size > 1) variables["desiredLanguage2"] = langCodes[1]
            if (langCodes.size > 2) variables["desiredLanguage3"] = langCodes[2]

            // The stylesheet is the raw resource htmltranslate, read into one string before the
            // transform.
            val xslt = loadStringFromResource(R.raw.htmltranslate)
            val htmlString = XmlUtil.transformXML(xml, xslt, variables)

            // The transform produces HTML text, which is turned into styled text here.
            return HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        /**
         * Reads a raw resource through the application's base context, so ZalvoVoApplication must
         * already have an instance when this is called. The stream is closed after
         * loadStringFromStream returns.
         */
        @JvmStatic
        fun loadStringFromResource(resId: Int) : String {
            val ctx = ZalvoVoApplication.getInstance().baseContext
            val inStream = ctx.resources.openRawResource(resId)
            val str = loadStringFromStream(inStream)
            inStream.close()
            return str
        }

        /**
         * Joins the lines of the stream with no separators, so "a\nb" comes back as "ab"; text is
         * decoded with the platform default charset. A read error stops reading and returns what
         * was read up to that point. The stream is not closed here; the caller owns it.
         */
        @JvmStatic
        fun loadStringFromStream(input: InputStream): String {
            var str = ""
            val reader = BufferedReader(InputStreamReader(input))
            try {
                var line = reader.readLine()
                while (line != null) {
                    // Each += builds a new String, so the cost grows with the square of the line
                    // count for long inputs.
                    str += line
                    line = reader.readLine()
                }
            } catch (ex: Exception) {}
            return str
        }

        /**
         * htmlString must not be null, because the !! throws NullPointerException. The result is
         * plain text with tags dropped and entities decoded, so "Tom &amp; <b>Jerry</b>" becomes
         * "Tom & Jerry".
         */
        @JvmStatic
        protected fun cleanupHtmlString(htmlString: String?) : String {
            // convert the &#38; entity of & manually before decoding the html
            var newHtml = htmlString!!.replace("&#38;", "&")

            return HtmlCompat.fromHtml(newHtml, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }

        /**
         * True when name appears anywhere above the current element in path, with any number of
         * other elements in between.
         */
        @JvmStatic
        protected fun hasAncestor(name: String, path: List<String>) : Boolean {
            return hasAncestors(path, false, name)
        }

        /**
         * Walks path from the parent of the current element upward and matches names from the last
         * one back to the first. Example: path [a, b, c, x] with names (b, c) matches c then b and
         * returns true. With path [a, b, d, c, x], strict returns false at d, while non-strict
         * passes over d and returns true at b.
         */
        @JvmStatic
        protected fun hasAncestors(path: List<String>, strict: Boolean, vararg names: String) : Boolean {
            // The last entry of path is the current element itself, so the search starts one entry
            // before it.
            var i = path.size-2
            var j = names.size-1
            while (i >=0) {
                if (path.get(i) == names[j]) {
                    if (j == 0)
                        return true
                    else
                        j--
                } else if (strict) {
                    return false
                }
                i--
            }
            return false
        }

        /**
         * Errors opening or reading the file are printed and give an empty list. The raw stream is
         * closed only when no exception was thrown before that line.
         */
        @JvmStatic
        fun getReceivedLicenceKeys(xmlFile: File): List<LicenceKey> {
            var list: List<LicenceKey> = ArrayList<LicenceKey>()
            // open file
            try {
                // The buffered stream wraps the raw one; closing the raw stream is what frees the
                // file handle.
                val inStreamRaw = FileInputStream(xmlFile)
                val inStream = BufferedInputStream(inStreamRaw)
                list = getReceivedLicenceKeys(inStream)
                inStreamRaw.close()
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            return list
        }

        /**
         * Parse and I/O errors are printed and give an empty list; the stream is not closed here,
         * so the caller must close it.
         */
        @JvmStatic
        fun getReceivedLicenceKeys(`in`: InputStream): List<LicenceKey> {
            var list: List<LicenceKey> = ArrayList<LicenceKey>()

            try {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                // nextTag moves onto the root START_TAG, so readReceivedLicenceKeys starts on the
                // root, records its depth and reads the whole document.
                parser.nextTag()
                list = readReceivedLicenceKeys(parser)
            } catch (ex: XmlPullParserException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return list
        }

        /**
         * Same as the stream variant, but reads from an in-memory string; errors give an empty
         * list.
         */
        @JvmStatic
        fun getReceivedLicenceKeys(`in`: String): List<LicenceKey> {
            var list: List<LicenceKey> = ArrayList<LicenceKey>()

            try {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                list = readReceivedLicenceKeys(parser)
            } catch (ex: XmlPullParserException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return list
        }

        /**
         * Reads all licence keys found below a licenceKeyCodesReceived element
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun readReceivedLicenceKeys(parser: XmlPullParser) : List<LicenceKey> {
            val keys = ArrayList<LicenceKey>()

            // tree holds the names of the open elements from the root to the current one, so
            // hasAncestor can test where a licenceKey sits.
            val tree = ArrayList<String>()
            val depth = parser.getDepth()
            var eventType: Int = parser.getEventType()

            // Ends at the END_TAG that has the same depth as the start element; on the root this
            // means the whole document.
            while (!(eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val tagName = parser.getName()
                if (eventType == XmlPullParser.START_TAG) {
                    tree.add(tagName)
                    // A licenceKey counts only if some element above it is
                    // licenceKeyCodesReceived; licenceKey elements elsewhere in the document are
                    // passed over.
                    if (tagName == "licenceKey" && hasAncestor("licenceKeyCodesReceived", tree)) {
                        // readLicenceKey reads attributes only and does not move the parser, so
                        // the licenceKey's children and its END_TAG are still handled by this loop
                        // and the tree stays balanced.
                        val licenceKey = readLicenceKey(parser)
                        if (licenceKey != null)
                            keys.add(licenceKey)
                    }
                }
                // Every END_TAG removes one name, which keeps tree in step with the START_TAG
                // pushes above.
                if (parser.getEventType() == XmlPullParser.END_TAG) {
                    if (tree.size > 0)
                        tree.removeAt(tree.size - 1)
                }
                eventType = parser.next()
            }

            return keys
        }

        /**
         * Builds a LicenceKey from the attributes of the current licenceKey element; missing
         * strings become "" and missing numbers become 0.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readLicenceKey(parser: XmlPullParser) : LicenceKey? {
            // Throws XmlPullParserException unless the parser is on a licenceKey start tag.
            parser.require(XmlPullParser.START_TAG, ns, "licenceKey")

            val id = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val productId = useDefaultString(parser.getAttributeValue(ns, "IDProduct"))
            val code = useDefaultString(parser.getAttributeValue(ns, "code"))
            val productName = useDefaultString(parser.getAttributeValue(ns, "productName"))
            // Both time values are given in seconds and stored in milliseconds: durationUTC 86400
            // becomes 86400000.
            val utc = parseLong(parser.getAttributeValue(ns, "durationUTC"))*1000L
            // The factor is also multiplied by 1000, so durationUTCFactor 2 becomes 2000.
            val utcFactor = 1000*parseInt(parser.getAttributeValue(ns, "durationUTCFactor"))
            val timeShort = useDefaultString(parser.getAttributeValue(ns, "timeShort"))
            // Any non-zero number counts as owned; a missing or non-numeric value gives 0 and so
            // false.
            val owned = parseInt(parser.getAttributeValue(ns, "owned")) != 0
            val timeSentUTC = parseLong(parser.getAttributeValue(ns, "timeSentUTC"))*1000L

            return LicenceKey(id, productId, code, productName, utc, utcFactor, timeShort, owned, timeSentUTC)
        }


        /**
         * Returns null when the file cannot be opened or the stream variant fails; a document
         * without f_Course also gives null.
         */
        @JvmStatic
        fun getCourseFromCourseShow(xmlFile: File) : Course? {
            var course: Course? = null

            // open course show file
            try {
                val inStreamRaw = FileInputStream(xmlFile)
                val inStream = BufferedInputStream(inStreamRaw)
                course = getCourseFromCourseShow(inStream)
                inStreamRaw.close()
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return course
        }

        /**
         * Closes the stream in finally whether parsing succeeds or not; parse and I/O errors are
         * printed and give null.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getCourseFromCourseShow(`in`: InputStream) : Course?
        {
            var course: Course? = null

            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                course = readCourseShowCourse(parser)
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }
            finally
            {
                `in`.close()
            }

            return course
        }

        /**
         * Same as the stream variant for an in-memory string; errors give null.
         */
        @JvmStatic
        fun getCourseFromCourseShow(strIn: String) : Course? {
            var course: Course? = null

            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(strIn))
                parser.nextTag()
                course = readCourseShowCourse(parser)
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }

            return course
        }

        /**
         * parse course show response for the course itself.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readCourseShowCourse(parser: XmlPullParser) : Course?
        {
            // Activation locks keyed by the locked object's ID. A lesson only gets its lock if the
            // CMS_t_ObjectActivation element comes before the lesson's object element in the
            // document, because the lookup happens when the lesson is read.
            val activationLocks = HashMap<String, ObjectActivationLock>()
            var course: Course? = null
            // Read from showOf_f_Course and only used when f_Course builds the Course, so that
            // element has to come first.
            var licenceKeyId = ""
            var courseTitle = ""
            var courseTeaser = ""
            var courseImagePath = ""
            var countryCode = ""
            var objectId = ""
            var courseColorIndex = 0
            var mobileApprovalStatus = 0

            // read all children of the parsed node
            var eventType = parser.next()
            // Runs to the end of the document instead of stopping at a depth, so elements anywhere
            // in the file are looked at.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    // A later f_Course replaces the Course built so far, together with the lessons
                    // and titles already added to it.
                    when (name) {
                        "showOf_f_Course" -> licenceKeyId = useDefaultString(parser.getAttributeValue(ns, "IDLicence"))
                        "f_Course" -> {
                            courseTitle = useDefaultString(parser.getAttributeValue(ns, "title"))
                            courseTeaser = useDefaultString(parser.getAttributeValue(ns, "teaser"))
                            countryCode = useDefaultString(parser.getAttributeValue(ns, "lang_short"))
                            objectId = useDefaultString(parser.getAttributeValue(ns, "ID"))
                            // A missing or non-numeric IDObjectNiveau is passed to
                            // IDNiveau.fromInt as 0.
                            val objectNiveau = IDNiveau.fromInt(parseInt(parser.getAttributeValue(ns, "IDObjectNiveau"), 0))
                            courseColorIndex = parseInt(parser.getAttributeValue(ns, "courseColorIndex"))
                            mobileApprovalStatus = parseInt(parser.getAttributeValue(ns, "IDMobileApproved"))

                            // The image path is only set when both attributes exist. Example: dir
                            // "img/" and name "c1" give "xml/img/c1.jpg", while dir "xml/img/"
                            // gives "xml/img/c1.jpg" with no second "xml/".
                            val courseImageDir = parser.getAttributeValue(ns, "previewImagePath")
                            val courseImageName = parser.getAttributeValue(ns, "previewImage")
                            if (courseImageDir != null && courseImageName != null) {
                                if (courseImageDir.contains("xml/")) {
                                    // the image directory already contains the xml/ part
                                    courseImagePath = courseImageDir + courseImageName + ".jpg"
                                }
                                else
                                    courseImagePath = "xml/" + courseImageDir + courseImageName + ".jpg"
                            }

                            // The title is stored as plain text, with tags dropped and entities
                            // decoded, under the course's lang_short code.
                            courseTitle = cleanupHtmlString(courseTitle)
                            course = Course(objectId, licenceKeyId, 0, 0, hashMapOf(countryCode to courseTitle), courseTeaser, countryCode, courseImagePath, objectNiveau, 0, 0)
                            course.courseColorIndex = courseColorIndex
                            course.mobileApproval = mobileApprovalStatus
                        }
                        "object" -> {
                            // object elements that appear before f_Course are dropped, since there
                            // is no Course yet to add them to.
                            if (course != null) {
                                // readPllLesson reads up to this object's END_TAG, nested objects
                                // included, so nested objects never reach this when as separate
                                // lessons.
                                val lesson = readPllLesson(parser)
                                if (lesson != null) {
                                    // Attaches the lock recorded for this lesson's ID, if any.
                                    val requiredActivations = activationLocks[lesson.id]
                                    if (requiredActivations != null)
                                        lesson.addActivationLock(requiredActivations)
                                    course.addLesson(lesson)
                                }
                            }
                        }
                        "title" -> {
                            // Only title elements outside object elements get here, since
                            // readPllLesson consumes its own titles; the course keeps the
                            // per-language texts it is given.
                            val titles = readTitles(parser)
                            course?.addTitles(titles)
                        }
                        "CMS_t_ObjectActivation" -> {
                            // A lock without IDObject, IDRefObject or IDObjectCompetence comes
                            // back null and is dropped; a later lock for the same object ID
                            // replaces the earlier one.
                            val lock = readObjectActivationLock(parser)
                            if (lock != null) {
                                activationLocks[lock.objectId] = lock
                            }
                        }
                        else -> {}
                    }
                }
                eventType = parser.next()
            }

            return course
        }

        /**
         * Reads one CMS_t_ObjectActivation element. isActive is true only for the exact text "1",
         * IDActivationType defaults to 1, and minPoints defaults to 0.
         */
        @JvmStatic
        protected fun readObjectActivationLock(parser: XmlPullParser) : ObjectActivationLock? {
            val objectId = parser.getAttributeValue(ns, "IDObject")
            val isActive = useDefaultString(parser.getAttributeValue(ns, "isActive")) == "1"
            val activationType = parseInt(parser.getAttributeValue(ns, "IDActivationType"), 1)
            val points = parseFloat(parser.getAttributeValue(ns, "minPoints"))
            val refObjectId = parser.getAttributeValue(ns, "IDRefObject")
            val refObjectType = useDefaultString(parser.getAttributeValue(ns, "IDRefObjectType"))
            val objectCompetence = parser.getAttributeValue(ns, "IDObjectCompetence")

            return if (objectId != null && refObjectId != null && objectCompetence != null)
                ObjectActivationLock(objectId, isActive, activationType, points, refObjectId, refObjectType, objectCompetence)
            else
                null
        }

        /**
         * Reads the pipe-separated objectActivation attribute of an object element. The parts are:
         * active flag, reading, listening and writing points, speaking points, and average.
         */
        @JvmStatic
        protected fun readObjectActivationInfo(parser: XmlPullParser) : ObjectActivationInfo? {
            // With no attribute the default gives an inactive lock with 70 points each for
            // reading, listening and writing, 0 for speaking and 100 for the average.
            val activationAttrib = useDefaultString(parser.getAttributeValue(ns, "objectActivation"), "0|70|70|70|0|100")
            val activationAttribs = activationAttrib.split("\\|".toRegex()).dropLastWhile{it.isEmpty()}.toTypedArray()
            var activationInfo: ObjectActivationInfo? = null
            // Exactly six parts are needed, else the result is null. "1|50|60|70|0|80" gives an
            // active lock; "1|50|60|70|0|" loses its empty last part and has five. A non-numeric
            // part falls back to 70 for the first three scores and 0 for speaking and the average.
            if (activationAttribs.size == 6) {
                val isActive = parseInt(activationAttribs[0]) == 1
                val activationPointsReading = parseInt(activationAttribs[1], 70)
                val activationPointsListening = parseInt(activationAttribs[2], 70)
                val activationPointsWriting = parseInt(activationAttribs[3], 70)
                val activationPointsSpeaking = parseInt(activationAttribs[4])
                val activationAverage = parseInt(activationAttribs[5])
                activationInfo = ObjectActivationInfo(isActive, activationPointsReading, activationPointsListening, activationPointsWriting, activationPointsSpeaking, activationAverage)
            }
            return activationInfo
        }

        /**
         * Starts as true and keeps that value when the string cannot be parsed, so a broken
         * document counts as activated; a successful parse replaces it with the inner result.
         */
        @JvmStatic
        fun checkObjectActivated(strIn: String, lessonId: String) : Boolean {
            var isActivated = true

            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(strIn))
                parser.nextTag()
                isActivated = checkObjectActivated(parser, lessonId)
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }

            return isActivated
        }

        /**
         * Finds the first object element whose ID equals lessonId and returns its active flag. It
         * returns false when no such object exists or its objectActivation attribute does not
         * split into six parts; a missing attribute uses the inactive default.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun checkObjectActivated(parser: XmlPullParser, lessonId: String) : Boolean {
            var eventType = parser.next()
            while (eventType != XmlPullParser.END_DOCUMENT) {
                val name = parser.getName()
                if (eventType == XmlPullParser.START_TAG && name == "object" && lessonId == parser.getAttributeValue(ns, "ID")) {
                    val activationInfo = readObjectActivationInfo(parser)
                    return activationInfo?.isActive ?: false
                }
                eventType = parser.next()
            }
            return false
        }

        /**
         * Reads the recommendation from the attributes of the root element; a parse or I/O error
         * returns null.
         */
        @JvmStatic
        fun parsePlacementTestRecommendation(xml: String) : PlacementTestRecommendation? {
            var result: PlacementTestRecommendation? = null
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(xml))
                parser.nextTag()
                result = readPlacementTestRecommendation(parser)
            }
            catch (ex: XmlPullParserException)
            {
                return null
            }
            catch (ex: IOException)
            {
                return null
            }

            return result
        }

        /**
         * Like the string variant, but the stream is not closed here and errors are swallowed
         * without logging, giving null.
         */
        @JvmStatic
        fun parsePlacementTestRecommendation(`in`: InputStream) : PlacementTestRecommendation? {
            var result: PlacementTestRecommendation? = null
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                result = readPlacementTestRecommendation(parser)
            }
            catch (ex: XmlPullParserException)
            {
            }
            catch (ex: IOException)
            {
            }

            return result
        }

        /**
         * The loop ends at the first END_TAG of any element, so a placementTestResult is only
         * found if it starts before any earlier element has closed.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        protected fun readFirstPlacementTestRecommendation(parser: XmlPullParser) : PlacementTestRecommendation? {
            var eventType = parser.next()
            while (eventType != XmlPullParser.END_TAG) {
                if (eventType == XmlPullParser.START_TAG) {
                    val name = parser.name
                    if (name == "placementTestResult") {
                        return readPlacementTestRecommendation(parser)
                    }
                }
                eventType = parser.next()
            }
            return null
        }

        /**
         * Reads the root element of the string as a group of score levels and their
         * recommendations; a parse or I/O error returns null.
         */
        @JvmStatic
        fun parseTestResultGroup(xml: String) : TestResultGroup? {
            var result: TestResultGroup? = null
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(xml))
                parser.nextTag()
                result = readTestResultGroup(parser)
            }
            catch (ex: XmlPullParserException)
            {
                return null
            }
            catch (ex: IOException)
            {
                return null
            }

            return result
        }

        /**
         * Pairs each testResultAbsolute with the placementTestResult that follows it. Example:
         * minPoints="40" followed by a placementTestResult adds (40, recommendation) and resets
         * the pending level.
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        protected fun readTestResultGroup(parser: XmlPullParser) : TestResultGroup {
            val depth = parser.depth
            val testResultGroup = TestResultGroup()

            // the testResultAbsolute tag comes before its placementTestResult tag
            var eventType = parser.next()
            // -1 means no level is waiting for its recommendation.
            var currentMinLevel = -1

            // Iterate until we reach the end of the specified tag
            while (!(eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                val tagName = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName == "testResultAbsolute") {
                        // A missing or non-numeric minPoints gives -1, so the next
                        // placementTestResult is not paired. Two testResultAbsolute elements in a
                        // row keep only the second level.
                        currentMinLevel = parseInt(parser.getAttributeValue(ns, "minPoints"), -1)
                    } else if (tagName == "placementTestResult" && currentMinLevel >= 0) {
                        val recommendation = readPlacementTestRecommendation(parser)
                        if (recommendation != null) {
                            testResultGroup.addRecommendation(currentMinLevel, recommendation)
                            currentMinLevel = -1
                        }
                    }
                }
                eventType = parser.next()
            }

            // A level still pending at the end of the group is added with a null recommendation.
            if (currentMinLevel != -1) {
                testResultGroup.addRecommendation(currentMinLevel, null)
            }

            return testResultGroup
        }

        /**
         * Reads only attributes and leaves the parser where it is. Missing levels are passed to
         * IDNiveau.fromInt as 0, and a missing productShortCode becomes "".
         */
        @JvmStatic
        @Throws(XmlPullParserException::class, IOException::class)
        protected fun readPlacementTestRecommendation(parser: XmlPullParser) : PlacementTestRecommendation? {
            val currentNiveau = parseInt(parser.getAttributeValue(ns, "IDObjectNiveau"))
            val recommendedNiveau = parseInt(parser.getAttributeValue(ns, "IDObjectNiveauRecommended"))
            val productShortCode = useDefaultString(parser.getAttributeValue(ns, "productShortCode"))
            return PlacementTestRecommendation(IDNiveau.fromInt(currentNiveau), IDNiveau.fromInt(recommendedNiveau), productShortCode)
        }

        /**
         * Returns null when the file cannot be opened; a parse failure inside the stream variant
         * gives an empty list.
         */
        @JvmStatic
        fun getLessonsFromCourseShow(xmlFile: File) : List<Lesson>? {
            var list: List<Lesson>? = null

            try
            {
                // open course show file
                val inStreamRaw = FileInputStream(xmlFile)
                val inStream = BufferedInputStream(inStreamRaw)
                list = getLessonsFromCourseShow(inStream)
                inStreamRaw.close()
            }
            catch (ex: FileNotFoundException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }

            return list
        }

        /**
         * Closes the stream in finally; parse and I/O errors are printed and give the lessons read
         * so far as an empty list.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getLessonsFromCourseShow(`in`: InputStream) : List<Lesson>
        {
            var list: List<Lesson> = ArrayList<Lesson>()

            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                list = readPyramidLessons(parser)
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }
            finally
            {
                `in`.close()
            }

            return list
        }

        /**
         * Collects every object element in the document as a lesson, in document order; each
         * readPllLesson call consumes its object's subtree, so nested objects become child lessons
         * and not extra entries here.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readPyramidLessons(parser: XmlPullParser) : List<Lesson> {
            val list = ArrayList<Lesson>()

            // Iterate until we reach the end of the document
            var eventType = parser.next()
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG && name == "object") {
                    val lesson = readPllLesson(parser)
                    list.add(lesson)
                }
                eventType = parser.next()
            }

            return list
        }

        /**
         * Builds a Lesson from an object element's attributes, then reads its video, title and
         * child object elements up to the object's END_TAG. Missing strings become "" and missing
         * numbers 0.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readPllLesson(parser: XmlPullParser) : Lesson {
            // lesson metadata
            var lessonObjectId = ""
            var lessonObjectTypeId = ""
            var lessonObjectTypeCategoryId = ""
            var lessonTitle = ""
            var lessonLang = ""
            var lessonDescription = ""
            var lessonImagePath = ""
            var lessonDownloadSize = 0
            var lessonMaxPoints = 0

            // Throws XmlPullParserException unless the parser is on an object start tag.
            parser.require(XmlPullParser.START_TAG, ns, "object")
            lessonObjectId = useDefaultString(parser.getAttributeValue(ns, "ID"))
            lessonObjectTypeId = useDefaultString(parser.getAttributeValue(ns, "IDObjectType"))
            lessonObjectTypeCategoryId = useDefaultString(parser.getAttributeValue(ns, "IDObjectTypeCategory"))
            lessonTitle = useDefaultString(parser.getAttributeValue(ns, "title"))
            lessonLang = useDefaultString(parser.getAttributeValue(ns, "lang_short"))
            lessonDescription = useDefaultString(parser.getAttributeValue(ns, "description"))
            lessonImagePath = useDefaultString(parser.getAttributeValue(ns, "objectImage"))
            lessonDownloadSize = parseInt(parser.getAttributeValue(ns, "downloadSize"))
            lessonMaxPoints = parseInt(parser.getAttributeValue(ns, "pointsMax"))

            // strip the leading "../" from the object image path
            if (lessonImagePath.startsWith("../xml/"))
                // Example: "../xml/img/a.png" becomes "xml/img/a.png"; paths without that exact
                // prefix are kept as given.
                lessonImagePath = lessonImagePath.substring(3)

            val lesson = Lesson(lessonObjectId, lessonObjectTypeId, lessonObjectTypeCategoryId, lessonTitle, lessonLang, lessonDescription, lessonImagePath)
            lesson.downloadSize = lessonDownloadSize
            lesson.pointsMax = lessonMaxPoints

            // get activation if there is one
            val activationInfo = readObjectActivationInfo(parser)
            // Activation info is only set when objectActivation splits into six parts.
            if (activationInfo != null)
                lesson.activationInfo = activationInfo

            // Iterate until we reach the end of the specified tag
            val depth: Int = parser.getDepth()
            // The depth is taken while still on the object's start tag, so the loop ends on this
            // object's own END_TAG and not on one of a nested object.
            var eventType: Int = parser.next()
            var isSingleVocabularyLection: Boolean = false
            while (!(eventType === XmlPullParser.END_TAG && depth === parser.getDepth()))
            {
                val tagName = parser.name;
                if (eventType === XmlPullParser.START_TAG) {
                    if (tagName == "video") {
                        // readVideo reads attributes only, so the video's own children are then
                        // seen by this loop and skipped unless they are named title, object or
                        // video.
                        lesson.addMedia(readVideo(parser));
                    }
                    else if (tagName == "title") {
                        // Reads up to the title's END_TAG and stores each language's text on the
                        // lesson.
                        readTitles(parser,lesson)
                    }
                    else if (tagName == "object") {
                        // Child lessons take the parent's lang_short, since their own elements are
                        // not read for a language.
                        val childLesson = readChildLesson(parser, lessonLang)
                        if (childLesson.objectType === IDObjectType.VocabularyCollection)
                            isSingleVocabularyLection = true
                        lesson.addChildLesson(childLesson)
                    }
                    else {
                        // Any other element is skipped with its whole subtree.
                        skip(parser)
                    }
                }
                eventType = parser.next()
            }

            // True only when the lesson has exactly one child lesson and a vocabulary collection
            // was among its children: one vocabulary child gives true, a vocabulary child plus any
            // other child gives false.
            lesson.setHasSingleVocabularyLesson(isSingleVocabularyLection && lesson.getChildLessons().size == 1)
            // Confirms the loop ended on this object's END_TAG; callers then call next() to move
            // past it.
            parser.require(XmlPullParser.END_TAG, ns, "object")

            return lesson;

        }

        /**
         * Collects title texts by language from a title element. A text counts only when it is
         * inside both a title and a languageGroup, and only when its t attribute is non-empty.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readTitles(parser: XmlPullParser): Map<String, String> {
            val depth: Int = parser.getDepth();
            // Starts on the current event, the title START_TAG itself, which is what sets
            // inTitleContainer on the first pass.
            var eventType: Int = parser.getEventType();

            val titles = HashMap<String, String>()
            var inTitleContainer: Boolean = false
            var inLanguageGroup: Boolean = false

            // Iterate until we reach the end of the specified tag (title)
            while (!(eventType === XmlPullParser.END_TAG && depth === parser.getDepth()))
            {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        val tagName = parser.name
                        if (tagName == "languageGroup") {
                            inLanguageGroup = true;
                        }
                        else if (tagName == "title") {
                            inTitleContainer = true;
                        }
                        else if (tagName == "text" && inTitleContainer && inLanguageGroup) {
                            val language = parser.getAttributeValue(ns, "language")
                            var title = parser.getAttributeValue(ns, "t")
                            if (language != null && title != null)
                            {
                                // Empty texts are left out, so a language with only an empty text
                                // does not appear in the map.
                                if (title.length > 0)
                                {
                                    title = cleanupHtmlString(title);
                                    // A later text for the same language replaces the earlier one.
                                    titles[language] = title;
                                }
                            }
                        }
                    }
                    // Closing tags clear the flags, so text elements after a closed title or
                    // languageGroup are not collected.
                    XmlPullParser.END_TAG -> {
                        val endTag = parser.name;
                        if (endTag == "title") {
                            inTitleContainer = false;
                        } else if (endTag == "languageGroup") {
                            inLanguageGroup = false;
                        }
                    }
                }
                eventType = parser.next();
            }

            return titles;
        }

        /**
         * Unlike the map version, this takes every text element anywhere inside the title, with or
         * without a languageGroup, and stores empty texts as well; a later text for a language
         * overwrites an earlier one on the lesson.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readTitles(parser: XmlPullParser, lesson: Lesson) {
            val depth = parser.depth

            // Iterate until we reach the end of the title tag
            parser.require(XmlPullParser.START_TAG, ns, "title");
            // The loop begins on the title START_TAG and ends on its END_TAG at the same depth.
            var eventType = parser.eventType
            while (!(eventType == XmlPullParser.END_TAG && depth == parser.depth)) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "text") {
                    val language = parser.getAttributeValue(ns, "language")
                    var title = parser.getAttributeValue(ns, "t")
                    if (language != null && title != null)
                    {
                        title = cleanupHtmlString(title);
                        lesson.setTitle(title, language)
                    }
                }
                eventType = parser.next()
            }
        }

        /**
         * Builds a child lesson from an object element and reads its own video and object children
         * recursively up to its END_TAG. Description is always empty and the language is the one
         * passed down from the top lesson.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readChildLesson(parser: XmlPullParser, lessonLanguage: String) : Lesson
        {
            val objectId = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val objectTypeId = useDefaultString(parser.getAttributeValue(ns, "IDObjectType"))
            val objectTypeCategoryId = useDefaultString(parser.getAttributeValue(ns, "IDObjectTypeCategory"))
            val objectTitle = useDefaultString(parser.getAttributeValue(ns, "title"))
            val objectImage = useDefaultString(parser.getAttributeValue(ns, "objectImage"))
            val objectFileSize = parseInt(parser.getAttributeValue(ns, "filesize"))
            val objectDownloadSize = parseInt(parser.getAttributeValue(ns, "downloadSize"))
            val lesson = Lesson(objectId, objectTypeId, objectTypeCategoryId, objectTitle, lessonLanguage, "", objectImage)
            lesson.downloadSize = objectDownloadSize

            // Iterate until we reach the end of the specified tag
            val depth = parser.getDepth()
            // The depth of this object's start tag marks where the recursion for this child ends.
            var eventType = parser.next()
            while (!(eventType === XmlPullParser.END_TAG && depth === parser.getDepth()))
            {
                val tagName = parser.name;
                if (eventType === XmlPullParser.START_TAG) {
                    if (tagName == "video") {
                        val media = readVideo(parser);

                        lesson.addMedia(media);
                    }
                    else if (tagName == "object") {
                        // Nested objects become children of this child, so the tree of lessons
                        // follows the nesting of the elements.
                        val child = readChildLesson(parser, lessonLanguage)
                        lesson.addChildLesson(child)
                    }
                    else {
                        skip(parser);
                    }
                }
                eventType = parser.next();
            }

            return lesson;
        }

        /**
         * Reads only the attributes of a video element, without moving the parser. type "audio"
         * gives an audio media object and any other value a video; filesize becomes the download
         * size, 0 when missing.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readVideo(parser: XmlPullParser) : ComposeCmsMedia {
            val id = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val isAudio = useDefaultString(parser.getAttributeValue(ns, "type")) == "audio"
            val filesize = parseInt(parser.getAttributeValue(ns, "filesize"))
            val media = ComposeCmsMedia(id, if (isAudio) ComposeCmsMedia.TYPE_AUDIO else ComposeCmsMedia.TYPE_VIDEO)
            media.setDownloadSize(filesize)
            return media
        }

        /**
         * A null lessonId returns null without opening the file; open and read errors are printed
         * and also give null.
         */
        @JvmStatic
        fun getLessonFromPll(xmlFile: File, lessonId: String?) : Lesson? {
            var lesson:Lesson? = null

            // The stream variant closes the buffered stream in its finally block.
            if (lessonId != null) {
                // open lesson list file
                try {
                    val inStreamRaw =  FileInputStream( xmlFile);
                    val inStream =  BufferedInputStream(inStreamRaw)
                    lesson = getLessonFromPll(inStream, lessonId)
                    inStreamRaw.close()
                } catch (ex: FileNotFoundException) {
                    ex.printStackTrace()
                } catch (ex:  IOException) {
                    ex.printStackTrace()
                }
            }

            return lesson;
        }

        /**
         * Closes the stream in finally even when lessonId is null and nothing was parsed; parse
         * and I/O errors are printed and give null.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getLessonFromPll(`in`: InputStream, lessonId: String?) : Lesson?
        {
            var lesson:Lesson? = null;

            try
            {
                if (lessonId != null)
                {
                    // Create parser:
                    val parser = Xml.newPullParser()
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    parser.setInput(`in`, null)
                    parser.nextTag()
                    lesson = readLessonFromPll(parser, lessonId)
                }
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }
            finally
            {
                `in`.close()
            }

            return lesson
        }

        /**
         * Looks through the document for the first lesson element whose id equals lessonId and
         * reads it with the reader that fits its IDObjectType. Returns null if no lesson matches.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readLessonFromPll(parser: XmlPullParser, lessonId: String?) : Lesson? {
            var lesson: Lesson? = null

            // Iterate until we reach the end of the document
            var eventType = parser.next()
            // The search stops as soon as a lesson has been built, so later lessons with the same
            // id are never read.
            while (eventType != XmlPullParser.END_DOCUMENT && lesson == null)
            {
                val tagName = parser.getName();
                // Lesson elements that do not match are skipped with their subtrees, so a lesson
                // nested inside a non-matching one is never found.
                if (eventType == XmlPullParser.START_TAG && tagName == "lesson")
                {
                    // The lesson element uses a lower-case id attribute, unlike the ID used by
                    // object elements.
                    val parsedLessonId = parser.getAttributeValue(ns, "id")
                    if (lessonId != null && lessonId == parsedLessonId) {
                        when (parser.getAttributeValue(ns, "IDObjectType")) {
                            // The three video-like types share readVideoLesson; the vocabulary and
                            // practice types have their own readers, each reading to the lesson's
                            // END_TAG.
                            OBJTYPE_VIDEOLESSON,
                            OBJTYPE_VIDEOTUTORIAL,
                            OBJTYPE_SLIDETUTORIAL -> lesson = readVideoLesson(parser);
                            OBJTYPE_VOCABULARYCOLLECTION -> lesson = readVocabularyCollection(parser);
                            OBJTYPE_PRACTICE -> lesson = readPracticeCollection(parser);
                            else -> {
                                // other object types only get the basic lesson data
                                val lessonObjectId = parsedLessonId
                                // Other types get only the basic data; the lesson's children are
                                // not read here, and the outer loop goes on into them until the
                                // document ends.
                                val lessonObjectTypeId = useDefaultString(parser.getAttributeValue(ns, "IDObjectType"))
                                val lessonObjectTypeCategoryId = useDefaultString(parser.getAttributeValue(ns, "IDObjectTypeCategory"))
                                // The title comes from the name attribute and the language from
                                // language, not from title and lang_short as in course show files.
                                val lessonTitle = useDefaultString(parser.getAttributeValue(ns, "name"))
                                val lessonLang = useDefaultString(parser.getAttributeValue(ns, "language"))
                                val lessonDesc = ""
                                val lessonImagePath = ""
                                lesson = Lesson(lessonObjectId,
                                    lessonObjectTypeId,
                                    lessonObjectTypeCategoryId,
                                    lessonTitle,
                                    lessonLang,
                                    lessonDesc,
                                    lessonImagePath)
                            }
                        }
                    }
                    else
                        skip(parser)
                }
                eventType = parser.next()
            }

            return lesson
        }

        /**
         * Builds a VideoLesson from a lesson element: its clip, pause time, slide presentation and
         * slides, captions per language, conversations and downloads. Slide image paths are then
         * resolved against the offline storage folder.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readVideoLesson(parser: XmlPullParser) : Lesson {
            val objectId = useDefaultString(parser.getAttributeValue(ns, "id"))
            val objectTypeId = useDefaultString(parser.getAttributeValue(ns, "IDObjectType"))
            var lessonTitle = useDefaultString(parser.getAttributeValue(ns, "name"))
            val objectLanguage = useDefaultString(parser.getAttributeValue(ns, "language"))
            val objectNiveau = parser.getAttributeValue(ns, "IDObjectNiveau")

            val suffix = " - Video"
            // Example: "Greetings - Video" becomes "Greetings"; a title without that ending is
            // left as it is.
            lessonTitle = if (lessonTitle.endsWith(suffix)) lessonTitle.replace(suffix, "") else lessonTitle

            // These are filled while walking the lesson and written onto the lesson once the walk
            // is done.
            var slides: MutableList<Slide> = ArrayList<Slide>()
            var slidePresentation: SlidePresentation? = null
            val captions = HashMap<String, MutableList<Caption>>()
            var clip: Clip? = null
            var conversations: List<Conversation>? = null
            var downloads: List<DownloadsGroup>? = null

            val lesson = VideoLesson(objectId, objectTypeId, lessonTitle, objectLanguage)

            // Iterate until we reach the end of the lesson tag
            var depth: Int = parser.getDepth()
            // The walk ends at the lesson's END_TAG or at the end of the document.
            var eventType: Int = parser.next()
            // inClip and inEventList track whether the walk is inside a clip or an eventList,
            // since pause commands, slides and captions only count there.
            var inClip: Boolean = false
            var inEventList: Boolean = false
            // tcPause holds the timecode of the latest event, for a pause command inside that
            // event to use.
            var tcPause: Int = -1
            // Set when a setSlide element could not be read, so an empty slide list can be filled
            // with one slide afterwards.
            var hadError: Boolean = false

            // Only the elements named below are descended into; any other element is skipped with
            // its whole subtree, so slides, captions and pauses are only found through lesson,
            // clip, eventList and event elements.
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
            {
                val tagName = parser.getName()
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (tagName) {
                            "slidePresentation" -> {
                                // slidePresentation must appear before the clip's setSlide
                                // elements, or those slides are ignored. A missing or non-numeric
                                // slideOffset makes it null, and then no slides are read.
                                slidePresentation = readSlidePresentation(parser)
                            }
                            "clip" -> {
                              // readClip is called without a pause search, so it does not move the
                              // parser and this loop reads the clip's eventList and events itself.
                              clip = readClip(parser);
                              inClip = true;
                            }
                            "eventList" -> {
                                inEventList = true;
                            }
                            "event" -> {
                                // get the timecode for a pause event
                                tcPause = -1;
                                // The timecode is reset for every event, so a pause command in an
                                // event without tc stores -1.
                                val tc = parser.getAttributeValue(ns, "tc");
                                if (tc != null) {
                                    // An unreadable timecode gives -1 here, not 0.
                                    tcPause = parseTimeCode(tc, -1);
                                }
                            }
                            "sendPlayerCommand" -> {
                                // Only pause commands inside a clip set its stop time; any other
                                // cmd value is ignored. Example: an event with tc "00:00:12"
                                // holding cmd "PAUSE" gives stopTimeMs 12000.
                                if (inClip && clip != null) {
                                    // track video player pauses to stop videos at the correct time
                                    val playerCmd = parser.getAttributeValue(ns, "cmd");
                                    // The comparison ignores case, so "pause" and "PAUSE" both
                                    // match.
                                    if (playerCmd != null && playerCmd.equals("pause", true)) {
                                        clip.stopTimeMs = tcPause;
                                    }
                                }
                            }
                            "setSlide" -> {
                                // A slide needs to be inside the clip's eventList and a slide
                                // presentation already read.
                                if (inClip && inEventList && slidePresentation != null)
                                {
                                    val slide = readSlide(parser)
                                    if (slide !== null)
                                    {
                                        slides.add(slide);
                                    }
                                    else
                                    {
                                        // A setSlide without a numeric ID is reported to
                                        // Crashlytics with the lesson ID and is not added.
                                        FirebaseCrashlytics.getInstance().recordException(Exception("Error parsing slide in lesson: $objectId"))
                                        hadError = true;
                                    }
                                }
                            }
                            "setCaption" -> {
                                // Captions only count inside the clip's eventList; readCaption
                                // reads up to the setCaption END_TAG.
                                if (inClip && inEventList)
                                {
                                    // read the captions of the clip's event list
                                    readCaption(parser, captions);
                                }
                            }
                            "conversations" -> {
                                // Reads up to the conversations END_TAG; a later conversations
                                // element replaces the earlier list.
                                conversations = readConversations(parser);
                            }
                            "downloads" -> {
                                // Reads up to the downloads END_TAG and keeps only groups that
                                // contain files.
                                downloads = readDownloads(parser);
                            }
                            else -> {
                                // Any element not named above is skipped with its subtree.
                                skip(parser);
                            }
                        }
                    }
                    // Closing clip and eventList tags clear the flags, so events after them no
                    // longer count.
                    XmlPullParser.END_TAG -> {
                        when (tagName) {
                            "clip" -> inClip = false;
                            "eventList" -> inEventList = false;
                        }
                    }
                }
                eventType = parser.next()
            }

            // Each language list is sorted and its speaker names filled in before it is stored on
            // the lesson.
            for (language in captions.keys) {
                val captionCol = captions[language]
                // Sorted by Caption's own ordering, since captions of one language can arrive from
                // several setCaption elements.
                captionCol?.sort()

                var captionCount = captionCol?.size ?: 0
                var origSpeaker = ""
                // Example: (speaker "Anna", text "") keeps Anna and clears the speaker; (speaker
                // "", text "Hi") gets Anna; (speaker "Ben", text "Yo") makes Ben current; (speaker
                // "", text "Ok") gets Ben.
                for (i in 0 until captionCount) {
                    val caption = captionCol?.get(i)
                    if (caption != null) {
                        // A caption without text carries only a speaker name; it becomes the name
                        // for the following captions and is cleared from this caption.
                        if (caption.text.isEmpty()) {
                            // lines with no text are not shown; remember their speaker name
                            // for the next caption and hide it on this one
                            if (caption.speaker.isNotEmpty()) {
                                if (caption.speaker != origSpeaker) {
                                    origSpeaker = caption.speaker
                                }
                                caption.speaker = ""
                            }
                        } else
                        // a caption with text but no speaker gets the remembered speaker name
                            if (caption.speaker.isEmpty() && origSpeaker.isNotEmpty()) {
                                caption.speaker = origSpeaker
                            } else
                            // otherwise follow this caption's speaker
                            {
                                origSpeaker = caption.speaker
                            }

                    }
                }
            }

            // When some setSlide failed and no slide was read, one slide with ID 1 at time 0 is
            // added so the presentation still has a slide.
            if (hadError && slides.isEmpty()) {
                slides.add(Slide(1, 0));
            }

            // Slide paths are only set when there are slides, a clip and a slide presentation;
            // otherwise the slide presentation keeps no slides from this lesson.
            if (slides.size > 0 && clip != null && slidePresentation != null) {
                // assign the paths of the slide image file for each slide
                val slideDir =  File("");

                // Slide images are looked up under the content manager's offline storage path.
                val contentDir = ZalvoVoApplication.getInstance().getContentManager().getOfflineStoragePath();
                // Example: clip ID 512 gives the folder <offline storage>/video/512.
                val videoDir =  File(contentDir, "video/" + clip.id);

                for (slide in slides) {
                    // imagePath keeps the file name from the slide presentation, while filepath
                    // below gets the file actually looked for on disk.
                    var imageFile = slidePresentation.getFilename(slide);
                    slide.imagePath = imageFile;
                    var imgFile = File(videoDir, imageFile);

                    // Example: when slide_3.png is missing, slide_3.jpg is used; filepath is set
                    // to that .jpg path even if it does not exist either. Names not ending in .png
                    // are kept.
                    if (!imgFile.exists()) {
                        // fall back to a .jpg image when the .png image is missing
                        if (imageFile.endsWith(".png"))
                            imageFile = imageFile.substring(0, imageFile.length - 4) + ".jpg";
                        imgFile = File(videoDir, imageFile);
                    }

                    slide.filepath = imgFile.absolutePath;
                }

                // Sorted by Slide's own ordering, since slides can arrive in document order that
                // differs from it.
                slides.sort();
                slidePresentation.slides = slides
                slidePresentation.mediaId = clip.id;
            }
            // Everything is stored on the lesson even when parts are null, such as a lesson with
            // no clip.
            lesson.clip = clip;
            lesson.setCaptions(captions);
            lesson.slidePresentation = slidePresentation;
            lesson.conversations = conversations;
            lesson.downloads = downloads;

            return lesson
        }

        /**
         * A missing or non-numeric slideOffset gives null, since it has no default. Prefix and
         * extension default to "".
         */
        @JvmStatic
        protected fun readSlidePresentation(parser: XmlPullParser) : SlidePresentation? {
            val slideOffset = useDefaultString(parser.getAttributeValue(ns, "slideOffset")).toIntOrNull() ?: return null
            val slidePrefix = useDefaultString(parser.getAttributeValue(ns, "filePrefix"))
            val slideExt = useDefaultString(parser.getAttributeValue(ns, "fileExtension"))
            return SlidePresentation(slidePrefix, slideExt, slideOffset)
        }

        /**
         * A missing or non-numeric ID gives null, which readVideoLesson reports as an error; a
         * missing tc gives time 0.
         */
        @JvmStatic
        protected fun readSlide(parser: XmlPullParser) : Slide? {
            val slideId = parseInt(parser.getAttributeValue(ns, "ID"), -1)
            val tc = parseTimeCode(useDefaultString(parser.getAttributeValue(ns, "tc")))
            return if (slideId == -1) null else Slide(slideId, tc)
        }

        /**
         * Reads conversation elements and their speaker elements up to the conversations END_TAG.
         * Returns null, not an empty list, when no conversation had all three of IDMedia, startTC
         * and endTC.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readConversations(parser: XmlPullParser) : List<Conversation>? {
            val depth = parser.getDepth()
            var eventType = parser.next()
            // Created only on the first valid conversation, which is why the result can be null.
            var convArray: MutableList<Conversation>? = null
            var currentConv: Conversation? = null

            // Iterate until we reach the end of the specified tag
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val tagName = parser.getName()

                if (eventType == XmlPullParser.START_TAG) {
                    if (tagName == "conversation") {
                        val mediaId = useDefaultString(parser.getAttributeValue(ns, "IDMedia"))
                        val conversationTcStart = useDefaultString(parser.getAttributeValue(ns, "startTC"))
                        val conversationTcEnd = useDefaultString(parser.getAttributeValue(ns, "endTC"))
                        // A conversation missing any of the three attributes is dropped, and
                        // currentConv is cleared so its speakers are dropped too.
                        if (mediaId.isNotEmpty() && conversationTcStart.isNotEmpty() && conversationTcEnd.isNotEmpty()) {
                            currentConv = Conversation(mediaId,
                                parseTimeCode(conversationTcStart),
                                parseTimeCode(conversationTcEnd))
                            if (convArray == null) {
                                convArray = ArrayList<Conversation>()
                            }
                            convArray.add(currentConv)
                        }
                        else
                            currentConv = null
                    }
                    else if (tagName == "speaker") {
                        // Speakers only count after a valid conversation; they are added to the
                        // latest one.
                        if (currentConv != null) {
                            // Trimming removes spaces and all control characters at both ends.
                            val speakerName = useDefaultString(parser.getAttributeValue(ns, "name")).trim { it <= ' ' }
                            var speakerImage = useDefaultString(parser.getAttributeValue(ns, "image"))
                            if (speakerImage.isNotEmpty() && speakerName.isNotEmpty()) {
                                // add the small/ directory and the speaker_ name prefix
                                // when the image name doesn't have them
                                val smallImgPrefix = "small/"
                                val prefixTag = "speaker_"
                                // Example: "anna.png" becomes "small/speaker_anna.png", while
                                // "small/speaker_anna.png" is kept since it already contains
                                // speaker_.
                                if (!speakerImage.contains(prefixTag))
                                    speakerImage = smallImgPrefix + prefixTag + speakerImage
                                // A speaker is selectable unless selectable is present and not
                                // "1".
                                val selectable = useDefaultString(parser.getAttributeValue(ns, "selectable"), "1") == "1"
                                val speaker = ConversationSpeaker(speakerName, speakerImage, selectable)
                                currentConv.addSpeaker(speaker)
                            }
                        }
                    }
                    else
                        skip(parser)
                }
                eventType = parser.next()
            }

            return convArray
        }

        /**
         * Reads one setCaption element and adds a Caption for each of its text children per
         * language, reading up to the setCaption END_TAG. captions must not be null, because the
         * !! below throws.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readCaption(parser: XmlPullParser, captions: MutableMap<String, MutableList<Caption>>?) {
            // every caption can have a speaker
            val speaker = useDefaultString(parser.getAttributeValue(ns, "speaker")).trim { it <= ' ' }
            // Missing timecodes give "" and so 0 ms for start, end and the conversation bounds.
            val tcStart =  useDefaultString(parser.getAttributeValue(ns, "tc"))
            val tcEnd =  useDefaultString(parser.getAttributeValue(ns, "end"))
            val convTcStart =  useDefaultString(parser.getAttributeValue(ns, "convTcStart"))
            val convTcEnd =  useDefaultString(parser.getAttributeValue(ns, "convTcEnd"))
            val startTime = parseTimeCode(tcStart)
            val endTime = parseTimeCode(tcEnd)
            val convStartTime = parseTimeCode(convTcStart)
            val convEndTime = parseTimeCode(convTcEnd)
            // The depth of the setCaption start tag marks where this reader stops.
            val depth: Int = parser.getDepth()
            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val name = parser.getName();
                if (eventType == XmlPullParser.START_TAG) {
                    if (name == "text") {
                        val cLang = parser.getAttributeValue(ns, "language")
                        var captionText = parser.getAttributeValue(ns, "t")
                        val tr = parser.getAttributeValue(ns, "translate")
                        // Texts with translate other than 0 are left out; a missing translate
                        // counts as 0.
                        val translateCaption = parseInt(tr, 0)
                        if (cLang != null && captionText != null && translateCaption == 0) {
                            // Creates the list for a language on first use, so languages appear in
                            // the map only once they have a caption.
                            val langCaptions = captions!!.getOrPut(cLang) { ArrayList<Caption>() }
                            captionText = cleanupHtmlString(captionText)
                            // The text is decoded from HTML first and then trimmed, so "&#38;"
                            // arrives as "&" and surrounding spaces are dropped.
                            captionText = captionText.trim { it <= ' ' }
                            var lastCaption: Caption? = null
                            if (langCaptions.size > 0) {
                                lastCaption = langCaptions.get(langCaptions.size - 1)
                            }
                            // a caption with the same time span replaces the previous one
                            if (lastCaption != null) {
                                // Example: when the last caption for this language spans 1000 to
                                // 3000 ms and the new one has the same span, the last one is
                                // removed and the new one added in its place.
                                if (lastCaption.startTimeMs == startTime && lastCaption.endTimeMs == endTime)
                                    langCaptions.removeAt(langCaptions.size - 1)
                            }
                            langCaptions.add(Caption(speaker, captionText, startTime, endTime, convStartTime, convEndTime))
                        }
                    }
                    else
                        skip(parser)
                }
                // nextTag only accepts tags with whitespace between them; non-whitespace text
                // inside setCaption makes it throw XmlPullParserException.
                eventType =  parser.nextTag();
            }
        }

        /**
         * Reads only the clip's attributes and leaves the parser on the clip start tag, with a
         * stop time of -1.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readClip(parser: XmlPullParser) : Clip {
            return readClip(parser, false)
        }

        /**
         * With searchForPause the clip's subtree is read to its END_TAG, and the stop time is the
         * tc of the event that holds the last PAUSE command; without it the parser does not move.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readClip(parser: XmlPullParser, searchForPause: Boolean) : Clip {
            val mediaId = useDefaultString(parser.getAttributeValue(ns, "IDMedia"))
            val imagePreviewPath = useDefaultString(parser.getAttributeValue(ns, "previewPicture"))
            // A missing startTC gives 0 ms.
            val startTime = parseTimeCode(useDefaultString(parser.getAttributeValue(ns, "startTC")))

            // Example: mediaId "512" and previewPicture "p.jpg" give "video/512/p.jpg".
            val previewPath = parseMediaPreviewPath(mediaId, imagePreviewPath)

            // -1 means no pause was found.
            var stopTime:Int = -1;
            if (searchForPause)
            {
                // we have to do a limited scan for pause time

                // Iterate until we reach the end of the specified tag
                val depth = parser.getDepth();
                var eventType: Int = parser.next()
                // tcPause is not reset per event here, so an event without tc keeps the previous
                // value, and an unreadable tc gives 0.
                var tcPause: Int = -1;
                while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
                {
                    val name = parser.name;
                    if (eventType == XmlPullParser.START_TAG) {
                        when (name) {
                            "event" -> {
                                // get the timecode for a pause event
                                val tc = parser.getAttributeValue(ns, "tc");
                                if (tc != null) {
                                    tcPause = parseTimeCode(tc);
                                }
                            }
                            "sendPlayerCommand" -> {
                                // track video player pauses to stop videos at the correct time
                                val playerCmd = parser.getAttributeValue(ns, "cmd");
                                // The comparison ignores case, matching readVideoLesson's check.
                                if (playerCmd != null && playerCmd.equals("PAUSE", true)) {
                                    stopTime = tcPause;
                                }
                            }
                        }
                    }
                    eventType = parser.next()
                }
            }

            return Clip(mediaId, previewPath, startTime, stopTime)
        }

        /**
         * Example: "100/video/5/p.jpg" becomes "video/5/p.jpg", "p.jpg" with media "5" becomes
         * "video/5/p.jpg", and "img/p.jpg" is kept as it is.
         */
        protected fun parseMediaPreviewPath(mediaID: String, path: String) : String {
            // a leading "100/" directory is removed;
            // a bare file name becomes a "video/<mediaid>/" path
            if (path.startsWith("100/"))
                return path.substring(4)
            else if (!path.contains("/"))
                return "video/$mediaID/$path"

            return path
        }

        /**
         * Builds a VocabularyCollectionLesson and adds one vocable set for each p_Vocabulary
         * inside vocabularyCollection and practiceVocable, reading up to the lesson's END_TAG.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readVocabularyCollection(parser: XmlPullParser) : Lesson {
            val objectId = useDefaultString(parser.getAttributeValue(ns, "id"))
            val objectLanguage = useDefaultString(parser.getAttributeValue(ns, "language"))

            // The collection lesson takes only the id and language attributes; any name or type on
            // the element is not read.
            val lesson = VocabularyCollectionLesson(objectId, objectLanguage)

            // Iterate until we reach the end of the vocabularyCollection tag
            val depth = parser.getDepth()
            var eventType = parser.next()
            // Any element not named below is skipped with its subtree, so p_Vocabulary is only
            // reached when vocabularyCollection and practiceVocable sit directly on the path from
            // the lesson element.
            var inCollection: Boolean = false
            var inVocable: Boolean = false
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
            {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.getName()) {
                            "vocabularyCollection" -> inCollection = true;
                            "practiceVocable" -> inVocable = true;
                            "p_Vocabulary" -> {
                                if (inCollection && inVocable) {
                                    // readPracticeVocableSet reads up to this p_Vocabulary's
                                    // END_TAG, so the loop continues after it.
                                    val vocablePracticeSet = readPracticeVocableSet(parser)
                                    // we're not going to add empty sets
                                    if (vocablePracticeSet != null)
                                        lesson.addVocableSet(vocablePracticeSet);
                                }
                            }
                            else -> skip(parser);
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.getName() == "vocabularyCollection")
                            inCollection = false;
                        else if (parser.getName() == "practiceVocable")
                            inVocable = false;
                    }
                }
                eventType = parser.next()
            }

            return lesson
        }

        /**
         * Reads one p_Vocabulary element up to its END_TAG and returns its ID with the vocables
         * used for a Reception template. Example: IDObjectVocabulary "7" holding typeOfTemplate
         * name "Reception", then options, vocabularyRange and useVocable n "house" gives set "7"
         * with ["house"].
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readPracticeVocableSet(parser: XmlPullParser) : VocablePracticeSet? {
            // collect the vocables used in the options / vocabulary range of a reception template
            val vocableArray = ArrayList<String>()
            // Set from the p_Vocabulary start tag on the first pass, since the loop starts on the
            // current event.
            var setId: String? = null
            var forReception: Boolean = false

            val depth: Int = parser.getDepth()
            // Starting from the current event, not next(), is what lets the first pass read the
            // p_Vocabulary attributes.
            var eventType: Int = parser.getEventType()

            var inOptions: Boolean = false
            var inVocabRange: Boolean = false

            // Iterate until we reach the end of the current tag
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
            {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.getName()) {
                            "p_Vocabulary" -> setId = parser.getAttributeValue(ns, "IDObjectVocabulary")
                            "typeOfTemplateLoop" -> {}
                            "typeOfTemplate" -> {
                                // Once any template named Reception is seen, the flag stays true
                                // for the rest of the set.
                                if (!forReception)
                                    forReception = parser.getAttributeValue(ns, "name")?.let { it == "Reception" } ?: false
                            }
                            "options" -> {
                                inOptions = true;
                                // Before a Reception template has been seen, options alone also
                                // opens the vocabulary range.
                                if (!forReception) {
                                    inVocabRange = true;
                                }
                            }
                            "vocabularyRange" -> inVocabRange = true;
                            "useVocable" -> {
                                // A vocable counts only inside options with the range open and
                                // after a Reception template; useVocable without an n attribute is
                                // ignored.
                                if (inOptions && inVocabRange && forReception) {
                                    val vc = parser.getAttributeValue(ns, "n")
                                    if (vc != null) {
                                        vocableArray.add(vc)
                                    }
                                }
                            }
                            else -> skip(parser)
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        when (parser.getName()) {
                            "options" -> inOptions = false;
                            "vocabularyRange" -> inVocabRange = false;
                        }
                    }
                }

                eventType = parser.next()
            }

            // A set without an ID or without any vocable is returned as null, which the caller
            // drops.
            return if (setId != null && vocableArray.size > 0) VocablePracticeSet(setId, vocableArray) else null
        }

        /**
         * Builds a Lesson whose exercises are the CMS_t_Object elements inside practiceCollection,
         * reading up to the lesson's END_TAG.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readPracticeCollection(parser: XmlPullParser) : Lesson {
            val objectId = useDefaultString(parser.getAttributeValue(ns, "id"))
            val objectTypeId = useDefaultString(parser.getAttributeValue(ns, "IDObjectType"))
            val objectCategoryId = useDefaultString(parser.getAttributeValue(ns, "IDObjectTypeCategory"))
            val objectTitle = useDefaultString(parser.getAttributeValue(ns, "name"))
            val objectLanguage = useDefaultString(parser.getAttributeValue(ns, "language"))
            val objectNiveau = parser.getAttributeValue(ns, "IDObjectNiveau")
            // Description and image path are empty for practice lessons.
            val lesson = Lesson(objectId, objectTypeId, objectCategoryId, objectTitle, objectLanguage, "", "")

            // Iterate until we reach the end of the practiceCollection tag
            val depth = parser.getDepth()
            var eventType = parser.next()
            var inCollection: Boolean = false
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
            {
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "practiceCollection" -> inCollection = true;
                            "CMS_t_Object" -> {
                                // CMS_t_Object elements outside practiceCollection are not added.
                                if (inCollection) {
                                    // Reads attributes only, so the loop then walks the
                                    // CMS_t_Object's children; those with other names are skipped,
                                    // and nested CMS_t_Object elements are added as exercises too.
                                    val exercise = readExerciseCollectionShallow(parser, objectLanguage)
                                    lesson.addExercise(exercise);
                                }
                            }
                            else -> skip(parser)
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        if (parser.name == "practiceCollection") {
                            inCollection = false;
                        }
                    }
                }

                eventType = parser.next()
            }

            return lesson
        }

        /**
         * Reads the attributes of a CMS_t_Object into an ExerciseCollection without moving the
         * parser; the type and category are converted by IDObjectType.fromString and
         * IDObjectTypeCategory.fromString.
         */
        @JvmStatic
        protected fun readExerciseCollectionShallow(parser: XmlPullParser, language: String) : ExerciseCollection {
            // Create an exercise collection with just the bits of metadata we need for listing in the lesson.
            val objectId = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val objectType = IDObjectType.fromString(parser.getAttributeValue(ns, "IDObjectType"))
            val objectCategoryId = IDObjectTypeCategory.fromString(parser.getAttributeValue(ns, "IDObjectTypeCategory"))
            // The level comes from IDObjectDifficulty, or "" when it is missing.
            val objectNiveau = useDefaultString(parser.getAttributeValue(ns, "IDObjectDifficulty"))

            // The quiz type is left empty here.
            val quizType = ""

            val exerciseCollection = ExerciseCollection(objectId, objectType, objectCategoryId, objectNiveau, quizType)
            exerciseCollection.language = language

            return exerciseCollection
        }

        /**
         * Example: dir "100/img/" and name "a.jpg" give "100/img/small/a.jpg", then
         * "img/small/a.jpg" after the leading "100/" is cut; any other dir is kept. A missing
         * attribute gives "".
         */
        @JvmStatic
        fun readPreviewPicturePath(parser: XmlPullParser) : String {
            val previewImgDir = parser.getAttributeValue(ns, "previewImagePath")
            val previewImgName = parser.getAttributeValue(ns, "previewImage")
            val smallImgPrefix = "small/"
            var previewImgPath = ""
            if (previewImgDir != null && previewImgName != null) {
                previewImgPath = previewImgDir + smallImgPrefix + previewImgName
                if (previewImgPath != "" && previewImgDir.startsWith("100/")) {
                    previewImgPath = previewImgPath.substring(4)
                }
            }
            return previewImgPath
        }

        /**
         * Parses from the start of the document without nextTag, so the reader walks the whole
         * document; parse errors give false.
         */
        @JvmStatic
        fun checkGoogleSubscriptionNotificationSuccessful(`in`: String): Boolean {
            var isSuccess = false
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                isSuccess = readGoogleSubscriptionNotificationSuccess(parser)
            }
            catch (ex: XmlPullParserException) {
                ex.printStackTrace()
            }
            catch (ex: IOException) {
                ex.printStackTrace()
            }

            return isSuccess
        }

        /**
         * The first subscription element decides the result; with none, the answer is false.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readGoogleSubscriptionNotificationSuccess(parser: XmlPullParser) : Boolean {
            var isSuccess = false

            // Iterate until we reach the end of the current tag
            val depth = parser.getDepth()
            var eventType = parser.next()

            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if (name == "subscription") {
                        // success: IDClient is set and the ErrorNumber is 0,
                        // or error 50001 without a client mismatch
                        val idClient = useDefaultString(parser.getAttributeValue(ns, "IDClient"))
                        // Missing clientMismatch or ErrorNumber values count as 0.
                        val foundIdMismatch = parseInt(parser.getAttributeValue(ns, "clientMismatch")) == 1
                        val errorNo = parseInt(parser.getAttributeValue(ns, "ErrorNumber"))
                        val idMismatchAcceptable = errorNo == 50001 && foundIdMismatch == false
                        // Example: IDClient "42" with ErrorNumber 0 gives true; ErrorNumber 50001
                        // with clientMismatch not 1 gives true even without an IDClient; anything
                        // else gives false.
                        isSuccess = idMismatchAcceptable || (idClient.length > 0 && errorNo == 0);
                        return isSuccess;
                    }
                }
                eventType = parser.next()
            }

            return isSuccess
        }

        /**
         * True when the reply has a result element anywhere; parse errors give false.
         */
        @JvmStatic
        fun checkCertificateRequestSuccessful(`in`: String): Boolean {
            var isSuccess = false
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                isSuccess = readCertificateRequestSuccess(parser)
            }
            catch (ex: XmlPullParserException) {
                ex.printStackTrace()
            }
            catch (ex: IOException) {
                ex.printStackTrace()
            }

            return isSuccess
        }

        /**
         * Only the presence of a result element matters, not its attributes.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readCertificateRequestSuccess(parser: XmlPullParser) : Boolean {
            var isSuccess = false

            // Iterate until we reach the end of the current tag
            val depth = parser.getDepth()
            var eventType = parser.next()

            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if (name == "result") {
                        return true;
                    }
                }
                eventType = parser.next()
            }

            return isSuccess
        }

        /**
         * Returns the t attribute of the first result element; a missing attribute, a missing
         * element or a parse error gives "".
         */
        @JvmStatic
        fun readCertificateRequestResult(`in`: String): String {
            var resultValue = ""
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                resultValue = readCertificateRequestResult(parser)
            }
            catch (ex: XmlPullParserException) {
                ex.printStackTrace()
            }
            catch (ex: IOException) {
                ex.printStackTrace()
            }

            return resultValue
        }

        /**
         * Starts at depth 0 because no nextTag was called, so the walk covers the whole document.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readCertificateRequestResult(parser: XmlPullParser) : String {
            var result = ""

            // Iterate until we reach the end of the current tag
            val depth = parser.getDepth()
            var eventType = parser.next()

            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if (name == "result") {
                        return useDefaultString(parser.getAttributeValue(ns, "t"));
                    }
                }
                eventType = parser.next()
            }

            return result
        }

        /**
         * Errors opening the file give the empty starting set; otherwise the list from the stream
         * variant is returned.
         */
        @JvmStatic
        fun getCourseObjectIdsByType(xmlFile: File, type: String) : Collection<String> {
            // Replaced by the stream variant's list on success, so the result is not guaranteed to
            // hold unique IDs.
            var objIds: Collection<String> = HashSet<String>()
            // open course show file
            try {
                val inStreamRaw =  FileInputStream(xmlFile)
                val inStream =  BufferedInputStream(inStreamRaw)
                objIds = getCourseObjectIdsByType(inStream, type)
                inStreamRaw.close()
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }

            return objIds
        }

        /**
         * Closes the stream in finally; parse and I/O errors give the IDs found before the error
         * as an empty list.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun getCourseObjectIdsByType(`in`: InputStream, type: String) : Collection<String> {
            var objIds: Collection<String> = ArrayList<String>()

            try {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                objIds = readObjectsIdsOfType(parser, type)
            } catch (ex: XmlPullParserException) {
                ex.printStackTrace()
            } catch (ex: IOException) {
                ex.printStackTrace()
            } finally {
                `in`.close();
            }

            return objIds
        }

        /**
         * Collects the ID of every object element of the given type at any depth, in document
         * order, until the f_Course element or the root ends. Objects with an empty ID are left
         * out.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readObjectsIdsOfType(parser: XmlPullParser, type: String) : Collection<String> {
            val objIds = ArrayList<String>()

            // Iterate until we reach the end of the course
            val depth = parser.getDepth()
            var eventType = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    // The type is compared as a raw string, for example against
                    // OBJTYPE_VIDEOLESSON.
                    if (name == "object" && type == useDefaultString(parser.getAttributeValue(ns, "IDObjectType"))) {
                        val id = useDefaultString(parser.getAttributeValue(ns, "ID"))
                        if (id.length > 0) {
                            objIds.add(id)
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG && name == "f_Course") {
                    // stop at the end of the f_Course tag
                    return objIds
                }
                eventType = parser.next()
            }
            return objIds
        }

        /**
         * Any U+FEFF characters are stripped before parsing; parse errors give false.
         */
        @JvmStatic
        fun checkSuccessfulResult(`in`: String) : Boolean {
            var result = false

            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(removeUtfBom(`in`)))
                result = checkSuccessfulResult(parser)
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }

            return result
        }

        /**
         * The first result element decides: only status "ok", with exact case, gives true.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun checkSuccessfulResult(parser: XmlPullParser) : Boolean {
            // Iterate until we reach the end of the current tag
            val depth = parser.getDepth()
            var eventType = parser.next()

            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG) {
                    if (name == "result") {
                        val responseStatus = parser.getAttributeValue(ns, "status")
                        return "ok" == responseStatus
                    }
                }
                eventType = parser.next()
            }

            return false;
        }

        /**
         * Returns the first element named elementName that has a status attribute, with its other
         * attributes in a map. When there is none, or parsing fails, it returns a result named
         * "error" with status "nok".
         */
        @JvmStatic
        fun getCmsGenericResult(input: String, elementName: String = "result") : CmsGenericResult {
            var result: CmsGenericResult? = null
            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(removeUtfBom(input)))
                result = readCmsGenericResult(parser, elementName)

            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }


            return result ?: CmsGenericResult("error", "nok")
        }

        /**
         * Elements with the right name but no status are passed over and the search goes on; null
         * means no match.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readCmsGenericResult(parser: XmlPullParser, elementName: String) : CmsGenericResult? {
            // Iterate until we reach the end of the current tag
            val depth = parser.getDepth()
            var eventType = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
            {
                val name = parser.name
                if (eventType == XmlPullParser.START_TAG)
                {
                    if (name == elementName)
                    {
                        val responseStatus = parser.getAttributeValue(ns, "status")
                        if (responseStatus != null)
                        {
                            val resultAttribs =  HashMap<String,String>()
                            // Every attribute except status goes into the map, so callers read
                            // extra fields by their attribute names.
                            for (idx in 0 until parser.attributeCount) {
                                val attrName = parser.getAttributeName(idx)
                                if (attrName != "status") {
                                    val attrVal = parser.getAttributeValue(idx)
                                    resultAttribs[attrName] = attrVal;
                                }
                            }
                            return CmsGenericResult(elementName, responseStatus, resultAttribs)
                        }
                    }
                }
                eventType = parser.next()
            }
            return null;
        }

        /**
         * Parses the legal text xml and returns the legal text in the given language,
         * falling back to the English text
         */
        @JvmStatic
        fun getLegalText(`in`: String, langCode: String) : String {
            var result = ""

            try
            {
                // Create parser:
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // Any U+FEFF characters are removed before parsing; a parse error gives the text
                // built up to that point as "".
                parser.setInput(StringReader(removeUtfBom(`in`)))
                result = readLegalText(parser, langCode)
            }
            catch (ex: XmlPullParserException)
            {
                ex.printStackTrace()
            }
            catch (ex: IOException)
            {
                ex.printStackTrace()
            }

            return result;
        }

        /**
         * Builds one HTML string from the languageGroup elements, each giving the text for
         * langCode if one exists, else the English text. Example: a header of type h2 with texts
         * "Titel" in de and "Title" in en gives "<h2>Titel</h2>" for de and "<h2>Title</h2>" for
         * fr.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readLegalText(parser: XmlPullParser, langCode: String) : String {
            var legalText = ""
            // Iterate until we reach the end of the current tag
            val depth = parser.getDepth()
            var eventType = parser.next()
            var curText = ""
            var defaultText = ""
            var curLang = ""
            var inHtml: Boolean = false
            var isTranslation: Boolean = false
            var curHeaderTag: String = ""
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth()))
            {
                val name = parser.name
                when (eventType) {
                    XmlPullParser.START_TAG -> {
                        // curText and defaultText are reset for each languageGroup, so each group
                        // picks its own language.
                        when (name) {
                            "languageGroup" -> {
                                // starting a new language group
                                // reset variables
                                curText = ""
                                defaultText = ""
                            }
                            "text" -> {
                                curLang = useDefaultString(parser.getAttributeValue(ns, "language"))
                                // A text counts for langCode only when translate is "0" or
                                // missing; otherwise, if it is English, it goes to the default
                                // text.
                                isTranslation = useDefaultString(parser.getAttributeValue(ns, "translate"), "0") == "0"
                                val tVal = useDefaultString(parser.getAttributeValue(ns, "t"))
                                // Several text elements for the same language are joined in order.
                                if (curLang == langCode && isTranslation) {
                                    curText += tVal
                                } else if (curLang == "en") {
                                    defaultText += tVal
                                }
                            }
                            "html" -> {
                                // text events are only collected inside html elements
                                inHtml = true
                                curLang = useDefaultString(parser.getAttributeValue(ns, "language"))
                                isTranslation = useDefaultString(parser.getAttributeValue(ns, "translate"), "0") == "0"
                            }
                            "header" -> {
                                // The header's type becomes the HTML tag name; the opening tag is
                                // written at once, before the texts inside it.
                                curHeaderTag = useDefaultString(parser.getAttributeValue(ns, "type"))
                                legalText += "<" + curHeaderTag + ">"
                            }
                            "objectDataText" -> skip(parser)
                        }
                    }
                    // Only TEXT events are taken, so inside an html element the text of nested
                    // elements is kept but their tags are dropped.
                    XmlPullParser.TEXT -> {
                        if (inHtml) {
                            // this is the actual part of the html string
                            val htmlText = parser.text
                            if (curLang == langCode && isTranslation)
                                curText += htmlText
                            else if (curLang == "en")
                                defaultText += htmlText
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        when (parser.name) {
                            "html" -> inHtml = false
                            "header" -> {
                                if (curHeaderTag.length > 0) {
                                    legalText += "</" + curHeaderTag + ">"
                                }
                            }
                            "languageGroup" -> {
                                // The language text wins whenever it is non-empty; an empty one
                                // falls back to English, which can also be empty.
                                legalText += if (curText.isEmpty()) defaultText else curText
                            }
                        }
                    }
                }
                eventType = parser.next()
            }
            return legalText
        }

        /**
         * Builds a tree of download groups from nested downloadGroup elements, reading up to the
         * downloads END_TAG. Example: group A with file f1 and group B holding f2 gives [A: f1, B:
         * f2]. Groups that end up with no children are dropped.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        protected fun readDownloads(parser: XmlPullParser) : List<DownloadsGroup> {
            val rootGroups = ArrayList<DownloadsGroup>()
            var currentGroup: DownloadsGroup? = null
            // Holds the enclosing groups while a nested group is being read; the top of the stack
            // is the parent of currentGroup.
            val groupStack = Stack<DownloadsGroup>()

            // Iterate until we reach the end of the downloads tag
            val depth = parser.getDepth();
            var eventType = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || eventType == XmlPullParser.END_TAG && depth == parser.getDepth())) {
                val tagName = parser.name
                if (eventType == XmlPullParser.START_TAG)
                {
                    when (tagName)
                    {
                        "downloadGroup" -> {

                            val languageCode = parser.getAttributeValue(ns, "language")
                            // A missing language attribute gives a group with no language.
                            val language = if (languageCode == null) null else IDLanguage.fromLangShortCode(languageCode)
                            // The open group is saved as the parent before the nested group takes
                            // its place.
                            if (currentGroup != null)
                                groupStack.push(currentGroup)
                            currentGroup = DownloadsGroup(language = language)
                        }

                        "selector" -> {
                            val selectorString = parser.getAttributeValue(ns, "type")
                            // Only roleBased selectors are built, from idRole; any other type sets
                            // the selector to null.
                            val selector: Selector? = if (selectorString == "roleBased") {
                                val composedTypeString = parser.getAttributeValue(ns, "idRole")
                                RoleBasedSelector.fromParamString(composedTypeString)
                            }
                            else {
                                null
                            }
                            // Selectors, files and labels outside any downloadGroup create a group
                            // to hold them.
                            if (currentGroup == null)
                                currentGroup = DownloadsGroup()
                            currentGroup.selector = selector
                        }
                        "objectFile" -> {
                            val id = parser.getAttributeValue(ns, "ID")
                            val idObject = parser.getAttributeValue(ns, "IDObject")
                            val filename = parser.getAttributeValue(ns, "filename")
                            val lastUpdate = parseLong(parser.getAttributeValue(ns, "tUploadUTC"))
                            // A file needs ID, IDObject and filename; tUploadUTC defaults to 0.
                            if (id != null && idObject != null && filename != null) {
                                val downloadObjFileInfo = DownloadableObjectFile(id, idObject, filename, lastUpdate)
                                if (currentGroup == null)
                                    currentGroup = DownloadsGroup()
                                currentGroup.children.add(downloadObjFileInfo)
                            }
                        }
                        "getText" -> {
                            val coreDataType = parser.getAttributeValue(ns, "dataType")
                            val dataName = parser.getAttributeValue(ns, "name")
                            // The label needs both dataType and name; a later getText replaces the
                            // earlier label.
                            if (coreDataType != null && dataName != null) {
                                val dataString = TextsetString(coreDataType, dataName)
                                if (currentGroup == null)
                                    currentGroup = DownloadsGroup()
                                currentGroup.label = dataString
                            }
                        }
                        else -> {
                            // ignore everything else
                            skip(parser)
                        }
                    }
                }
                else if (eventType == XmlPullParser.END_TAG)
                {
                    // On a group's end, a group with children is attached to its parent, or to the
                    // root list when there is none, and the parent becomes current. An empty group
                    // is dropped and its parent restored.
                    if (tagName == "downloadGroup")
                    {
                        if (currentGroup != null && currentGroup.children.size > 0)
                        {
                            if (!groupStack.isEmpty())
                            {
                                val parentGroup = groupStack.pop()
                                parentGroup.children.add(currentGroup)
                                currentGroup = parentGroup
                            }
                            else
                            {
                                rootGroups.add(currentGroup)
                                currentGroup = null
                            }
                        }
                        else
                            currentGroup = if (groupStack.isEmpty()) null else groupStack.pop()
                    }
                }

                eventType = parser.next()
            }

            // add the last group if it was never added
            if (currentGroup != null && currentGroup.children.size > 0)
            {
                // A group still open after the loop is attached to its parent if the stack has
                // one; otherwise it is added to the root list.
                if (!groupStack.isEmpty())
                {
                    val parentGroup = groupStack.pop()
                    parentGroup.children.add(currentGroup)
                }
                else
                {
                    rootGroups.add(currentGroup)
                }
            }

            return rootGroups
        }
    }
}
