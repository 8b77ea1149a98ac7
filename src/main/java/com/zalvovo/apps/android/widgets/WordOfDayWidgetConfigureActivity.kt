/*
 * Lets the user pick a language for one widget and stores it. onCreate reads the widget ID from
 * the launching intent and ends at once without one. It preselects the radio button that matches
 * the stored value and tracks later picks in _selectedLanguage. Tapping the add button saves that
 * value through saveLanguagePref, redraws the widget, returns RESULT_OK with the ID and closes;
 * only when started by the configure action does it also broadcast an update. The three pref
 * functions at the end share one preferences file, keyed per widget ID, with 0 as the no-choice
 * value.
 */
package com.zalvovo.apps.android.widgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import com.landetor.composecms.api.model.IDLanguage
import com.google.android.datatransport.runtime.logging.Logging
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.databinding.WidgetWordOfDayConfigureBinding

class WordOfDayWidgetConfigureActivity : Activity() {

    /**
     * Stays INVALID when the intent has no ID extra, which makes onCreate finish.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * True only when the launching action is the widget configure action; it gates the extra
     * update broadcast.
     */
    private var _reconfigure  = false
    /**
     * Language ID to save; 0 means Dynamic.
     */
    private var _selectedLanguage = 0
    private lateinit var binding: WidgetWordOfDayConfigureBinding

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Setting this before anything else means every early finish, including the missing-ID
        // path, reports cancel.
        setResult(RESULT_CANCELED)

        binding = WidgetWordOfDayConfigureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Wired before the ID check; the listener reads appWidgetId and _selectedLanguage only
        // when tapped.
        binding.addButton.setOnClickListener(onClickListener)

        // Find the widget id from the intent.
        val intent = intent
        val extras = intent.extras
        val action = intent.action
        if (action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE) {
            _reconfigure = action == AppWidgetManager.ACTION_APPWIDGET_CONFIGURE
        }
        if (extras != null) {
            appWidgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            )
            Logging.d("AppWidgetConfigureActivity", "Configuring Widget: #$appWidgetId")
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        // read current config; Add without another pick keeps it
        val lid = loadLanguagePref(this, appWidgetId)
        // Seeding from the stored value means pressing add without touching the radios saves the
        // same language again.
        _selectedLanguage = lid
        // Both 0 and any unknown ID preselect Dynamic.
        binding.groupLanguage.check(when(lid) {
            IDLanguage.EN.id -> R.id.radioEnglish
            IDLanguage.DE.id -> R.id.radioGerman
            IDLanguage.ES.id -> R.id.radioSpanish
            IDLanguage.FR.id -> R.id.radioFrench
            IDLanguage.IT.id -> R.id.radioItalian
            else -> R.id.radioDynamic
        })
        // Radio IDs map back to the same five language IDs as above, with anything else stored as
        // 0, so a load followed by a save round-trips.
        binding.groupLanguage.setOnCheckedChangeListener { group, checkedId ->
            _selectedLanguage = when (checkedId) {
                R.id.radioEnglish -> IDLanguage.EN.id
                R.id.radioGerman -> IDLanguage.DE.id
                R.id.radioSpanish -> IDLanguage.ES.id
                R.id.radioFrench -> IDLanguage.FR.id
                R.id.radioItalian -> IDLanguage.IT.id
                else -> 0
            }
        }
    }


    /**
     * The save comes before updateAppWidget because the update reads the language back from
     * preferences; apply updates memory at once, so that read sees the new value.
     */
    private var onClickListener = View.OnClickListener {
        val context = this@WordOfDayWidgetConfigureActivity

        // save new preferences
        saveLanguagePref(context, appWidgetId, _selectedLanguage)

        // update widget
        val appWidgetManager = AppWidgetManager.getInstance(context)
        updateAppWidget(context, appWidgetManager, appWidgetId)

        // Make sure we pass back the original appWidgetId
        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The host reads the ID from this result to finish placing the widget.
        setResult(RESULT_OK, resultValue)

        // explicitly update the new app widget
        if (_reconfigure) {
            // Sends the provider an update broadcast for just this widget, so onUpdate runs for it
            // as well.
            val ids = intArrayOf(appWidgetId)
            val updateIntent = Intent(context, WordOfDayWidget::class.java)
            updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
            context.sendBroadcast(updateIntent)
        }
        finish()
    }

}

private const val PREFS_NAME = "com.zalvovo.apps.android.widgets.WordOfDayWidget"
private const val PREF_LANGUAGE_PREFIX_KEY = "appwidget_language_"

fun saveLanguagePref(context: Context, appWidgetId: Int, languageID: Int) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    prefs.putInt(PREF_LANGUAGE_PREFIX_KEY + appWidgetId, languageID)
    prefs.apply()
}

fun loadLanguagePref(context: Context, appWidgetId: Int): Int {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    // A missing key returns 0, the same value both screens treat as Dynamic.
    return prefs.getInt(PREF_LANGUAGE_PREFIX_KEY + appWidgetId, 0)
}

fun deleteLanguagePref(context: Context, appWidgetId: Int) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
    prefs.remove(PREF_LANGUAGE_PREFIX_KEY + appWidgetId)
    prefs.apply()
}
