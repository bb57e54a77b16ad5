/*
 * Calls the JavaScript interface that MainActivity registers as "android" on its main WebView, as
 * page script would. It checks the effect on the session, the preferences, the URLs loaded, the
 * scripts evaluated and a popup window. Each test starts from an activity already past its splash.
 */
package com.quavalio.powerapp.teslanco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.c.a.h;
import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.Config;
import com.quavalio.powerapp.teslanco.util.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class BridgeTest extends AppHarness {
    MainActivity.WebHelper page;

    @Before
    public void openMainPage() {
        launchPastSplash();
        // The object registered under "android" is cast to MainActivity.WebHelper, so its methods
        // can be called directly.
        page = (MainActivity.WebHelper) web().getJavascriptInterface("android");
    }

    @Test
    public void loginShowsTheUserAndLogoutForgetsIt() {
        // The id and name go into the drawer views: the name as given and the id wrapped in
        // parentheses.
        page.powerappLogin("hong", "홍길동");
        assertTrue(SessionManager.getInstance().isLogin());
        assertEquals("홍길동", activity.nameView.getText().toString());
        assertEquals("(hong)", activity.idView.getText().toString());

        // Autologin is set first to show that logout blanks it; both values read back as empty
        // strings, not null, so they are overwritten rather than removed.
        prefs.edit().putString("PREF_AUTOLOGIN_VALUE", "Y").commit();
        page.powerappLogout();
        assertFalse(SessionManager.getInstance().isLogin());
        assertEquals("", prefs.getString("PREF_USER_ID", null));
        assertEquals("", prefs.getString("PREF_AUTOLOGIN_VALUE", null));
    }

    @Test
    public void logout2ClearsTheUserThenLoadsTheUrlOnlyForFlagY() {
        page.powerappLogin("hong", "홍길동");
        // With the flag "N" nothing changes, even after two seconds of looper time: the user stays
        // logged in.
        page.powerappLogout2("N", shop.url() + "m/bye.html");
        idle(2);
        assertTrue(SessionManager.getInstance().isLogin());

        // With "Y" the session and stored name clear at once, and the URL shows as loaded after a
        // second of looper time.
        page.powerappLogout2("Y", shop.url() + "m/bye.html");
        assertFalse(SessionManager.getInstance().isLogin());
        assertEquals("", prefs.getString("PREF_USER_NAME", null));
        idle(1);
        assertEquals(shop.url() + "m/bye.html", web().getLastLoadedUrl());
    }

    @Test
    public void refreshLoadsTheMainPageAndShowsTheMessageOnlyAfterALoginCheck() {
        SessionManager.getInstance().setMainUrl(shop.url() + "m/home.html");
        page.powerappRefresh("새로고침");
        // idle(0) runs the load the call posted; with no login check yet, the message is not shown
        // as a toast.
        idle(0);
        assertEquals(shop.url() + "m/home.html", web().getLastLoadedUrl());
        assertFalse(ShadowToast.showedToast("새로고침"));

        // Once loginChecked is true, the same call shows its argument as a toast.
        activity.loginChecked = true;
        page.powerappRefresh("새로고침");
        assertTrue(ShadowToast.showedToast("새로고침"));
    }

    @Test
    public void navigationLoadsTheStoredOrFixedPages() {
        // Back with no history calls goBack zero times; after setCanGoBack(true) the same call
        // calls it once.
        page.powerappBack();
        idle(0);
        assertEquals(0, web().getGoBackInvocations());
        web().setCanGoBack(true);
        page.powerappBack();
        idle(0);
        assertEquals(1, web().getGoBackInvocations());

        // A stored back URL is loaded in place of going back.
        page.powerappSetBackUrl(shop.url() + "m/list.html");
        page.powerappBack();
        idle(0);
        assertEquals(shop.url() + "m/list.html", web().getLastLoadedUrl());

        // With no stored main URL, main falls back to Config.SHOP_URL plus m/main.html; once one
        // is set, that URL loads.
        page.powerappMain();
        idle(0);
        assertEquals(Config.SHOP_URL + "m/main.html", web().getLastLoadedUrl());
        page.powerappSetMainUrl(shop.url() + "m/home.html");
        page.powerappMain();
        idle(0);
        assertEquals(shop.url() + "m/home.html", web().getLastLoadedUrl());

        // These two pages are fixed paths under Config.SHOP_URL, whatever the session holds.
        page.powerappMyPageWrite();
        idle(0);
        assertEquals(Config.SHOP_URL + "m/mypage.html?mypage_type=mym2mwrite", web().getLastLoadedUrl());
        page.powerappSimpleReview();
        idle(0);
        assertEquals(Config.SHOP_URL + "m/simple_review.html", web().getLastLoadedUrl());
    }

    @Test
    public void paymentHandsTheOrderAndAFreshOneTimeKeyToTheSdk() {
        String now = AppUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss");
        // The key is stored with the current time, in the same format the app reads back.
        prefs.edit().putString("PREF_ONETIME_RKEY_VALUE", "123").putString("PREF__ONETIME__RKEY_INPUT_TIME", now).commit();
        page.processContent("1,000원", "log", "1,000");
        // The last list in h.a().requests must read, in order: the amount, an empty entry, the
        // third argument given to processContent ("1,000"), the key "123", its stored time, then
        // the last two payment arguments.
        page.powerappPayment("1000", "var", "서울");
        List<String> paid = h.a().requests.get(h.a().requests.size() - 1);
        assertEquals(Arrays.asList("1000", "", "1,000", "123", now, "var", "서울"), paid);
    }

    @Test
    public void aOneTimeKeyOlderThanADayIsNotHandedOn() {
        // With a stored time long past, entries 3 and 4 of the list, the key and its time, are
        // sent as empty strings.
        prefs.edit().putString("PREF_ONETIME_RKEY_VALUE", "123")
                .putString("PREF__ONETIME__RKEY_INPUT_TIME", "2020-01-01 00:00:00").commit();
        page.powerappPayment("1000", "var", "서울");
        List<String> paid = h.a().requests.get(h.a().requests.size() - 1);
        assertEquals("", paid.get(3));
        assertEquals("", paid.get(4));
    }

    @Test
    public void usimCheckAnswersByTheSimState() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state decides the reply: SIM_STATE_ABSENT gives 'N' and SIM_STATE_READY gives
        // 'Y', passed back through return_powerapp_check_usim.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        page.powerappCheckUsim();
        assertEquals("javascript:return_powerapp_check_usim('N');", web().getLastEvaluatedJavascript());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        page.powerappCheckUsim();
        assertEquals("javascript:return_powerapp_check_usim('Y');", web().getLastEvaluatedJavascript());
    }

    @Test
    public void scriptsRunInTheMainViewAndCloseWindowInThePopup() {
        page.powerappRunScript("javascript:hello();");
        assertEquals("javascript:hello();", web().getLastEvaluatedJavascript());

        // The chrome client has to put its new WebView into the transport that the message
        // carries; the test reads the popup back from there.
        WebView.WebViewTransport transport = activity.webView.new WebViewTransport();
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = transport;
        web().getWebChromeClient().onCreateWindow(activity.webView, false, true, open);
        WebView popup = transport.getWebView();
        FrameLayout container = activity.findViewById(R.id.fl_activity_main_container);
        // The popup is added to the main container that holds the WebView.
        assertEquals(container, popup.getParent());

        // close runs window.close() in the popup only; the main view's last script stays hello().
        page.powerappCloseWindow();
        assertEquals("javascript:window.close();", shadowOf(popup).getLastEvaluatedJavascript());
        assertEquals("javascript:hello();", web().getLastEvaluatedJavascript());
        // onCloseWindow must take the popup out of the container, leaving it without a parent.
        web().getWebChromeClient().onCloseWindow(popup);
        assertNull(popup.getParent());
    }
}
