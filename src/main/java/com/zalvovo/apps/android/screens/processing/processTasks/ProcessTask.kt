package com.zalvovo.apps.android.screens.processing.processTasks

import android.content.SharedPreferences
import android.os.AsyncTask

open class ProcessTask(
    val taskLabel: String,
    val preferences: SharedPreferences
) : AsyncTask<String, Int, Int>() {
    open val isOneShot = true
    open val oneShotKey = "ProcessTask_Base"
    /**
     * False only for a one-shot task whose flag is already stored.
     */
    open fun checkValidity(): Boolean {
        return !(isOneShot && preferences.getBoolean(oneShotKey, false));
    }
    fun getLabel(): String {
        return this.taskLabel
    }
    fun setOneShotExecuted() {
        preferences.edit().putBoolean(oneShotKey, true).apply()
    }
    override fun doInBackground(vararg params: String?): Int? {
        return 0
    }

    override fun onPostExecute(result: Int?) {
        super.onPostExecute(result)
        // Only result 0 counts as success; a non-zero or null result, or a cancellation, leaves
        // the flag unset so the task runs again.
        if (isOneShot && result != null && result == 0 && !isCancelled) {
            // If this is a oneshot task and it is completed successfully and it hasn't been cancelled
            // we should set the one shot as executed.
            setOneShotExecuted()
        }
    }

}
