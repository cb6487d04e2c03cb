// Stand-in for Firebase Crashlytics (a Google service that can't be had here): writes to the
// Android log what Crashlytics would send.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    public void recordException(Throwable t) {
        Log.e("Crashlytics", "recorded exception", t);
    }
}
