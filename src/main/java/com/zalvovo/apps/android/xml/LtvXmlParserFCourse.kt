package com.zalvovo.apps.android.xml

import android.util.Xml
import com.landetor.composecms.api.model.IDCompetence
import com.landetor.composecms.api.model.IDIssuePriority
import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.model.IDNiveau
import com.zalvovo.apps.android.models.BrandingAlignment
import com.zalvovo.apps.android.models.Competence
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.CourseBranding
import com.zalvovo.apps.android.models.IssueNotification
import com.zalvovo.apps.android.models.Licence
import com.zalvovo.apps.android.models.LicenceType
import com.zalvovo.apps.android.models.LtvSettings
import com.zalvovo.apps.android.models.Subscription
import com.zalvovo.apps.android.vocabulary.VocabularyDatabaseHandler
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Static helpers that turn course, licence, settings, competence and vocabulary XML into model
 * objects. Parsers are created without namespace processing, and most read helpers walk one
 * element from its start tag to its matching end tag.
 */
class LtvXmlParserFCourse : LtvXmlParser() {
    companion object {
        /**
         * Gets an array of Licences from the file "xmlFile"
         *
         * @param xmlFile XML file
         * @return List of Licence objects found in the XML. Returns an empty list on read errors and null if no licence list is found.
         */
        @JvmStatic
        fun getLicences(xmlFile: File): List<Licence>? {
            // Starts as an empty list, so a missing file or a read error returns an empty list. A
            // parsed document without a licence list returns null instead.
            var licences: List<Licence>? = ArrayList()
            try {
                val fis = FileInputStream(xmlFile)
                licences = getLicences(BufferedInputStream(fis))
                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return licences
        }

        /**
         * Gets an array of Licences from the inputstream "in"
         *
         * @param `in` InputStream
         * @return List of Licence objects found in the XML. Returns an empty list on parse errors and null if no licence list is found.
         */
        @JvmStatic
        fun getLicences(`in`: InputStream): List<Licence>? {
            var licences: MutableList<Licence>? = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                // A null encoding lets the parser detect it from the document itself.
                parser.setInput(`in`, null)
                // Moves to the root start tag, so readLicences walks the whole root element.
                parser.nextTag()
                licences = readLicences(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return licences
        }

        /**
         * Gets an array of Licences from the string "in"
         *
         * @param in XML string
         * @return List of Licence objects found in the XML. Returns an empty list on parse errors and null if no licence list is found.
         */
        @JvmStatic
        fun getLicences(`in`: String): List<Licence>? {
            var licences: MutableList<Licence>? = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                licences = readLicences(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return licences
        }

        /**
         * Creates an array of Licences from "parser"
         *
         * parser has to point to an tag that contains the full "licences" node e.g. "<timeLicences>"
         *
         * @param parser
         * @return List of Licence objects found in the XML, or null if no licence list is found
         * @throws XmlPullParserException
         * @throws IOException
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        fun readLicences(parser: XmlPullParser): MutableList<Licence>? {
            // Stays null until a "listOf_f_Course", an accepted "subscriptionDetails" or a licence
            // is met, so callers can tell a missing licence list (null) from an empty one.
            var licences: ArrayList<Licence>? = null

            // path to current node
            val path_ns_list = ArrayList<String>()

            // saving start depth, can only exit function at this depth
            val start_depth = parser.depth

            var parser_event = parser.eventType
            // Ends on the end tag at the depth the parser had on entry, which closes the node it
            // pointed to. Deeper end tags only pop the path.
            while (parser_event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                var tag_name = parser.name

                if (parser_event == XmlPullParser.START_TAG) {
                    path_ns_list.add(tag_name)
                    when (tag_name) {
                        "subscriptionDetails" -> if (hasAncestors(path_ns_list, true, "listOf_f_Course", "subscription")) {
                            val subscription: Licence = readCourseListSubscription(parser)
                            if (licences == null) {
                                licences = ArrayList()
                                licences.add(subscription)
                            } else {
                                licences.add(subscription)
                            }
                        }

                        "f_Course_list" -> {
                            // A "f_Course_list" outside "timeLicences" is not read here, and the
                            // loop walks into its children instead. Lists inside
                            // "subscriptionDetails" never reach this branch because
                            // readCourseListSubscription consumes them.
                            val licence = if (hasAncestor("timeLicences", path_ns_list)) {
                                readCourseListLicence(parser)
                            } else {
                                null
                            }
                            if (licence != null) {
                                if (licences == null) {
                                    licences = ArrayList()
                                    licences.add(licence)
                                } else {
                                    licences.add(licence)
                                }
                            }
                        }

                        "listOf_f_Course" -> if (licences == null) {
                            // An empty "listOf_f_Course" still yields an empty list rather than
                            // null.
                            licences = ArrayList()
                        }
                    }
                }

                // Reads parser.eventType rather than parser_event because the read helpers leave
                // the parser on the end tag of the node they consumed. This pops the name pushed
                // for that node, so path_ns_list stays in step with the open tags.
                if (parser.eventType == XmlPullParser.END_TAG && path_ns_list.size > 0) {
                    path_ns_list.removeAt(path_ns_list.size - 1)
                }

                parser_event = parser.next()
            }
            return licences
        }

        /**
         * Gets an array of IssueNotification objects from the string "in"
         *
         * @param in XML string containing the CMS data
         * @return Array List of IssueNotification objects found in the XML
         */
        @JvmStatic
        fun getIssueNotifications(`in`: String): MutableList<IssueNotification> {
            val issueNotifications = ArrayList<IssueNotification>()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                // Results are added only after readIssueNotifications returns. A parse error
                // anywhere therefore yields an empty list, not the notifications read before the
                // error.
                issueNotifications.addAll(readIssueNotifications(parser))
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return issueNotifications
        }

        /**
         * Creates an array of IssueNotifications from "parser"
         *
         * parser has to point to a tag that contains the full issue notifications node
         *
         * @param parser
         * @return Array List of IssueNotification objects found in the XML
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        fun readIssueNotifications(parser: XmlPullParser): MutableList<IssueNotification> {
            val issueNotifications = ArrayList<IssueNotification>()

            // saving start depth, can only exit function at this depth
            val start_depth = parser.depth

            var parser_event = parser.eventType
            while (parser_event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                var tag_name = parser.name

                if (parser_event == XmlPullParser.START_TAG && tag_name == "handleIssueNotification") {
                    // Only the exact value "yes" turns on app handling, and a missing attribute
                    // counts as "no".
                    val allowAppHandling = useDefaultString(parser.getAttributeValue(ns, "allowAppHandling"), "no") == "yes"
                    val title = parser.getAttributeValue(ns, "name")
                    val teaserUrl = parser.getAttributeValue(ns, "hash")
                    val courseUrl = parser.getAttributeValue(ns, "link")
                    val notificationId = parser.getAttributeValue(ns, "issueType")
                    val issueDataType = parser.getAttributeValue(ns, "issueDataType")
                    val priorityName = parser.getAttributeValue(ns, "priorityName")
                    val priority = IDIssuePriority.fromString(priorityName)
                    val workflowName = parser.getAttributeValue(ns, "workflowName")
                    val resolutionName = parser.getAttributeValue(ns, "resolutionName")
                    val tDueUTC = parseLong(parser.getAttributeValue(ns, "tDueUTC"))
                    val tExpiresUTC = parseLong(parser.getAttributeValue(ns, "tExpiresUTC"))
                    val timezone = parser.getAttributeValue(ns, "timezone")
                    // A notification the constructor rejects with IllegalArgumentException is
                    // dropped, and the rest of the list is still read.
                    try {
                        issueNotifications.add(
                            IssueNotification(
                                title,
                                allowAppHandling,
                                teaserUrl,
                                courseUrl,
                                notificationId,
                                issueDataType,
                                priorityName,
                                priority,
                                workflowName,
                                resolutionName,
                                tDueUTC,
                                tExpiresUTC,
                                timezone ?: ""
                            )
                        )
                    } catch (e: IllegalArgumentException) {
                    }
                }
                parser_event = parser.next()
            }
            return issueNotifications
        }

        /**
         * Creates a Subscription object by passing list nodes to be parsed.
         *
         * Parsing stops at the end tag of "subscriptionDetails".
         *
         * @param parser
         * @throws XmlPullParserException
         * @throws IOException
         */
        @Throws(XmlPullParserException::class, IOException::class)
        private fun readCourseListSubscription(parser: XmlPullParser): Subscription {
            // Throws XmlPullParserException unless the parser is on a "subscriptionDetails" start
            // tag, so callers must not advance before calling.
            parser.require(XmlPullParser.START_TAG, ns, "subscriptionDetails")

            val id = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val idProduct = useDefaultString(parser.getAttributeValue(ns, "IDProduct"))
            val idLicenceType = parseInt(parser.getAttributeValue(ns, "IDLicenceType"), 0)
            val type = LicenceType.fromInt(idLicenceType)
            val parentId = useDefaultString(parser.getAttributeValue(ns, "IDParentLicence"))
            val isActive = parseInt(parser.getAttributeValue(ns, "isActive"), 0) != 0
            val isExpired = parseInt(parser.getAttributeValue(ns, "bExpired"), 0) != 0
            // Seconds from the XML become milliseconds, e.g. "60" gives 60000.
            val startUtc = 1000 * parseLong(parser.getAttributeValue(ns, "tStartUTC"), 0)
            val endUtc = 1000 * parseLong(parser.getAttributeValue(ns, "tEndUTC"), 0)
            val durationUtc = 1000 * parseLong(parser.getAttributeValue(ns, "durationUTC"), 0)
            // The factor is passed on as read, with no scaling to milliseconds.
            val durationUtcFactor = parseInt(parser.getAttributeValue(ns, "durationUTCFactor"), 0)
            val clientContractId = useDefaultString(parser.getAttributeValue(ns, "IDClientContract"))
            val freeLicences = parseInt(parser.getAttributeValue(ns, "freeLicences"), 0)
            val licHash = useDefaultString(parser.getAttributeValue(ns, "licHash"))
            val allowedLanguages = ArrayList<IDLanguage>()
            val allowedCourses = ArrayList<String>()

            // "limitCourseSel" is stored in a "|" separated string, where the header is assigned with ":" and entries with "~"
            // e.g. "lang:en~de~fr"
            // create a list of {"lang:en~de~fr", "ID:4~5~6~7"}
            val limitCourseSelList = useDefaultString(parser.getAttributeValue(ns, "limitCourseSel")).split("|")
            for (limits in limitCourseSelList) {
                // A part with no ":" or with more than one, including an empty part, does not
                // split into two pieces and is skipped.
                val splitIDValue = limits.split(":")
                if (splitIDValue.size != 2) continue // no "lang:..." or "ID:..." entry so nothing to do with this string
                val limitsCategory = splitIDValue[0]
                val limitsValue = splitIDValue[1]
                val splitLimitList = limitsValue.split("~")
                if (splitLimitList.isNotEmpty()) {
                    when (limitsCategory) {
                        "lang" -> for (limit in splitLimitList) {
                            val lang = IDLanguage.fromLangShortCode(limit)
                            // Language codes that IDLanguage does not know are dropped. Course ids
                            // in the "ID" branch are kept as strings without checks.
                            if (lang != IDLanguage.Unknown) {
                                allowedLanguages.add(lang)
                            }
                        }

                        "ID" -> for (limit in splitLimitList) {
                            allowedCourses.add(limit)
                        }
                    }
                }
            }

            // start with a Subscription node
            // then create Licence objects in the next tree levels
            val sub = Subscription(
                id,
                idProduct,
                parentId,
                isActive,
                startUtc,
                endUtc,
                durationUtc,
                durationUtcFactor,
                clientContractId,
                licHash,
                freeLicences
            )
            // Limits are set before the child licences are read and added.
            sub.setLimits(allowedLanguages, allowedCourses)
            // The loop starts at the first child event and stops at the matching end tag, which
            // shares the start tag's depth.
            val start_depth = parser.depth
            var event = parser.next()
            while (event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                val name = parser.name
                if (event == XmlPullParser.START_TAG) when (name) {
                    "subscriptionInfo" -> skip(parser)  // short informative information about the subscription status

                    "f_Course_list" -> {
                        // Licences inside a subscription are added whatever their ancestors,
                        // unlike the "timeLicences" check in readLicences.
                        val licence = readCourseListLicence(parser)
                        if (licence != null) {
                            sub.addLicence(licence)
                        }
                    }
                }
                event = parser.next()
            }

            return sub
        }

        /**
         * Parses an entire node implied by f_Course_list
         *
         *
         * The parser will be moved through the node including all sub nodes up to its end tag
         *
         * @param parser
         * @throws XmlPullParserException
         * @throws IOException
         */
        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readCourseListLicence(parser: XmlPullParser): Licence? {
            parser.require(XmlPullParser.START_TAG, ns, "f_Course_list")
            val id = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val idProduct = useDefaultString(parser.getAttributeValue(ns, "IDProduct"))
            val idLicenceType = parseInt(parser.getAttributeValue(ns, "IDLicenceType"), 0)
            val type = LicenceType.fromInt(idLicenceType)
            val parentId = useDefaultString(parser.getAttributeValue(ns, "IDParentLicence"))
            val isActive = parseInt(parser.getAttributeValue(ns, "isActive"), 0) != 0
            val isExpired = parseInt(parser.getAttributeValue(ns, "bExpired"), 0) != 0
            val startUtc = 1000 * parseLong(parser.getAttributeValue(ns, "tStartUTC"), 0)
            val endUtc = 1000 * parseLong(parser.getAttributeValue(ns, "tEndUTC"), 0)
            val lic = Licence(id, idProduct, parentId, type, isActive, startUtc, endUtc)
            val start_depth = parser.depth
            var event = parser.next()
            while (event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                val name = parser.name
                if (event == XmlPullParser.START_TAG) when (name) {
                    "CMS_t_Object_show" -> {
                        // Each course is given the id and the start and end times of its licence.
                        val course = readCourseListCourse(parser, id, startUtc, endUtc)
                        if (course != null) {
                            lic.addCourse(course)
                        }
                    }
                }
                event = parser.next()
            }
            return lic
        }

        /**
         * Creates a Course object from a f_Course_list parser
         *
         * Parsing stops when the list contains s full xml sequence, e.g: "<CMS_t_Object_show>...</CMS_t_Object_show>"
         *
         * @param parser
         * @throws XmlPullParserException
         * @throws IOException
         */
        @Throws(XmlPullParserException::class, IOException::class)
        @JvmStatic
        private fun readCourseListCourse(parser: XmlPullParser, licenceId: String?, licenceStartMs: Long, licenceEndMs: Long): Course? {
            // parser currently points to <CMS_t_Object_show ...>
            parser.require(XmlPullParser.START_TAG, ns, "CMS_t_Object_show")
            val title = useDefaultString(parser.getAttributeValue(ns, "teaser"))
            val language = useDefaultString(parser.getAttributeValue(ns, "language"))
            val id = useDefaultString(parser.getAttributeValue(ns, "ID"))
            val idObjectNiveau = parseInt(parser.getAttributeValue(ns, "IDObjectNiveau"), 0)
            val lastCachedUTC = 1000 * parseLong(parser.getAttributeValue(ns, "lastCachedUTC"), 0)
            val size = parseInt(useDefaultString(parser.getAttributeValue(ns, "downloadSize")), 0)
            val colorIndex = parseInt(useDefaultString(parser.getAttributeValue(ns, "courseColorIndex")), 0)

            val idMobileApproved = parseInt(parser.getAttributeValue(ns, "IDMobileApproved"), 0)

            // Called while the parser is still on the start tag, since attribute values are only
            // readable there. Every attribute read must stay before the first parser.next().
            var previewPicturePath = readPreviewPicturePath(parser)
            // Appends the extension unless it is already there: "abc" becomes "abc.jpg" and
            // "abc.jpg" is kept. The check is case-sensitive, so "abc.JPG" becomes "abc.JPG.jpg".
            if (!previewPicturePath.endsWith(".jpg")) {
                previewPicturePath = "$previewPicturePath.jpg"
            }

            var titles: Map<String, String?> = HashMap()
            var branding: CourseBranding? = null
            var useLearningLanguage = false
            val start_depth = parser.depth
            var event = parser.next()
            while (event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                val name = parser.name
                if (event == XmlPullParser.START_TAG) {
                    when (name) {
                        "objectAddition" -> {
                            var idAdditionType = parser.getAttributeValue(ns, "IDAdditionType")
                            if (idAdditionType == null) {
                                idAdditionType = "0"
                            }

                            // Only additions of type "10000" carry branding. A missing type is
                            // treated as "0" and ignored like any other.
                            if (idAdditionType == "10000") {
                                // Course specific branding details
                                var appFooterColor = parser.getAttributeValue(ns, "appFooterColor")
                                if (appFooterColor == null) {
                                    appFooterColor = ""
                                }
                                var appFooterPhotoId = parser.getAttributeValue(ns, "appFooterImage")
                                if (appFooterPhotoId == null) {
                                    appFooterPhotoId = ""
                                }
                                // Accepts both the physical names ("left", "right") and the
                                // relative ones ("start", "end"). Missing or unknown values fall
                                // back to CENTER.
                                val footerImageAlignment: BrandingAlignment = when (parser.getAttributeValue(ns, "appFooterImageAlignment") ?: "") {
                                    "left" -> BrandingAlignment.START
                                    "center" -> BrandingAlignment.CENTER
                                    "right" -> BrandingAlignment.END
                                    "start" -> BrandingAlignment.START
                                    "end" -> BrandingAlignment.END
                                    else -> BrandingAlignment.CENTER
                                }
                                // Branding needs both a footer color and a footer image. With
                                // either one empty, the course keeps the branding it was
                                // constructed with. A later type "10000" addition overwrites an
                                // earlier one.
                                if (appFooterColor.isNotEmpty() && appFooterPhotoId.isNotEmpty()) {
                                    branding = CourseBranding("", appFooterColor, appFooterPhotoId, footerImageAlignment)
                                }
                                val useLearningLanguageString = parser.getAttributeValue(ns, "useLearningLanguage") ?: "0"
                                // Only "1" turns it on, and a missing attribute reads as "0".
                                useLearningLanguage = useLearningLanguageString == "1"
                            }
                        }

                        "title" -> titles = readTitles(parser)
                    }
                }
                event = parser.next()
            }

            val course = Course(
                id, licenceId, licenceStartMs, licenceEndMs, titles, title, language,
                previewPicturePath, IDNiveau.fromInt(idObjectNiveau), lastCachedUTC, size
            )
            course.courseColorIndex = colorIndex
            course.useLearningLanguage = useLearningLanguage
            if (branding != null) {
                course.branding = branding
            }
            course.mobileApproval = idMobileApproved
            return course
        }

        /**
         * Creates a LtvSettings object from Map
         *
         * @param map input Map
         * @param source settings object to update; a new one is created if null
         * @return LtvSettings object
         */
        @JvmStatic
        fun getLtvSettingsFromMap(map: Map<String, String>, source: LtvSettings?): LtvSettings {
            // The given settings object is updated in place and returned. A new one is made only
            // when source is null.
            var ltvSettingsSouce = source
            if (ltvSettingsSouce == null) {
                ltvSettingsSouce = LtvSettings()
            }
            try {
                // A key missing from the map leaves its field unchanged, and any value other than
                // "1" sets it to false.
                map["showProductList"]?.let { ltvSettingsSouce.showProductList = it == "1" }
                map["allowPurchases"]?.let { ltvSettingsSouce.canPurchaseSubscriptions = it == "1" }
                map["canAddCourses"]?.let { ltvSettingsSouce.canAddCourses = it == "1" }
                map["canEditProfile"]?.let { ltvSettingsSouce.canEditProfile = it == "1" }
                map["enableUnreleasedFeatures"]?.let { ltvSettingsSouce.enableUnreleasedFeatures = it == "1" }
                map["hideUnavailableCourses"]?.let { ltvSettingsSouce.hideUnavailableCourses = it == "1" }
                map["canLoginManually"]?.let { ltvSettingsSouce.canLoginManually = it == "1" }
                map["canLoginWithQRCode"]?.let { ltvSettingsSouce.canLoginWithQRCode = it == "1" }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ltvSettingsSouce
        }

        /**
         * Creates a Map from XML structures, stored in a String
         *
         * Input should have one level, e.g. first node should be unimportant and a single File generated from a HashMap would be an example.
         *
         * @param sourceString input string
         * @return Map
         */
        @JvmStatic
        fun getLtvSettingsMap(sourceString: String): Map<String, String> {
            // An empty string returns an empty map without parsing, and parse errors also give an
            // empty map.
            if (sourceString.isNotEmpty()) {
                try {
                    val parser = Xml.newPullParser()
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                    parser.setInput(StringReader(sourceString))
                    parser.nextTag()
                    return readLtvSettingsMap(parser)
                } catch (e: XmlPullParserException) {
                    e.printStackTrace()
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return HashMap()
        }

        /**
         * Creates a settings Map from the next level stored in the parser object
         *
         * Input should have one level, e.g. first node should be unimportant and a single File generated from a HashMap would be an example.
         *
         * @param parser input xml parser
         * @return Map
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        private fun readLtvSettingsMap(parser: XmlPullParser): Map<String, String> {
            val settingsMap: MutableMap<String, String> = HashMap()
            val filterByValues = arrayOf("IDSettingType", "IDClient", "source", "target", "type")

            // saving start depth, can only exit function at this depth
            val start_depth = parser.depth
            var event = parser.next()
            while (event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                val name = parser.name
                if (event == XmlPullParser.START_TAG) {
                    when (name) {
                        "settings" -> settingsMap.putAll(readAttributes(parser, filterByValues))
                    }
                }
                event = parser.next()
            }
            return settingsMap
        }

        /**
         * Gets an array of Competence objects from the file "xmlFile"
         *
         * @param xmlFile XML file
         * @return Array List of competence objects found in the XML. Returns an empty array list if none are found.
         */
        @JvmStatic
        fun getCompetencies(xmlFile: File): List<Competence> {
            var competenciesList: List<Competence> = ArrayList()
            try {
                val fis = FileInputStream(xmlFile)
                competenciesList = getCompetencies(BufferedInputStream(fis))
                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return competenciesList
        }

        /**
         * Gets an array of Competence objects from the inputstream "in"
         *
         * @param `in` InputStream
         * @return Array List of competence objects found in the XML. Returns an empty array list if none are found.
         * @throws IOException IOException
         */
        @Throws(IOException::class)
        @JvmStatic
        fun getCompetencies(`in`: InputStream): List<Competence> {
            var competeciesList: List<Competence> = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                competeciesList = readCompetencies(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The stream is closed here whether parsing succeeds or not.
                `in`.close()
            }
            return competeciesList
        }

        /**
         * Creates an array of competencies from "parser"
         *
         * @param parser Competencies List Parser
         * @return Array List of competence objects found in the XML, sorted once the "competences" node is closed
         * @throws XmlPullParserException XmlPullParserException
         * @throws IOException IOException
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        private fun readCompetencies(parser: XmlPullParser): List<Competence> {
            val list: MutableList<Competence> = ArrayList()

            var parseCompetencies = false
            // The caller has already moved to the root start tag, so this first next() means the
            // root element itself is never matched. A root named "competences" would not turn
            // parsing on.
            var event = parser.next()
            while (event != XmlPullParser.END_DOCUMENT) {
                var tagname = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> when (tagname) {
                        "competences" -> {
                            parseCompetencies = true
                        }

                        "competence" -> if (parseCompetencies) {
                            val idCompetence = parseInt(parser.getAttributeValue(ns, "IDObjectCompetence"), 0)
                            val points = parseFloat(parser.getAttributeValue(ns, "points"), 0f)
                            list.add(Competence(IDCompetence.fromInt(idCompetence), points))
                        }
                    }

                    // Sorts and returns at the first closing "competences". If the document ends
                    // without one, the list is returned unsorted.
                    XmlPullParser.END_TAG -> if ("competences" == tagname) {
                        list.sort()
                        return list
                    }
                }
                event = parser.next()
            }

            return list
        }

        /**
         * Gets an array of Competence objects from the file "xmlFile"
         *
         * @param xmlFile XML file
         * @return Array List of competence objects found in the XML. Returns an empty array list if none are found.
         */
        @JvmStatic
        fun getCourseCompetencies(xmlFile: File): List<Competence> {
            var competencyList: List<Competence> = ArrayList()
            try {
                val fis = FileInputStream(xmlFile)
                competencyList = getCourseCompetencies(BufferedInputStream(fis))
                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return competencyList
        }

        /**
         * Gets an array of Competence objects from the inputstream "in"
         *
         * @param `in` InputStream
         * @return Array List of competence objects found in the XML. Returns an empty array list if none are found.
         * @throws IOException IOException
         */
        @Throws(IOException::class)
        @JvmStatic
        fun getCourseCompetencies(`in`: InputStream): List<Competence> {
            var list: MutableList<Competence> = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                list = readCourseCompetencies(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                `in`.close()
            }
            return list
        }

        /**
         * Creates an array of competencies from "in"
         *
         * @param `in` Competencies List String
         * @return Array List of competence objects found in the XML
         */
        @JvmStatic
        fun getCourseCompetencies(`in`: String): List<Competence> {
            var list: MutableList<Competence> = ArrayList()
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                list = readCourseCompetencies(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return list
        }

        /**
         * Creates an array of Competence objects from "parser", filling up points contained in the course "CMS_t_CourseCompetence" field.
         *
         * @param parser Competencies List Parser
         * @return Array List of competence objects found in the XML
         * @throws XmlPullParserException XmlPullParserException
         * @throws IOException IOException
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        private fun readCourseCompetencies(parser: XmlPullParser): MutableList<Competence> {
            val competencyList = ArrayList<Competence>()

            var parseCompetencies = false
            // As in readCompetencies, the root element's start tag is passed over, so a root named
            // "courseCompetence" does not turn parsing on.
            var event = parser.next()

            while (event != XmlPullParser.END_DOCUMENT) {
                var tagname = parser.name
                when (event) {
                    XmlPullParser.START_TAG -> when (tagname) {
                        "courseCompetence" -> parseCompetencies = true
                        "CMS_t_CourseCompetence" -> if (parseCompetencies) {
                            val idCompetence = parseInt(parser.getAttributeValue(ns, "IDObjectCompetence"), 0)
                            val maxPoints = parseFloat(parser.getAttributeValue(ns, "points"), 0f)
                            val userPoints = parseFloat(parser.getAttributeValue(ns, "userPoints"), 0f)
                            competencyList.add(Competence(IDCompetence.fromInt(idCompetence), maxPoints, userPoints))
                        }
                    }

                    // Clearing the flag limits entries to "CMS_t_CourseCompetence" nodes inside a
                    // "courseCompetence" node. Several such sections are appended in order, and
                    // the list is not sorted.
                    XmlPullParser.END_TAG -> if ("courseCompetence" == tagname) {
                        parseCompetencies = false
                    }
                }
                event = parser.next()
            }
            return competencyList
        }

        /**
         * Reads the learned vocabulary records below the current node, skipping sections not updated after "lastUpdateUtc".
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        fun readUserVocabularyProgressFromXml(parser: XmlPullParser, lastUpdateUtc: Long): Collection<VocabularyDatabaseHandler.VocabularyRecord> {
            val records: MutableList<VocabularyDatabaseHandler.VocabularyRecord> = ArrayList()
            val start_depth = parser.depth
            var event = parser.next() // one level deeper
            // Stops at the end tag matching the node the parser was on at entry, or at the end of
            // the document if the input ends first.
            while (event != XmlPullParser.END_DOCUMENT && (event != XmlPullParser.END_TAG || start_depth != parser.depth)) {
                val name = parser.name
                if (event == XmlPullParser.START_TAG && name != null) {
                    when (name) {
                        "data" -> {
                            // sections without a newer "lastUpdate" stamp than the last update are skipped
                            val fileCreationTime = parseLong(parser.getAttributeValue(ns, "lastUpdate"), 1 + lastUpdateUtc)
                            if (fileCreationTime <= lastUpdateUtc) {
                                skip(parser)
                            }
                        }

                        "vocabularyObject" -> {
                            val objectCreationTime = parseLong(parser.getAttributeValue(ns, "lastUpdate"), 1 + lastUpdateUtc)
                            if (objectCreationTime <= lastUpdateUtc) {
                                skip(parser)
                            }
                        }

                        "learnedVocables" -> {
                            val objectCreationTime = parseLong(parser.getAttributeValue(ns, "lastUpdate"), 1 + lastUpdateUtc)
                            if (objectCreationTime <= lastUpdateUtc) {
                                skip(parser)
                            }
                        }

                        "learnedVocable" -> {
                            val record = VocabularyDatabaseHandler.VocabularyRecord.readFromXml(parser)
                            // Records that readFromXml returns as null are left out.
                            if (record != null) {
                                records.add(record)
                            }
                        }
                    }
                }
                event = parser.next()
            }
            return records
        }

        /**
         * Counts the vocabulary entries of a course file and collects its vocabulary collection ids.
         */
        @JvmStatic
        fun getVocabularyCollectionIdsFromCourse(xmlFile: File, vocabularyCollectionIds: MutableCollection<String>): Int {
            var vocabularyCount = 0
            try {
                val fis = FileInputStream(xmlFile)
                vocabularyCount = getVocabularyCollectionIdsFromCourse(BufferedInputStream(fis), vocabularyCollectionIds)

                fis.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return vocabularyCount
        }

        /**
         * Counts the vocabulary entries of a course stream and collects its vocabulary collection ids.
         */
        @Throws(IOException::class)
        @JvmStatic
        fun getVocabularyCollectionIdsFromCourse(`in`: InputStream, vocabularyCollectionIds: MutableCollection<String>): Int {
            var vocabularyCount = 0
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(`in`, null)
                parser.nextTag()
                // vocabularyCount stays 0 on a parse error, but ids already added to
                // vocabularyCollectionIds before the error remain in it.
                vocabularyCount = readVocabularyCollectionIdsFromCourse(parser, vocabularyCollectionIds)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                `in`.close()
            }

            return vocabularyCount
        }

        /**
         * Counts "object" nodes of type 201 and adds the ids of type 307 objects to "vocabularyCollectionIds".
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        fun readVocabularyCollectionIdsFromCourse(parser: XmlPullParser, vocabularyCollectionIds: MutableCollection<String>?): Int {
            var result = 0

            // saving start depth, can only exit function at this depth
            val start_depth = parser.depth
            var parser_event = parser.next()

            while (parser_event != XmlPullParser.END_DOCUMENT && (parser_event != XmlPullParser.END_TAG || start_depth != parser.depth)) {
                val tag_name = parser.name

                if (parser_event == XmlPullParser.START_TAG && tag_name == "object") {
                    val objectId = parser.getAttributeValue(ns, "ID")
                    val objectTypeId: String? = parser.getAttributeValue(ns, "IDObjectType")

                    // Objects without an "ID" are neither counted nor collected.
                    if (objectId != null) {
                        if (objectTypeId == "201") {  // handles a vocabuary entry (element vocabulary)
                            result++
                        } else if (objectTypeId == "307" && vocabularyCollectionIds != null) {  // has vocabulary data
                            vocabularyCollectionIds.add(objectId)
                        }
                    }
                }

                parser_event = parser.next()
            }

            return result
        }

        /**
         * Gets a boolean value from backend after trying to add a course
         *
         * @param in XML response string
         */
        @JvmStatic
        fun checkAddCourseSuccessful(`in`: String): Boolean {
            // A parse error leaves the result false.
            var result = false
            try {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
                parser.setInput(StringReader(`in`))
                parser.nextTag()
                result = readLicenceAddedSuccess(parser)
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
            }
            return result
        }

        /**
         * Parse method for adding a licence
         *
         * @param parser
         * @return true if a "licenceAdded" node with success="1" is found
         */
        @Throws(IOException::class, XmlPullParserException::class)
        @JvmStatic
        private fun readLicenceAddedSuccess(parser: XmlPullParser): Boolean {
            // saving start depth, can only exit function at this depth
            val start_depth = parser.depth
            var parser_event = parser.next()
            while (parser_event != XmlPullParser.END_TAG || start_depth != parser.depth) {
                val name = parser.name
                // Only the first "licenceAdded" node is checked, and success must parse to exactly
                // 1.
                if (parser_event == XmlPullParser.START_TAG && name == "licenceAdded") {
                    return parseInt(parser.getAttributeValue(ns, "success"), 0) == 1
                }
                parser_event = parser.next()
            }
            return false
        }
    }
}
