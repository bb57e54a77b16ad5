/*
 * Shows the activity's alert dialog at most once: dialogShown is checked and set before show(), so
 * any later run finds it true and does nothing.
 */
package com.quavalio.powerapp.teslanco;

class ShowDialogDelayedRunnable implements Runnable {

        final MainActivity.StartupHandler outer;

        ShowDialogDelayedRunnable(MainActivity.StartupHandler outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            if (!outer.activity.dialogShown) {
                outer.activity.dialogShown = true;
                outer.activity.alertDialog.show();
                }
            }
        }
