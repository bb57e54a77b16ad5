/*
 * Handles a back request from the page. It loads the session's back URL when one is set; otherwise
 * it steps back in the web view history.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.SessionManager;

class BackUrlTask implements Runnable {
    final MainActivity.UrlHandler handler;

    BackUrlTask(MainActivity.UrlHandler urlHandler) {
        handler = urlHandler;
    }

    @Override
    public void run() {
        String backUrl = SessionManager.getInstance().getBackUrl();
        // Null and empty back URLs fall through to history navigation. With no history to go back
        // to, nothing happens.
        if (backUrl != null && backUrl.length() != 0) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "backurl : " + backUrl);
            handler.activity.webView.loadUrl(backUrl);
        } else {
            if (handler.activity.webView.canGoBack()) {
                handler.activity.goBack();
            }
        }
    }
}
