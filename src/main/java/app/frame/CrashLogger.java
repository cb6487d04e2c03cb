/*
 * Sends a caught exception to Firebase Crashlytics, first logging the message so it appears with
 * that report.
 */
package app.frame;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashLogger {

    public static void logException(Throwable t, String customMsg) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(customMsg); // add label
        crashlytics.recordException(t); // add exception
    }
}
