/*
 * Loads the LogoutBridge's URL into the web view; LogoutBridge posts it one second after logging
 * out.
 */
package com.quavalio.powerapp.teslanco;

class ReloadUrlTask implements Runnable {
    final LogoutBridge bridge;

    ReloadUrlTask(LogoutBridge logoutBridge) {
        bridge = logoutBridge;
    }

    @Override
    public void run() {
        bridge.helper.activity.webView.loadUrl(bridge.url);
    }
}
