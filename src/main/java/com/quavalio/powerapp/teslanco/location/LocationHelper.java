/*
 * Checks whether any location provider is on and stops the location updates aimed at
 * LocationReceiver. A single eager instance is shared by all callers.
 */
package com.quavalio.powerapp.teslanco.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

public class LocationHelper {
    private static final LocationHelper instance = new LocationHelper();

    public static LocationHelper getInstance() {
        return instance;
    }

    public boolean isLocationAvailable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is enabled, so one of them is enough.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Stops the location updates that are sent to LocationReceiver.
     */
    public void stopLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Intent intent = new Intent(context, LocationReceiver.class);
        // removeUpdates stops only updates registered with an equal PendingIntent, meaning one
        // that targets LocationReceiver with request code 0. FLAG_UPDATE_CURRENT gets that
        // existing intent back rather than a different one.
        manager.removeUpdates(PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
