/*
 * Drives the intro screen shown before a lesson's test. It loads a course and lesson, decides
 * whether the test is locked or unlocked, and publishes a title, heading, info text, a
 * language-specific balloon image, a score percentage and visibility flags for data binding.
 * loadLesson reads the course XML and passes the result to setLesson. setLesson either unlocks the
 * test at once or asks the CMS through queryCompetenceLock, and both the direct unlock and the CMS
 * callbacks finish by calling updateUi. The activity writes the lock text back through
 * setLockMessage, and a network failure is exposed as an event that is cleared by
 * onNetworkErrorNotificationPresented.
 */
package com.zalvovo.apps.android.screens.tests_certificate

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landetor.composecms.api.network.ComposeCmsConnectionListener
import com.zalvovo.apps.android.ZalvoVoApplication
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.models.Course
import com.zalvovo.apps.android.models.Lesson
import com.zalvovo.apps.android.models.ObjectActivationLock
import com.zalvovo.apps.android.network.LicenceManager
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import com.zalvovo.apps.android.xml.LtvXmlParser
import kotlin.math.roundToInt

class TestIntroViewModel : ViewModel() {
    private var _courseId: String? = null
    private var _lessonId: String? = null
    private var _course: Course? = null
    private var _isFinalTest = false
    /**
     * Drives every branch in updateUi; setLesson resets it to LOCKED before the lock checks run.
     */
    private var _testState = TestObjectState.LOCKED
    private var _balloonResId = MutableLiveData<Int>()

    private val _title = MutableLiveData<Int>()
    private val _heading = MutableLiveData<Int>()
    private val _info = MutableLiveData<Int>()
    private val _activeLock = MutableLiveData<ObjectActivationLock?>(null)
    private val _percentage = MutableLiveData<String?>()
    /**
     * Starts empty, so the bound lock text stays blank until the activity computes a message.
     */
    private val _lockMessage = MutableLiveData<String?>("")

    val startButtonVisible = ObservableBoolean()
    val textElementsVisible = ObservableBoolean()

    val courseId : String?
        get() = _courseId
    val lessonId : String?
        get() = _lessonId
    val course : Course?
        get() = _course

    val activeLock : LiveData<ObjectActivationLock?>
        get() = _activeLock
    val balloonResId: LiveData<Int>
        get() = _balloonResId
    val title: LiveData<Int>
        get() = _title
    val heading: LiveData<Int>
        get() = _heading
    val info: LiveData<Int>
        get() = _info
    val percentage: LiveData<String?>
        get() = _percentage
    val lockMessage: LiveData<String?>
        get() = _lockMessage

    private val _eventShowNetworkErrorNotification = MutableLiveData<Boolean>()

    val eventShowNetworkErrorNotification : LiveData<Boolean>
        get() = _eventShowNetworkErrorNotification

    /**
     * Bound fields start with the empty string resource and both flags false, so the layout shows
     * nothing until updateUi runs.
     */
    init {
        _title.value = R.string.empty_string
        _heading.value = R.string.empty_string
        _info.value = R.string.empty_string
        _percentage.value = ""
        startButtonVisible.set(false)
        textElementsVisible.set(false)
    }

    /**
     * Returns without touching any state if the course file is missing, cannot be parsed, or does
     * not contain the lesson, so the screen stays hidden.
     */
    fun loadLesson(lessonId: String, courseId: String, isFinalTest: Boolean) {
        val courseXmlFile = ZalvoVoApplication.instance.contentManager.getCourseXmlFile(courseId)
        if(!courseXmlFile.exists()) return

        val course = LtvXmlParser.getCourseFromCourseShow(courseXmlFile) ?: return
        val lesson = course.getLessonById(lessonId) ?: return

        setLesson(lesson, course, isFinalTest)
    }

    fun setLesson(lesson: Lesson, course: Course, isFinalTest: Boolean) {
        _course = course
        _courseId = course.id
        _lessonId = lesson.id
        _isFinalTest = isFinalTest
        _testState = TestObjectState.LOCKED
        // Any language code other than the four listed, null included, falls back to the English
        // balloon.
        _balloonResId.value = when(course.language) {
            "de" -> R.drawable.test_german_balloon
            "it" -> R.drawable.test_italian_balloon
            "fr" -> R.drawable.test_french_balloon
            "es" -> R.drawable.test_spanish_balloon
            else -> R.drawable.test_english_balloon
        }

        // The active lock is published first so the activity can build its message. Competence
        // locks always ask the server, other locks unlock at once if the lesson is already
        // activated locally, and only a failed local check goes to the server. If a lock is
        // reported but getActivationLock returns null, updateUi is never called.
        if(lesson.hasActivationLocks()) {
            lesson.getActivationLock()?.let { objectActivationLock ->
                processLockForStrings(objectActivationLock)
                if(objectActivationLock.testsAgainstCompetence()) {
                    queryCompetenceLock()
                } else if(lesson.testActivated(course)) {
                    _testState = TestObjectState.UNLOCKED
                    updateUi()
                } else {
                    queryCompetenceLock()
                }
            }
        } else {
            _testState = TestObjectState.UNLOCKED
            updateUi()
        }
    }

