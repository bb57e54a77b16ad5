/*
 * Button handler for dialogs raised by the main web view client; a click closes the dialog and
 * leaves the current page and its state untouched.
 */
package com.quavalio.powerapp.teslanco;

import android.content.DialogInterface;

class DismissDialogOnClickListener implements DialogInterface.OnClickListener {

                final MainActivity.MainWebViewClient outer;

                DismissDialogOnClickListener(MainActivity.MainWebViewClient outer) {
                    this.outer = outer;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    }
        }
