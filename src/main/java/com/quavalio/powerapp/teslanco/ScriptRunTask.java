/*
 * Runs the given script string in the main web view through AppUtil.loadJavascript, using the
 * activity's JavaScript handler.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;

class ScriptRunTask implements Runnable {
    final MainActivity.WebHelper helper;
    final String script;

    ScriptRunTask(MainActivity.WebHelper webHelper, String scriptValue) {
        helper = webHelper;
        script = scriptValue;
    }

    @Override
    public void run() {
        AppUtil.loadJavascript(helper.activity.webView, script, helper.activity.jsHandler);
    }
}
