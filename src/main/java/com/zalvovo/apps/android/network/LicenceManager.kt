/*
 * Keeps the user's licences, subscriptions and the courses they unlock, and answers what the user
 * may see, add or stream. Licence XML is stored in the app's private files; loadLicencesFromXml
 * parses it twice, once for licences and once for user data, then processLicences rebuilds the
 * lookup maps and the active, inactive and historical course lists, and inferClientClass derives
 * the client class. Disabled course ids, checked purchase tokens and issue-dismissal state live in
 * SharedPreferences, which usePreferences loads and savePreferences writes back. processLicences
 * reads the disabled ids and the course order map, so usePreferences and setDefaultCourseOrder
 * should run before licences are processed. Calls through conn report to their listeners, and most
 * successful calls first refresh the licences.
 */
package com.zalvovo.apps.android.network

import android.content.Context
import android.content.SharedPreferences
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.landetor.composecms.api.ComposeCmsXmlParser
import com.landetor.composecms.api.model.ComposeCmsUserData
import com.landetor.composecms.api.model.IDLanguage
import com.landetor.composecms.api.model.IDUserRole
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.CourseProduct
import com.zalvovo.apps.android.models.IssueNotification
import com.zalvovo.apps.android.models.Licence
import com.zalvovo.apps.android.models.LicenceKey
import com.zalvovo.apps.android.models.LtvSettings
import com.zalvovo.apps.android.models.Subscription
import com.zalvovo.apps.android.tools.Logging
import com.zalvovo.apps.android.xml.CmsGenericResult
import com.zalvovo.apps.android.xml.LtvXmlParser
import com.zalvovo.apps.android.xml.LtvXmlParserFCourse
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import kotlin.NoWhenBranchMatchedException

/**
 * Shared through getInstance; callers read and change the same maps and lists, so every change
 * here is seen app-wide.
 */
class LicenceManager {

    companion object {
        @JvmStatic
        fun getInstance(): LicenceManager {
            // The instance is created when the companion is first used, and its constructor reads
            // ZalvoVoApplication.getInstance().cmsConnection.
            return instance
        }

        internal const val _TAG = "LicenceManager"

        private val instance = LicenceManager()

        /**
         * Held in the app's private files directory: saveLicensesToXml writes it,
         * loadLicencesFromXml reads it and reset deletes it.
         */
        private const val LICENCES_LIST_XML_FILENAME = "licences_list.xml"
        /**
         * Stored as course ids each followed by ';'. loadPreferences also treats a missing key as
         * a fresh install.
         */
        private const val DISABLED_COURSES_PREFERENCE_KEY = "DISABLED_COURSES"
        private const val SUBSCRIPTION_TOKEN_FIX_KEY = "TOKEN_FIX"
        /**
         * Stored as tokens each followed by a newline, read back by splitting on '\n'.
         */
        private const val KNOWN_PRODUCT_TOKENS_KEY = "KNOWN_PRODUCT_TOKENS"
        /**
         * These three keys hold the hash, time in milliseconds and dismissal duration of the last
         * issue marked seen.
         */
        private const val ISSUE_HASH = "ISSUE_HASH"
        private const val ISSUE_SEEN_UTC = "ISSUE_SEEN_UTC"
        private const val ISSUE_DISMISS_FOR = "ISSUE_DISMISS_FOR"
    }

    /**
     * Wall-clock milliseconds of the last markIssuesSeen call; hasActionableIssue adds
     * mLastIssueDismissalDuration to it.
     */
    var mLastIssuePresentedUtc: Long = 0L

    /**
     * Stays null until usePreferences is called; until then loadPreferences and savePreferences do
     * nothing.
     */
    var mPreferences: SharedPreferences? = null
    /**
     * Chosen in processLicences: the first subscription in the list, replaced by a later active
     * one only while the current pick is inactive.
     */
    var mPrimarySubscription: Subscription? = null
    var mUserData: ComposeCmsUserData? = null
    /**
     * Set by inferClientClass after the XML is loaded, raised from B2B to B2C by
     * setPremiumProductIds, and set back to Unknown by reset.
     */
    internal var _clientClass = ClientClass.Unknown
    private var _settings: LtvSettings = LtvSettings()
    /**
     * Saved under SUBSCRIPTION_TOKEN_FIX_KEY; set to true when no disabled-courses key exists yet
     * and by reset.
     */
    internal var _hasTokenFix: Boolean = false

    /**
     * Persisted; processLicences files courses with these ids under mInactiveCourses instead of
     * mActiveCourses.
     */
    var mDisabledCourseIds: MutableSet<String> = mutableSetOf()  // courses which are technically active but hidden
    var mKnownProductTokens: MutableSet<String> = mutableSetOf()  // tokens of subscriptions which have been checked with backend

    /**
     * Replaced as a whole by processLicences; a null list passed there leaves the previous one in
     * place.
     */
    var mLicences: List<Licence>? = arrayListOf()
    /**
     * Keyed by licence id and also holding each subscription's child licences, so isLicenceActive
     * can walk parentId links up to the top licence.
     */
    var mLicenceMap: MutableMap<String, Licence> = mutableMapOf()
    /**
     * One course per course id. Among active licences the course of the licence with the latest
     * endUtc wins; a course from an inactive licence is stored only when no earlier licence
     * supplied it.
     */
    var mUserCourseMap: MutableMap<String, Course> = mutableMapOf()
    /**
     * Kept in the order set by sortActiveCourses, which only processLicences calls.
     */
    var mActiveCourses: MutableList<Course> = arrayListOf() // this contains courses which are active and not explicitly disabled
    var mInactiveCourses: MutableList<Course> = arrayListOf()
    /**
     * An entry leaves this list when a later active licence brings the same course id.
     */
    private var _historicalCourses: MutableList<Course> = arrayListOf()  // this contains courses that are tied to inactive licences

