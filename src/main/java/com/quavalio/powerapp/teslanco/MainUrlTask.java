/*
 * Loads the session's main URL into the web view, or the shop's m/main.html when no main URL is
 * set.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.Config;
import com.quavalio.powerapp.teslanco.util.SessionManager;

class MainUrlTask implements Runnable {
    final MainActivity.UrlHandler handler;

    MainUrlTask(MainActivity.UrlHandler urlHandler) {
        handler = urlHandler;
    }

    @Override
    public void run() {
        String mainUrl = SessionManager.getInstance().getMainUrl();
        String url = Config.SHOP_URL + "m/main.html";
        // Both null and empty session URLs fall back to the default page.
        if (mainUrl != null && mainUrl.length() != 0)
            url = mainUrl;
        handler.activity.webView.loadUrl(url);
    }
}