    fun setLockMessage(message: String) {
        _lockMessage.value = message
    }

    /**
     * Setting this LiveData triggers the activity observer that rebuilds the lock message.
     */
    private fun processLockForStrings(activationLock: ObjectActivationLock) {
        _activeLock.value = activationLock
    }

    /**
     * The title depends only on the final/interim flag, and the start button is shown only for
     * UNLOCKED.
     */
    private fun updateUi() {
        _title.value = if(_isFinalTest) R.string.app_test_final_title else R.string.app_test_interim_title
        textElementsVisible.set(_testState != TestObjectState.UNKNOWN)
        startButtonVisible.set(_testState == TestObjectState.UNLOCKED)

        if(_testState != TestObjectState.UNKNOWN) {
            // An unlocked test gets an empty heading; a locked one gets the locked heading for its
            // test type.
            _heading.value = when {
                _isFinalTest && _testState == TestObjectState.UNLOCKED -> R.string.empty_string
                _isFinalTest && _testState == TestObjectState.LOCKED -> R.string.app_test_final_headingLocked
                !_isFinalTest && _testState == TestObjectState.UNLOCKED -> R.string.empty_string
                !_isFinalTest && _testState == TestObjectState.LOCKED -> R.string.app_test_interim_headingLocked
                else -> R.string.app_test_interim_headingLocked
            }
            _info.value = when {
                _isFinalTest && _testState == TestObjectState.UNLOCKED -> R.string.app_test_final_info
                _isFinalTest && _testState == TestObjectState.LOCKED -> R.string.app_test_final_infoLocked
                !_isFinalTest && _testState == TestObjectState.UNLOCKED -> R.string.app_test_interim_info
                !_isFinalTest && _testState == TestObjectState.LOCKED -> R.string.app_test_interim_infoLocked
                else -> R.string.app_test_interim_infoLocked
            }
        }

        // For example, 7.5 of 10 points gives 75.0 and "75%", and 2 of 3 gives 66.67, which rounds
        // to "67%". A missing score or a maxPoints of zero gives "0%" instead of dividing by zero.
        _percentage.value = when (_testState) {
            TestObjectState.UNLOCKED -> {
                val score = ExerciseDatabaseHandler.getInstance().getScore(lessonId)
                if(score != null && score.maxPoints > 0.0f) {
                    (score.points * 100.0f / score.maxPoints).roundToInt().toString() + "%"
                } else {
                    "0%"
                }
            }
            TestObjectState.LOCKED -> ""
            TestObjectState.UNKNOWN -> ""
        }
    }

    /**
     * If there is no user course for _courseId, or no lesson id, this returns without a request
     * and updateUi is not called, so text elements stay hidden.
     */
    private fun queryCompetenceLock() {
        val cmsConnection = ZalvoVoApplication.instance.cmsConnection
        val userCourse = LicenceManager.getInstance().getUserCourse(_courseId)
        if(userCourse == null || _lessonId == null) return
        cmsConnection.getSimplifiedCourseInfo(_courseId, userCourse.idLicence,
            object : ComposeCmsConnectionListener() {
                override fun onStart() {}

                override fun onSuccess(tag: String, result: String) {
                    // The server response is parsed to decide whether this lesson is activated.
                    // The assertion depends on the _lessonId check made before the request.
                    val isActivated = LtvXmlParser.checkObjectActivated(result, _lessonId!!)

                    _testState = if(isActivated) {
                        TestObjectState.UNLOCKED
                    } else {
                        TestObjectState.LOCKED
                    }
                    updateUi()
                }

                // A failed request is shown as locked, then the error event is raised so the
                // activity shows the connection dialog.
                override fun onError(tag: String, code: Int, errorMessage: String) {
                    _testState = TestObjectState.LOCKED
                    updateUi()
                    _eventShowNetworkErrorNotification.setValue(true)
                }
            }
        )
    }

    /**
     * Clears the event so an observer that attaches again does not show the dialog a second time.
     */
    fun onNetworkErrorNotificationPresented() {
        _eventShowNetworkErrorNotification.value = false
    }

    private enum class TestObjectState {
        UNKNOWN,
        LOCKED,
        UNLOCKED
    }
}
