/*
 * Loads the activity's pending URL into the web view only when it starts with "http", which
 * includes https, and then sets the loaded flag; any other value leaves both untouched.
 */
package com.quavalio.powerapp.teslanco;

class LoadPendingUrlRunnable implements Runnable {

        final MainActivity.StartupHandler outer;

        LoadPendingUrlRunnable(MainActivity.StartupHandler outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            if (outer.activity.pendingUrl.startsWith("http")) {
                outer.activity.webView.loadUrl(outer.activity.pendingUrl);
                outer.activity.pendingUrlLoaded = true;
                }
            }
        }
