/*
 * Runs the splash-to-main transition once, while a splash view exists. It installs the drawer
 * listener and prepares a fade-in tied to AnimationEndListener. It waits out any remaining
 * configured splash time, then picks an exit animation from config and starts it on the main
 * container. The fade-in goes to LaunchAnimationListener along with the exit animation.
 */
package com.quavalio.powerapp.teslanco;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.Config;

class SplashAnimationTask implements Runnable {
    final MainActivity.SplashHolder holder;

    SplashAnimationTask(MainActivity.SplashHolder splashHolder) {
        holder = splashHolder;
    }

    @Override
    public void run() {
        AppUtil.log(AppUtil.LogLevel.ERROR, "" + holder.activity.splashView);

        // AnimationEndListener nulls the splash view, so a later run does nothing.
        if (holder.activity.splashView != null) {
            holder.activity.drawerLayout.setDrawerListener(new DrawerStateListener(this));

            final FrameLayout layout = holder.activity.findViewById(R.id.fl_activity_main_container);

            final Animation fadeIn = AnimationUtils.loadAnimation(holder.activity, R.anim.fadein);
            fadeIn.setAnimationListener(new AnimationEndListener(this, layout));

            MainActivity.splashEndTime = System.currentTimeMillis();
            // Whole seconds, truncated: 1999 ms since splash start counts as 1.
            int elapsed = (int) ((MainActivity.splashEndTime - MainActivity.splashStartTime) / 1000);

            // Keeps the splash screen up for the configured number of seconds.
            String splashTimeValue = Config.values.get(Config.SPLASH_TIME);
            if (splashTimeValue != null) {
                if (!splashTimeValue.equals("")) {
                    // A non-numeric value makes parseInt throw NumberFormatException. A value of 0
                    // disables the wait.
                    int splashTime = Integer.parseInt(splashTimeValue);

                    if (splashTime != 0) {
                        // Waits only for the remaining time: SPLASH_TIME 3 with 1 s elapsed sleeps
                        // 2000 ms. Reaching the configured time skips the wait.
                        if (elapsed >= 0 && elapsed < splashTime) {
                            // The int product can overflow for very large values and turn
                            // negative; this check then skips the sleep.
                            if ((splashTime - elapsed) * 1000 > 0) {
                                try {
                                    // The sleep blocks whichever thread runs this task until the
                                    // wait ends.
                                    Thread.sleep((splashTime - elapsed) * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

            // Fade-out is the default, and it is kept when the default animation flag is "true" or
            // the type is unset or unknown.
            Animation exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.fadeout);
            if (!Config.values.get(Config.USE_DEFAULT_SPLASH_ANIMATION).equals("true")) {
                String animationType = Config.values.get(Config.SPLASH_ANIMATION);

                if (animationType != null) {
                    if (animationType.equals("SLIDE_UP"))
                        exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.slideup);
                    else if (animationType.equals("SLIDE_DOWN"))
                        exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.slidedown);
                    else if (animationType.equals("SLIDE_LEFT"))
                        exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.slideleft);
                    else if (animationType.equals("SLIDE_RIGHT"))
                        exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.slideright);
                    else if (animationType.equals("EXPAND"))
                        exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.expand);
                    else if (animationType.equals("REDUCE"))
                        exitAnimation = AnimationUtils.loadAnimation(holder.activity, R.anim.reduce);
                }
            }

            exitAnimation.setAnimationListener(new LaunchAnimationListener(this, layout, fadeIn));
            layout.startAnimation(exitAnimation);
        }
    }
}
