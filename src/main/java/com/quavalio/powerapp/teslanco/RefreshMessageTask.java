/*
 * Sends message 1 to a new UrlHandler and refreshes the activity. It shows the given message only
 * while the login check flag is set.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;

class RefreshMessageTask implements Runnable {
    final MainActivity.WebHelper helper;
    final String message;

    RefreshMessageTask(MainActivity.WebHelper webHelper, String messageValue) {
        helper = webHelper;
        message = messageValue;
    }

    @Override
    public void run() {
        helper.activity.new UrlHandler().sendEmptyMessage(1);
        helper.activity.refresh();

        if (helper.activity.loginChecked) {
            AppUtil.showMessage(helper.activity, message);
        }
    }
}
