/*
 * Pings the first server groups of a list carried by an intent, one group for each entry of its
 * priority-country list, then sorts every group by ping and publishes the result. The flow matches
 * myIntentService: servers are counted into totalCount before one ping task per server goes to the
 * app's shared PoolThread, and each callback advances finishedCount under the service's lock. The
 * callback that makes the counts meet fills in missing pings, sorts, stores the list through
 * SixApp.setDataDto, posts the JSON and logs the pings. intentCount keeps callbacks from an
 * earlier intent out of the current count.
 */
package com.bribevel.goalkeepervvpn.server;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import cn.peldatix.ycthreadpoollib.PoolThread;
import cn.peldatix.ycthreadpoollib.callback.AsyncCallback;

import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.google.gson.Gson;

import ping.ServerPinger;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.util.EventBusUtils;
import app.util.EventMessage;
import app.util.AdPlaceUtils;

import annotation.LifecycleHook;

public class youXianIntentService extends IntentService {
    public int totalCount = 0;
    public int finishedCount = 0;
    /** Counts the handled intents; a callback counts only while its own intent is the latest. */
    private int intentCount = 0;

    public youXianIntentService() {
        super("youXianIntentService");
    }

    @LifecycleHook
    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Callbacks still pending from an earlier intent no longer match intentCount, so they do
        // not count toward the new total.
        synchronized (this) {
            intentCount++;
            totalCount = 0;
            finishedCount = 0;
        }
        // intentCount changes only on this service's worker thread, so reading it outside the lock
        // gives the value just set; callbacks read it only inside the lock.
        final int intentNo = intentCount;
        Bundle bundle = intent.getExtras();
        // An extra missing under this key yields null, and the intent then ends with nothing
        // pinged or posted.
        final NewDataJson.DataDTO serializable = (NewDataJson.DataDTO) bundle.getSerializable("youXianIntentServiceName");
        if (serializable != null) {
            if (serializable.getServerList().size() > 0) {
                List<String> priorityCountry = serializable.getPriorityCountry();
                // A null or empty priority list means no pings and no event for this intent.
                if (priorityCountry!=null && priorityCountry.size()>0) {
                    // Only the first server groups, one per priority country, are pinged
                    int priorityCountrySize = priorityCountry.size();
                    // Groups are taken by position, not matched by country value. For example, 3
                    // priority entries and 10 groups ping groups 0 to 2 only.
                    for (int i = 0; i < priorityCountrySize; i++) {
                        final List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = serializable.getServerList().get(i).getNewUseServers();
                        // The total is complete before any task starts, so no early callback can
                        // match a partial count.
                        for (int j = 0; j < newUseServers.size(); j++) {
                            totalCount++;
                        }
                    }
                    final PoolThread thread = SixApp.getSharedInstance().getThreadPool();
                    thread.setName("PingService2");
                    for (int i = 0; i < priorityCountrySize; i++) {
                        final List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = serializable.getServerList().get(i).getNewUseServers();
                        for (int j = 0; j < newUseServers.size(); j++) {
                            final NewDataJson.DataDTO.NewServer.NewUseServer newUseServer = serializable.getServerList().get(i).getNewUseServers().get(j);
                            thread.async(new Callable<NewDataJson.DataDTO.NewServer.NewUseServer>() {
                                @Override
                                public NewDataJson.DataDTO.NewServer.NewUseServer call() {
                                    ServerPinger.ping(newUseServer);
                                    return newUseServer;
                                }
                            }, new AsyncCallback<NewDataJson.DataDTO.NewServer.NewUseServer>() {
                                @Override
                                public void onStart(String startInfo) {
                                }

                                @Override
                                public void onSuccess(NewDataJson.DataDTO.NewServer.NewUseServer server) {

                                    try {
                                        boolean done;
                                        synchronized (youXianIntentService.this) {
                                            // A callback whose intent is no longer the latest
                                            // returns without counting. For example, one from
                                            // intent 1 arriving after intent 2 began finds
                                            // intentCount equal to 2.
                                            if (intentNo != intentCount) {
                                                return;
                                            }
                                            incrementFinishedCount(youXianIntentService.this);
                                            // The increment and the comparison share one lock, so
                                            // only one callback of the current intent finds the
                                            // totals equal and publishes.
                                            done = getTotalCount(youXianIntentService.this) == getFinishedCount(youXianIntentService.this);
                                        }
                                        if (done) {
                                            if (serializable.getServerList().size() > 0) {
                                                // Sorting covers every group, including groups past
                                                // the priority count whose servers were not pinged
                                                // by this intent.
                                                for (int i = 0; i < serializable.getServerList().size(); i++) {
                                                    List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServerList = serializable.getServerList().get(i).getNewUseServers();
                                                    if (newUseServerList != null && newUseServerList.size() > 0) {

                                                        // Servers without a ping result sort last
                                                        for (NewDataJson.DataDTO.NewServer.NewUseServer newUseServer1 : newUseServerList) {
                                                            // Filling empty or null pings with "999" lets
                                                            // comparePing parse every value. For example, pings
                                                            // "80", "" and "40" become 40, 80, 999, and topPing
                                                            // is "40".
                                                            if (newUseServer1.getPing() == null || newUseServer1.getPing().length() == 0) {
                                                                newUseServer1.setPing("999");
                                                            }
                                                        }



                                                        Collections.sort(newUseServerList, (o1, o2) -> comparePing(o1, o2));
                                                        serializable.getServerList().get(i).setTopPing(newUseServerList.get(0).getPing());

                                                    }
                                                }
                                            }

                                            SixApp.setDataDto(serializable);
                                            String adPlace = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                            String currentLocalCountry = Locale.getDefault().getCountry().toLowerCase();
                                            String json = new Gson().toJson(serializable);
                                            // The event is posted with code 10 before the pings
                                            // are logged, so an exception from the logging call
                                            // comes after the event has gone out.
                                            EventBusUtils.post(new EventMessage<>(10, json));

                                            // The proc type and IP come from the server whose
                                            // callback completed the count. Integer.parseInt
                                            // throws on a non-numeric proc type, and the catch
                                            // below prints it.
                                            SixApp.getConfigManager().logServerPings(adPlace, currentLocalCountry, Integer.parseInt(newUseServer.getProcType()), "600", "" + newUseServer.getIp(), "600", "1000", serializable.getServerList());

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onFailed(Throwable error) {
                                    // A failed ping still counts toward the total; a ping it left
                                    // empty is filled with "999" below.
                                    onSuccess(newUseServer);
                                }
                            });
                        }
                    }
                }
            }
        }

    }

        /**
         * Compares the parsed values with Integer.compare, so "100" sorts after "20", which a
         * string comparison would not do. A non-numeric ping throws NumberFormatException, which
         * onSuccess catches and prints, and the list is then neither stored nor posted.
         */
        private static int comparePing(NewDataJson.DataDTO.NewServer.NewUseServer newServer1, NewDataJson.DataDTO.NewServer.NewUseServer newServer2) {
            int ping1 = Integer.parseInt(newServer1.getPing());
            int ping2 = Integer.parseInt(newServer2.getPing());
            return Integer.compare(ping1, ping2);
        }


    public static int getFinishedCount(youXianIntentService youXianIntentService) {
        return youXianIntentService.finishedCount;
    }

    /**
     * Returns the previous count (for example, 0 when it goes to 1), and that value is ignored
     * here. onSuccess calls it only while holding the service's lock.
     */
    public static int incrementFinishedCount(youXianIntentService youXianIntentService) {
        return youXianIntentService.finishedCount++;
    }

    public static int getTotalCount(youXianIntentService youXianIntentService) {
        return youXianIntentService.totalCount;
    }
}
