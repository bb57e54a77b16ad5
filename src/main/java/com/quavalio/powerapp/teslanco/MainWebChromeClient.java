/*
 * Handles the page's confirm dialogs and the windows it opens for MainActivity. A new window
 * becomes a WebView added to the main container and stored in activity.popupView. onCloseWindow
 * removes it from the container and clears that field.
 */
package com.quavalio.powerapp.teslanco;

import android.app.AlertDialog;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

class MainWebChromeClient extends WebChromeClient {
    final MainActivity activity;

    MainWebChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // Not cancelable, so the page's confirm() always ends in confirm or cancel. Returning true
        // tells the WebView that the dialog is handled here.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                .setNegativeButton(android.R.string.cancel, new JsResultCancelListener(this, result))
                .show();
        return true;
    }

    /**
     * A window the page opens shows as popupView over the main web view.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        activity.popupView = new WebView(activity);
        activity.popupView.getSettings().setJavaScriptEnabled(true);
        activity.popupView.setWebViewClient(new WebViewClient());
        // Popups share this client, so their own window.open and window.close come back to these
        // methods.
        activity.popupView.setWebChromeClient(this);
        FrameLayout container = activity.findViewById(R.id.fl_activity_main_container);
        container.addView(activity.popupView);

        // The new WebView must go into the transport before sendToTarget. Without that step the
        // page's window.open gets no window.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(activity.popupView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        FrameLayout container = activity.findViewById(R.id.fl_activity_main_container);
        container.removeView(window);
        activity.popupView = null;
    }
}
