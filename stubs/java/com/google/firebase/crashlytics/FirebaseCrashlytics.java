// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics from the Firebase Crashlytics
// SDK, which cannot start without the app's Firebase project configuration (google-services).
// It offers only the members the app calls, and writes their reports to android.util.Log instead
// of sending them to the crash reporting service.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";

    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception recorded", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, "custom key " + key + " = " + value);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
