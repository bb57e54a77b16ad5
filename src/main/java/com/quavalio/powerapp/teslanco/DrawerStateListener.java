/*
 * Reacts to drawer movement and to the drawer closing. It samples slide offsets in groups of
 * three. When a group shows the drawer opening, it refreshes the activity and turns location
 * tracking off if location is unavailable. It also runs a login check at most once until the
 * drawer next settles open or closed. On close it saves the manager start and end inputs to
 * preferences.
 */
package com.quavalio.powerapp.teslanco;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.quavalio.powerapp.teslanco.location.LocationHelper;
import com.quavalio.powerapp.teslanco.location.LocationReceiver;
import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;

import java.util.ArrayList;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    /**
     * Holds at most three offsets at a time, because it is cleared each time it reaches three.
     */
    private ArrayList<Float> offsets;
    final SplashAnimationTask task;

    DrawerStateListener(SplashAnimationTask splashTask) {
        task = splashTask;
        offsets = new ArrayList<>();
    }

    @Override
    public void onDrawerSlide(View drawerView, float offset) {
        offsets.add(offset);

        // Every three slide offsets, a non-decreasing offset means the drawer is opening.
        if (offsets.size() == 3) {
            // Only the first and third samples are compared: 0.5, 0.3, 0.1 counts as closing and
            // is ignored, while 0.1, 0.3, 0.5 or equal values count as opening.
            if (offsets.get(0) > offsets.get(2)) {
            } else {
                task.holder.activity.refresh();

                LocationHelper locationHelper = LocationHelper.getInstance();
                try {
                    if (!locationHelper.isLocationAvailable(task.holder.activity)) {
                        task.holder.activity.locationToggle.setImageResource(R.drawable.toggle_off);
                        task.holder.activity.locationState = "N";
                        new PreferenceUtil(task.holder.activity).putString("PREF_LOCATION_VALUE", "N");

                        // The intent and request code 0 must match the ones used to schedule the
                        // location broadcast. Otherwise cancel finds no matching alarm.
                        Intent intent = new Intent(task.holder.activity, LocationReceiver.class);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(task.holder.activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarm = (AlarmManager) task.holder.activity.getSystemService(Context.ALARM_SERVICE);
                        alarm.cancel(pendingIntent);

                        locationHelper.stopLocation(task.holder.activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!task.holder.activity.loginChecked) {
                    boolean loggedIn = task.holder.activity.isLoggedIn();
                    // The flag is set before the page call. Later slide groups in the same gesture
                    // therefore skip the check, until onDrawerOpened or onDrawerClosed clears it.
                    task.holder.activity.loginChecked = true;
                    if (!loggedIn) {
                        AppUtil.loadJavascript(task.holder.activity.webView, "javascript:checkPowerappLoginState();", task.holder.activity.jsHandler);
                    }
                }
            }

            offsets.clear();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Clearing the flag lets the next opening slide run the login check again.
        task.holder.activity.loginChecked = false;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        PreferenceUtil prefs = new PreferenceUtil(task.holder.activity);
        task.holder.activity.loginChecked = false;

        // Manager values are saved only when manager mode is "Y". An empty field is stored as an
        // empty string.
        if (task.holder.activity.managerEnabled.equals("Y")) {
            if (task.holder.activity.managerStartInput.getText().toString().isEmpty()) {
                prefs.putString("PREF_MANAGER_START_VALUE", "");
            } else {
                prefs.putString("PREF_MANAGER_START_VALUE", task.holder.activity.managerStartInput.getText().toString());
            }

            if (task.holder.activity.managerEndInput.getText().toString().isEmpty()) {
                prefs.putString("PREF_MANAGER_END_VALUE", "");
            } else {
                prefs.putString("PREF_MANAGER_END_VALUE", task.holder.activity.managerEndInput.getText().toString());
            }
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
