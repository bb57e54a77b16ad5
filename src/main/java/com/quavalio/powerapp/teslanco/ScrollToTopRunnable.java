/*
 * When run, scrolls the activity's main web view to its top-left corner, position (0, 0).
 */
package com.quavalio.powerapp.teslanco;

class ScrollToTopRunnable implements Runnable {

        final MainActivity.MainWebViewClient outer;

        ScrollToTopRunnable(MainActivity.MainWebViewClient outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
                outer.activity.webView.scrollTo(0, 0);
                }
            }
