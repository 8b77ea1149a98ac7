package com.zalvovo.apps.android.models

import com.landetor.composecms.api.model.ComposeCmsObject
import com.landetor.composecms.api.model.IDCompetence
import com.landetor.composecms.api.model.IDNiveau
import com.landetor.composecms.api.model.IDObjectTypeCategory
import java.io.Serializable

/**
 * This class represents a zalvoVo course, that can be played in the app, or is otherwise visible
 * to the user.
 *  
 * 
 */
open class Course : ComposeCmsObject, Serializable {
    /**
     * The detailed constructor stores it as given, even null; the short one sets it to "".
     */
    var idLicence: String? = null

    protected var mLessons: MutableList<Lesson> = ArrayList()

    protected var mNumLessons = 0

    /**
     * 0	Not specifically approved for mobile use
     * 1	Approved for mobile video-only
     * 2	Approved for mobile exercises-only
     * 3	Approved for mobile with both video and exercises
     */
    protected var mMobileApproval = 0

    open var description = ""
    var imagePath: String? = null

    var lastChangedUtcMs: Long = 0

    var downloadSize = 0

    var useLearningLanguage: Boolean = false

    var licenceStartUtc: Long = 0
        protected set
    var licenceEndUtc: Long = 0
        protected set
    var progress = 0
    var courseColorIndex = 0
    var branding: CourseBranding? = null

    /**
     * Returns the ID level.
     *
     * @return	IDNiveau instance
     */
    var idLevel: IDNiveau = IDNiveau.Unknown

    /**
     * @return The number of lessons that are visible to the user.
     */
    /**
     * @param value The number of lessons that are visible to the user.
     */
    var visibleNumLessons: Int
        get() {
            var numLessons = 0
            // A preset count wins. With 0 or less, lessons are counted instead, skipping exercise
            // collections and certificates. For example, 5 lessons with 2 exercise collections
            // gives 3.
            if (mNumLessons > 0) { // if mNumLessons has been preset
                numLessons = mNumLessons
            } else {
                for (lesson in mLessons) {
                    if (!lesson.objectType.isExerciseCollectionOrCertificate()) {
                        numLessons++
                    }
                }
            }
            return numLessons
        }
        set(value) {
            mNumLessons = value
        }

    /**
     * @return 0	Not specifically approved for mobile use<br></br>
     * 1	Approved for mobile video-only<br></br>
     * 3	Approved for mobile with both video and exercises<br></br>
     * 4	Coming soon (also reported for courses approved for exercises only)<br></br>
     */
    /**
     * @param value The mobile approval status:
     * 0	Not specifically approved for mobile use
     * 1	Approved for mobile video-only
     * 2	Approved for mobile exercises-only
     * 3	Approved for mobile with both video and exercises
     */
    var mobileApproval: Int
        get() = if (mMobileApproval == APPROVAL_EXERCISES_ONLY) APPROVAL_COMING_SOON else mMobileApproval
        set(value) {
            mMobileApproval = value
        }

    /**
     * @return The list of this course's lessons.
     */
    var lessons: List<Lesson>
        get() = mLessons
        set(lessons) {
            // The list is kept as is, not copied, so addLesson appends to the caller's list and
            // that list must accept additions.
            this.mLessons = lessons as MutableList<Lesson>
        }

    val levelString: String
        get() = idLevel.toString()

    val isComingSoon: Boolean
        get() = mobileApproval === APPROVAL_COMING_SOON

    val isApprovedForMobile: Boolean
        get() = mMobileApproval > APPROVAL_UNAPPROVED

    val isApprovedVideoOnly: Boolean
        get() = mMobileApproval === APPROVAL_VIDEO_ONLY

    val isApprovedFully: Boolean
        get() = mMobileApproval === APPROVAL_VIDEO_AND_EXERCISES

    val isPlacementTestContainer: Boolean
        get() = mLessons.size == 1 && mLessons[0].objectTypeCategory === IDObjectTypeCategory.PlacementTest

    constructor(id: String) : super(id, IDOBJECTTYPE) {
        mLessons = ArrayList()
    }

