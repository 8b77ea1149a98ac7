/*
 * Holds the state of the certificate screen for one lesson. loadLesson parses the course XML and
 * passes the matching lesson to setLesson. setLesson stores the ids, picks a balloon image from
 * the course language and decides the lock state. A lesson without locks is unlocked at once;
 * otherwise a lock that tests competence, or one the local course data does not satisfy, is
 * checked through a CMS query. Each resolved state goes through updateUi, which maps it to
 * visibility flags and string resource ids. onRequestButtonClick asks the CMS for the certificate,
 * and its result text drives the activity's dialog. Network errors raise an event flag that the
 * activity resets.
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
import com.zalvovo.apps.android.xml.LtvXmlParser

class CertificateViewModel : ViewModel() {
    private var _course: Course? = null
    private var _courseId: String? = null
    private var _lessonId: String? = null
    /**
     * Starts as LOCKED; updateUi hides the text elements only for UNKNOWN.
     */
    private var _testState: CertificateObjectState = CertificateObjectState.LOCKED

    //State of the certificate test; updateUi() applies it to the UI
    private enum class CertificateObjectState {
        UNKNOWN,
        LOCKED,
        UNLOCKED
    }

    //Resources
    private var _balloonResId = MutableLiveData<Int>()
    private val _heading: MutableLiveData<Int>
    private val _info: MutableLiveData<Int>

    //Info strings
    private val _resultText: MutableLiveData<String>
    /**
     * Set by processLockForStrings; the activity observes it and builds the lock requirement
     * message from it.
     */
    private val _activeLock: MutableLiveData<ObjectActivationLock?> = MutableLiveData<ObjectActivationLock?>(null)
    /**
     * Holds the lock percentage with a percent sign, for example 75 becomes "75%"; negative
     * percentages leave it unchanged.
     */
    private val _percentage = MutableLiveData<String>()
    private val _lockMessage = MutableLiveData<String>("")

    //Ui
    val requestButtonEnabled: ObservableBoolean = ObservableBoolean()
    /**
     * Stays false, and requestButtonEnabled also starts false, until updateUi runs with an
     * unlocked state.
     */
    val requestButtonVisible: ObservableBoolean = ObservableBoolean()
    val textElementsVisible: ObservableBoolean = ObservableBoolean()

    //*** Accessors ***
    //For binding
    fun getCourse() = _course
    fun getActiveLock(): LiveData<ObjectActivationLock?> = _activeLock
    fun getBalloonResId(): LiveData<Int> = _balloonResId
    fun getHeading(): LiveData<Int> = _heading
    fun getInfo(): LiveData<Int> = _info
    fun getResultText(): LiveData<String> = _resultText
    fun getPercentage(): LiveData<String> = _percentage
    fun getLockMessage(): LiveData<String> = _lockMessage

    //*** Notifications ***
    private val _eventShowNetworkErrorNotification = MutableLiveData<Boolean>()
    val eventShowNetworkErrorNotification: LiveData<Boolean> get() = _eventShowNetworkErrorNotification

    init {
        _heading = MutableLiveData<Int>()
        _info = MutableLiveData<Int>()
        // These interim-test strings show until updateUi replaces them with the certificate
        // strings.
        _heading.value = R.string.app_test_interim_headingLocked
        _info.value = R.string.app_test_interim_infoLocked
        _resultText = MutableLiveData<String>()
        // An empty initial value lets the activity's showResult skip its first delivery.
        _resultText.value = ""
        requestButtonVisible.set(false)
        textElementsVisible.set(false)
    }

    /**
     * Each step fails silently: if the file is missing, the parse returns null, or the lesson id
     * is not found, no state changes.
     */
    fun loadLesson(lessonId: String, courseId: String) {
        // load course
        val courseXmlFile = ZalvoVoApplication.getInstance().contentManager.getCourseXmlFile(courseId)
        if (courseXmlFile.exists()) {
            val course: Course? = LtvXmlParser.getCourseFromCourseShow(courseXmlFile)
            if (course != null) {
                val lesson = course.getLessonById(lessonId)
                if (lesson != null) {
                    setLesson(lesson, course)
                }
            }
        }
    }

    fun setLesson(lesson: Lesson, course: Course) {
        _course = course
        _courseId = course.id
        _lessonId = lesson.id
        // Resetting to LOCKED keeps a state from an earlier lesson from carrying over before the
        // checks below run.
        _testState = CertificateObjectState.LOCKED

        val language = course.language
        // For example, "de" picks the German balloon; any other value, including null, falls back
        // to the English one.
        _balloonResId.value = when (language) {
            "de" -> R.drawable.certificate_german_balloon
            "es" -> R.drawable.certificate_spanish_balloon
            "fr" -> R.drawable.certificate_french_balloon
            "it" -> R.drawable.certificate_italian_balloon
            else -> R.drawable.certificate_english_balloon
        }

        // If locks are reported but getActivationLock returns null, neither branch updates the UI
        // and the initial texts remain.
        if (lesson.hasActivationLocks()) {
            val activationLock = lesson.getActivationLock()
            if (activationLock != null) {
                //Get the lock info to show strings
                processLockForStrings(activationLock)
                if (activationLock.testsAgainstCompetence()) {
                    //Ask the CMS about the certificate access
                    queryCompetenceLock()
                } else {
                    //Check the local course data
                    if (lesson.testActivated(course)) {
                        _testState = CertificateObjectState.UNLOCKED
                        updateUi()
                    } else {
                        //Validate against the CMS
                        queryCompetenceLock()
                    }
                }
            }
        } else {
            _testState = CertificateObjectState.UNLOCKED
            updateUi()
        }
    }

    fun setLockMessage(message: String) {
        _lockMessage.value = message
    }

    private fun processLockForStrings(lock: ObjectActivationLock) {
        _activeLock.value = lock

        if (lock.percentage >= 0) {
            _percentage.value = lock.percentage.toString() + "%"
        }
    }

    //Update the ui controls and text elements according to the states
    private fun updateUi() {
        // For example, LOCKED shows the text elements, hides and disables the request button, and
        // uses the locked heading and info strings.
        textElementsVisible.set(_testState != CertificateObjectState.UNKNOWN)
        requestButtonVisible.set(_testState == CertificateObjectState.UNLOCKED)
        requestButtonEnabled.set(_testState == CertificateObjectState.UNLOCKED)

        //Use the configured text elements
        if (_testState != CertificateObjectState.UNKNOWN) {
            _heading.value =
                if (_testState == CertificateObjectState.UNLOCKED) R.string.app_certificate_heading else R.string.app_certificate_headingLocked
            _info.value =
                if (_testState == CertificateObjectState.UNLOCKED) R.string.app_certificate_info else R.string.app_certificate_infoLocked
        }
    }

    //Ask the CMS whether the test of the current lesson is unlocked
    private fun queryCompetenceLock() {
        val connection = ZalvoVoApplication.getInstance().cmsConnection
        val userCourse = LicenceManager.getInstance().getUserCourse(_courseId)
        // With no licensed user course, no query is sent and updateUi is not called, so the text
        // elements stay hidden.
        if (userCourse != null) {
            if (_lessonId == null) {
                return
            }
            connection.getSimplifiedCourseInfo(
                _courseId,
                userCourse.idLicence,
                object : ComposeCmsConnectionListener() {
                    override fun onStart() {
                    }

                    override fun onSuccess(id: String, result: String) {
                        // The lesson id was checked for null before the request started; the CMS
                        // result is checked for this lesson's activation.
                        val isUnlocked = LtvXmlParser.checkObjectActivated(result, _lessonId!!)

                        //Update the UI
                        _testState =
                            if (isUnlocked) CertificateObjectState.UNLOCKED else CertificateObjectState.LOCKED
                        updateUi()
                    }

                    override fun onError(id: String, errorCode: Int, message: String) {
                        //Assume lock on network failure
                        _testState = CertificateObjectState.LOCKED
                        updateUi()

                        //Notify the activity about the network failure
                        _eventShowNetworkErrorNotification.value = true
                    }
                })
        }
    }

    // *** Listeners ***
    fun onRequestButtonClick() {
        val connection = ZalvoVoApplication.getInstance().cmsConnection
        connection.requestCertificate(_courseId, _lessonId, object : ComposeCmsConnectionListener() {
            override fun onStart() {
                // Disabling the button when the request starts blocks repeated requests while one
                // is pending.
                requestButtonEnabled.set(false)
            }

            override fun onSuccess(id: String, result: String) {
                // The button stays disabled after success; the activity shows this text as HTML in
                // a dialog that finishes the screen.
                _resultText.value = result
            }

            override fun onError
                        (id: String, errorCode: Int, message: String) {
                // Only a failed request enables the button again so the user can retry.
                requestButtonEnabled.set(true)
            }
        })
    }

    /**
     * LiveData delivers its last value to new observers, so setting it back to false keeps a
     * recreated activity from showing the error dialog again.
     */
    fun onNetworkErrorNotificationPresented() {
        // Call after notification to avoid multiple events.
        _eventShowNetworkErrorNotification.value = false
    }
}
