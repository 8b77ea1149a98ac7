package com.zalvovo.apps.android.screens.onboarding;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The level to course mapping: the slider's cut points, clamped to the levels the app
 * configuration has for the language, and the sample course it names per level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LevelMappingTest {
    @Test
    public void sliderCutPointsAndSampleCoursePerLevel() {
        OnboardingTestKnownLevelActivity known = Visitor.tryLanguage("Spanish");
        // The served configuration has Spanish at A1, A2 and B1.
        assertEquals("A1", Utils.getMinLanguageLevel("es"));
        assertEquals("B1", Utils.getMaxLanguageLevel("es"));

        float[] proportions = {0.12f, 0.13f, 0.37f, 0.38f, 0.9f};
        String[] labels = {"Beginner A1", "Elementary A2", "Elementary A2", "Intermediate B1", "Intermediate B1"};
        for (int i = 0; i < proportions.length; i++) {
            Visitor.drag(known, proportions[i]);
            assertEquals(labels[i], AppHost.text(known, R.id.tv_label));
        }
        Visitor.tap(known, "Choose this level");
        assertEquals("B1", shadowOf(known).getNextStartedActivity().getStringExtra("EXTRA_LEVEL"));

        // The sample course of each level, as the result screen looks it up.
        assertEquals("esab01", Utils.getTestProductShortCode("es", "A1"));
        assertEquals("esab02", Utils.getTestProductShortCode("es", "A2"));
        assertEquals("esab03", Utils.getTestProductShortCode("es", "B1"));
        assertEquals("frab03", Utils.getTestProductShortCode("fr", "B1"));
        assertNull(Utils.getTestProductShortCode("es", "C1"));
        assertNull(Utils.getTestProductShortCode("pl", "A1"));
    }
}
