/*
 * Writes every broadcast it receives to the debug log, whatever its action, through the intent's
 * string form, and takes no other action.
 */
package com.quavalio.powerapp.teslanco.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavalio.powerapp.teslanco.util.AppUtil;

/**
 * Receives the location alarm and the location updates.
 */
public class LocationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtil.log(AppUtil.LogLevel.DEBUG, "location : " + intent);
    }
}
