package tracking;

import android.content.Context;

/**
 * Where named app events are reported.
 */
public interface AnalyticsSink {
    void logEvent2(Context context, String name);
}
