/*
 * Dialog button handler for a JavaScript dialog shown by the chrome client; cancelling the
 * JsResult makes the page's pending call return as cancelled, such as false for confirm.
 */
package com.quavalio.powerapp.teslanco;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsResultCancelListener implements DialogInterface.OnClickListener {

    final MainWebChromeClient outer;
    final JsResult result;

    JsResultCancelListener(MainWebChromeClient outer, JsResult result) {
        this.outer = outer;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
