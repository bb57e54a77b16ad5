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

    /**
     * Strips every double quote from the JSON-encoded result, so "\"1,000\"" becomes 1,000. This
     * is then URL-encoded as 1%2C000.
     */
    public void encodeAndSend(String mk_totalprice) {
        AppUtil.log(AppUtil.LogLevel.DEBUG,"================= onReceiveValue : " + mk_totalprice.replaceAll("\"", ""));

        String pp_value = mk_totalprice.replaceAll("\"", "");
        // UTF-8 is always available on Java, so the catch is not reached; if it were, the value
        // would be sent unencoded.
        try {
            pp_value = URLEncoder.encode(pp_value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        MainActivity.SendContentTask mktask = outer.activity.new SendContentTask(outer.activity, AppUtil.getDeviceId(outer.activity), AppConfig.SHOP_ID, pp_value, "Y");
        mktask.execute();
    }
}
