/*
 * Lets the user type a licence key and redeem it through LicenceManager. onCreate wires a watcher
 * that enables the redeem button only while the field has text, and it pre-fills any autofill key.
 * onClickRedeem disables both controls, submits the key and opens the course list on success. On
 * error it shows a dialog whose OK button re-enables the controls.
 */
package com.zalvovo.apps.android.drawer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.Navigation;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.network.LicenceManager;
import com.zalvovo.apps.android.ui.LtvBaseActivityWithToolbar;

public class LicenceKeyActivity extends LtvBaseActivityWithToolbar {

    View mRedeemButton;
    EditText mKeyEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.zalvovo.apps.android.Utils.updateLocale(this);
        setContentView(R.layout.activity_licence_key);
        initToolbarAndActionbar();
        mKeyEditText = findViewById(R.id.et_key);
        mRedeemButton = findViewById(R.id.btn_redeem);

        mKeyEditText.setSelectAllOnFocus(true);
        mKeyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, so a single space enables the button.
                mRedeemButton.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning false leaves the keyboard's editor action to default handling.
        mKeyEditText.setOnEditorActionListener((v, actionId, event) -> false);
        // Needs a non-null key; an empty string means there is nothing to pre-fill.
        String autofillKey = LicenceManager.getInstance().getAutofillLicenceKey();
        if (!autofillKey.isEmpty()) {
            mKeyEditText.setText(autofillKey);
            mRedeemButton.setEnabled(true);
        }
    }

    public void onClickRedeem(View view) {
        String licenceKey = mKeyEditText.getText().toString();
        // On success the controls stay disabled while the course list opens; only the error
        // dialog's OK button enables them again.
        setControlsEnabled(false);
        LicenceManager.getInstance().redeemLicenceKey(licenceKey, new ComposeCmsConnectionListener() {

            @Override
            public void onSuccess(String operation, String reply) {
                Navigation.startCourseListActivity(LicenceKeyActivity.this);
            }

            @Override
            public void onError(String operation, int responseCode, String reply) {
                // Needs a non-null reply; an empty one falls back to the generic unknown-error
                // text.
                if (reply.isEmpty()) {
                    showMessage(getString(R.string.app_error_unknown));
                } else {
                    // The reply is read as HTML and reduced to plain text, then line breaks are
                    // removed, so "Key <b>used</b>" is shown as "Key used".
                    String revivedMsg = HtmlCompat.fromHtml(reply, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
                    revivedMsg = revivedMsg.replace("\n", "");
                    showMessage(revivedMsg);
                }
            }
        });
    }

    private void showMessage(String message) {
        // Skips the dialog while the activity is finishing, so no dialog is attached to a closing
        // activity.
        if (!isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);
            // Not cancelable, so OK is the only way to dismiss it and the controls are re-enabled
            // each time.
            alertDialogBuilder.setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.app_general_ok, (dialog, id) -> {
                        mKeyEditText.clearFocus();
                        setControlsEnabled(true);
                    });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    private void setControlsEnabled(boolean enabled) {
        mKeyEditText.setEnabled(enabled);
        mRedeemButton.setEnabled(enabled);
    }
}
