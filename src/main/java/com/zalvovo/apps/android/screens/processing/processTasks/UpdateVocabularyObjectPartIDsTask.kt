package com.zalvovo.apps.android.screens.processing.processTasks

import android.content.SharedPreferences
import com.zalvovo.apps.android.screens.exercise.ExerciseDatabaseHandler
import com.zalvovo.apps.android.tools.Logging

open class UpdateVocabularyObjectPartIDsTask(
    taskLabel: String,
    preferences: SharedPreferences
) : ProcessTask(taskLabel, preferences) {

    override val isOneShot = true
    override val oneShotKey = "ProcessTask_UpdateVocabularyObjectPartIDsTask"

    // The migration itself is handled by the database handler.
    val edh: ExerciseDatabaseHandler = ExerciseDatabaseHandler.getInstance()

    override fun checkValidity(): Boolean {
        if (super.checkValidity()) {
            return true;
        }
        return false
    }

    /**
     * The migration runs here, off the main thread, and then reports completion.
     */
    override fun doInBackground(vararg params: String?): Int {
        Logging.d("UpdateObjectPartIDs", "About to start migration.")
        edh.updateLegacyVocabularyScores()
        Logging.d("UpdateObjectPartIDs", "Completed migration.")
        publishProgress(100)
        // Returning 0 stores the one-shot flag, so the migration is not repeated once it has
        // completed.
        return 0
    }
}
