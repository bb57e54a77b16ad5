/*
 * Keeps a URL and extra request headers so that, when this runs, the activity's main web view
 * loads the URL with exactly those headers attached.
 */
package com.quavalio.powerapp.teslanco;

import java.util.Map;

class LoadUrlWithHeadersRunnable implements Runnable {

        final MainActivity.MainWebViewClient outer;
        final String url;
        final Map headers;

        LoadUrlWithHeadersRunnable(MainActivity.MainWebViewClient outer, String url, Map headers) {
            this.outer = outer;
            this.url = url;
            this.headers = headers;
        }

        @Override
        public void run() {
                        outer.activity.webView.loadUrl(url, headers);
                }
            }