    constructor(
        courseId: String, title: String, courseDescription: String,
        courseLanguage: String, courseImagePath: String?, courseIdLevel: IDNiveau
    ) : super(courseId, IDOBJECTTYPE) {
        idLicence = ""
        licenceStartUtc = 0
        licenceEndUtc = 0
        this.description = courseDescription
        this.language = courseLanguage
        imagePath = courseImagePath
        lastChangedUtcMs = 0
        mLessons = ArrayList()
        idLevel = courseIdLevel
        val titles: MutableMap<String, String> = HashMap()
        // The title is keyed by the course language set just above.
        titles[language] = title
        _titleTranslations.putAll(titles)
    }

    constructor(
        courseId: String, licenceId: String?,
        licenseStartUtc: Long, licenseEndUtc: Long, translatedTitles: Map<String, String?>,
        courseDescription: String?, courseLanguage: String, courseImagePath: String?,
        courseIdLevel: IDNiveau, courseLastChangedUtc: Long, downloadSize: Int
    ) : super(courseId, IDOBJECTTYPE) {
        this.idLicence = licenceId
        this.licenceStartUtc = licenseStartUtc
        this.licenceEndUtc = licenseEndUtc
        // A null description is stored as "".
        this.description = courseDescription ?: ""
        this.language = courseLanguage
        imagePath = courseImagePath
        lastChangedUtcMs = courseLastChangedUtc
        mLessons = ArrayList()
        this.downloadSize = downloadSize
        translatedTitles.forEach { (lang, title) -> setTitle(title, lang) }
        idLevel = courseIdLevel
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is Course) {
            return false
        }
        val p = obj
        // Lessons are compared by list equality, so order matters. Licence dates, progress,
        // branding and titles are ignored.
        return (id != p.id
                    || objectType !== p.objectType
                    || idLicence != p.idLicence
                    || description != p.description
                    || imagePath != p.imagePath
                    || language != p.language
                    || lastChangedUtcMs != p.lastChangedUtcMs
                    || idLevel !== p.idLevel
                    || downloadSize != p.downloadSize
                    || mLessons != p.mLessons) == false
    }

    /**
     * Looks up a lesson, or a child lesson of one, by its id.
     */
    fun getLessonById(id: String): Lesson? {
        for (lesson in mLessons) {
            // Each lesson is checked before its children, and the first match in list order is
            // returned.
            if (lesson.id == id) {
                return lesson
            }
            val child = lesson.getChildLesson(id)
            if (child != null) {
                return child
            }
        }
        return null
    }

    /**
     * Adds a lesson to the list of lessons.
     *
     * @param lesson	The lesson to add
     */
    fun addLesson(lesson: Lesson) {
        mLessons.add(lesson)
    }

    /**
     * Reverse-lookup for all locks that reference the given lessonId.
     * @param lessonId The id of the lesson to check
     */
    fun reverseLookupLocksFor(lessonId: String?): List<ObjectActivationLock> {
        val locks: MutableList<ObjectActivationLock> = ArrayList()

        // A null id is looked up as "". If no lesson matches, the result is an empty list.
        val lesson = getLessonById(lessonId ?: "")
        if (null != lesson) {
            for (l in lessons) {
                // The lesson itself and lessons without activation info are skipped.
                if (l == lesson || l.activationInfo == null) {
                    continue
                }

                for (lock in l.getActivationLocks()) {
                    // Locks on a final test that name the final-test competence are included for
                    // any lesson that exists, even if they reference another object.
                    if (lock.refObjectId == lessonId ||
                        (l.objectTypeCategory === IDObjectTypeCategory.FinalTest
                                && lock.objectCompetenceId == IDCompetence.FinalTest.value.toString())
                    ) {
                        locks.add(lock)
                    }
                }
            }
        }
        return locks
    }

    companion object {
        // Constant for IDObjectType
        const val IDOBJECTTYPE = "100"

        const val APPROVAL_UNAPPROVED = 0 // This course isn't available for mobile download
        const val APPROVAL_VIDEO_ONLY = 1 // Only the video part is available for download to mobile
        const val APPROVAL_EXERCISES_ONLY = 2 // Only exercises are available for download to mobile
        const val APPROVAL_VIDEO_AND_EXERCISES = 3 // Both the video and exercise parts are downloadable to mobile
        const val APPROVAL_COMING_SOON = 4 // This course is coming soon
    }
}
