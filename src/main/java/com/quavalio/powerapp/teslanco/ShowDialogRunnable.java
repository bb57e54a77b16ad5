/*
 * Shows the shared alert dialog only when dialogShown is false, and sets the flag first so
 * repeated runs cannot show it twice.
 */
package com.quavalio.powerapp.teslanco;

class ShowDialogRunnable implements Runnable {

        final MainActivity.StartupHandler outer;

        ShowDialogRunnable(MainActivity.StartupHandler outer) {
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
