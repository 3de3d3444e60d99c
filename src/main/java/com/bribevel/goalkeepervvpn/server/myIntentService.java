/*
 * Pings every server in a server list carried by an intent, then sorts each group by ping and
 * publishes the sorted list. onHandleIntent first counts the servers into totalCount, then submits
 * one ping task per server to the app's shared PoolThread. Each task's callback runs onSuccess,
 * and onFailed routes into onSuccess too. onSuccess advances finishedCount under the service's
 * lock, and the callback whose increment makes finishedCount equal totalCount sorts the list,
 * stores it through SixApp.setDataDto, logs the pings and posts the JSON on the event bus.
 * intentCount ties each callback to the intent that started it, so callbacks from an older intent
 * leave a newer intent's counters alone.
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
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.util.EventBusUtils;
import app.util.EventMessage;
import app.util.AdPlaceUtils;

import annotation.LifecycleHook;

public class myIntentService extends IntentService {

    /**
     * Number of servers to ping for the current intent; it is complete before any task is
     * submitted, so no callback can compare against a partial total.
     */
    public int totalCount = 0;
    /**
     * Callbacks counted so far for the current intent; it is reset and incremented only while
     * holding the service's monitor.
     */
    public int finishedCount = 0;
    /** Counts the handled intents; a callback counts only while its own intent is the latest. */
    private int intentCount = 0;

    public myIntentService() {
        super("myIntentService");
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
        try {
            // Both counters are reset for each intent; callbacks still pending from an earlier
            // intent no longer match intentCount, so they do not count toward the new total.
            synchronized (this) {
                intentCount++;
                totalCount = 0;
                finishedCount = 0;
            }
            // intentCount changes only on the service's single worker thread, so reading it here,
            // outside the lock, gives the value just set.
            final int intentNo = intentCount;

            // Any failure in this method, such as an intent without extras, is caught at the end
            // and only printed, so nothing is published for that intent.
            Bundle bundle = intent.getExtras();
            final NewDataJson.DataDTO serializable = (NewDataJson.DataDTO) bundle.getSerializable("taskName");
            // An absent, null or empty server list ends the intent without submitting tasks or
            // posting anything.
            if (serializable != null && serializable.getServerList() != null && serializable.getServerList().size() > 0) {
                // Counting runs in full before any ping is submitted. For example, groups of 3 and
                // 2 servers give totalCount 5, and only the fifth callback sees finishedCount
                // reach 5.
                for (int i = 0; i < serializable.getServerList().size(); i++) {
                    final List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = serializable.getServerList().get(i).getNewUseServers();
                    for (int j = 0; j < newUseServers.size(); j++) {
                        totalCount++;
                    }
                }
                final PoolThread thread = SixApp.getSharedInstance().getThreadPool();
                thread.setName("PingService");
                for (int i = 0; i < serializable.getServerList().size(); i++) {
                    final List<NewDataJson.DataDTO.NewServer.NewUseServer> newUseServers = serializable.getServerList().get(i).getNewUseServers();
                    for (int j = 0; j < newUseServers.size(); j++) {
                        final NewDataJson.DataDTO.NewServer.NewUseServer newUseServer = serializable.getServerList().get(i).getNewUseServers().get(j);
                        // The task returns the same object it passed to ServerPinger.ping, so any
                        // result stored on that object reaches the callback.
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
                                    // onSuccess advances the count; onFailed counts through it.
                                    boolean done;
                                    synchronized (myIntentService.this) {
                                        // A callback from an earlier intent finds that intentCount
                                        // has moved on and returns without touching the counters.
                                        // For example, a callback carrying intentNo 1 that arrives
                                        // after the second intent set intentCount to 2 is ignored.
                                        if (intentNo != intentCount) {
                                            return;
                                        }
                                        incrementFinishedCount(myIntentService.this);
                                        // The increment and the comparison happen under one lock,
                                        // so exactly one callback of the current intent sees the
                                        // two counts meet.
                                        done = getTotalCount(myIntentService.this) == getFinishedCount(myIntentService.this);
                                    }
                                    // Once every server has answered, sort each group by ping and publish the result
                                    if (done) {
                                        if (serializable.getServerList().size() > 0) {
                                            for (int i = 0; i < serializable.getServerList().size(); i++) {
                                                if (serializable.getServerList().get(i).getNewUseServers().size() > 0) {
                                                    for (int j = 0; j < serializable.getServerList().get(i).getNewUseServers().size(); j++) {
                                                        // The comparator parses each ping as an integer and
                                                        // subtracts, so pings "120", "45" and "300" sort to
                                                        // 45, 120, 300. The sort repeats once per server in
                                                        // the group and gives the same order each time, and
                                                        // topPing then takes the lowest ping. A non-numeric
                                                        // ping throws, and the catch below prints it and
                                                        // skips storing and posting.
                                                        Collections.sort(serializable.getServerList().get(i).getNewUseServers(), new Comparator<NewDataJson.DataDTO.NewServer.NewUseServer>() {
                                                            @Override
                                                            public int compare(NewDataJson.DataDTO.NewServer.NewUseServer o1, NewDataJson.DataDTO.NewServer.NewUseServer o2) {
                                                                return Integer.valueOf(o1.getPing()) - Integer.valueOf(o2.getPing());
                                                            }
                                                        });
                                                        serializable.getServerList().get(i).setTopPing(serializable.getServerList().get(i).getNewUseServers().get(0).getPing());
                                                    }

                                                }
                                            }
                                        }
                                        // The sorted list is stored app-wide before it is logged
                                        // and posted.
                                        SixApp.setDataDto(serializable);

                                        String adPlace = AdPlaceUtils.getUserIp(SixApp.getSharedInstance());
                                        String currentLocalCountry = Locale.getDefault().getCountry().toLowerCase();
                                        // The proc type and IP come from the server whose callback
                                        // completed the count, so they depend on which ping
                                        // finished last. A non-numeric proc type throws here,
                                        // before the event is posted.
                                        SixApp.getConfigManager().logServerPings(adPlace, currentLocalCountry, Integer.valueOf(newUseServer.getProcType()), "600", newUseServer.getIp() + "", "600", "1000", serializable.getServerList());
                                        String json = new Gson().toJson(serializable);
                                        // The result is posted with code 8, while
                                        // youXianIntentService posts its result with 10.
                                        EventBusUtils.post(new EventMessage<>(8, json));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFailed(Throwable error) {
                                // A failed ping counts as unreachable, and toward the total, so
                                // every ping parses and the result is still published.
                                newUseServer.setPing(ServerPinger.UNREACHABLE);
                                onSuccess(newUseServer);
                            }
                        });
                    }
                }





            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public static int getFinishedCount(myIntentService myIntentService) {
        return myIntentService.finishedCount;
    }

    /**
     * Returns the count from before the increment (for example, 0 when it goes to 1), and the
     * callers here ignore that value. onSuccess calls it only under the service's lock.
     */
    public static int incrementFinishedCount(myIntentService myIntentService) {
        return myIntentService.finishedCount++;
    }

    public static int getTotalCount(myIntentService myIntentService) {
        return myIntentService.totalCount;
    }
}
