/*
 * Dialog button listener that keeps a DialogHolder reference and takes no action when clicked.
 */
package com.quavalio.powerapp.teslanco;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity.DialogHolder holder;

    DialogCancelListener(MainActivity.DialogHolder dialogHolder) {
        holder = dialogHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