    /**
     * Set by setDefaultCourseOrder together with mSortedCourseOrderMap, which maps each id to its
     * position.
     */
    var mDefaultCourseIdOrder: List<String> = arrayListOf()
    var mSortedCourseOrderMap: MutableMap<String, Int> = mutableMapOf()

    /**
     * Read by getAutofillLicenceKey.
     */
    var mReceivedLicenceKeys: List<LicenceKey> = arrayListOf()

    /**
     * The issue methods below only ever consult the first entry.
     */
    var mIssueNotifications: List<IssueNotification> = arrayListOf()
    var mLastIssueHash: String? = ""
    /**
     * Default dismissal window of one day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    var mLastIssueDismissalDuration: Long = 24 * 60 * 60 * 1000

    /**
     * Methods below use conn!!, so a null connection makes them throw.
     */
    var conn: ZalvoVoCmsConnection? = ZalvoVoApplication.getInstance().cmsConnection

    /**
     * Runs after conn above is assigned, which updateLtvSettings needs through
     * userHasDebuggingPrivileges; with mUserData still null that check only asks conn for admin
     * mode.
     */
    init {
        updateLtvSettings()
    }

    /**
     * The permission checks below (adding courses, product list, purchases, unreleased features)
     * read this object; updateLtvSettings fills it from the parsed settings map and reset restores
     * defaults.
     */
    private var mSettings: LtvSettings = LtvSettings()

    /**
     * Replaced as a whole by setActiveIapSubscriptionSkus; getAllInAppSubscriptionSkus lists these
     * before mInactiveIapSkus.
     */
    var mActiveIapSkus: MutableList<String> = mutableListOf<String>()
    var mInactiveIapSkus: MutableList<String> = mutableListOf<String>()

    /**
     * Product ids that count as premium on Android, used by checkForPremiumAccount,
     * hasAppSubscription and hasAndroidAppSubscription; the next list holds premium ids from other
     * platforms.
     */
    var mPremiumAccountProductIds: MutableList<String> = mutableListOf<String>()
    var mNonAndroidPremiumAccountProductIds: MutableList<String> = mutableListOf<String>()

    val clientClass: ClientClass
        get() {
            return _clientClass
        }

    /**
     * Returns _settings, the object updateLtvSettings passes into getLtvSettingsFromMap; the
     * permission checks in this class read mSettings instead.
     */
    val settings: LtvSettings
        get() { return _settings }

    val userData: ComposeCmsUserData?
        get() {
            return mUserData
        }

    val historicalCourses: List<Course>
        get() {
            return _historicalCourses
        }

    val issueNotifications: List<IssueNotification>
        get() {
            return mIssueNotifications
        }

    /**
     * Hash of the first issue, or null when there are no issues.
     */
    val pendingIssueHash: String?
        get() {
            if (mIssueNotifications.size > 0) {
                val firstIssue: IssueNotification = mIssueNotifications.get(0)
                return firstIssue.hash
            }
            return null
        }

    fun hasPendingIssue(): Boolean {
        return (mIssueNotifications.size > 0)
    }

    /**
     * True when the first issue's hash differs from the last one marked seen, or when its
     * dismissal window has run out. Example: seen at T with a duration of 86,400,000 ms, the same
     * issue is actionable again from T + 86,400,000.
     */
    fun hasActionableIssue(): Boolean {
        if (mIssueNotifications.size > 0) {
            val firstIssue: IssueNotification = mIssueNotifications.get(0)
            if (!firstIssue.hash.equals(mLastIssueHash) || System.currentTimeMillis() - mLastIssuePresentedUtc >= mLastIssueDismissalDuration) {
                return true
            }
        }
        return false
    }

    /**
     * Only the first issue decides; an empty list is never blocking.
     */
    fun hasBlockingIssue(): Boolean {
        if (mIssueNotifications.size > 0) {
            val firstIssue: IssueNotification = mIssueNotifications.get(0)
            return firstIssue.isBlocking()
        }
        return false
    }

    /**
     * Records the first issue's hash, the current time and the given duration in milliseconds,
     * then persists them; with no issues nothing changes or gets saved.
     */
    fun markIssuesSeen(duration: Long) {
        if (mIssueNotifications.size > 0) {
            val firstIssue: IssueNotification = mIssueNotifications.get(0)
            mLastIssueHash = firstIssue.hash
            mLastIssuePresentedUtc = System.currentTimeMillis()
            mLastIssueDismissalDuration = duration
            savePreferences()
        }
    }

