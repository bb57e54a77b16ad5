/*
 * Runs MainActivity once for a person to inspect, printing its state instead of asserting
 * anything. The directLink and url system properties become the launch intent's extra and data. It
 * prints what the WebView was asked to load and whether the splash is up. It then fires
 * page-finished, runs three seconds of looper time and prints the splash, WebView, drawer lock,
 * user name and id, location state and manager settings.
 */
package com.quavalio.powerapp.teslanco;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import server.ShopServer;

/**
 * Starts the app as Android would, with Robolectric as its host, against the stand-in server:
 * mvn -q test -Dtest=AppStart [-DdirectLink=/m/...] [-Durl=http...]. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer shop = new ShopServer();
        // Same proxy and domain setup as AppHarness, so the app's requests reach this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + shop.port());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PREF_NEW_DOMAIN", shop.url()).commit();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Either property can be left out; with neither, the intent is a plain launcher start.
        if (System.getProperty("directLink") != null) {
            intent.putExtra("directLink", System.getProperty("directLink"));
        }
        if (System.getProperty("url") != null) {
            // Uri.parse accepts any text, so a non-HTTP value still reaches the activity as intent
            // data.
            intent.setData(Uri.parse(System.getProperty("url")));
        }
        // setup() runs the full launch lifecycle, so the first load has already been requested
        // when the next line reads it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        // Also prints the extra headers, such as the Referer that the app adds to a direct link.
        System.out.println("loaded:  " + web.getLastLoadedUrl() + " " + web.getLastAdditionalHttpHeaders());
        System.out.println("splash:  " + (activity.splashView != null ? "showing" : "gone"));

        // The page-finished callback is called by hand because nothing is really loaded; the
        // splash ends only after this and the idle that follows.
        web.getWebViewClient().onPageFinished(activity.webView, web.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        System.out.println("splash:  " + (activity.splashView != null ? "showing" : "gone"));
        System.out.println("web:     " + (activity.webView.isShown() ? "shown" : "hidden"));
        // Unlocked means the main UI has taken over from the splash.
        System.out.println("drawer:  " + (activity.drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED ? "unlocked" : "locked"));
        System.out.println("name:    '" + activity.nameView.getText() + "' " + activity.idView.getText());
        System.out.println("location: " + activity.locationState);
        System.out.println("manager: " + activity.managerEnabled + " '" + activity.managerStartInput.getText()
                + "'-'" + activity.managerEndInput.getText() + "'");
        shop.stop();
    }
}
