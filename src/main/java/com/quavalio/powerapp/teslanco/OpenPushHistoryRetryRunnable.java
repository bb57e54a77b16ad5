/*
 * Opens the push history screen for result with request code 1000; the splash listener posts it
 * one second after a logged-in push without a link.
 */
package com.quavalio.powerapp.teslanco;

import android.content.Intent;

class OpenPushHistoryRetryRunnable implements Runnable {

    final LaunchAnimationListener listener;

    OpenPushHistoryRetryRunnable(LaunchAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Intent historyIntent = new Intent(listener.outer.holder.activity, PushHistoryActivity.class);
        listener.outer.holder.activity.startActivityForResult(historyIntent, 1000);
    }
}
