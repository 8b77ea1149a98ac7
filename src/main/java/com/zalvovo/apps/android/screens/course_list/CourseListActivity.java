/*
 * Shows the course list screen with a navigation drawer, and runs a flexible in-app update check
 * through the Play Core AppUpdateManager each time the screen resumes. onCreate sets up locale,
 * layout, toolbar and drawer. onResume looks the drawer views up again, checks the first menu
 * item, reports and stops any course time tracking, then calls checkForAppUpdate. The update flow
 * started there returns in onActivityResult, where RESULT_OK registers mUpdateListener, which
 * shows an install snackbar once the download finishes. Which drawer items are visible follows the
 * LicenceManager flags read in updateDrawerMenu.
 */
package com.zalvovo.apps.android.screens.course_list;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.TimeTracker;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.drawer.HelpActivity;
import com.zalvovo.apps.android.drawer.SettingsActivity;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.screens.pronunciation_trainer.PronunciationTrainerActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.ui.DebugToast;

public class CourseListActivity extends Hilt_CourseListActivity {

    /**
     * Ties the update flow started in checkForAppUpdate to its result in onActivityResult, so both
     * must use this same value.
     */
    private static final int UPDATE_REQUEST_CODE = 10001;
    private DrawerLayout mDrawer;
    private NavigationView navView;

