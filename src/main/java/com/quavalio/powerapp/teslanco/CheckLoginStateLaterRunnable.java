package com.quavalio.powerapp.teslanco;

import android.content.Intent;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.AppUtil;

/**
 * Posted 1 s after the badge-count branch, whether or not push stats were sent.
 */
class CheckLoginStateLaterRunnable implements Runnable {

    final LaunchAnimationListener listener;

    CheckLoginStateLaterRunnable(LaunchAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // A running app, or login check setting "N", opens push history. Otherwise the flag is
        // set, then the page login-state script runs.
        if(!AppState.getInstance().isRunning()) {
            if(AppConfig.SETTINGS.get(AppConfig.LOGIN_CHECK_KEY).equals("N")) {

                    Intent historyIntent3 = new Intent(listener.outer.activityRef.activity, PushHistoryActivity.class);
                    listener.outer.activityRef.activity.startActivityForResult(historyIntent3, 1000);
            } else {
                listener.outer.activityRef.activity.loginCheckPending = true;
                AppUtil.loadJavascript(listener.outer.activityRef.activity.webView, "javascript:checkPowerappLoginState();", listener.outer.activityRef.activity.loginStateCallback);
            }
        } else {
            Intent historyIntent11 = new Intent(listener.outer.activityRef.activity, PushHistoryActivity.class);
            listener.outer.activityRef.activity.startActivityForResult(historyIntent11, 1000);
        }
    }
}
