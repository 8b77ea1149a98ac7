/*
 * Shows the account settings screen, filling its labels and the user's details from the licence
 * manager and wiring each row to a handler. The content is rebuilt on create and on every resume,
 * so changes made in child screens show up when the user returns. Picking a language stores the
 * code, reapplies the locale and restarts this activity with EXTRA_CHANGED_LANGUAGE set; that flag
 * later makes the Up button clear the task and open the course list instead of just going back.
 * Logout, account deletion, freeing space and the debug connection settings hand off to the
 * application object, a web view or a broadcast.
 */
package com.zalvovo.apps.android.drawer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landetor.composecms.api.model.ComposeCmsUserData;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Subscription;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.network.ZalvoVoCmsConnection;
import com.zalvovo.apps.android.screens.MainActivity;
import com.zalvovo.apps.android.screens.course_list.CourseListActivity;
import com.zalvovo.apps.android.screens.legal.LegalTextActivity;
import com.zalvovo.apps.android.store.SubscriptionActivity;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends LtvBaseActivityWithToolbar {
    public static final String _TAG = SettingsActivity.class.getSimpleName();

    /**
     * Key of the boolean extra set only when this activity restarts itself after a language
     * change; onCreate reads it into mChangedLanguage.
     */
    public static final String EXTRA_CHANGED_LANGUAGE = "MODIFIED_LANGUAGE";
    /**
     * True only for an instance started by the language selector; it decides whether Up rebuilds
     * the task around the course list or behaves like Back.
     */
    private boolean mChangedLanguage = false;
    /**
     * Holds the connection settings dialog while it is open, so the OK handler can read the
     * dialog's text fields; it is set back to null after OK or Clear.
     */
    Dialog adminDialog;

    /**
     * Kept so updateContent can reveal the connection item later; it stays null until
     * onCreateOptionsMenu has run.
     */
    private Menu mOptionsMenu;

    /**
     * Snapshot of the user's data, refreshed on each updateContent; when it is null the email,
     * name, language and account type fields are left as they are.
     */
    ComposeCmsUserData mUserData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before setContentView, so the inflated layout and every string set
        // in updateStrings use the chosen language.
        mChangedLanguage = getIntent().getBooleanExtra(EXTRA_CHANGED_LANGUAGE, false);
        Utils.updateLocale(this, mChangedLanguage);

        setContentView(R.layout.activity_settings);
        initToolbarAndActionbar();
        updateContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so licence, subscription or language changes made elsewhere appear
        // here; together with onCreate, the first display updates the content twice.
        updateContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        mOptionsMenu = menu;

        // The connection item is only ever made visible here; for users without debugging
        // privileges it keeps the visibility the menu resource gives it.
        if(LicenceManager.getInstance().userHasDebuggingPrivileges()) {
            mOptionsMenu.findItem(R.id.connection).setVisible(true);
        }

        return true;
    }

    private void updateContent() {

        ZalvoVoApplication.getInstance().getCmsConnection();
        // Re-read on every update so a changed licence or login is reflected rather than the value
        // from the first display.
        mUserData = LicenceManager.getInstance().getUserData();

        updateStrings();

        // Listeners are set again on each update; each call replaces the previous listener, so
        // repeated updates do not stack handlers.
        findViewById(R.id.fl_logout).setOnClickListener(this::onClickLogout);

        if(LicenceManager.getInstance().userHasDebuggingPrivileges()) {
            // The menu may not exist yet when this runs from onCreate; in that case
            // onCreateOptionsMenu reveals the item itself.
            if (mOptionsMenu != null) {
                mOptionsMenu.findItem(R.id.connection).setVisible(true);
            }
        }

        findViewById(R.id.fl_Language).setOnClickListener(this::onClickLanguage);
        findViewById(R.id.fl_license_button).setOnClickListener(this::onClickLicence);
        findViewById(R.id.fl_devices).setOnClickListener(l -> Navigation.startDevicesActivity(this));
        findViewById(R.id.fl_reset_tutorials).setOnClickListener(this::onClickResetTutorials);
        findViewById(R.id.fl_free_space).setOnClickListener(this::onClickFreeSpace);
        findViewById(R.id.fl_delete_account).setOnClickListener(this::onClickDeleteAccount);
        findViewById(R.id.ll_subscriptions).setOnClickListener(this::onClickSubscription);
        findViewById(R.id.ll_imprint).setOnClickListener(this::onClickImprint);
        findViewById(R.id.ll_terms).setOnClickListener(this::onClickTerms);
        findViewById(R.id.ll_privacy).setOnClickListener(this::onClickPrivacy);
    }

    /**
     * Removing the stored onboarding count lets the vocabulary card tutorials show again; the key
     * must match the one the cards read.
     */
    private void onClickResetTutorials(View view) {
        //reset the onboarding limit
        ZalvoVoApplication.getInstance().removeIntPreference("VocabularyCard_Onboarded_Count");

        //show success message
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.app_settings_tutorialsReset)
                .setPositiveButton(R.string.app_general_ok, null)
                .create();

        dialog.show();
    }

    private void updateStrings() {
        // Set toolbar title to "Settings"
        getSupportActionBar().setTitle(getString(R.string.app_settings_title));

        // Set settings texts, labels and captions
        ((TextView)findViewById(R.id.tv_account)).setText(R.string.app_settings_account);
        ((TextView)findViewById(R.id.tv_email_caption)).setText(R.string.p_Register_eMail);
        ((TextView)findViewById(R.id.tv_firstname_caption)).setText(R.string.f_Client_firstName);
        ((TextView)findViewById(R.id.tv_lastname_caption)).setText(R.string.f_Client_name);
        ((TextView)findViewById(R.id.tv_account_type_caption)).setText(R.string.app_settings_accountType);
        ((TextView)findViewById(R.id.tv_logout)).setText(R.string.app_settings_logout);
        ((TextView)findViewById(R.id.tv_language_caption)).setText(R.string.app_settings_language);
        ((TextView)findViewById(R.id.btn_free_space)).setText(R.string.app_settings_freeUpSpace);
        ((TextView)findViewById(R.id.iv_license_button)).setText(R.string.app_settings_licenceKey);
        ((TextView)findViewById(R.id.tv_subscription_caption)).setText(R.string.app_settings_subscription);
        ((TextView)findViewById(R.id.btn_devices)).setText(R.string.app_settings_devices);
        ((TextView)findViewById(R.id.btn_reset_tutorials)).setText(R.string.app_settings_resetTutorials);

        // With an active subscription the button shows its name and renewal date instead of the
        // generic subscriptions label.
        if(LicenceManager.getInstance().hasActiveSubscription()) {
            ((TextView) findViewById(R.id.tv_subscriptions_button)).setText(getSubscriptionStatusString());
        } else {
            ((TextView) findViewById(R.id.tv_subscriptions_button)).setText(R.string.app_settings_subscriptions);
        }

        // The whole subscription section is hidden when the user can neither buy a subscription
        // nor already has one.
        if(LicenceManager.getInstance().userCanPurchaseSubscription() || LicenceManager.getInstance().hasActiveSubscription()) {
            findViewById(R.id.tv_subscription_caption).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_subscriptions).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_subscription_caption).setVisibility(View.GONE);
            findViewById(R.id.ll_subscriptions).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.tv_aboutus_caption)).setText(R.string.app_settings_aboutUs);
        ((TextView)findViewById(R.id.tv_imprint_button)).setText(R.string.app_settings_imprint);
        ((TextView)findViewById(R.id.tv_terms_button)).setText(R.string.app_settings_termsConditions);
        ((TextView)findViewById(R.id.tv_privacy_button)).setText(R.string.app_settings_privacy);

        // Fill in actual user data
        if(mUserData != null) {
            TextView tv = findViewById(R.id.tv_email_input);
            tv.setText(mUserData.getEmail()); //NON-NLS
            // A long press copies the email to the clipboard, labelled with the localized email
            // caption; it reads mUserData at press time, so it copies the latest snapshot.
            tv.setLongClickable(true);
            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String clipLabel = getString(R.string.p_Register_eMail);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(clipLabel, mUserData.getEmail());
                    clipboard.setPrimaryClip(clip);

                    return true;
                }
            });


            // Stays empty when the user has no premium account and no string resource matches the
            // role.
            String role = "";

            if(LicenceManager.getInstance().hasPremiumAccount()) {
                role = getResources().getString(R.string.app_courseDetail_premium);
            } else {
                // Looks up an enumerated string resource from the "c_Role" prefix and the numeric
                // role id; a result of 0 means no such resource, and the account type is then
                // shown empty.
                int roleNameResId = Utils.getEnumeratedStringResId(this, "c_Role", String.valueOf(mUserData.getIdRole()));
                if (roleNameResId != 0) {
                    role = getString(roleNameResId);
                }
            }

            ((TextView)findViewById(R.id.tv_firstname_input)).setText(mUserData.getFirstName()); //NON-NLS
            ((TextView)findViewById(R.id.tv_lastname_input)).setText(mUserData.getName()); //NON-NLS
            ((TextView)findViewById(R.id.tv_language_input)).setText(Utils.getLanguageNameFromCode(this, Utils.getUserLanguageCode())); //NON-NLS
            ((TextView)findViewById(R.id.tv_account_type)).setText(role); //NON-NLS
        }

        // Fill in version info
        String versionNumberString = getString(R.string.app_settings_version) + " 1.1.18.000";

        // Remove the trailing ".000"
        if(versionNumberString.endsWith(".000")) {
            versionNumberString = versionNumberString.substring(0,versionNumberString.length() - 4);
        }

        ((TextView)findViewById(R.id.tv_version_info)).setText(versionNumberString);
    }

    private String getSubscriptionStatusString() {
        // The placeholders in the localized template are filled by plain text replacement; when a
        // helper returns an empty string, its placeholder simply disappears from the text.
        return getResources().getString(R.string.app_settings_activeSubscription)
                .replace("%%subscriptionName%%", getSubscriptionName())
                .replace("%%date%%", getSubscriptionRenewDate());
    }

    private String getSubscriptionName() {
        Subscription subscription = LicenceManager.getInstance().getActiveSubscription();

        if(subscription != null) {
            // Only a duration equal to the one-month unit gets a name; any other duration, or no
            // active subscription, yields an empty string.
            long duration = subscription.getDurationUtc();
            int quantity = subscription.getDurationFactor();

            // Duration unit of one month in ms
            if(duration == 2635200000L) {
                // The quantity picks the singular or plural template, and %%n%% is replaced by the
                // quantity in the user's numerals; for example, a quantity of 3 uses the plural
                // template with 3 inserted.
                return (quantity == 1 ? getResources().getString(R.string.app_subscription_monthsTitleSingle) : getResources().getString(R.string.app_subscription_monthsTitlePlural))
                        .replace("%%n%%", Utils.convertNumeralsToUserLanguage(String.valueOf(quantity)));
            }
        }

        return "";
    }

    private String getSubscriptionRenewDate() {
        Subscription subscription = LicenceManager.getInstance().getActiveSubscription();

        String dateString = "";
        if(subscription != null) {
            long endUtc = subscription.getEndUtc();
            // The end time is used as milliseconds since the epoch and formatted in the default
            // date style of the device's default locale.
            Date endDate = new Date(endUtc);
            dateString = java.text.SimpleDateFormat.getDateInstance().format(endDate);
        }
        return dateString;
    }

    public void onClickLanguage(View v) {
        showLanguageSelector();
    }

    /**
     * Shows a dialog for choosing the app language
     */
    void showLanguageSelector() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        // The order of the supported codes sets the order of the dialog items, and the click
        // handler maps the chosen index back through this same list.
        final List<String> mArrayList = Arrays.asList(Utils.supportedLocales);

        // Get user language and try to find it in the locale array (as we get code)
        String userLanguageCode = Utils.getUserLanguageCode();
        // If the user's code is not among the supported locales, the first entry stays
        // preselected.
        int selectedIndex = 0;

        String[] mNameList = new String[mArrayList.size()];
        for (int i = 0; i < mArrayList.size(); i++) {
            // Each language name is shown in that language itself, so users can find theirs
            // whatever the current locale is.
            mNameList[i] = getString(Utils.getLanguageNameInLanguageStringIdForLanguageCode(mArrayList.get(i)));

            // If this is user language, set this as selection
            if(mArrayList.get(i).equals(userLanguageCode)) {
                selectedIndex = i;
            }
        }

        builder.setSingleChoiceItems(mNameList, selectedIndex, (dialog, selected) -> {

            // Save user preference
            String localeCode = mArrayList.get(selected);
            // The code is stored first so that updateLocale and the restarted instance both pick
            // up the new language.
            Utils.setUserLanguageCode(localeCode);

            // Change locale
            Utils.updateLocale(SettingsActivity.this, true);

            // Restart this activity
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            // The extra marks the new instance, so that Up from it rebuilds the course list in the
            // new language.
            intent.putExtra(EXTRA_CHANGED_LANGUAGE, true);
            startActivity(intent);

            finish();
            // Passing 0 for both animations makes the restart look like an in-place refresh rather
            // than a screen change.
            overridePendingTransition(0, 0);
            
            dialog.dismiss();
        });

        builder.setNegativeButton(R.string.app_general_cancel, null);
        builder.setTitle(R.string.app_settings_language);

        AlertDialog langDialog = builder.create();
        langDialog.show();
    }

    public void onClickLogout(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);

        builder
                .setMessage(R.string.app_settings_logoutQuery)
                .setTitle(R.string.app_settings_logoutTitle)
                .setNegativeButton(R.string.app_general_cancel, null)
                .setPositiveButton(R.string.app_general_ok, (dialog, id) -> ZalvoVoApplication.getInstance().logoutUser(true,() -> {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and the rest of the back stack,
                    // so Back cannot return to screens from the session that was logged out.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    return null;
                }));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void onClickDeleteAccount(View view) {
        ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();

        // Build the account deletion page URL
        String deleteAccountUrl = Uri.parse(cmsConnection.getServerRoot()).buildUpon()
                .path("p_DeleteAccount/8/0") //NON-NLS
                .appendQueryParameter("device", "webview") //NON-NLS
                .appendQueryParameter("isMobile", "1") //NON-NLS
                .appendQueryParameter("lang", Utils.getUserLanguageCode()) //NON-NLS
                .build()
                .toString();

        // The connection's access credentials and token are passed along with the URL to the web
        // view activity.
        Navigation.startWebkitActivity(this, deleteAccountUrl, cmsConnection.getHtAccessUsername(), cmsConnection.getHtAccessPassword(), cmsConnection.getJwt());
    }

    /*
       Start LicenceKeyActivity for entering license
     */
    public void onClickLicence(View view) {
        Intent intent = new Intent(this, LicenceKeyActivity.class);
        startActivity(intent);
    }

    public void onClickTerms(View view) {
        Intent intent = new Intent(this, LegalTextActivity.class);
        // The "systemObject" extra selects which legal text LegalTextActivity shows; this screen
        // passes "terms", "dataPrivacy" or "imprint".
        intent.putExtra("systemObject", "terms"); //NON-NLS
        startActivity(intent);
    }

    public void onClickPrivacy(View view) {
        Intent intent = new Intent(this, LegalTextActivity.class);
        intent.putExtra("systemObject", "dataPrivacy"); //NON-NLS
        startActivity(intent);
    }

    public void onClickImprint(View view) {
        Intent intent = new Intent(this, LegalTextActivity.class);
        intent.putExtra("systemObject", "imprint"); //NON-NLS
        startActivity(intent);
    }

    public void onClickCheckPurchases(View view) {
        LicenceManager.getInstance().checkUserPurchases(new ComposeCmsConnectionListener() {
            @Override
            public void onSuccess(String s, String detail) {
                super.onSuccess(s, detail);
            }

            @Override
            public void onError(String type, int code, String message) {
                super.onError(type, code, message);
            }
        });
    }

    public void onClickSubscription(View view) {
        // With an active subscription a tap does nothing; the row then only displays the status.
        if(!LicenceManager.getInstance().hasActiveSubscription()) {
            Intent intent = new Intent(this, SubscriptionActivity.class);
            startActivity(intent);
        }
    }

    public void onClickFreeSpace(View view) {
        // Trigger freeing space mode by sending an internal intent
        Intent intent = new Intent();
        intent .setAction("FILTER_DELETE_MODE"); //NON-NLS
        // setPackage limits the broadcast to receivers in this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);

        // The settings screen closes right away, so the previous screen is shown again after the
        // broadcast is sent.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // After a language change the older screens still show the old locale, so the task is
            // cleared and the course list starts fresh instead of going back to them.
            if (mChangedLanguage) {
                Intent intent = new Intent(this, CourseListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                onBackPressed();
            }

            return true;
        } else if (item.getItemId() == R.id.connection) {
            // After the dialog opens, control falls through to the superclass handler for its
            // return value.
            showConnectionConfiguration();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showConnectionConfiguration() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_connection_settings, null))
                .setPositiveButton(R.string.app_general_ok, (dialog, id) -> {
                    // The fields are read from the live dialog when OK is pressed, so the values
                    // the user typed are the ones used.
                    EditText url = adminDialog.findViewById(R.id.et_url);
                    EditText username = adminDialog.findViewById(R.id.et_username);
                    EditText password = adminDialog.findViewById(R.id.et_password);

                    ZalvoVoApplication.getInstance().logoutUser(true, () -> {
                        // The new server settings are applied inside the logout callback, only
                        // after the logout has finished.
                        ZalvoVoApplication.getInstance().getCmsConnection().setServerAdminConfiguration(url.getText().toString(), username.getText().toString(), password.getText().toString());
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return null;
                    });

                    // The field is cleared so a later dialog starts from a fresh reference.
                    adminDialog = null;
                })
                .setNeutralButton("Clear", (dialog, which) -> {
                    String defaultServerUrl = getResources().getString(R.string.composecms_server_url);
                    // Clear logs out with false and restores the server URL from resources before
                    // returning to the main screen.
                    ZalvoVoApplication.getInstance().logoutUser(false, () -> {
                        ZalvoVoApplication.getInstance().getCmsConnection().clearServerAdminConfiguration(defaultServerUrl);
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        return null;
                    });

                    adminDialog = null;
                })
                .setNegativeButton(R.string.app_general_cancel, (dialog, id) -> {
                    // User cancelled the dialog
                });

        // Create the AlertDialog object and show it
        adminDialog = builder.create();
        // The custom view is attached only when the dialog is shown, so the lookups below must
        // come after show().
        adminDialog.show();

        EditText url = adminDialog.findViewById(R.id.et_url);
        EditText username = adminDialog.findViewById(R.id.et_username);
        EditText password = adminDialog.findViewById(R.id.et_password);

        ZalvoVoCmsConnection cmsConnection = ZalvoVoApplication.getInstance().getCmsConnection();
        // In admin mode the current redirect and credentials are prefilled; otherwise the test
        // server defaults from the application are shown.
        if (cmsConnection.isInAdminMode()) {
            url.setText(cmsConnection.getSiteRedirect());
            username.setText(cmsConnection.getHtAccessUsername());
            password.setText(cmsConnection.getHtAccessPassword());
        } else {
            url.setText(ZalvoVoApplication.defaultTestServerUrl());
            username.setText(ZalvoVoApplication.debugAuthUser());
            password.setText(ZalvoVoApplication.debugAuthPass());
        }
    }
}
