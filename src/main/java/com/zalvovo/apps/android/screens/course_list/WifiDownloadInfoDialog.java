/*
 * Decides whether a download starts at once or first asks the user to confirm downloading without
 * WiFi. Sizes up to the threshold run the download immediately. Larger sizes show a dialog with
 * the size filled into its message: OK runs the same Runnable, and Cancel does nothing.
 */
package com.zalvovo.apps.android.screens.course_list;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.network.ZalvoVoContentManager;

public class WifiDownloadInfoDialog {

    /**
     * 5 MiB in bytes: 5 × 1024 × 1024 = 5,242,880. A download of exactly that size still starts
     * without asking.
     */
    public static final int DOWNLOAD_THRESHOLD_SIZE = 5 * 1024 * 1024;

    /**
     * A null context drops a large download, because no dialog can be shown and the Runnable is
     * not run.
     */
    public void showWifiUnavailableDialog(Context cxt, long requiredStorageSpace, final ZalvoVoContentManager contentManager, Runnable downloadRunnable) {
        if (requiredStorageSpace <= DOWNLOAD_THRESHOLD_SIZE) {
            // We are below the threshold for discrete downloads, so don't prompt the user for mobile download
            downloadRunnable.run();
            return;
        }

        //
        // Show the Discrete Download Dialog
        //
        if (cxt == null) {
            return;
        }

        // cxt must be an Activity because of this cast. A finishing activity gets no dialog, so
        // the download does not start.
        if (!((Activity) cxt).isFinishing()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(cxt, R.style.DialogTheme);
            String downloadSize = Utils.getFileSizeString(requiredStorageSpace);
            String alertText = cxt.getResources().getString(R.string.app_download_downloadOverWiFiQuery).replace("%%downloadSize%%", downloadSize);
            String alertTitle = cxt.getResources().getString(R.string.app_download_downloadOverWiFiTitle);

            dialogBuilder.setMessage(alertText).setTitle(alertTitle)
                    .create();
            // The buttons are added to the builder after create(), and show() builds the dialog
            // with them in place.
            setButtons(dialogBuilder, downloadRunnable);
            dialogBuilder.show();
        }
    }

    /**
     * Button labels are fixed English strings, not resources. Dismissing through Cancel leaves the
     * Runnable unrun.
     */
    private void setButtons(AlertDialog.Builder dialogBuilder, final Runnable downloadRunnable) {
        // Positive binding
        String buttonLabel = "Ok";
        dialogBuilder.setPositiveButton(buttonLabel, (dialog, which) -> downloadRunnable.run());

        // Negative binding
        buttonLabel = "Cancel";
        dialogBuilder.setNegativeButton(buttonLabel, (dialog, which) -> {
        });
    }

}
