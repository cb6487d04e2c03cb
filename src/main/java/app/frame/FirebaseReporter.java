/*
 * Routes the crash and analytics sink interfaces to Firebase: logException labels and then records
 * a non-fatal exception in Crashlytics, and logEvent sends a named Analytics event.
 */
package app.frame;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import crash.ExceptionSink;
import tracking.AnalyticsSink;

public class FirebaseReporter implements ExceptionSink, AnalyticsSink {

    @Override
    public void logException(Throwable t, String customMsg) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(customMsg); // add label
        crashlytics.recordException(t); // add exception
    }

    @Override
    public void logEvent(Context context, String name) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        // The event always carries an empty parameter bundle.
        Bundle params = new Bundle();
        analytics.logEvent(name, params);
    }
}
