/*
 * Takes a string result from script evaluation in the web view and removes its double quotes. It
 * URL-encodes the value as UTF-8 and sends it, with the device id and the shop id, through the
 * activity's content-sending task.
 */
package com.quavalio.powerapp.teslanco;

import android.webkit.ValueCallback;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class EncodedContentValueCallback implements ValueCallback {

    final MainActivity.MainWebViewClient outer;

    EncodedContentValueCallback(MainActivity.MainWebViewClient outer) {
        this.outer = outer;
    }

    @Override
    public void onReceiveValue(Object result) {
        encodeAndSend((String) result);
    }

    public void encodeAndSend(String totalPrice) {
        AppUtil.log(AppUtil.LogLevel.DEBUG,"================= onReceiveValue : " + totalPrice.replaceAll("\"", ""));

        // Removing the quotes turns "\"12,000\"" into 12,000, which then encodes to 12%2C000.
        String value = totalPrice.replaceAll("\"", "");
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding throws, the quote-stripped value is sent unencoded.
            e.printStackTrace();
        }

        MainActivity.SendContentTask sendTask = outer.activity.new SendContentTask(outer.activity, AppUtil.getDeviceId(outer.activity), AppConfig.SHOP_ID, value, "Y");
        sendTask.execute();
    }
}
