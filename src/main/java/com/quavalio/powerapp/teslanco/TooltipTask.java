/*
 * Shows the tooltip, then records PREF_TOOLTIP as true in the given preferences.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.PreferenceUtil;

class TooltipTask implements Runnable {
    final MainActivity.SplashHolder holder;
    final PreferenceUtil prefs;

    TooltipTask(MainActivity.SplashHolder splashHolder, PreferenceUtil preferences) {
        holder = splashHolder;
        prefs = preferences;
    }

    @Override
    public void run() {
        holder.activity.showTooltip();
        prefs.putBoolean("PREF_TOOLTIP", true);
    }
}
