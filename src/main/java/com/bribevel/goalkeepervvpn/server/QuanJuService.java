/*
 * Keeps the server list in SixApp up to date by fetching it on a fixed interval while running as a
 * minimum-importance foreground service. Each onStartCommand reads the interval in minutes from
 * SixApp.globalAdConfig, with a default of 10, interrupts any earlier refresh thread, and starts a
 * new one. The thread sleeps for one interval and then calls refreshServerData, which posts the
 * nation code from HttpCode. It decrypts and parses the response, then either stores the arranged
 * server data through SixApp.setDataDto or logs the failure code. onDestroy interrupts the thread
 * to end the loop.
 */
package com.bribevel.goalkeepervvpn.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.bribevel.goalkeepervvpn.R;
import com.bribevel.goalkeepervvpn.app.SixApp;
import com.bribevel.goalkeepervvpn.bean.NewDataJson;
import com.bribevel.goalkeepervvpn.http.HttpCode;
import com.google.gson.Gson;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import app.analytics.AnalyticsLogger;
import app.util.AesStringUtils;
import app.server.ServerListProcessor;

public class QuanJuService extends Service {
    /**
     * A configured value of 0 falls back to 10, as does a missing config.
     */
    public int flushMinutes = 10;

    /**
     * LocalBinder declares no members, so a bound client gets only a handle and no methods to
     * call.
     */
    public final IBinder binder = new LocalBinder();

    /** The thread running runPeriodically; a new start or onDestroy interrupts it. */
    private Thread refreshThread;

    /**
     * Returns only when interrupted: it sleeps first and then refreshes, so the first refresh
     * comes one full interval after start.
     */
    private void runPeriodically(long durationMillis) {
        while (true) {
            try {
                // Wait for the specified duration
                Thread.sleep(durationMillis);

                // Call the refreshServerData method when time is up
                refreshServerData();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Runs on the refresh thread, but the request is asynchronous, so this method returns before
     * the response arrives and the callbacks run later.
     */
    public void refreshServerData() {
        try {
            String httpNationCode = HttpCode.getHttpNationCode();

            PostRequest postRequest = EasyHttp.post("https://api.service-host.example/uqqnb/cv6iy");

            // The body is the encrypted nation code, and the request is retried up to 3 times. A
            // failed request leaves the previous data in SixApp until the next interval.
            postRequest.upString(httpNationCode).retryCount(3)
                    .execute(new SimpleCallBack<String>() {
                        @Override
                        public void onError(ApiException e) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            try {


                                // The response is decrypted before parsing, and any failure in
                                // decrypting, parsing or arranging is caught and printed, leaving
                                // the stored data as it was.
                                String decryptString = AesStringUtils.decryptString(s);
                                Gson gson = new Gson();
                                NewDataJson newDataJson = gson.fromJson(decryptString, NewDataJson.class);

                                // Any code other than 200 is logged as the code joined to the
                                // message; for example, code 500 with message "err" logs "500err".
                                if (newDataJson.getCode() == 200) {
                                    NewDataJson.DataDTO data = newDataJson.getData();
                                    ServerListProcessor serverListProcessor = new ServerListProcessor();
                                    NewDataJson.DataDTO arrangedData = serverListProcessor.arrangeServers(data);
                                    // The arranged result replaces whatever SixApp held before.
                                    SixApp.setDataDto(arrangedData);


                                } else {
                                    AnalyticsLogger.getInstance().logRequestFailed(newDataJson.getCode() + newDataJson.getMsg());
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public class LocalBinder extends Binder {
    }


    /**
     * Uses a fixed channel id and notification id, so repeated calls from onCreate and each
     * onStartCommand update the same notification.
     */
    public final void createForegroundNotification() {
        try {
            // create notification
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("getData");
            builder.setContentText("getData");
            builder.setSmallIcon(R.mipmap.ic_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com.bribevel", "refresh_server_data", NotificationManager.IMPORTANCE_MIN);
                channel.setDescription("Get server data.");
                channel.enableLights(false);
                channel.setSound(null, null);
                channel.setLightColor(Color.DKGRAY);
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("com.bribevel");
            }
            Notification notification = builder.build();
            notificationManager.notify(-1881808682, notification);
            startForeground(-1881808682, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            createForegroundNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the interrupt arrives while a refresh is running rather than during sleep, the flag
        // stays set and the next sleep throws at once, so the loop still ends.
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            createForegroundNotification();

            // The interval is read again on every start, so a new config value takes effect when
            // the service is next started.
            if (SixApp.globalAdConfig != null) {
                flushMinutes = SixApp.globalAdConfig.getFlushTime();
                if (flushMinutes == 0) {
                    flushMinutes = 10;
                }
            } else {
                flushMinutes = 10;
            }
            // Refresh interval in milliseconds
            long durationMillis = flushMinutes * 60L * 1000L;
            // One refresh thread at a time: the one from an earlier start gives way to this one
            if (refreshThread != null) {
                refreshThread.interrupt();
            }
            // The lambda captures this start's interval, so a later start with a new value needs a
            // new thread, which the interrupt above allows.
            refreshThread = new Thread(() -> runPeriodically(durationMillis));
            refreshThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sticky restart delivers a null intent to onStartCommand, which this method does not
        // read.
        return START_STICKY;
    }
}
