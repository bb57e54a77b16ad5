/*
 * Covers the first launch of MainActivity. The splash covers the UI, with the WebView invisible
 * and the drawer locked, until the first page finishes and the splash time has passed. Then the
 * splash view is dropped, the WebView shown, the drawer unlocked, the app marked running, and on a
 * first start the tooltip toast shown. It also checks which exit animation the splash setting
 * selects and which URL the launch intent makes the WebView load.
 */
package com.quavalio.powerapp.teslanco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.Config;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppHarness {

    @Test
    public void splashShowsUntilTheFirstPageThenTheMainUiTakesOver() {
        // A splash time of 1 makes finishPage take at least a second of real time (1000_000_000
        // ns); looper time alone would not pass this check.
        Config.values.put(Config.SPLASH_TIME, "1");
        launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(activity.splashView.isShown());
        assertEquals(View.INVISIBLE, activity.webView.getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLayout.getDrawerLockMode(Gravity.START));

        long start = System.nanoTime();
        finishPage();
        assertTrue(System.nanoTime() - start >= 1000_000_000L);
        // splashView is set to null, not only hidden, once the splash ends.
        assertNull(activity.splashView);
        assertTrue(activity.webView.isShown());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLayout.getDrawerLockMode(Gravity.START));
        assertTrue(AppState.getInstance().isRunning());
        // PREF_TOOLTIP is unset here, so this counts as a first start.
        assertEquals(activity.getString(R.string.tooltip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tooltipShowsOnTheFirstStartOnly() {
        // With the tooltip marked as seen, no toast shows at all.
        prefs.edit().putBoolean("PREF_TOOLTIP", true).commit();
        launchPastSplash();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void exitAnimationFollowsTheSplashSetting() {
        // The default animation is switched off so that SPLASH_ANIMATION decides; finally restores
        // "true" because Config.values outlives the test.
        Config.values.put(Config.USE_DEFAULT_SPLASH_ANIMATION, "false");
        try {
            Config.values.put(Config.SPLASH_ANIMATION, "SLIDE_UP");
            assertTrue(exitAnimation() instanceof TranslateAnimation);
            Config.values.put(Config.SPLASH_ANIMATION, "REDUCE");
            assertTrue(exitAnimation() instanceof ScaleAnimation);
            // A name outside SLIDE_UP and REDUCE gets the alpha fade.
            Config.values.put(Config.SPLASH_ANIMATION, "SPIN");
            assertTrue(exitAnimation() instanceof AlphaAnimation);
        } finally {
            Config.values.put(Config.USE_DEFAULT_SPLASH_ANIMATION, "true");
        }
    }

    /**
     * With the splash time at 0, idle(0) is enough for the exit to start; the first animation on
     * the main container is the one chosen.
     */
    private Object exitAnimation() {
        launch(new Intent(Intent.ACTION_MAIN));
        web().getWebViewClient().onPageFinished(activity.webView, web().getLastLoadedUrl());
        idle(0);
        return shadowOf((View) activity.findViewById(R.id.fl_activity_main_container)).getAnimations().get(0);
    }

    @Test
    public void startPageIsTheMainPage() {
        // With no extras or data, the start page is Config.SHOP_URL plus m/main.html.
        launch(new Intent(Intent.ACTION_MAIN));
        idle(0);
        assertEquals(Config.SHOP_URL + "m/main.html", web().getLastLoadedUrl());
    }

    @Test
    public void directLinkLoadsOnTheDomainWithAReferer() {
        // The path is appended to AppConfig.DOMAIN, e.g. "/m/event.html" gives DOMAIN +
        // "/m/event.html", with the domain alone sent as Referer.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("directLink", "/m/event.html"));
        idle(0);
        assertEquals(AppConfig.DOMAIN + "/m/event.html", web().getLastLoadedUrl());
        assertEquals(AppConfig.DOMAIN, web().getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void dataUrlLoadsOnlyWhenItIsHttp() {
        // An https URL in the intent data is loaded as is and pendingUrlLoaded turns true.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://teslanco.example/m/item.html")));
        idle(0);
        assertEquals("https://teslanco.example/m/item.html", web().getLastLoadedUrl());
        assertTrue(activity.pendingUrlLoaded);

        // A custom-scheme URI loads nothing and leaves the flag false.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("teslanco://item")));
        idle(0);
        assertNull(web().getLastLoadedUrl());
        assertFalse(activity.pendingUrlLoaded);
    }
}
