/*
 * Reports whether the user allows this app's notifications through the system notification
 * service. It uses the context that MainActivity.onCreate stores, so it needs that call to have
 * run first.
 */
package com.quavalio.powerapp.teslanco;

import android.app.NotificationManager;
import android.content.Context;

class GCMIntentService {

    /**
     * Whether the system lets this app show notifications.
     */
    static boolean isPushEnabled() {
        // A null static context would throw here, so no caller may run this before the first
        // MainActivity.onCreate.
        NotificationManager manager = (NotificationManager) MainActivity.context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }
}
