/*
 * Gathers the advertising id and referral data in parallel. collect starts two threads and blocks
 * its caller until both finish. It then sets the done flag and hands the collector and the
 * referral result to callback, if one is set.
 */
package app.identifier;

import android.content.Context;

import app.prefs.KeyValueStore;
import referral.ReferralCollector;
import referral.ReferralData;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdInfoCollector {
    public interface CollectCallback {
        void onCollected(ReferralCollector collector, ReferralData referralData);
    }

    public class ResultHolder {
        public ReferralData result;
        public ReferralData getResult() { return result; }
        public void setResult(ReferralData result) {
            this.result = result;
        }
    }

    public final ReferralCollector collector;
    public final Context context;
    public final AtomicBoolean done = new AtomicBoolean(false);

    public AdInfoCollector(Context context, KeyValueStore store) {
        this.context = context;
        this.collector = new ReferralCollector(context, store);
    }

    public AtomicBoolean getDoneFlag() { return done; }

    // Collects advertising id and app referral info.
    public void collect() {
        // Carries the referral result out of the worker thread. join orders the thread's write
        // before the read after it, so no extra synchronization is needed.
        final ResultHolder holder = new ResultHolder();

        final Thread gaThread = new Thread() {
            @Override
            public void run() {
                collector.retrieveAdvertisingId();
            }
        };
        final Thread referralDataThread = new Thread() {
            @Override
            public void run() {
                try {
                    final ReferralData referralData = ReferralData.retrieve(context);
                    holder.setResult(referralData);
                } catch (Exception e) {
                    // On failure the holder keeps null, and the callback receives null referral
                    // data.
                    e.printStackTrace();
                }
            }
        };

        try {
            referralDataThread.start();
            gaThread.start();

            referralDataThread.join();
            gaThread.join();
        } catch (Exception e) {
        }

        // Set after both joins return, or after a join throws and is swallowed. A true flag
        // therefore means collect has passed its wait.
        done.set(true);
        if (callback != null) callback.onCollected(collector, holder.getResult());
    }

    /**
     * Must be assigned before collect is called, because it is read only once, at the end of
     * collect.
     */
    public CollectCallback callback;
}
