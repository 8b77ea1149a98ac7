/*
 * Shows a help form where the user picks a subject category and writes a message, then sends it as
 * a contact form through the application's CMS connection. onCreate sets up the layout, the
 * toolbar and the category spinner, and routes the submit button to onSubmit. onSubmit needs the
 * user data held by LicenceManager. It disables the button while the request runs, closes the
 * screen on success and re-enables the button on error.
 */
package com.zalvovo.apps.android.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.landetor.composecms.api.model.ComposeCmsUserData;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends LtvBaseActivityWithToolbar {

    public static final String TAG = "HelpActivity";

    EditText etContent;
    Button btnSubmit;
    Spinner mSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the locale update.
        com.zalvovo.apps.android.Utils.updateLocale(this);
        setContentView(R.layout.activity_help);
        initToolbarAndActionbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.app_help_title));
        }
        setStatusBarColor(Color.rgb(109, 163, 220));
        etContent = findViewById(R.id.et_content);
        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(view -> {
            onSubmit();
        });
        mSpinner = findViewById(R.id.sp_help);
        // The spinner shows these four subject strings in this order, and the selected text is
        // copied verbatim into the message.
        List<String> categories = new ArrayList<>();
        categories.add(getString(R.string.f_ContactSubject_name_11));
        categories.add(getString(R.string.f_ContactSubject_name_7));
        categories.add(getString(R.string.f_ContactSubject_name_3));
        categories.add(getString(R.string.f_ContactSubject_name_9));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        mSpinner.setAdapter(dataAdapter);
    }

    private void onSubmit() {
        ComposeCmsUserData userData = LicenceManager.getInstance().getUserData();

        // Without user data the method returns without sending anything and leaves the button
        // enabled.
        if (userData != null) {
            String msg = com.zalvovo.apps.android.Utils.sanitizeFormInput(etContent.getText().toString());
            // For a selected category X and the text Hi, the message is "Category: X", then a
            // blank line, then "Hi".
            String message = "Category: "+mSpinner.getSelectedItem()+"\n"+"\n"+msg;
            // Disabled before sending to block repeat submissions; only onError turns it back on.
            btnSubmit.setEnabled(false);
            ZalvoVoApplication.getInstance().getCmsConnection().sendContactForm(userData.getEmail(), 0, userData.getFirstName(), userData.getName(), message, new ComposeCmsConnectionListener() {
                @Override
                public void onSuccess(String operation, String reply) {
                    HelpActivity.this.finish();
                }

                @Override
                public void onError(String operation, int responseCode, String reply) {
                    btnSubmit.setEnabled(true);
                }
            });
        }
    }
}
