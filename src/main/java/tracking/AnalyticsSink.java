/*
 * Callback for reporting a named app event together with the context it happened in.
 */
package tracking;

import android.content.Context;

/**
 * Where named app events are reported.
 */
public interface AnalyticsSink {
    void logEvent(Context context, String name);
}
