/*
 * Turns a lesson exercise XML file into an ExerciseCollection using an XmlPullParser. Every reader
 * method starts on a start tag and records the parser depth there. It then loops with nextTag
 * until the matching end tag at that depth, or the end of the document, and hands child elements
 * to more specific readers. Control runs from getExerciseCollection into readExerciseCollection.
 * That method creates the collection from the lesson element and routes each subTemplate by its LT
 * attribute to the conversation trainer, result, wordfall or generic reader. The generic reader
 * passes practice elements down to readPractice and the per-type answer readers, and the built
 * exercises are gathered in document order.
 */
package com.zalvovo.apps.android.xml

import android.util.Xml
import com.landetor.composecms.api.model.IDObjectType
import com.landetor.composecms.api.model.IDObjectTypeCategory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvovo.apps.android.Utils
import com.zalvovo.apps.android.models.Caption
import com.zalvovo.apps.android.models.Clip
import com.zalvovo.apps.android.models.exercises.ClipModality
import com.zalvovo.apps.android.models.exercises.Exercise
import com.zalvovo.apps.android.models.exercises.ExerciseAnswer
import com.zalvovo.apps.android.models.exercises.ExerciseBuilder
import com.zalvovo.apps.android.models.exercises.ExerciseCollection
import com.zalvovo.apps.android.models.exercises.ExerciseContent
import com.zalvovo.apps.android.models.exercises.PracticeResultParams
import com.zalvovo.apps.android.models.exercises.conversation.ExerciseConversationTrainer
import com.zalvovo.apps.android.models.exercises.gaps.ExerciseGapsAnswer
import com.zalvovo.apps.android.models.exercises.matching_mix.ExerciseMatchingAnswer
import com.zalvovo.apps.android.models.exercises.multiple_choice.ExerciseMultipleChoiceAnswer
import com.zalvovo.apps.android.models.exercises.select.ExerciseSelectAnswer
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfall
import com.zalvovo.apps.android.models.exercises.wordfall.ExerciseWordfallAnswer
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class LtvXmlParserFObjectExerciseParser : LtvXmlParser() {

    companion object {
        @JvmStatic
        fun getExerciseCollection(xmlFile: File): ExerciseCollection? {
            var exerciseCollection: ExerciseCollection? = null

            try {
                val fis: FileInputStream = xmlFile.inputStream()
                val bis = BufferedInputStream(fis)
                exerciseCollection = getExerciseCollection(bis)
                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return exerciseCollection
        }

        /**
         * Parses a whole document and returns null when the XML is malformed or reading fails. The
         * stream is closed in the finally block in every case, so callers must not reuse it
         * afterwards.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun getExerciseCollection(inputStream: InputStream): ExerciseCollection? {
            var exerciseCollection: ExerciseCollection? = null
            try {
                // Namespace processing is off, so element and attribute names are matched as
                // written, prefixes included.
                val parser: XmlPullParser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A null encoding lets the parser detect the encoding from the document itself.
                parser.setInput(inputStream, null)
                // Moves to the root start tag so that readExerciseCollection records the root
                // depth and stops at the root's end tag.
                parser.nextTag()
                exerciseCollection = readExerciseCollection(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                inputStream.close()
            }
            return exerciseCollection
        }

        /**
         * Walks every tag below the root. A lesson element creates the collection, and each later
         * subTemplate adds an exercise to it. The lesson must come before its subTemplates,
         * because a subTemplate read while no collection exists is ignored. Returns null when the
         * document has no lesson element.
         */
        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readExerciseCollection(parser: XmlPullParser): ExerciseCollection? {
            val exercises: MutableList<Exercise> = ArrayList()
            var exerciseCollection: ExerciseCollection? = null
            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            // The loop ends at the end tag on the depth recorded above, which is the root's
            // closing tag, or at the end of the document.
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "lesson" -> {
                            exerciseCollection = readExerciseCollectionLesson(parser)
                        }
                        "subTemplate" -> {
                            if (exerciseCollection != null) {
                                // The collection id and language come from the lesson element. The
                                // id is used to build image paths, and the language picks the
                                // conversation trainer captions.
                                val exercise: Exercise? = readExerciseSubTemplate(
                                    parser,
                                    exerciseCollection.id,
                                    exerciseCollection.language
                                )
                                if (exercise != null) {
                                    // A result subTemplate is not kept as an exercise. Its result
                                    // group and result parameters are copied onto the collection
                                    // instead, so a later result subTemplate overwrites an earlier
                                    // one.
                                    if (exercise.exerciseType == Exercise.ExerciseType.RESULTS) {
                                        exerciseCollection.testResultGroup = exercise.testResultGroup
                                        exerciseCollection.practiceResultParams = exercise.practiceResultParams
                                    } else {
                                        exercises.add(exercise)
                                    }
                                }
                            }
                        }
                    }
                }
                // nextTag moves past whitespace-only text to the next start or end tag, so only
                // element events reach the checks above.
                eventType = parser.nextTag()
            }

            if (exerciseCollection != null) {
                // The list is attached only after the whole document is read, so the collection
                // holds every non-result exercise in document order.
                exerciseCollection.exercises = exercises
            }
            return exerciseCollection
        }

        @JvmStatic
        private fun readExerciseCollectionLesson(parser: XmlPullParser): ExerciseCollection {
            val movieId: String = useDefaultString(parser.getAttributeValue(ns, "id"))
            val type: IDObjectType = IDObjectType.fromString(parser.getAttributeValue(ns, "IDObjectType"))
            val category: IDObjectTypeCategory? = IDObjectTypeCategory.fromString(parser.getAttributeValue(ns, "IDObjectTypeCategory"))
            val language: String = useDefaultString(parser.getAttributeValue(ns, "language"))

            val exerciseCollection: ExerciseCollection = ExerciseCollection(movieId, type, category, "", "")
            exerciseCollection.language = language
            return exerciseCollection
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readExerciseSubTemplate(parser: XmlPullParser, parentObjectId: String, language: String): Exercise? {
            val lt: String? = useDefaultString(parser.getAttributeValue(ns, "LT"))

            return when (lt) {
                "practice_ConversationTrainer", "practice_conversationTrainer" -> readConversationTrainerExercise(parser, parentObjectId, language)
                "practice_ShowResult" -> readResultExercise(parser, parentObjectId)
                "practice_Wordfall" -> readWordfallExercise(parser, parentObjectId)
                else -> readGenericExercise(parser, parentObjectId)
            }
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readGenericExercise(parser: XmlPullParser, parentObjectId: String): Exercise? {
            var exercise: Exercise?  = null
            var clip: Clip? = null
            var contentImage: String? = null
            var variableLeftContent: String? = null
            // Holds the tc of the most recent event element. A following sendPlayerCommand uses it
            // as the clip stop time.
            var timeCode = ""

            val lt: String = useDefaultString(parser.getAttributeValue(ns, "LT"))
            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "practice" -> exercise = readExercisePractice(parser, lt!!, parentObjectId)
                        "clip" -> clip = readClip(parser)
                        "event" -> timeCode = useDefaultString(parser.getAttributeValue(ns, "tc"))
                        "lessonIMG" -> contentImage = readLessonIMG(parser, parentObjectId)
                        "sendPlayerCommand" -> {
                            // The command falls back to PAUSE when useDefaultString finds no cmd
                            // value. The stop time is set only when a clip was read earlier in
                            // this subTemplate, so the clip and its event must come before the
                            // command.
                            val cmd = useDefaultString(parser.getAttributeValue(ns, "cmd"), "PAUSE")
                            if (cmd == "PAUSE" && clip != null) {
                                clip.stopTimeMs = parseTimeCode(timeCode)
                            }
                        }
                        "contentBlock" -> {
                            // This lt shadows the subTemplate LT above. Only a contentBlock whose
                            // own LT is practice_VariableLeft is read, and any other contentBlock
                            // is not parsed.
                            val lt = useDefaultString(parser.getAttributeValue(ns, "LT"), "")
                            if (lt == "practice_VariableLeft") {
                                variableLeftContent = readVariableLeft(parser)
                            }
                        }
                    }
                }
                eventType = parser.nextTag()
            }

            // buildUpon merges the exercise parsed from the practice element, which is null for
            // unsupported LT types, into a builder created from the same LT.
            val exerciseBuilder = ExerciseBuilder().buildFromLT(lt).buildUpon(exercise).setParentObjectid(parentObjectId)
            return exerciseBuilder.setMediaContent(clip)
                    .setImageContent(contentImage)
                    .setVariableLeftContent(variableLeftContent)
                    .build()
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readResultExercise(parser: XmlPullParser, parentObjectId: String): Exercise? {
            var resultExercise: Exercise? = null

            val lt: String? = useDefaultString(parser.getAttributeValue(ns, "LT"))
            val depth: Int = parser.depth

            var eventType: Int = parser.next()

            // The dispatcher sends only practice_ShowResult here. Any other LT returns null
            // without reading the children.
            if (lt == "practice_ShowResult") {
                resultExercise = Exercise(Exercise.ExerciseType.RESULTS)
                resultExercise.setParentObjectId(parentObjectId)

                while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                    if (eventType == XmlPullParser.START_TAG) {
                        when (parser.name) {
                            "testResultGroup" -> resultExercise.setTestResultGroup(readTestResultGroup(parser))
                            "practiceResult" -> {
                                val dataType: String? = parser.getAttributeValue(ns, "dataType")
                                val destID : String? = parser.getAttributeValue(ns, "destID")
                                val param : String? = parser.getAttributeValue(ns, "param")

                                // All three attributes must be present. A practiceResult element
                                // without one of them is ignored, and when several are valid the
                                // last one wins.
                                if (dataType != null && destID != null && param != null) {
                                    val parameters = HashMap<String, String>()
                                    // Splits a query-like string into a map. For example
                                    // "a=1&b=&c&d=2=3" yields only {a=1}, because "b=" has an
                                    // empty value, "c" has no separator and "d=2=3" splits into
                                    // three parts. A repeated key keeps its last value.
                                    val paramsArr: Array<String> = param.split("&").toTypedArray()
                                    for (p in paramsArr) {
                                        val keyVal = p.split("=").toTypedArray()
                                        if (keyVal.size == 2 && keyVal[0].isNotEmpty() && keyVal[1].isNotEmpty())
                                            parameters[keyVal[0]] = keyVal[1]
                                    }

                                    resultExercise.setPracticeResultParams(PracticeResultParams(dataType, destID, parameters))
                                }
                            }
                        }
                    }
                    eventType = parser.nextTag()
                }
            }
            return resultExercise
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readVariableLeft(parser: XmlPullParser): String? {
            var variableLeftContent : String? = null
            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.name == "html") {
                        // Reads one event ahead. An html element that starts with a child element
                        // or is empty gives no content.
                        if (parser.next() == XmlPullParser.TEXT) {
                            variableLeftContent = parser.text
                        }
                    } else {
                        skip(parser)
                    }
                }
                eventType = parser.nextTag()
            }
            return variableLeftContent
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readConversationTrainerExercise(parser: XmlPullParser, parentObjectId: String, language: String): Exercise? {
            var conversationTrainerExercise: ExerciseConversationTrainer? = null
            var captionMap: MutableMap<String, MutableList<Caption>>? = null

            // These flags follow whether the loop is inside a clip and inside an eventList.
            // Captions are read only when both are set.
            var isClip = false
            var isCaption = false

            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "practice" -> {
                            val pType: String? = useDefaultString(parser.getAttributeValue(ns, "type"))
                            if (pType == "conversationTrainer") {
                                conversationTrainerExercise = ExerciseConversationTrainer()
                                val questions: MutableList<String> = ArrayList()
                                val introTextLL = getLlText("f_Object.practice", "wordFallIntro")
                                questions.add(introTextLL)
                                // The questions list holds a single localized intro text looked up
                                // with getLlText.
                                conversationTrainerExercise.questions = questions
                            }
                        }
                        "clip" -> {
                            if (conversationTrainerExercise != null) {
                                conversationTrainerExercise.clip = readClip(parser)
                            }
                            isClip = true
                        }
                        "eventList" -> isCaption = true
                        "setCaption" -> {
                            if (isClip && isCaption && conversationTrainerExercise != null) {
                                if (captionMap == null) {
                                    captionMap = HashMap<String, MutableList<Caption>>()
                                }
                                readCaption(parser, captionMap)
                                // readCaption fills a map keyed by language. Only the entry for
                                // the lesson language is kept, so captions stay null when the map
                                // has no such key.
                                conversationTrainerExercise.captions = captionMap[language]
                            }
                        }
                        "conversations" -> {
                            if (conversationTrainerExercise != null)
                                conversationTrainerExercise.conversations = readConversations(parser)
                        }
                        "conversationTrainer" -> {
                            if (conversationTrainerExercise != null) {
                                // The conversation attribute is 1-based, while conversationIndex
                                // is 0-based. "3" gives 2, and when parseInt falls back to its
                                // default of 1 the index is 0.
                                conversationTrainerExercise.conversationIndex = parseInt(parser.getAttributeValue(ns, "conversation"), 1) - 1
                            }
                        }
                        "answer" -> {
                            if (conversationTrainerExercise != null) {
                                val pointsFloat = parseFloat(parser.getAttributeValue(ns, "points"), 0.0F)
                                conversationTrainerExercise.addAnswer(ExerciseAnswer(pointsFloat))
                            }
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    // Clears the flags when the matching end tag is reached, so setCaption
                    // elements outside clip and eventList are ignored.
                    if (parser.name == "clip")
                        isClip = false
                    else if (parser.name == "eventList")
                        isCaption = false
                }
                eventType = parser.nextTag()
            }

            // Sorting uses Caption's own ordering and must run before the speaker pass, which
            // depends on the order of the captions.
            conversationTrainerExercise?.captions?.sort()
            conversationTrainerExercise?.captions?.let {
                // Speaker-only captions set the speaker for the following captions without one.
                var lastCaptionSpeaker = ""
                // Example: [(A, ""), ("", "Hi"), (B, "Yo"), ("", "Ok")] as (speaker, text) becomes
                // [("", ""), (A, "Hi"), (B, "Yo"), (B, "Ok")]. The speaker-only caption loses its
                // speaker and passes it on to the next caption that has text but no speaker.
                val size = it.size
                for (i in 0 until size) {
                    val caption = it[i]
                    if (caption != null) {
                        if (caption.text.isEmpty()) {
                            if (caption.speaker.isNotEmpty()) {
                                if (caption.speaker != lastCaptionSpeaker) {
                                    lastCaptionSpeaker = caption.speaker
                                }
                                caption.speaker = ""
                            }
                        } else if (caption.speaker.isEmpty() && lastCaptionSpeaker.isNotEmpty()) {
                            caption.speaker = lastCaptionSpeaker
                        } else {
                            // A caption with both speaker and text becomes the new source for the
                            // following captions without a speaker.
                            lastCaptionSpeaker = caption.speaker
                        }
                    }
                }
            }

            return conversationTrainerExercise
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readWordfallExercise(parser: XmlPullParser, parentObjectId: String): Exercise? {
            var wordFallExercise: ExerciseWordfall? = null
            var currentCategory = ""
            val depth: Int = parser.depth
            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "practice" -> {
                            val pType: String? = useDefaultString(parser.getAttributeValue(ns, "type"))
                            if (pType == "wordfall") {
                                wordFallExercise = ExerciseWordfall()
                                val questions: MutableList<String> = ArrayList()
                                val introTextLL = getLlText("f_Object.practice", "wordFallIntro")
                                questions.add(introTextLL)
                                wordFallExercise.questions = questions
                            }
                        }
                        "options" -> {
                            if (wordFallExercise != null) {
                                // Speed values are parsed but not stored.
                                parseInt(parser.getAttributeValue(ns, "elementSpeed"), 30)
                                parseInt(parser.getAttributeValue(ns, "elementSpeed"), 2500)
                            }
                        }
                        "category" -> {
                            if (wordFallExercise != null) {
                                currentCategory = useDefaultString(parser.getAttributeValue(ns, "name"))
                                // Each category is registered on the exercise and then applied to
                                // the words that follow it, until the next category element.
                                wordFallExercise.addCategory(currentCategory)
                            }
                        }
                        "word" -> {
                            // Points fall back to 5.0 when parseFloat cannot use the attribute.
                            // The word's category is the current category, so a word before any
                            // category element gets the initial value of currentCategory.
                            val points = parseFloat(parser.getAttributeValue(ns, "points"), 5.0f)
                            val text =  useDefaultString(parser.getAttributeValue(ns, "t"))
                            if (wordFallExercise != null)
                                wordFallExercise.addAnswer(ExerciseWordfallAnswer(points, text, currentCategory))
                        }
                    }
                }
                eventType = parser.nextTag()
            }

            return wordFallExercise
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readExercisePractice(parser: XmlPullParser, lt: String, parentObjectId: String): Exercise? {
            var exercise: Exercise? = null
            if (lt.startsWith("practice_Gaps") || lt.startsWith("practice_Matching") || lt.startsWith("practice_Mix") || lt.startsWith("practice_MultipleChoice") || lt.startsWith("practice_Select"))
                    exercise = readPractice(parser, lt, parentObjectId)
            return exercise
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readPractice(parser: XmlPullParser, ltType: String, parentObjectId: String): Exercise? {
            val autocomplete: String = useDefaultString(parser.getAttributeValue(ns, "autocomplete"), "0")
            val isAutoComplete: Boolean = autocomplete == "1"
            val solve: String = useDefaultString(parser.getAttributeValue(ns, "solve"), "yes")
            val isSolve: Boolean = solve == "yes"
            val exerciseBuilder: ExerciseBuilder = ExerciseBuilder().buildFromLT(ltType).setAutoComplete(isAutoComplete).setSolve(isSolve)

            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "answer" -> exerciseBuilder.addAnswer(readExerciseAnswer(parser, ltType, parentObjectId))
                        "question" -> exerciseBuilder.addQuestions(readExerciseQuestions(parser))
                        "options" -> {
                            val options = readOptions(parser)
                            exerciseBuilder.addOptions(options)
                        }
                    }
                }
                eventType = parser.nextTag()
            }
            return exerciseBuilder.build()
        }

        @JvmStatic
        private fun readOptions(parser: XmlPullParser): Map<String, String> {
            val options: MutableMap<String, String> = HashMap()
            for (i in 0 until parser.attributeCount) {
                val key = parser.getAttributeName(i)
                val value = parser.getAttributeValue(i)
                options[key] = value
            }
            return options
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readExerciseQuestions(parser: XmlPullParser): List<String> {
            val questionCollection: MutableList<String> = ArrayList()
            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "text" -> {
                            val text: String = useDefaultString(parser.getAttributeValue(ns, "t"))
                            if (text.isNotEmpty())
                                questionCollection.add(text)
                        }
                        "getText_LL" -> {
                            val dataType: String = useDefaultString(parser.getAttributeValue(ns, "dataType"))
                            val llText: String = useDefaultString(parser.getAttributeValue(ns, "name"))
                            questionCollection.add(getLlText(dataType, llText))
                        }
                        "getText_PL" -> {
                            val dataType: String = useDefaultString(parser.getAttributeValue(ns, "dataType"))
                            val llText: String = useDefaultString(parser.getAttributeValue(ns, "name"))
                            val param: String = useDefaultString(parser.getAttributeValue(ns, "paramValue"))
                            questionCollection.add(getPlText(dataType, llText, param))
                        }
                    }
                }
                eventType = parser.nextTag()
            }
            return questionCollection
        }

        @JvmStatic
        fun getLlText(dataType: String, nameValue: String): String {
            val languageCode: String? = Utils.getUserLanguageCode()
            return Utils.getStringInLanguage("$dataType.$nameValue", languageCode)
        }

        @JvmStatic
        fun getPlText(dataType: String, nameValue: String, paramValue: String): String {
            val languageCode: String? = Utils.getUserLanguageCode()
            return Utils.getStringInLanguage("$dataType.$nameValue.$paramValue", languageCode)
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readExerciseAnswer(parser: XmlPullParser, lt: String, parentObjectId: String): ExerciseAnswer? {
            var exerciseAnswer: ExerciseAnswer? = null
            if (lt.startsWith("practice_Gaps"))
                exerciseAnswer = readGapsAnswer(parser)
            else if (lt.startsWith("practice_Select")) {
                exerciseAnswer = readSelectAnswer(parser)
                // A select answer with no value marked correct is reported to Crashlytics but is
                // still returned, so the exercise keeps an answer whose correctIndex is -1.
                if (exerciseAnswer.correctIndex == -1) {
                    val e = Exception("ParserException: invalid Select answer for object: "+parentObjectId)
                    FirebaseCrashlytics.getInstance().recordException(e)
                    e.printStackTrace()
                }
            }
            else if (lt.startsWith("practice_MultipleChoice"))
                exerciseAnswer = readMultipleChoiceAnswer(parser)
            else if (lt.startsWith("practice_Matching") || lt.startsWith("practice_Mix"))
                exerciseAnswer = readMatchingAnswerVersatile(parser, parentObjectId)
            return exerciseAnswer
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readGapsAnswer(parser: XmlPullParser): ExerciseAnswer {
            val points: Float = parseFloat(parser.getAttributeValue(ns, "points"), 0.0F)

            val maxTrials: Int = parseInt(parser.getAttributeValue(ns, "maxTrials"), 0)

            val hintCharacters: Int = parseInt(parser.getAttributeValue(ns, "hintCharacters"), 2)
            // Records whether the parser is inside pre or post. Text elements outside both are
            // ignored, and when several text elements share a section the last one wins.
            var type = ""
            val values: MutableList<String> = ArrayList()
            val depth: Int = parser.depth
            var preText = ""
            var postText = ""

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "pre" -> type = "pre"
                        "text" -> {
                            if (type == "pre") {
                                preText = cleanupHtmlString(useDefaultString(parser.getAttributeValue(ns, "t")))
                            } else if (type == "post") {
                                postText = cleanupHtmlString( useDefaultString(parser.getAttributeValue(ns, "t")))
                            }
                        }
                        "post" -> type = "post"
                        "value" -> {
                            val result: String? = parser.getAttributeValue(ns, "result")
                            // A value element without a result attribute adds nothing.
                            if (result != null)
                                values.add(result)
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.name == "pre" || parser.name == "post")
                        type = ""
                }
                eventType = parser.nextTag()
            }

            val answer = ExerciseGapsAnswer(points, preText, postText)
            answer.maxTrials = maxTrials
            answer.hintChars = hintCharacters
            answer.values = values
            return answer
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readSelectAnswer(parser: XmlPullParser): ExerciseSelectAnswer {
            val points: Float = parseFloat(parser.getAttributeValue(ns, "points"), 0.0F)

            val maxTrials: Int = parseInt(parser.getAttributeValue(ns, "maxTrials"), 0)

            val hintCharacters: Int = parseInt(parser.getAttributeValue(ns, "hintCharacters"), 2)

            var type: String = ""
            var preText = ""
            var postText: String = ""

            // Stays -1 when no value is marked correct. When several are marked, the last one
            // wins.
            var correctIndex = -1
            val values: MutableList<String> = ArrayList()
            var correct: Boolean = false

            val depth: Int = parser.depth

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "pre" -> type = "pre"
                        "text" -> {
                            when (type) {
                                "pre" -> {
                                    preText = cleanupHtmlString( useDefaultString(parser.getAttributeValue(ns, "t")))
                                }
                                "post" -> {
                                    postText = cleanupHtmlString( useDefaultString(parser.getAttributeValue(ns, "t")))
                                }
                                "value" -> {
                                    // An empty option text is not added and does not move the
                                    // index, so correctIndex always points at an option that was
                                    // added.
                                    if (useDefaultString(parser.getAttributeValue(ns, "t")).isNotEmpty()) {
                                        values.add(useDefaultString(parser.getAttributeValue(ns, "t")))
                                        if (correct)
                                            correctIndex = values.size - 1
                                    }
                                }
                            }
                        }
                        "value" -> {
                            // The value's start tag sets the correct flag before its text child is
                            // read, which is why the text branch can record the index.
                            correct = (useDefaultString(parser.getAttributeValue(ns, "result")) == "1")
                            type = "value"
                        }
                        "post" -> type = "post"
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.name == "pre" || parser.name == "post" || parser.name == "value")
                        // Leaving pre, post or value resets the section, so text elements between
                        // sections are ignored.
                        type = ""
                }
                eventType = parser.nextTag()
            }

            val answer = ExerciseSelectAnswer(points, values, correctIndex, preText, postText)
            return answer
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readMultipleChoiceAnswer(parser: XmlPullParser): ExerciseAnswer {
            val points: Float = parseFloat(parser.getAttributeValue(ns, "points"), 0.0F)

            val depth: Int = parser.depth

            var text = ""
            var correct = false

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "text" -> {
                            text = cleanupHtmlString(useDefaultString(parser.getAttributeValue(ns, "t")))
                        }
                        "value" -> {
                            val correctString: String = useDefaultString(parser.getAttributeValue(ns, "result"), "0")
                            correct = (correctString == "1")
                        }
                    }
                }
                eventType = parser.nextTag()
            }
            return ExerciseMultipleChoiceAnswer(points, text, correct)
        }

        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readMatchingAnswerVersatile(parser: XmlPullParser, parentObjectId: String): ExerciseAnswer {
            val points: Float = parseFloat(parser.getAttributeValue(ns, "points"), 0.0F)

            val maxAttempts: Int = parseInt(parser.getAttributeValue(ns, "maxTrials"), 3)

            val depth: Int = parser.depth

            var type: String = ""
            var preText = ""
            var postText = ""
            var preClip: Clip? = null
            var preImage: String? = null

            var eventType: Int = parser.next()
            while (!(eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && depth == parser.depth))) {
                if (eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "pre" -> type = "pre"
                        "text" -> {
                            when (type) {
                                "pre" -> {
                                    // Unlike the post text and the other readers, the pre text is
                                    // stored without cleanupHtmlString.
                                    preText = useDefaultString(parser.getAttributeValue(ns, "t"))
                                }
                                "post" -> {
                                    postText = cleanupHtmlString( useDefaultString(parser.getAttributeValue(ns, "t")))
                                }
                            }
                        }
                        "clip" -> {
                            // A clip or image counts only inside pre. The same elements inside
                            // post or outside both sections are not read.
                            if (type == "pre") {
                                preClip = readClip(parser, true)
                            }
                        }
                        "lessonIMG" -> {
                            if (type == "pre") {
                                preImage = readLessonIMG(parser, parentObjectId)
                            }
                        }
                        "post" -> type = "post"
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.name == "pre" || parser.name == "post")
                        type = ""
                }
                eventType = parser.nextTag()
            }

            // The pre text is only shown when there is neither an image nor a clip.
            var preTextFinal :String? = null
            if (preImage == null && preClip == null)
                preTextFinal = preText

            // The pre content is given the Audio clip modality, while the post content has no clip
            // and no modality.
            val preContent = ExerciseContent(preClip, preImage, null, preTextFinal, ClipModality.Audio)
            val postContent = ExerciseContent(null, null, null, postText, null)

            val exerciseAnswer: ExerciseAnswer = ExerciseMatchingAnswer(points, preContent, postContent, maxAttempts)

            return exerciseAnswer
        }

        @JvmStatic
        fun readLessonIMG(parser: XmlPullParser, parentObjectId: String?): String {
            val srcImg: String = useDefaultString(parser.getAttributeValue(ns, "src"))
            val picSize: String = useDefaultString(parser.getAttributeValue(ns, "picSize"))
            return if (parentObjectId != null) {
                "xml/object_$parentObjectId/$srcImg"
            } else {
                srcImg
            }
        }
    }
}
