/*
 * setUrl and setWebView must be called before execute, and execute takes the push key as its first
 * argument. doInBackground posts push_key, index and device_id to m/app_push_open.html.
 * onPostExecute then loads url into webView on the main thread.
 */
package com.quavalio.powerapp.teslanco.util;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.IOException;

/**
 * Reports an opened push to the shop server, then loads the push's link in the web view.
 */
public class PushLinkTask extends AsyncTask<String, Void, Void> {
    private final Context context;
    private final int index;
    private String url;
    private WebView webView;

    public PushLinkTask(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    protected Void doInBackground(String... pushKeys) {
        try {
            AppUtil.request(AppConfig.DOMAIN + "m/app_push_open.html",
                    "push_key=" + pushKeys[0] + "&index=" + index + "&device_id=" + AppUtil.getDeviceId(context));
        } catch (IOException e) {
            // A failed report is only printed, so onPostExecute still loads the link.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread whatever happened to the report. A null webView, when setWebView
        // was never called, would throw here.
        webView.loadUrl(url);
    }
}
