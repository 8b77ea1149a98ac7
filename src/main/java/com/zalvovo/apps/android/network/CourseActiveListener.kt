/*
 * Gates a successful reply on the licence manager's view of the course. The reply passes through
 * only while the course is active; otherwise the preset error code and message are reported.
 */
package com.zalvovo.apps.android.network

import com.landetor.composecms.api.network.ComposeCmsConnectionListener

internal class CourseActiveListener(
    private val manager: LicenceManager,
    private val courseId: String,
    private val listener: ComposeCmsConnectionListener,
    private val errorCode: Int,
    private val message: String,
) : ComposeCmsConnectionListener() {
    override fun onSuccess(id: String, result: String) {
        if (manager.isCourseActive(courseId)) {
            deliverSuccess(listener, id, result)
        } else {
            deliverError(listener, id, errorCode, message)
        }
    }

    /**
     * These parameters shadow the fields, so upstream errors keep their own code and message.
     */
    override fun onError(id: String, errorCode: Int, message: String) {
        deliverError(listener, id, errorCode, message)
    }

}
