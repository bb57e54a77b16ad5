/*
 * Reports to the page whether a USIM is present by calling return_powerapp_check_usim with 'Y' or
 * 'N' in the main web view.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;

class UsimCheckTask implements Runnable {
    final MainActivity.WebHelper helper;

    UsimCheckTask(MainActivity.WebHelper webHelper) {
        helper = webHelper;
    }

    @Override
    public void run() {
        if (!AppUtil.hasUsim(helper.activity)) {
            AppUtil.loadJavascript(helper.activity.webView, "javascript:return_powerapp_check_usim('N');", helper.activity.jsHandler);
        } else {
            AppUtil.loadJavascript(helper.activity.webView, "javascript:return_powerapp_check_usim('Y');", helper.activity.jsHandler);
        }
    }
}
