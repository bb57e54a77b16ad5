/*
 * Loads the push message's link into the main web view; the splash listener posts it two seconds
 * after turning a relative link into a full address.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.model.PushMessage;

class LoadUrlRunnable implements Runnable {

    final LaunchAnimationListener listener;
    final PushMessage payload;

    LoadUrlRunnable(LaunchAnimationListener listener, PushMessage payload) {
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public void run() {
        listener.outer.holder.activity.webView.loadUrl(payload.linkUrl);
    }
}
