/*
 * Keeps each placed word-of-the-day widget in step with its stored language choice. The provider
 * redraws every listed widget on update and when its options change, and drops the stored choice
 * when a widget is removed. updateAppWidget reads the language saved by the configure activity and
 * writes its label into a fresh RemoteViews. It then lets resizeAppWidget pick which image slot
 * shows from the widget's current size, and attaches a tap that reopens the configure screen for
 * that same widget ID.
 */
package com.zalvovo.apps.android.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import com.landetor.composecms.api.model.IDLanguage
import com.zalvovo.apps.android.R
import com.zalvovo.apps.android.tools.Logging

/**
 * Provider of the word-of-the-day AppWidget.
 */
class WordOfDayWidget : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // There may be multiple widgets active, so update all of them
        for (appWidgetId in appWidgetIds) {
            // Each ID is redrawn on its own because each widget may hold a different stored
            // language and size.
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onAppWidgetOptionsChanged(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int, newOptions: Bundle?) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        Logging.d("AppWidget", "Widget: Options changed")
        // Redrawing here lets resizeAppWidget pick the image slot again after the user resizes the
        // widget.
        updateAppWidget(context, appWidgetManager, appWidgetId)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // When the user deletes the widget, delete the preference associated with it.
        for (appWidgetId in appWidgetIds) {
            // Removes only this widget's key, so keys of other widgets stay.
            deleteLanguagePref(context, appWidgetId)
        }
    }

}

/**
 * Null options leave every image slot as the layout sets it.
 */
fun resizeAppWidget(context: Context, appWidgetOptions: Bundle?, views: RemoteViews) {
    if (appWidgetOptions == null) return

    val conf = context.resources.configuration
    // In portrait the widget uses min width and max height, and in landscape max width and min
    // height, so the pair follows the sizes reported for the current orientation.
    val width = if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
        appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
    } else {
        appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
    }
    val height = if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) {
        appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
    } else {
        appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
    }
    // Example: 250 x 110 gives about 2.27, so the start image shows; 110 x 250 gives 0.44, so the
    // top image shows; 120 x 110 gives about 1.09, so both hide. Height 0 with width above 0 gives
    // infinity and the landscape branch; both 0 gives NaN, which fails both tests and falls to the
    // square branch.
    val ratio = width.toFloat() / height


    Logging.d("AppWidget", "size: $width x $height\n")

    when {
        ratio > 1.2f -> { // landscape
            views.setViewVisibility(R.id.appwidget_image_start, View.VISIBLE)
            views.setViewVisibility(R.id.appwidget_image_top, View.GONE)
        }
        ratio < 1 -> { // portrait
            views.setViewVisibility(R.id.appwidget_image_start, View.GONE)
            views.setViewVisibility(R.id.appwidget_image_top, View.VISIBLE)
        }
        else -> { // square
            views.setViewVisibility(R.id.appwidget_image_start, View.GONE)
            views.setViewVisibility(R.id.appwidget_image_top, View.GONE)
        }
    }
}

fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
    val language = loadLanguagePref(context, appWidgetId)
    // The stored value 0, also the default when nothing was saved, reads as Dynamic; an ID outside
    // the five listed languages shows Select....
    val widgetText = when(language) {
        0 -> "Dynamic"
        IDLanguage.EN.id -> context.getString(R.string.CMS_c_Language_lang_2)
        IDLanguage.DE.id -> context.getString(R.string.CMS_c_Language_lang_1)
        IDLanguage.ES.id -> context.getString(R.string.CMS_c_Language_lang_4)
        IDLanguage.FR.id -> context.getString(R.string.CMS_c_Language_lang_3)
        IDLanguage.IT.id -> context.getString(R.string.CMS_c_Language_lang_6)
        else -> "Select..."
    }
    Logging.d("AppWidget","Updating Widget #$appWidgetId - $widgetText")
    val appWidgetOptions = appWidgetManager.getAppWidgetOptions(appWidgetId)

    // Construct the RemoteViews object
    val views = RemoteViews(context.packageName, R.layout.widget_word_of_day).apply {
        setTextViewText(R.id.appwidget_text, widgetText)
    }
    resizeAppWidget(context, appWidgetOptions, views)
    Logging.d("AppWidget","Updating Widget - Post resize")
    // Create Configure Intent
    val intent = Intent(context, WordOfDayWidgetConfigureActivity::class.java).apply {
        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    }
    // Using appWidgetId as the request code keeps one PendingIntent per widget, so each tap
    // carries its own ID extra instead of reusing another widget's intent.
    val pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_MUTABLE)
    views.setOnClickPendingIntent(R.id.widget_container, pendingIntent)

    // Instruct the widget manager to update the widget
    appWidgetManager.updateAppWidget(appWidgetId, views)
}
