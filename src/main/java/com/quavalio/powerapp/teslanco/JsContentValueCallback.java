/*
 * Takes a script result and builds a second script. That script passes the innerHTML of the page's
 * mk_totalprice element, the page variable MSLOG_var and the result to
 * window.android.processContent. It then runs the script in the stored web view.
 */
package com.quavalio.powerapp.teslanco;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.quavalio.powerapp.teslanco.util.AppUtil;

class JsContentValueCallback implements ValueCallback {

    final MainActivity.MainWebViewClient outer;
    final WebView view;

    JsContentValueCallback(MainActivity.MainWebViewClient outer, WebView view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onReceiveValue(Object result) {
        injectTotalPrice((String) result);
    }

    public void injectTotalPrice(String totalPrice) {

        AppUtil.log(AppUtil.LogLevel.DEBUG,"================= onReceiveValue : " + totalPrice);

        StringBuilder buffer = new StringBuilder();

        // The result is inserted as raw script text, so a quoted result stays a string literal; a
        // null result leaves the third argument empty, as in processContent(...,MSLOG_var,).
        buffer
                .append("javascript:")
                .append("window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var,")
                .append((totalPrice == null) ? "" : totalPrice)
                .append(");")
                ;

        AppUtil.loadJavascript(view, buffer.toString(), outer.activity.loginStateCallback);
    }
}