    /**
     * A null hash returns at once without calling the listener. On success the issue is marked
     * seen only if the parsed result reports success, yet the listener gets the success either
     * way; errors pass through unchanged and leave the seen state as it was.
     */
    fun dismissIssue(issueHash: String?, listener: ComposeCmsConnectionListener?) {
        if (issueHash == null) {
            return
        }
        conn!!.dismissAccountIssue(issueHash, object: ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                val gen: CmsGenericResult = LtvXmlParser.getCmsGenericResult(result, "dismiss") // "dt" is the dismissal duration in seconds
                if (gen.isSuccess) {
                    // Seconds to milliseconds, one day when "dt" is absent: for example dt = 3600
                    // gives 3,600,000 ms.
                    val duration: Long = gen.getLong("dt", 24 * 60 * 60) * 1000
                    markIssuesSeen(duration)
                }
                ComposeCmsConnectionListener.deliverSuccess(listener, id, result)
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                ComposeCmsConnectionListener.deliverError(listener, id, errorCode, message)
            }
        })
    }

    /**
     * Only checks that the file exists in filesDir; its content is not read.
     */
    fun licensesXmlFileExists(): Boolean {
        val app: ZalvoVoApplication = ZalvoVoApplication.getInstance()
        val context: Context = app.getApplicationContext()
        val file = File(context.filesDir, LICENCES_LIST_XML_FILENAME)
        return file.exists()
    }

    /**
     * Each parser consumes its stream, so the file is opened twice. User data is replaced only
     * when the second parse yields a value. A missing file or an I/O error leaves licences and
     * client class as they were but sets an empty user data object, so userData is no longer null.
     */
    fun loadLicencesFromXml() {
        val app: ZalvoVoApplication = ZalvoVoApplication.getInstance()
        val context: Context = app.getApplicationContext()
        try {
            val licencesListIn = context.openFileInput(LICENCES_LIST_XML_FILENAME)
            var inBuf = BufferedInputStream(licencesListIn)
            val parsedLicences: List<Licence>? = LtvXmlParserFCourse.getLicences(inBuf)
            inBuf.close()

            // parse again using ComposeCMS's XML parser in order to extract user data:
            val f_xmlResI: InputStream = context.openFileInput(LICENCES_LIST_XML_FILENAME)
            inBuf = BufferedInputStream(f_xmlResI)
            val pUserData: ComposeCmsUserData? = ComposeCmsXmlParser.parseUserData(inBuf)
            if (pUserData != null) {
                mUserData = pUserData
            }
            inBuf.close()

            // When the first parse yields null, processLicences returns at once and the previous
            // lists stay.
            processLicences(parsedLicences)

            // Must follow both parses, since inferClientClass reads userData and mLicences.
            _clientClass = inferClientClass()
        } catch (e: FileNotFoundException) {

            mUserData = ComposeCmsUserData()

        } catch (e: IOException) {
            mUserData = ComposeCmsUserData()
            e.printStackTrace()
        }
    }

    /**
     * Overwrites the whole file with the string's UTF-8 bytes; the in-memory licences and lists
     * are not touched here. Write errors are swallowed, and only I/O errors print a stack trace.
     */
    fun saveLicensesToXml(xml: String) {
        Logging.d(_TAG, "saving licences to XML")
        val app: ZalvoVoApplication = ZalvoVoApplication.getInstance()
        val context: Context = app.applicationContext
        try {
            val licencesListOut = context.openFileOutput(LICENCES_LIST_XML_FILENAME, Context.MODE_PRIVATE)
            val outBuf = BufferedOutputStream(licencesListOut)
            outBuf.write(xml.toByteArray())
            outBuf.close()
        } catch (e: FileNotFoundException) {

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun refreshLicences(listener: ComposeCmsConnectionListener) {
        // The caller's listener and this manager are both handed to RefreshLicencesListener.
        conn!!.getUserCourseList(RefreshLicencesListener(listener, this))
    }

    /**
     * Empty unless _settings.showProductList is set; each product from the connection is then
     * filtered by userShouldSeeProduct, which starts from mSettings.showProductList.
     */
    fun getProductList(): List<Course> {
        val arr = ArrayList<Course>()
        if (_settings.showProductList) {
            val app: ZalvoVoApplication = ZalvoVoApplication.getInstance()
            val courses: List<Course> = app.cmsConnection.products
            for (course in courses) {
                if (userShouldSeeProduct(course)) {
                    arr.add(course)
                }
            }
        }
        return arr
    }

    /**
     * Clears the maps and lists in place rather than replacing them, so references held elsewhere
     * see the new contents. For active licences, when two carry the same course the one with the
     * strictly later endUtc wins: course A in L1 ending at 100 and in L2 ending at 200 ends up as
     * L2's copy, in whichever list held L1's. A tie keeps the first. Sorting runs once at the end.
     */
    fun processLicences(licences: List<Licence>?) {
        if (licences == null) {
            return
        }
        mLicences = licences
        mLicenceMap.clear()
        mUserCourseMap.clear()
        mActiveCourses.clear()
        mInactiveCourses.clear()
        _historicalCourses.clear()
        mPrimarySubscription = null
        // List order matters: it decides the primary subscription and which of two equally long
        // licences keeps a course.
        for (l in licences) {
            mLicenceMap.put(l.id, l)

            val courses: List<Course> = l.getCourses()
            if (l is Subscription) {
                val sub: Subscription = l as Subscription
                // Child licences are registered too, so isLicenceActive and the licence lookup in
                // the replacement check can find them.
                for (sl in sub.licences) {
                    mLicenceMap.put(sl.id, sl)
                }
                if (mPrimarySubscription == null) {
                    mPrimarySubscription = sub
                } else if (!mPrimarySubscription!!.active!! && l.active!!) {
                    mPrimarySubscription = sub // we try to select the active subscription as primary subscription
                }
            }

            if (l.active!!) {
                for (c in courses) {
                    val idCourse: String = c.id
                    if (mUserCourseMap.containsKey(idCourse)) {
                        // we already know this course, check if we should replace licence
                        val existingCourse: Course = mUserCourseMap.get(idCourse)!!
                        val existingLicence: Licence? = mLicenceMap.get(existingCourse.idLicence)
                        // Nothing is replaced when the existing course's licence is not in
                        // mLicenceMap.
                        if (existingLicence != null && l.endUtc!! > existingLicence.endUtc!!) {
                            mUserCourseMap.put(idCourse, c)
                            if (mActiveCourses.contains(existingCourse)) {
                                mActiveCourses.remove(existingCourse)
                                mActiveCourses.add(c)
                            } else if (mInactiveCourses.contains(existingCourse)) {
                                mInactiveCourses.remove(existingCourse)
                                mInactiveCourses.add(c)
                            } else {
                                if (!mDisabledCourseIds.contains(c.id)) {
                                    mActiveCourses.add(c)
                                } else {
                                    mInactiveCourses.add(c)
                                }
                            }
                        }
                        // Runs whether or not the course was replaced, so an active licence always
                        // removes the course from the historical list.
                        if (_historicalCourses.contains(existingCourse)) {
                            _historicalCourses.remove(existingCourse)
                        }

                    } else {
                        mUserCourseMap.put(idCourse, c)
                        if (!mDisabledCourseIds.contains(c.id)) {
                            mActiveCourses.add(c)
                        } else {
                            mInactiveCourses.add(c)
                        }
                    }
                }
            } else {
                // Courses of inactive licences never enter the active or inactive lists.
                for (c in courses) {
                    val idCourse: String = c.id
                    if (!mUserCourseMap.containsKey(idCourse)) {
                        _historicalCourses.add(c)
                        mUserCourseMap.put(idCourse, c)
                    }
                }
            }
        }
        sortActiveCourses()
    }

    /**
     * Courses with a position in mSortedCourseOrderMap come first in ascending position; courses
     * without one follow. Example: order [B, A] gives B, A, then the rest by level. A null course
     * or field compares as the text "null".
     */
    private fun sortActiveCourses() {
        mActiveCourses.sortWith(object : Comparator<Course> {
            override fun compare(o1: Course?, o2: Course?): Int {
                val i1: Int? = mSortedCourseOrderMap.get(o1?.id.toString())
                val i2: Int? = mSortedCourseOrderMap.get(o2?.id.toString())
                if (i1 != null && i2 != null) {
                    // both courses have indices, compare them
                    return i1.compareTo(i2)
                } else if (i1 == null && i2 == null) {
                    // neither course has an index, sort by course code
                    return o1?.levelString.toString().compareTo(o2?.levelString.toString(), true)
                } else if (i1 == null && i2 != null) {
                    // course 2 has an index, 1 is higher
                    return 1
                } else {
                    // course 1 has an index, 2 is higher
                    return -1
                }
            }
        })
    }

    /**
     * The role is mapped first, then checkForPremiumAccount may turn Registered into B2B or B2C.
     * Without user data the class starts as Unknown, and the premium check leaves that unchanged.
     */
    internal fun inferClientClass(): ClientClass {
        // the client class is inferred from the user's role in the CMS
        var cc: ClientClass = ClientClass.Unknown
        val ud: ComposeCmsUserData? = userData
        if (ud != null) {
            val role: IDUserRole = ud.idRole
            when(role) {
                IDUserRole.Unknown, IDUserRole.Translator, IDUserRole.TeacherTranslator -> cc = ClientClass.Unknown
                IDUserRole.Admin -> cc = ClientClass.Admin
                IDUserRole.User, IDUserRole.VCLearner -> cc = ClientClass.Registered
                IDUserRole.Employee, IDUserRole.ApiUser, IDUserRole.ContentRedaktion, IDUserRole.VideoRedaktion, IDUserRole.Cvd, IDUserRole.Service, IDUserRole.ServiceMaster, IDUserRole.Technik, IDUserRole.Development, IDUserRole.BHabrechnung, IDUserRole.BHMaster, IDUserRole.Sales, IDUserRole.Supervisor, IDUserRole.GF -> cc = ClientClass.Employee
                IDUserRole.Teacher, IDUserRole.VCTeacher, IDUserRole.TeacherHR -> cc = ClientClass.Teacher
                IDUserRole.HrManager -> cc = ClientClass.B2B
                IDUserRole.Guest -> cc = ClientClass.Guest
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Only a Registered class is changed here.
        cc = checkForPremiumAccount(cc)

        val sub: Subscription? = getActiveSubscription()
        if (cc == ClientClass.Registered && sub != null && sub.active && sub.getNumberFreeLicences() == 99) {
            return ClientClass.B2C
        }

        return cc
    }

    /**
     * A Registered user with at least one licence becomes B2B, and B2C if any active licence's
     * productId is in getPremiumProductIds. Other classes, or an empty or null licence list, pass
     * through unchanged.
     */
    private fun checkForPremiumAccount(input: ClientClass): ClientClass {
        var cc:ClientClass = input
        val licences = mLicences
        if (licences != null) {
            if (licences.isNotEmpty() && cc == ClientClass.Registered) {
                cc = ClientClass.B2B
                val premiumProductIds = getPremiumProductIds()
                for(product in licences) {
                    if (product.active && premiumProductIds.contains(product.productId)) {
                        cc = ClientClass.B2C
                        break
                    }
                }
            }
        }
        return cc
    }

    /**
     * False without a primary subscription; otherwise true when it allows exactly 99 licences or
     * the client class is B2C. Whether the subscription is active is not checked.
     */
    fun hasPremiumAccount(): Boolean {
        val sub: Subscription? = mPrimarySubscription
        if (sub != null) {
            if (sub.getMaxLicences() == 99) {
                return true
            }
            return (clientClass == ClientClass.B2C)
        }
        return false
    }

    /**
     * Matches the primary subscription's productId against both the Android and the non-Android
     * premium lists, whether or not it is active.
     */
    fun hasAppSubscription(): Boolean {
        val sub: Subscription? = mPrimarySubscription
        if (sub != null) {
            val productId = sub.productId
            return (getPremiumProductIds().contains(productId) || getNonAndroidPremiumProductIds().contains(productId))
        }
        return false
    }

    fun hasAndroidAppSubscription(): Boolean {
        val sub = mPrimarySubscription
        return (sub != null && getPremiumProductIds().contains(sub.productId))
    }

    fun hasIosAppSubscription(): Boolean {
        val sub = mPrimarySubscription
        return (sub != null && getNonAndroidPremiumProductIds().contains(sub.productId))
    }

    fun hasActiveSubscription(): Boolean {
        val sub: Subscription? = getActiveSubscription()
        return (sub != null)
    }

    /**
     * Only the primary subscription is tried; another active subscription is never returned in its
     * place.
     */
    fun getActiveSubscription(): Subscription? {
        val sub: Subscription? = mPrimarySubscription
        if (sub != null && sub.isValidOn(System.currentTimeMillis())) {
            return sub
        }
        return null
    }

    fun getCurrentSubscription(): Subscription? {
        return mPrimarySubscription
    }

    /**
     * Does nothing when the course is already listed. The disabled-id change is not saved here,
     * the course is not removed from mInactiveCourses, and the list is not re-sorted.
     */
    fun addActiveCourse(c: Course) {
        if (!mActiveCourses.contains(c)) {
            val id: String = c.id
            mDisabledCourseIds.remove(id)
            mActiveCourses.add(c)
        }
    }

    @JvmOverloads
    fun getActiveCourses(langCode: String? = null): List<Course> {
        val courses: MutableList<Course> = ArrayList()
        if (langCode == null) {
            courses.addAll(mActiveCourses)
        } else {
            for (c in mActiveCourses) {
                if (c.language.equals(langCode)) {
                    courses.add(c)
                }
            }
        }
        return courses
    }

    @JvmOverloads
    fun getInactiveCourses(langCode: String? = null): List<Course> {
        val courses: MutableList<Course> = ArrayList()
        if (langCode == null) {
            courses.addAll(mInactiveCourses)
        } else {
            for (c in mInactiveCourses) {
                if (c.language.equals(langCode)) {
                    courses.add(c)
                }
            }
        }
        return courses
    }

    private fun userHasCourse(idCourse: String?): Boolean {
        return mUserCourseMap.containsKey(idCourse)
    }

    fun getUserCourse(idCourse: String?): Course? {
        if (userHasCourse(idCourse)) {
            return mUserCourseMap.get(idCourse)
        }
        return null
    }

    fun getReceivedLicenceKeys(): List<LicenceKey> {
        return mReceivedLicenceKeys
    }

    /**
     * Example: keys [owned, unowned "K1"] return "K1"; two unowned keys or none return "".
     */
    fun getAutofillLicenceKey(): String {
        // count the number of licence keys without owner, if there's only one, return it
        var count: Int = 0
        var theKey: LicenceKey? = null
        val keys = getReceivedLicenceKeys()
        for (key in keys) {
            if (!key.isOwned) {
                count ++
                theKey = key
            }
        }
        if (count == 1) {
            val code: String = theKey!!.code
            return code
        }
        return ""
    }

    @Deprecated(" ")
    fun userCanStreamCourse(idCourse: String): Boolean {
        return (isCourseActive(idCourse) || isCourseDisabled(idCourse))
    }

    /**
     * Needs an active subscription with free licences, an endUtc still in the future and
     * mSettings.canAddCourses; without a subscription the end time counts as 0, which is never in
     * the future.
     */
    fun userCanAddCourses(): Boolean {
        val sub: Subscription? = getActiveSubscription()
        val now: Long = System.currentTimeMillis()
        val subIsStillInDate: Boolean = (sub?.endUtc ?: 0L) > now
        if (sub != null && sub.hasAvailableLicenses() && subIsStillInDate && mSettings.canAddCourses) { // are there any free slots to add a course
            return true
        }
        return false
    }

    /**
     * The subscription's free licence count, or 0 whenever userCanAddCourses refuses.
     */
    fun countAvailableLicencesToAdd(): Int {
        val sub: Subscription? = getActiveSubscription()
        if (sub != null && userCanAddCourses()) { // are there any free slots to add a course
            return sub.getAvailableLicences()
        }
        return 0
    }

    /**
     * An active course can't be added again, and a disabled one can always be re-enabled.
     * Otherwise empty limit lists mean no restriction; a course limit matches the id or, for
     * products, the shortCode. Example: limits ["X1"] accept a product with shortCode "X1"; if
     * languages are also limited, its language must map to a listed IDLanguage.
     */
    fun userCanAddCourse(course: Course?): Boolean {
        if (course != null) {
            if (isCourseActive(course.id)) {
                return false
            } else if (isCourseDisabled(course.id)) {
                return true
            }
            val sub: Subscription? = getActiveSubscription()
            if (sub != null && userCanAddCourses()) { // are there any free slots to add a course
                val limitedToLangIds: List<IDLanguage> = sub.limitLanguagesTo
                val limitedToCourseIds: List<String> = sub.limitCoursesTo

                var userCanAddCourse = true
                if (limitedToCourseIds.size > 0) {  // if there's a course limitation in place, apply it
                    var courseCode = ""
                    if (course is CourseProduct) {
                        val shortCode: String? = course?.shortCode
                        if (shortCode != null) {
                            courseCode = shortCode
                        }
                    }
                    userCanAddCourse = limitedToCourseIds.contains(course.id) || limitedToCourseIds.contains(courseCode)
                }
                if (userCanAddCourse && !limitedToLangIds.isEmpty()) { // if there's a language limitation in place, apply it
                    userCanAddCourse = limitedToLangIds.contains(IDLanguage.fromLangShortCode(course?.language))
                }
                return userCanAddCourse
            }
        }
        return false
    }

    /**
     * Starts from mSettings.showProductList; subscription limits are applied only to products, and
     * only when there is an active subscription and hideUnavailableCourses is set.
     */
    private fun userShouldSeeProduct(course: Course?): Boolean {
        var userCanSeeProduct = mSettings.showProductList
        val sub: Subscription? = getActiveSubscription()
        if (course != null && sub != null && course is CourseProduct && mSettings.hideUnavailableCourses) {
            val limitedToLangIds: List<IDLanguage> = sub.limitLanguagesTo
            val limitedToCourseIds: List<String> = sub.limitCoursesTo

            if (limitedToCourseIds.size > 0) {  // if there's a course limitation in place, only show courses that are within limits
                val courseCode: String? = course.shortCode
                userCanSeeProduct = userCanSeeProduct && (limitedToCourseIds.contains(course.id) || limitedToCourseIds.contains(courseCode))
            }
            if (userCanSeeProduct && limitedToLangIds.size > 0 && !limitedToLangIds.contains(IDLanguage.fromLangShortCode(course.language))) {
                userCanSeeProduct = false
            }
        }
        return userCanSeeProduct
    }

    /**
     * A disabled course is re-enabled locally: saved, reported as success with an empty result,
     * and no network call is made. Otherwise only a product the user may add goes online; in every
     * other case the listener is never called.
     */
    fun addCourse(course: Course, listener: ComposeCmsConnectionListener) {
        val id = course.id
        if (isCourseDisabled(id)) {
            Logging.d("addCourseProduct", "is disabled $id")
            mDisabledCourseIds.remove(id)
            // Listed as active again at once when it was among the inactive courses (its licence
            // in force), as the next processLicences would list it.
            val userCourse = getUserCourse(id) ?: course
            if (mInactiveCourses.remove(userCourse)) {
                addActiveCourse(userCourse)
            }
            savePreferences()
            ComposeCmsConnectionListener.deliverSuccess(listener, id, "")
        } else if (course is CourseProduct && userCanAddCourse(course)) {
            addCourseProduct(course, listener)
        }
    }

    /**
     * Sends the product, contract, subscription id and licence hash of the active subscription.
     * Without an active subscription nothing happens and the listener is not called.
     */
    private fun addCourseProduct(product: CourseProduct, listener: ComposeCmsConnectionListener) {
        val courseId = product.id
        val parentSubscription = getActiveSubscription()

        if (isCourseDisabled(courseId)) {
            Logging.d("addCourseProduct", "is disabled $courseId")
            mDisabledCourseIds.remove(courseId)
            savePreferences()
            ComposeCmsConnectionListener.deliverSuccess(listener, courseId, "")
        } else if (parentSubscription != null) {
            Logging.e("addCourseProduct", "go online $courseId")
            conn!!.addProduct(product.productId, parentSubscription.clientContractId,
                parentSubscription.id, parentSubscription.licenceHash, object: ComposeCmsConnectionListener() {
                    override fun onSuccess(id: String, result: String) {
                        // Licences are refreshed before reporting, so the new course is already in
                        // the lists.
                        refreshLicences(AddProductResultListener(listener, result))
                    }

                    override fun onError(id: String, errorCode: Int, message: String) {
                        // Licences are refreshed on errors too, and CourseActiveListener receives
                        // the course id together with the original error code and message.
                        refreshLicences(CourseActiveListener(this@LicenceManager, courseId, listener, errorCode, message))
                    }
                })
        }
    }

    /**
     * Errors are passed on without refreshing; a success refreshes first and hands the raw result
     * to RedeemLicenceResultListener.
     */
    fun redeemLicenceKey(licenceKey: String?, listener: ComposeCmsConnectionListener) {
        conn!!.redeemLicenceKey(licenceKey, object: ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                // regardless of result, if licence has been redeemed, succeed
                refreshLicences(RedeemLicenceResultListener(listener, result))
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                ComposeCmsConnectionListener.deliverError(listener, id, errorCode, message)
            }
        })
    }

    /**
     * On success the purchase token is stored in mKnownProductTokens before licences are
     * refreshed. On an error the token is stored only for error code 0, so other errors leave the
     * purchase unrecorded.
     */
    fun registerGoogleSubscription(productId: String?, sessionId: String?, transactionId: String?, purchaseToken: String, purchaseTime: Long, listener: ComposeCmsConnectionListener) {
        Logging.d("LicenceManager", "registerGoogleSubscription with SKU:$productId    payload:$sessionId    orderId:$transactionId")
        conn!!.registerGoogleSubscription(productId, sessionId, transactionId, purchaseToken, purchaseTime, object: ComposeCmsConnectionListener() {
            override fun onSuccess(id: String, result: String) {
                rememberCheckedPurchase(purchaseToken)
                savePreferences()
                // regardless of result, if licence has been redeemed, succeed
                refreshLicences(RegisterGoogleSubscriptionListener(listener, result))
            }

            override fun onError(id: String, errorCode: Int, message: String) {
                if (errorCode == 0) {
                    // if errorCode == 0, the app needn't keep checking this
                    rememberCheckedPurchase(purchaseToken)
                    savePreferences()
                }
                ComposeCmsConnectionListener.deliverError(listener, id, errorCode, message)
            }
        })
    }

    /**
     * Local only: the id is marked disabled, the course moves to the inactive list and the change
     * is saved. A course that is already disabled is ignored, and the listener is not called.
     */
    fun removeCourse(course: Course, listener: ComposeCmsConnectionListener?) {
        val id = course.id
        if (!isCourseDisabled(id)) {
            mDisabledCourseIds.add(id)
            // Listed as inactive at once, as the next processLicences would list it.
            val userCourse = getUserCourse(id) ?: course
            if (mActiveCourses.remove(userCourse)) {
                mInactiveCourses.add(userCourse)
            }
            savePreferences()
            ComposeCmsConnectionListener.deliverSuccess(listener, course.id, "")
        }
    }

    /**
     * Needs the user's course, an end time still in the future, an active top-level licence and an
     * id that is not disabled.
     */
    fun isCourseActive(id: String): Boolean {
        val c: Course? = mUserCourseMap.get(id)
        if (c != null) {
            var licenceStillValid = c.licenceEndUtc > System.currentTimeMillis()
            if (licenceStillValid) {
                licenceStillValid = isLicenceActive(c.idLicence)
            }
            val disabled = mDisabledCourseIds.contains(id)
            return (licenceStillValid && !disabled)
        }
        return false
    }

    /**
     * Follows parentId until it is empty or "0", and the top-level licence decides. Example: a
     * child with parentId "S1", where S1 has parentId "0", is judged by S1's active flag and
     * endUtc.
     */
    fun isLicenceActive(id: String?): Boolean {
        var l: Licence? = mLicenceMap.get(id)
        if (l != null) {
            var parentId: String? = l.parentId
            // walk up to the top-level licence
            while (parentId?.length!! > 0 && !(parentId == "0")) {
                l = mLicenceMap.get(parentId)!!
                parentId = l.parentId
            }
            return (l!!.active && l.endUtc > System.currentTimeMillis())
        }
        return false
    }

    fun isCourseDisabled(idCourse: String): Boolean {
        return mDisabledCourseIds.contains(idCourse)
    }

    /**
     * Loads at once, replacing the in-memory disabled ids, known tokens and issue state with the
     * stored values.
     */
    fun usePreferences(prefs: SharedPreferences?) {
        mPreferences = prefs
        loadPreferences()
    }

    /**
     * Empty pieces are dropped: "a;b;" splits into ["a", "b", ""] and yields {a, b}. Tokens are
     * split the same way on newlines.
     */
    protected fun loadPreferences() {
        val prefs = mPreferences
        if (prefs != null) {
            if (prefs.contains(DISABLED_COURSES_PREFERENCE_KEY)) {
                _hasTokenFix = prefs.getBoolean(SUBSCRIPTION_TOKEN_FIX_KEY, false)
            } else {
                // if no preference key exists yet, we are getting a fresh install
                _hasTokenFix = true
            }
            val ids = prefs.getString(DISABLED_COURSES_PREFERENCE_KEY, "")
            var ar = ids!!.split(";")
            mDisabledCourseIds.clear()
            for (s in ar) {
                if (s.length > 0) {
                    mDisabledCourseIds.add(s)
                }
            }
            mLastIssueHash = prefs.getString(ISSUE_HASH, "")
            mLastIssuePresentedUtc = prefs.getLong(ISSUE_SEEN_UTC, 0)
            mLastIssueDismissalDuration = prefs.getLong(ISSUE_DISMISS_FOR, 24*60*60*1000)

            val paidTokens = prefs.getString(KNOWN_PRODUCT_TOKENS_KEY, "")
            ar = (paidTokens ?: "").split("\n")
            mKnownProductTokens.clear()
            for (s in ar) {
                if (s.length > 0) {
                    mKnownProductTokens.add(s)
                }
            }
        }
    }

    /**
     * Writes every persisted field through a single editor; apply commits to memory at once and
     * writes to disk in the background. The separators match the splitting in loadPreferences.
     */
    protected fun savePreferences() {
        val prefs = mPreferences
        if (prefs != null) {
            val b0b = StringBuilder()
            for (id in mDisabledCourseIds) {
                b0b.append(id).append(";")
            }
            val b0b1 = StringBuilder()
            for (t in mKnownProductTokens) {
                b0b1.append(t).append("\n")
            }

            val edit = prefs.edit()
            edit.putBoolean(SUBSCRIPTION_TOKEN_FIX_KEY, _hasTokenFix)
            edit.putString(DISABLED_COURSES_PREFERENCE_KEY, b0b.toString())
            edit.putString(KNOWN_PRODUCT_TOKENS_KEY, b0b1.toString())
            edit.putString(ISSUE_HASH, mLastIssueHash)
            edit.putLong(ISSUE_SEEN_UTC, mLastIssuePresentedUtc.toLong())
            edit.putLong(ISSUE_DISMISS_FOR, mLastIssueDismissalDuration.toLong())
            edit.apply()
        }
    }

    /**
     * Deletes the stored XML and resets the in-memory state, but writes nothing to preferences, so
     * the saved values remain until the next savePreferences.
     */
    fun reset() {
        val app: ZalvoVoApplication = ZalvoVoApplication.getInstance()
        val context: Context = app.getApplicationContext()
        context.deleteFile(LICENCES_LIST_XML_FILENAME)

        mActiveCourses = ArrayList<Course>()
        _clientClass = ClientClass.Unknown
        _hasTokenFix = true
        mDisabledCourseIds = HashSet<String>()
        mKnownProductTokens = HashSet<String>()
        mLicences = ArrayList<Licence>()
        mLicenceMap = mutableMapOf()
        mPrimarySubscription = null
        mUserCourseMap = mutableMapOf()
        mActiveCourses = ArrayList<Course>()
        mInactiveCourses = ArrayList<Course>()
        mUserData = null
        mIssueNotifications = ArrayList()
        mLastIssueHash = ""
        mLastIssuePresentedUtc = 0L
        mSettings = LtvSettings()
    }

    fun getActiveInAppSubscriptionSkus(): List<String> {
        return mActiveIapSkus
    }

    /**
     * Active SKUs come first, then inactive ones; duplicates are kept.
     */
    fun getAllInAppSubscriptionSkus(): List<String> {
        val all = ArrayList<String>()
        all.addAll(getActiveInAppSubscriptionSkus())
        all.addAll(mInactiveIapSkus)

        return all
    }

    /**
     * A null collection leaves the list empty.
     */
    fun setActiveIapSubscriptionSkus(skus: Collection<String>?) {
        mActiveIapSkus.clear()
        if (skus != null) {
            mActiveIapSkus.addAll(skus)
        }
    }

    fun getPremiumProductIds(): List<String> {
        return mPremiumAccountProductIds
    }

    /**
     * A null collection clears the list without a recheck. When the class is already B2B the
     * premium check runs again, so a newly listed product can raise it to B2C.
     */
    fun setPremiumProductIds(productIds: Collection<String>?) {
        mPremiumAccountProductIds.clear()
        if (productIds != null) {
            mPremiumAccountProductIds.addAll(productIds)
            if (_clientClass == ClientClass.B2B) {
                _clientClass = checkForPremiumAccount(_clientClass)
            }
        }
    }

    fun getNonAndroidPremiumProductIds(): List<String> {
        return mNonAndroidPremiumAccountProductIds
    }

    fun setNonAndroidPremiumProductIds(productIds: Collection<String>?) {
        mNonAndroidPremiumAccountProductIds.clear()
        if (productIds != null) {
            mNonAndroidPremiumAccountProductIds.addAll(productIds)
        }
    }

    /**
     * Example: ["c1", "c2"] maps c1 to 0 and c2 to 1, and a repeated id keeps its last position.
     * The active list is not re-sorted here; that happens on the next processLicences.
     */
    fun setDefaultCourseOrder(o: List<String>?) {
        mDefaultCourseIdOrder = o ?: ArrayList<String>()
        mSortedCourseOrderMap.clear()
        for (i in 0..(mDefaultCourseIdOrder.size -1)) {
            mSortedCourseOrderMap.put(mDefaultCourseIdOrder[i], i)
        }
    }

    fun checkUserPurchases(listener: ComposeCmsConnectionListener?) {
        Logging.d("LicenceManager", "checkUserPurchases PLAY STORE")
        val c: Context = ZalvoVoApplication.getInstance().getApplicationContext()
        // A new billing client is built on each call, with pending purchases enabled.
        val client: BillingClient = BillingClient.newBuilder(c)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()
        // CheckUserPurchasesBillingListener receives the caller's listener, the client, this
        // manager and the context.
        client.startConnection(CheckUserPurchasesBillingListener(listener, client, this, c))
    }

    /**
     * Tokens are recorded by rememberCheckedPurchase and restored by loadPreferences.
     */
    private fun hasPurchaseBeenChecked(purchaseToken: String): Boolean {
        return mKnownProductTokens.contains(purchaseToken)
    }

    fun rememberCheckedPurchase(purchaseToken: String) {
        mKnownProductTokens.add(purchaseToken)
        savePreferences()
    }

    /**
     * Only logs; purchase results are not processed here.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, _ ->
        Logging.d("LicenceManager", "Purchases updated")
    }

    /**
     * Without user data only the connection's admin mode counts; with it, a trusted role or a
     * debug release also grants privileges.
     */
    fun userHasDebuggingPrivileges(): Boolean {
        if (mUserData == null) {
            return conn!!.isInAdminMode()
        }
        return (mUserData!!.idRole.isTrusted() || conn!!.isInAdminMode() || ZalvoVoApplication.isDebugRelease())
    }

    fun userHasAlphaAccess(): Boolean {
        return mSettings.shouldShowUnreleasedFeatures
    }

    /**
     * Requires no active subscription and mSettings.canPurchaseSubscriptions.
     */
    fun userCanPurchaseSubscription(): Boolean {
        return (!hasActiveSubscription() && mSettings.canPurchaseSubscriptions)
    }

    private fun updateLtvSettings() {
        updateLtvSettings("")
    }

    /**
     * Starts from fresh defaults and enables unreleased features for users with debugging
     * privileges before parsing, so the parsed values are applied over them. A "selLanguage" entry
     * changes the user data only when user data exists.
     */
    internal fun updateLtvSettings(xmlStr: String) {
        _settings = LtvSettings()
        if (userHasDebuggingPrivileges()) {
            _settings.enableUnreleasedFeatures = true
            _settings.userEnabledUnreleasedFeatures = true
        }

        val valueMap: Map<String, String> = LtvXmlParserFCourse.getLtvSettingsMap(xmlStr)

        val ud = userData
        if (ud != null) {
            if (valueMap.containsKey("selLanguage")) {
                ud.selectedLanguage = IDLanguage.fromLangShortCode(valueMap["selLanguage"])
            }
        }

        mSettings = LtvXmlParserFCourse.getLtvSettingsFromMap(valueMap, _settings)
    }
}
