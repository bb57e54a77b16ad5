/*
 * Robolectric tests for the main page's WebViewClient and WebChromeClient. Each test starts past
 * the splash screen and calls a client callback directly, as the WebView would. It then drains
 * posted work with idle() and checks the result where it lands: the shadow web view's loads and
 * scripts, the next started intent, the latest AlertDialog, or the reports that the stub shop
 * server received. AppConfig.DOMAIN_STATE is static, so one test sets it back before it ends.
 */
package com.quavalio.powerapp.teslanco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.quavalio.powerapp.teslanco.util.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/**
 * Gets activity, app, prefs, shop, web() and idle() from AppHarness.
 */
public class WebClientTest extends AppHarness {
    WebViewClient client;

    @Before
    public void openMainPage() {
        launchPastSplash();
        // Read only after launchPastSplash, so this is the client that the launched main page's
        // web view holds.
        client = web().getWebViewClient();
    }

    private AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void webLinksLoadWithTheRefererOfTheCurrentPage() {
        String current = web().getLastLoadedUrl();
        // True means the client takes over the load itself rather than letting the WebView follow
        // the link.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, shop.url() + "m/item.html"));
        idle(0);
        assertEquals(shop.url() + "m/item.html", web().getLastLoadedUrl());
        // current was read before the override call, so the Referer is the page being left, not
        // the item page.
        assertEquals(current, web().getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void otherSchemesGoToTheirAppOrSayThereIsNone() {
        // A tel: link is handed to the system as an ACTION_VIEW intent that carries the same URI
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "tel:0212345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:0212345678"), dial.getData());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, so the market: link finds no app and the client shows the no_app
        // dialog instead.
        shadowOf(app).checkActivities(true);
        client.shouldOverrideUrlLoading(activity.webView, "market://details?id=x");
        AlertDialog none = latestDialog();
        assertEquals(activity.getString(R.string.no_app), shadowOf(none).getMessage().toString());
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(none.isShowing());
    }

    @Test
    public void finishedPagesScrollToTheTop() {
        // The view is scrolled away first, so a scrollY of 0 afterwards can only come from
        // onPageFinished.
        activity.webView.scrollTo(0, 500);
        client.onPageFinished(activity.webView, shop.url() + "m/list.html");
        idle(0);
        assertEquals(0, activity.webView.getScrollY());
    }

    @Test
    public void jsConfirmCancelDeclines() {
        // The shadow of JsResult records cancel(), so a null receiver is enough here.
        JsResult result = new JsResult(null);
        // Returning true means the app shows its own confirm dialog in place of the WebView's
        // default one.
        assertTrue(web().getWebChromeClient().onJsConfirm(activity.webView, "", "삭제할까요?", result));
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void orderPageHandsItsTotalToTheBridge() {
        client.onPageFinished(activity.webView, shop.url() + "m/order.html");
        // evaluateJavascript hands back a JSON value, so the total arrives quoted. The order page
        // embeds that quoted text unchanged as the third argument to processContent.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("\"1,000\"");
        assertEquals("javascript:window.android.processContent(document.getElementById('mk_totalprice').innerHTML,MSLOG_var,\"1,000\");",
                web().getLastEvaluatedJavascript());
    }

    @Test
    public void finishedOrderSendsItsTotalToTheShop() {
        client.onPageFinished(activity.webView, shop.url() + "m/order_end.html");
        // On order_end, the same quoted "\"1,000\"" is stripped to 1,000 before it is posted to
        // the shop, unlike on the order page.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("\"1,000\"");
        List<Map<String, String>> sent = shop.reports("/m/app_content.html");
        assertEquals(1, sent.size());
        assertEquals("1,000", sent.get(0).get("value"));
        // device1 is the device id that the harness sets up, and flag Y marks the report.
        assertEquals("device1", sent.get(0).get("device_id"));
        assertEquals(AppConfig.SHOP_ID, sent.get(0).get("shop_id"));
        assertEquals("Y", sent.get(0).get("flag"));
    }

    private void failMainFrame() {
        // The proxy answers true to isForMainFrame and null to every other method, so the failure
        // counts as the main page's own. The WebResourceError passed is null.
        WebResourceRequest request = (WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? true : null);
        client.onReceivedError(activity.webView, request, null);
        idle(2);
    }

    @Test
    public void unreachableShopShowsOneDialogThatCanResetTheDomain() {
        failMainFrame();
        // Exactly one dialog, even though the error callback may lead to more than one post.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.shop_unreachable), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button removes the saved new domain, resets DOMAIN_STATE to "0" and
        // finishes the activity.
        assertNull(prefs.getString("PREF_NEW_DOMAIN", null));
        assertEquals("0", AppConfig.DOMAIN_STATE);
        assertTrue(activity.isFinishing());
        // DOMAIN_STATE is static and outlives this test, so it is set back to "1" for the tests
        // that follow.
        AppConfig.DOMAIN_STATE = "1";
    }

    @Test
    public void unreachableShopCanOpenInChrome() {
        failMainFrame();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        Intent chrome = shadowOf(activity).getNextStartedActivity();
        // The negative button opens the shop's m/ page in the Chrome package and then finishes the
        // activity.
        assertEquals("com.android.chrome", chrome.getPackage());
        assertEquals(Uri.parse(shop.url() + "m/"), chrome.getData());
        assertTrue(activity.isFinishing());
    }
}
