/*
 * Shows a short toast only when the application reports a debug release, and swallows any
 * exception from creating or showing it.
 */
package com.zalvovo.apps.android.ui;

import android.content.Context;
import android.widget.Toast;

import com.zalvovo.apps.android.ZalvoVoApplication;

public class DebugToast {
  public static void showDToast(final Context context, final String message) {
    if (ZalvoVoApplication.isDebugRelease()) {
      try {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.show();
      } catch (Exception e) {
      }
    }
  }
}
