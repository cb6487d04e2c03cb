// Stand-in for the Play billing helper (Google Play billing can't be had here): every purchase
// and restore ends unpaid. Only a test's own setPremium call makes the user premium.
package billing;

import android.app.Activity;

public class BillingHelper {

    private boolean premium = false;

    public boolean isPremium() {
        return premium;
    }

    /** For tests only: the store never answers here. */
    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    /** Starts a purchase; without a store it ends unpaid. Returns whether the user is premium. */
    public boolean purchase(Activity activity) {
        return premium;
    }

    /** Looks for an earlier purchase; without a store none is found. */
    public boolean restore(Activity activity) {
        return premium;
    }
}