    /**
     * Replaced on every checkForAppUpdate call, after mUpdateListener has been removed from the
     * old instance.
     */
    AppUpdateManager mAppUpdateManager;
    /**
     * Reacts to install-state changes once registered; only the DOWNLOADED state does anything,
     * offering the user the install step.
     */
    InstallStateUpdatedListener mUpdateListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            popupSnackbarForCompleteUpdate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.updateLocale(this);
        setContentView(R.layout.drawer_mainmenu);
        // The toolbar returned here is later passed to initNavDrawer for the drawer toggle, so
        // this call has to come first.
        Toolbar toolbar = initToolbarAndActionbar();
        initActionBarToolbar();
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.app_coursesList_title));
        }
        lockOrientation();

        initNavDrawer(toolbar);
        setStatusBarColor(Color.rgb(109, 163, 220));
    }

    /**
     * The snackbar is indefinite, so it stays until its action is tapped, which calls
     * completeUpdate on the current manager. The app-name placeholder in the string resource is
     * replaced with a fixed name.
     */
    private void popupSnackbarForCompleteUpdate() {
        String msg = getResources().getString(R.string.app_update_readyToInstall).replace("%%appname%%", "Lexora");
        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_main_layout),
                msg,
                Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.app_update_install, view -> mAppUpdateManager.completeUpdate());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.medium_orange));
        snackbar.show();
    }

    /**
     * Asks Play Core for update info and handles three cases. An update that is already downloaded
     * gets the install snackbar. An available flexible update starts the update flow, but only
     * when the application says the prompt should show for that version code. An update already in
     * progress just re-registers the listener so its completion is caught. Any other state does
     * nothing.
     */
    public void checkForAppUpdate() {
        // onResume calls this method each time, so the listener is removed from the previous
        // manager before it is replaced; otherwise each call would leave a listener behind.
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(mUpdateListener);
        }
        // Creates instance of the manager.
        mAppUpdateManager = AppUpdateManagerFactory.create(this);

        // Checks that the platform will allow the specified type of update.
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                // If the update is downloaded but not installed,
                // notify the user to complete the update.
                popupSnackbarForCompleteUpdate();
            } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                // Checks whether the user has been already prompted
                if (ZalvoVoApplication.getInstance().appUpdatePromptShouldBeDisplayed(appUpdateInfo.availableVersionCode())) {
                    try {
                        // The version code is stored before the flow starts, so it is recorded
                        // even if startUpdateFlowForResult throws.
                        ZalvoVoApplication.getInstance().setLatestAppUpdateVersion(appUpdateInfo.availableVersionCode());
                        mAppUpdateManager.startUpdateFlowForResult(
                                // Pass the info that is returned by 'getAppUpdateInfo()'.
                                appUpdateInfo,
                                // Flexible update.
                                AppUpdateType.FLEXIBLE,
                                // The current activity making the update request.
                                this,
                                // pass in a int to identify the request.
                                UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
            else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                mAppUpdateManager.registerListener(mUpdateListener);
            }
        });

    }
    /**
     * Only UPDATE_REQUEST_CODE is handled. RESULT_OK means the user accepted the flexible
     * download, so the listener is registered to learn when it finishes. RESULT_CANCELED asks the
     * application to defer the next prompt. Any other result code is logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case UPDATE_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // No manager exists yet if the activity was recreated, because
                        // onActivityResult is delivered before onResume runs checkForAppUpdate.
                        if (mAppUpdateManager != null) {
                            mAppUpdateManager.registerListener(mUpdateListener);
                        }
                        break;
                    case RESULT_CANCELED:
                        ZalvoVoApplication.getInstance().deferAppUpdatePrompt();
                        break;
                    default:
                        Logging.d("CourseListActivity", "Update flow failed! Result code: " + resultCode);
                        break;
                }
                break;
        }
    }

    /**
     * Puts a menu icon in the action bar's home-as-up position.
     */
    private void initActionBarToolbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Back closes an open drawer first. It leaves the screen only when the drawer is closed or
     * mDrawer is null, which is the case between onPause and onResume.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up the drawer and its navigation view and shows a version label only to users with
     * debugging privileges. It makes the logo open a website, then adds an ActionBarDrawerToggle
     * to the drawer before the menu is filled in.
     */
    private void initNavDrawer(Toolbar toolbar) {

        mDrawer = findViewById(R.id.drawer_layout);

        // Find our drawer view
        navView = (NavigationView) findViewById(R.id.nvView);


        View logoIV = findViewById(R.id.iv_drawer_logo);
        if (LicenceManager.getInstance().userHasDebuggingPrivileges()) {
            // Any failure while filling in the version label, such as a missing view, is swallowed
            // so that the drawer setup still completes.
            try {
                String version = getString(R.string.app_settings_version) + " 1.1.18.000";
                TextView tv_version = mDrawer.findViewById(R.id.tv_version_info);
                tv_version.setText(version);
            } catch (Exception ignore) {
            }
        }
        logoIV.setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lexora.example"))));

        // Setup drawer view
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.app_name, R.string.app_name);
        mDrawer.addDrawerListener(drawerToggle);
        setupDrawerContent(navView);
    }

    /**
     * Every item selection is reported as handled; updateDrawerMenu then sets which items are
     * visible.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    selectDrawerItem(menuItem);
                    return true;
                });

        updateDrawerMenu();
    }

    /**
     * Reads the LicenceManager flags afresh on each call, so calling it again shows a change in
     * licence state. The debugging privilege controls both the pronunciation trainer item and the
     * debug menu.
     */
    public void updateDrawerMenu() {
        // Maybe we can purchase subscriptions
        showSubscriptionMenu(LicenceManager.getInstance().userCanPurchaseSubscription());

        // Maybe we want to show the games menu?
        showGamesMenu(LicenceManager.getInstance().userHasAlphaAccess());

        // Users with debugging privileges can access the Pronunciation Trainer
        showPronunciationTrainerMenu(LicenceManager.getInstance().userHasDebuggingPrivileges());

        // Should we show the debug menu?
        showDebugMenu(LicenceManager.getInstance().userHasDebuggingPrivileges());
    }

    /**
     * Does nothing while navView is null, which is the case between onPause and onResume;
     * setMenuItemVisible also ignores ids that are not in the menu.
     */
    public void showDrawerMenuItem(int menuItemId, boolean show) {
        if (navView != null) {
            Menu m = navView.getMenu();
            setMenuItemVisible(m, menuItemId, show);
        }
    }

    public void showDebugMenu(boolean show) {
    }

    public void showSubscriptionMenu(boolean show) {
        showDrawerMenuItem(R.id.nav_subscription, show);
    }

    public void showPronunciationTrainerMenu(boolean show) {
        showDrawerMenuItem(R.id.nav_pronunciation_trainer, show);
    }

    public void showGamesMenu(boolean show) {
        showDrawerMenuItem(R.id.nav_games, show);
    }

    /**
     * Colors the title through a span over its full length, and colors the icon too. mutate()
     * gives the icon its own drawable state, so the color filter does not spread to other users of
     * the same drawable.
     */
    private void setMenuItemColor(Menu menu, int menuItemId, int color) {
        MenuItem mi = menu.findItem(menuItemId);
        if (mi != null) {
            SpannableString title = new SpannableString(mi.getTitle());
            title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
            mi.setTitle(title);

            Drawable drawable = mi.getIcon();
            if (drawable != null) {
                drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                mi.setIcon(drawable);
            }
        }
    }

    private void setMenuItemVisible(Menu menu, int menuItemId, boolean visible) {
        MenuItem mi = menu.findItem(menuItemId);
        if (mi != null) {
            mi.setVisible(visible);
        }
    }

    /**
     * Starts the screen that matches the item id, and ids with no match start nothing. The drawer
     * is closed in every case, as long as it has been found.
     */
    public void selectDrawerItem(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.nav_help) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.nav_setting) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.nav_subscription) {
            startActivity(new Intent(this, SubscriptionActivity.class));
        } else if (id == R.id.nav_pronunciation_trainer) {
            startActivity(new Intent(this, PronunciationTrainerActivity.class));
        } else if (id == R.id.nav_games) {
            Navigation.startMultiplayerJoinGameActivity(this);
        }

        if (mDrawer != null) {
            mDrawer.closeDrawers();
        }

    }

    /**
     * Removes the install listener so that the manager stops calling back into a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(mUpdateListener);
        }
        super.onDestroy();
    }

    /**
     * Drops the drawer references while the screen is paused. onBackPressed, selectDrawerItem and
     * showDrawerMenuItem check for null, and onResume looks the views up again.
     */
    @Override
    protected void onPause() {
        mDrawer = null;
        navView = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mDrawer = findViewById(R.id.drawer_layout);
        this.navView = findViewById(R.id.nvView);
        // Marks the first drawer item as the current screen each time the list comes back into
        // view.
        this.navView.getMenu().getItem(0).setChecked(true);

        // Display tracking info
        TimeTracker timeTracker = ZalvoVoApplication.getInstance().getTimeTracker();
        // A non-null tracked course means time was being logged. The elapsed milliseconds become
        // whole seconds, e.g. 65432 ms gives 65 s. Logging then stops and a debug toast reports
        // the result.
        String trackedCourse = timeTracker.getTrackedCourse();
        if (trackedCourse != null) {
            long seconds = timeTracker.getElapsedTime() / 1000L;
            timeTracker.stopLogging();
            String debugMsg = "Tracked Course: " + trackedCourse + " for " + seconds + "s";
            DebugToast.showDToast(this, debugMsg);
        }

        // Because this runs on every resume, the update check repeats each time the user returns
        // to this screen.
        checkForAppUpdate();
    }

}
