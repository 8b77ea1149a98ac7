package com.zalvovo.apps.android.screens.course_list;

import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.drawer.HelpActivity;
import com.zalvovo.apps.android.drawer.SettingsActivity;
import com.zalvovo.apps.android.screens.exercise.multiplayer.MultiplayerActivity;
import com.zalvovo.apps.android.screens.pronunciation_trainer.PronunciationTrainerActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's items open their screens. A member of the content team (debug privileges,
 * unreleased features on) without a subscription sees all five: Help, Settings, Subscription, the
 * pronunciation trainer and the games.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest {
    @Test
    public void drawerItemsOpenTheirScreens() {
        CourseListActivity list = CourseListScreen.open("tess@example.com", "Tess-123");
        Menu menu = ((NavigationView) list.findViewById(R.id.nvView)).getMenu();

        assertOpens(list, menu, R.id.nav_help, HelpActivity.class);
        assertOpens(list, menu, R.id.nav_setting, SettingsActivity.class);
        assertOpens(list, menu, R.id.nav_subscription, SubscriptionActivity.class);
        assertOpens(list, menu, R.id.nav_pronunciation_trainer, PronunciationTrainerActivity.class);
        Intent games = assertOpens(list, menu, R.id.nav_games, MultiplayerActivity.class);
        assertTrue(games.getBooleanExtra(MultiplayerActivity.ARG_JOINGAME, false));
    }

    private static Intent assertOpens(CourseListActivity list, Menu menu, int item, Class<?> screen) {
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
