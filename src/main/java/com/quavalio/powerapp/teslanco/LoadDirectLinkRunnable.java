/*
 * Loads the configured domain followed by the activity's direct link into the main web view with
 * the given extra headers, after logging the full address. A direct link "/m/a" loads DOMAIN +
 * "/m/a".
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppUtil;

import java.util.Map;

class LoadDirectLinkRunnable implements Runnable {

        final MainActivity.StartupHandler outer;
        final Map headers;

        LoadDirectLinkRunnable(MainActivity.StartupHandler outer, Map headers) {
            this.outer = outer;
            this.headers = headers;
        }

        @Override
        public void run() {
                AppUtil.log(AppUtil.LogLevel.ERROR, "AppConfig.DOMAIN+mDirectLink is " + AppConfig.DOMAIN + outer.activity.directLink);
                outer.activity.webView.loadUrl(AppConfig.DOMAIN + outer.activity.directLink, headers);
            }
        }
