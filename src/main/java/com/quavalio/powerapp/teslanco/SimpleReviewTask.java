/*
 * Loads the shop's m/simple_review.html page into the activity's web view.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.Config;

class SimpleReviewTask implements Runnable {
    final MainActivity.UrlHandler handler;

    SimpleReviewTask(MainActivity.UrlHandler urlHandler) {
        handler = urlHandler;
    }

    @Override
    public void run() {
        handler.activity.webView.loadUrl(Config.SHOP_URL + "m/simple_review.html");
    }
}
