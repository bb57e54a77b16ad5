/*
 * Asks the popup web view to close its own window by running window.close() in it, through the
 * activity's JavaScript handler.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;

class CloseWindowTask implements Runnable {
    final MainActivity.WebHelper helper;

    CloseWindowTask(MainActivity.WebHelper webHelper) {
        helper = webHelper;
    }

    @Override
    public void run() {
        AppUtil.loadJavascript(helper.activity.popupView, "javascript:window.close();", helper.activity.jsHandler);
    }
}
