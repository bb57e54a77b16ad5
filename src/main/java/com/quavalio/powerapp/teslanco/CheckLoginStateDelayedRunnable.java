/*
 * Decides, one second after the splash listener posts it, whether to open the push history screen
 * or ask the loaded page to check login state. It reads shared app state and settings, and writes
 * a pending flag on the activity.
 */
package com.quavalio.powerapp.teslanco;

import android.content.Intent;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.AppUtil;

class CheckLoginStateDelayedRunnable implements Runnable {

    final LaunchAnimationListener listener;

    CheckLoginStateDelayedRunnable(LaunchAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if(!AppState.getInstance().isRunning()) {
            // A value of exactly "N" skips the page check; any other value takes the script path.
            if(AppConfig.SETTINGS.get(AppConfig.LOGIN_CHECK_KEY).equals("N")) {

                    Intent historyIntent = new Intent(listener.outer.holder.activity, PushHistoryActivity.class);
                    listener.outer.holder.activity.startActivityForResult(historyIntent, 1000);
                } else {
                listener.outer.holder.activity.loginCheckPending = true;
                AppUtil.loadJavascript(listener.outer.holder.activity.webView, "javascript:checkPowerappLoginState();", listener.outer.holder.activity.loginStateCallback);
            }
        } else {
                Intent historyIntent = new Intent(listener.outer.holder.activity, PushHistoryActivity.class);
                listener.outer.holder.activity.startActivityForResult(historyIntent, 1000);
        }
    }
}
