package com.zalvovo.apps.android.widgets;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalvovo.apps.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The word-of-day widget: placed on the home screen it shows its default; its configuration picks
 * the language, which the widget then shows; tapping a widget configures that one again.
 */
@RunWith(RobolectricTestRunner.class)
public class WordOfDayWidgetTest {
    @Test
    public void configureAndUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager home = shadowOf(manager);
        int widget = home.createWidget(WordOfDayWidget.class, R.layout.widget_word_of_day);
        assertEquals("Dynamic", shown(home, widget));

        // The home screen starts the app's configuration activity for the new widget.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName());
        ResolveInfo configurator = app.getPackageManager().queryIntentActivities(configure, 0).get(0);
        configure.setClassName(app, configurator.activityInfo.name).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        Activity activity = Robolectric.buildActivity(WordOfDayWidgetConfigureActivity.class, configure).setup().get();
        ((RadioButton) activity.findViewById(R.id.radioGerman)).performClick();
        activity.findViewById(R.id.add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widget, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(app.getString(R.string.CMS_c_Language_lang_1), shown(home, widget));

        // Tapping the widget opens its configuration with the choice made; Add keeps it.
        home.getViewFor(widget).findViewById(R.id.widget_container).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        Activity reconfigure = Robolectric.buildActivity(WordOfDayWidgetConfigureActivity.class, again).setup().get();
        assertTrue(((RadioButton) reconfigure.findViewById(R.id.radioGerman)).isChecked());
        reconfigure.findViewById(R.id.add_button).performClick();
        assertEquals(app.getString(R.string.CMS_c_Language_lang_1), shown(home, widget));

        // With a second widget placed, tapping it configures that one; the first keeps German.
        int second = home.createWidget(WordOfDayWidget.class, R.layout.widget_word_of_day);
        home.getViewFor(second).findViewById(R.id.widget_container).performClick();
        Activity other = Robolectric.buildActivity(WordOfDayWidgetConfigureActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((RadioButton) other.findViewById(R.id.radioFrench)).performClick();
        other.findViewById(R.id.add_button).performClick();
        assertEquals(app.getString(R.string.CMS_c_Language_lang_3), shown(home, second));
        assertEquals(app.getString(R.string.CMS_c_Language_lang_1), shown(home, widget));
    }

    private static String shown(ShadowAppWidgetManager home, int widget) {
        return ((TextView) home.getViewFor(widget).findViewById(R.id.appwidget_text)).getText().toString();
    }
}
