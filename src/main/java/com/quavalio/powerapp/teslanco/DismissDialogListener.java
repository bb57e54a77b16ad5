/*
 * Dialog button handler that closes its dialog and does nothing else, leaving the page and the web
 * view client as they are.
 */
package com.quavalio.powerapp.teslanco;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

            final MainActivity.MainWebViewClient outer;

            DismissDialogListener(MainActivity.MainWebViewClient outer) {
                this.outer = outer;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                }
    }
