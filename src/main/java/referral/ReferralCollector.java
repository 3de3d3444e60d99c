/*
 * The context and store are fixed at construction. One call to retrieveAdvertisingId does both the
 * lookup and the write, and the id it got can also be read from advertisingId.
 */
package referral;

import android.content.Context;

import advertising.GoogleIdHelper;
import app.prefs.KeyValueStore;

/**
 * Looks up the advertising id and keeps it in the store under "advertising_id". When the lookup
 * fails (no Play services) the store is left as it was.
 */
public class ReferralCollector {
    public final Context context;
    public final KeyValueStore store;
    public String advertisingId;

    public ReferralCollector(Context context, KeyValueStore store) {
        this.context = context;
        this.store = store;
    }

    public void retrieveAdvertisingId() {
        try {
            advertisingId = GoogleIdHelper.getGoogleId(context);
            // A null id skips the write but still leaves advertisingId null. An exception leaves
            // both the field and the store as they were.
            if (advertisingId != null) {
                store.putString("advertising_id", advertisingId);
            }
        } catch (Exception e) {
        }
    }
}
