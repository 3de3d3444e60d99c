/*
 * Starts QuanJuService for every broadcast it receives, whatever the action; any exception from
 * startService is printed and ignored.
 */
package com.bribevel.goalkeepervvpn.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AutoUpdateReceiver extends BroadcastReceiver {
    public AutoUpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Intent intent2 = new Intent(context, QuanJuService.class);
            context.startService(intent2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
