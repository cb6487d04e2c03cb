// Stand-in for the remote ad settings (Firebase Remote Config, a Google service that can't be
// had here): answers from the in-app defaults below, and with the caller's default otherwise.
package ads;

import java.util.HashMap;
import java.util.Map;

public class AdConfig {

    private final Map<String, Integer> defaults = new HashMap<>();

    public AdConfig() {
        // One rewarded video may be offered on the premium screen; every other placement is 0.
        defaults.put(AdPlacement.PREMIUM_ACTIVITY_REWARDED, 1);
    }

    public int getInt(String key, int defaultValue) {
        Integer value = defaults.get(key);
        return value != null ? value : defaultValue;
    }
}
