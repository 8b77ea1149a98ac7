/*
 * Delivers connection callbacks for start, progress, success and error to an optional listener.
 * The static helpers turn null ids, results and messages into empty strings, and skip delivery
 * when the listener is null or its weak reference has been cleared. Every callback has an empty
 * default, so subclasses override only the ones they need.
 */
package com.landetor.composecms.api.network

import java.lang.ref.WeakReference

open class ComposeCmsConnectionListener {

    companion object {
        @JvmStatic
        fun deliverError(listener: ComposeCmsConnectionListener?, id: String?, errorCode: Int, message: String?) {
            listener?.onError(id ?: "", errorCode, message ?: "")
        }
        @JvmStatic
        fun deliverSuccess(listener: ComposeCmsConnectionListener?, id: String?, result: String?) {
            listener?.onSuccess(id ?: "", result ?: "")
        }
        @JvmStatic
        fun deliverProgress(listener: ComposeCmsConnectionListener?, id: String?) {
            listener?.onProgress(id ?: "")
        }
        @JvmStatic
        fun deliverStart(listener: ComposeCmsConnectionListener?) {
            listener?.onStart()
        }
        @JvmStatic
        fun deliverError(listenerReference: WeakReference<ComposeCmsConnectionListener>?, id: String?, errorCode: Int, message: String?) {
            listenerReference?.get()?.let {deliverError(it, id, errorCode, message ?: "")}
        }
        @JvmStatic
        fun deliverSuccess(listenerReference: WeakReference<ComposeCmsConnectionListener>?, id: String?, result: String?) {
            listenerReference?.get()?.let {deliverSuccess(it, id, result)}
        }
        @JvmStatic
        fun deliverProgress(listenerReference: WeakReference<ComposeCmsConnectionListener>?, id: String?) {
            listenerReference?.get()?.let {deliverProgress(it, id)}
        }
    }
    /**
     * The instance shortcuts go through the same static path, so the same null-to-empty mapping
     * applies.
     */
    fun deliverError(id: String?, errorCode: Int, message: String?) = deliverError(this, id, errorCode, message)
    fun deliverSuccess(id: String?, result: String?) = deliverSuccess(this, id, result)

    /* Open vs interface as we don't want to implement all method all the time */
    open fun onProgress(id: String) {}
    open fun onSuccess(id: String, result: String) {}
    open fun onStart() {}
    open fun onError(id: String, errorCode: Int, message: String) {}
}
