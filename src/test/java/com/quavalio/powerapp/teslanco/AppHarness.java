/*
 * Base class for the MainActivity tests. Before each test it starts a ShopServer, routes HTTP
 * through it, fixes the device id, points the stored domain at it, and resets the shared
 * singletons and config maps so no test inherits another's state. Subclasses then call launch or
 * launchPastSplash and drive the page with finishPage, idle and web(). They check which activity
 * the app opened with nextStarted. The server is stopped after every test.
 */
package com.quavalio.powerapp.teslanco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.Config;
import com.quavalio.powerapp.teslanco.util.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import server.ShopServer;

/**
 * What the host does for each test: the stand-in server, a device id, a clean app state, and
 * MainActivity launched as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    ShopServer shop;
    Application app;
    SharedPreferences prefs;
    MainActivity activity;
    private ActivityController<MainActivity> controller;

    @Before
    public void startHost() throws Exception {
        shop = new ShopServer();
        // The proxy settings send the app's plain HTTP requests to the server whatever host they
        // name; the port is read from the server just created.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + shop.port());
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID makes every device_id the app sends equal to device1, which the push
        // tests assert on.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes at once, so the activity reads the server's URL as its domain when it
        // launches.
        prefs.edit().putString("PREF_NEW_DOMAIN", shop.url()).commit();
        // The tasks' background work runs at once, so each test sees it done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These singletons keep their fields between tests in the same JVM, so each one is put
        // back to a logged-out, not-running, normal launch.
        AppState.getInstance().setRunning(false);
        AppState.getInstance().setLaunchType(AppState.LaunchType.NORMAL);
        SessionManager.getInstance().setLogin(false);
        SessionManager.getInstance().setBackUrl(null);
        SessionManager.getInstance().setMainUrl(null);
        // The login check starts on for every test; PushLaunchTest switches it off in one case and
        // relies on this reset.
        AppConfig.SETTINGS.put(AppConfig.LOGIN_CHECK_KEY, "Y");
        // The splash stays no longer than the first page unless a test sets a time.
        Config.values.put(Config.SPLASH_TIME, "0");
    }

    @After
    public void stopHost() {
        shop.stop();
    }

    /** Launches MainActivity; one launched before is closed first. */
    MainActivity launch(Intent intent) {
        // A test may launch several times; the earlier activity goes through its destroy lifecycle
        // first, so only the newest one is driven.
        if (controller != null) {
            controller.destroy();
        }
        intent.setClass(app, MainActivity.class);
        // setup() takes the activity through create, start, postCreate, resume and visible, as a
        // real launch would.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Launches with no extras, lets the first page finish and waits out the splash. */
    MainActivity launchPastSplash() {
        launch(new Intent(Intent.ACTION_MAIN));
        finishPage();
        return activity;
    }

    void finishPage() {
        // The WebView here loads nothing, so the page-finished callback is called by hand with the
        // last URL the app asked for. Three seconds of main-looper time then run any work the app
        // posted with a delay.
        web().getWebViewClient().onPageFinished(activity.webView, web().getLastLoadedUrl());
        idle(3);
    }

    ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then;
        // idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The class of the next activity that the app started, or null. */
    String nextStarted() {
        // Each call takes the intent off the started-activity queue, so a second call returns the
        // next one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
