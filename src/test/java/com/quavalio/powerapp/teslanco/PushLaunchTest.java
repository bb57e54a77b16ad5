/*
 * Covers launches flagged with directLink "Y", where MainActivity reads the push stored as JSON in
 * preferences. From the push key, shop id, running flag, login state and link, it opens
 * PushHistoryActivity, loads the link, reports the open to the server or asks the page for its
 * login state. The server's recorded reports show what was sent. It also covers the badge-count
 * push stats sent at a normal start, and the notice about turning alarms on, shown at launch and
 * ended by its OK button.
 */
package com.quavalio.powerapp.teslanco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.Config;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushLaunchTest extends AppHarness {

    private void launchFromPush(String pushKey, String linkUrl) {
        // The tooltip is marked as seen so its toast never counts in the toast asserts. The JSON
        // carries index 4 as a number, which the open report must send as "4".
        prefs.edit().putBoolean("PREF_TOOLTIP", true).putString("PREF_PUSH_MESSAGE", "{\"pushKey\":\"" + pushKey
                + "\",\"title\":\"세일\",\"message\":\"오늘만\",\"linkUrl\":\"" + linkUrl + "\",\"index\":4}").commit();
        launch(new Intent(Intent.ACTION_MAIN).putExtra("directLink", "Y"));
        finishPage();
    }

    private void logIn() throws Exception {
        // Logs device1 in on the server directly, outside the WebView; the login-state checks the
        // app makes for that device then find a user.
        AppUtil.request(shop.url() + "m/login.html?device_id=device1", null);
    }

    @Test
    public void pushKey00OpensHistoryThroughTheHandlerOrLaterWhenRunning() {
        // Key "00" at a fresh start sets the PUSH launch type and opens an activity for result
        // with request code 1000.
        launchFromPush("00", "");
        assertEquals(AppState.LaunchType.PUSH, AppState.getInstance().getLaunchType());
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        AppState.getInstance().setLaunchType(AppState.LaunchType.NORMAL);
        launch(new Intent(Intent.ACTION_MAIN).putExtra("directLink", "Y"));
        // Running is set after launch but before page-finished, so the decision is made when the
        // page finishes; a running app opens PushHistoryActivity with a plain start and keeps the
        // NORMAL type.
        AppState.getInstance().setRunning(true);
        finishPage();
        assertEquals(AppState.LaunchType.NORMAL, AppState.getInstance().getLaunchType());
        assertEquals(PushHistoryActivity.class.getName(), nextStarted());
    }

    @Test
    public void shopOdeshopOpensHistoryAtOnce() {
        // SHOP_ID is a static that outlives the test, so finally restores it even when the assert
        // fails.
        AppConfig.SHOP_ID = "odeshop";
        try {
            launchFromPush("123", "");
            assertEquals(PushHistoryActivity.class.getName(), nextStarted());
        } finally {
            AppConfig.SHOP_ID = "teslanco";
        }
    }

    @Test
    public void loggedInRunningAppReportsTheOpenedPushAndLoadsItsLink() throws Exception {
        logIn();
        AppState.getInstance().setRunning(true);
        launchFromPush("123", "https://teslanco.example/m/sale.html");
        // One open report, with the push key, index and device id as query values; the absolute
        // link is then loaded as is.
        List<Map<String, String>> opened = shop.reports("/m/app_push_open.html");
        assertEquals(1, opened.size());
        assertEquals("123", opened.get(0).get("push_key"));
        assertEquals("4", opened.get(0).get("index"));
        assertEquals("device1", opened.get(0).get("device_id"));
        assertEquals("https://teslanco.example/m/sale.html", web().getLastLoadedUrl());
    }

    @Test
    public void loggedInStartingAppAsksToLogInThenLoadsTheRelativeLink() throws Exception {
        logIn();
        // At a fresh start the user is asked by toast to log in, and the relative link resolves
        // under the server's m/ path, e.g. "sale.html" to shop.url() + "m/sale.html".
        launchFromPush("123", "sale.html");
        assertTrue(ShadowToast.showedToast("혜택을 받으려면 로그인이 필요합니다.\n(푸시내용보기에서 버튼 선택)"));
        assertEquals(shop.url() + "m/sale.html", web().getLastLoadedUrl());

        // A login check slower than the wait counts as logged out.
        ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor();
        // The login check is moved to another thread ten seconds later, so the app stops waiting
        // first; the toast count stays at 1 and the link still loads.
        ShadowPausedAsyncTask.overrideExecutor(task -> later.schedule(task, 10, TimeUnit.SECONDS));
        launchFromPush("123", "other.html");
        // shutdownNow drops the delayed check so it never runs after the test.
        later.shutdownNow();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(shop.url() + "m/other.html", web().getLastLoadedUrl());
    }

    @Test
    public void loggedOutLoadsOnlyARelativeLink() {
        // Logged out, a relative link still loads, but an absolute one is dropped and the main
        // page loads instead.
        launchFromPush("123", "sale.html");
        assertEquals(shop.url() + "m/sale.html", web().getLastLoadedUrl());

        launchFromPush("123", "https://teslanco.example/m/sale.html");
        assertEquals(Config.SHOP_URL + "m/main.html", web().getLastLoadedUrl());
    }

    @Test
    public void withoutALinkThePageIsAskedForTheLoginStateUnlessTheCheckIsOff() {
        launchFromPush("123", "");
        // With no link, the app asks the page for its login state and starts nothing yet;
        // loginCheckPending shows the answer is awaited.
        assertTrue(activity.loginCheckPending);
        assertEquals("javascript:checkPowerappLoginState();", web().getLastEvaluatedJavascript());
        assertNull(nextStarted());
        // evaluateJavascript returns strings JSON-quoted, so the page's Y arrives as "\"Y\""; that
        // answer clears the flag and opens the history.
        web().getLastEvaluatedJavascriptCallback().onReceiveValue("\"Y\"");
        assertFalse(activity.loginCheckPending);
        assertEquals(PushHistoryActivity.class.getName(), nextStarted());

        // With the login check switched off, the history opens without asking the page.
        AppConfig.SETTINGS.put(AppConfig.LOGIN_CHECK_KEY, "N");
        launchFromPush("123", "");
        assertEquals(PushHistoryActivity.class.getName(), nextStarted());
    }

    @Test
    public void pushWithoutATitleGoesNowhere() {
        // A push with no title opens nothing and leaves the launch type NORMAL.
        prefs.edit().putString("PREF_PUSH_MESSAGE", "{\"pushKey\":\"00\",\"message\":\"m\"}").commit();
        launch(new Intent(Intent.ACTION_MAIN).putExtra("directLink", "Y"));
        finishPage();
        assertNull(nextStarted());
        assertEquals(AppState.LaunchType.NORMAL, AppState.getInstance().getLaunchType());
    }

    @Test
    public void historyShowsTheStoredPushOrSaysThereIsNone() {
        launchFromPush("00", "");
        // The history is built from the intent MainActivity started and shows the stored title and
        // message.
        PushHistoryActivity history = Robolectric.buildActivity(PushHistoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("세일", ((TextView) history.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals("오늘만", ((TextView) history.findViewById(R.id.tv_push_message)).getText().toString());

        prefs.edit().remove("PREF_PUSH_MESSAGE").commit();
        // With no stored push it shows the no_push string in the title view.
        history = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
        assertEquals(history.getString(R.string.no_push), ((TextView) history.findViewById(R.id.tv_push_title)).getText().toString());
    }

    @Test
    public void badgeCountSendsPushStatsWhenAlarmsAreOn() {
        // A badge count of 1 with alarms on sends one stats report: "123|makepowerapp" gives
        // push_key "123", the part before the bar, which is also stored as the one-time key.
        prefs.edit().putInt("PREF_BADGE_COUNT", 1).putString("PREF_ALIM_VALUE", "Y")
                .putString("PREF_PUSH_MESSAGE", "{\"pushKey\":\"123|makepowerapp\",\"title\":\"t\",\"message\":\"m\"}").commit();
        launchPastSplash();
        List<Map<String, String>> stats = shop.reports("/api/daily_push_stats2.html");
        assertEquals(1, stats.size());
        assertEquals("123", stats.get(0).get("push_key"));
        assertEquals("device1", stats.get(0).get("device_id"));
        assertEquals(AppConfig.SHOP_ID, stats.get(0).get("shop_id"));
        assertEquals("123", prefs.getString("PREF_ONETIME_RKEY_VALUE", null));
        assertEquals("javascript:checkPowerappLoginState();", web().getLastEvaluatedJavascript());

        // With alarms off no second report is sent and no key is stored, but the login-state
        // script still runs.
        prefs.edit().putString("PREF_ALIM_VALUE", "N").remove("PREF_ONETIME_RKEY_VALUE").commit();
        launchPastSplash();
        assertEquals(1, shop.reports("/api/daily_push_stats2.html").size());
        assertNull(prefs.getString("PREF_ONETIME_RKEY_VALUE", null));
        assertEquals("javascript:checkPowerappLoginState();", web().getLastEvaluatedJavascript());

        // A key that is no number, or no stored push at all, sends nothing and still checks.
        prefs.edit().putString("PREF_ALIM_VALUE", "Y").putString("PREF_PUSH_MESSAGE", "{\"pushKey\":\"\"}").commit();
        // An empty key, then no stored push, still add no report.
        launchPastSplash();
        prefs.edit().remove("PREF_PUSH_MESSAGE").commit();
        launchPastSplash();
        assertEquals(1, shop.reports("/api/daily_push_stats2.html").size());
        assertEquals("javascript:checkPowerappLoginState();", web().getLastEvaluatedJavascript());
    }

    @Test
    public void dueNoticeShowsAndItsOkEndsTheReminder() {
        prefs.edit().putString("PREF_ALIM_VALUE", "Y")
                .putString("ALIM_ON_ALERTPOPUP_VALIDDAY", AppUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss")).commit();
        launchPastSplash();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alim_on_notice), shadowOf(notice).getMessage().toString());
        assertSame(MainActivity.AlimState.ALIM_ON_MAINTAIN, MainActivity.getAlimState());

        // OK removes the stored day and, once the posted work runs, puts the state back to
        // DEFAULT.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(prefs.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null));
        assertSame(MainActivity.AlimState.DEFAULT, MainActivity.getAlimState());
    }

    @Test
    public void withoutAStoredDayTheReminderEnds() {
        // With alarms on but no stored day, no notice shows and the state ends as DEFAULT.
        prefs.edit().putString("PREF_ALIM_VALUE", "Y").commit();
        launchPastSplash();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertSame(MainActivity.AlimState.DEFAULT, MainActivity.getAlimState());
    }
}
