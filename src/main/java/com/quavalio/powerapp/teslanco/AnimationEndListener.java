/*
 * Switches the screen from splash to main content when an animation runs. When the animation
 * starts, it marks the splash as showing and removes the splash view from the container. When it
 * ends, unless the splash was cancelled, it unlocks the drawer, lays out the container and shows
 * the web view and main content.
 */
package com.quavalio.powerapp.teslanco;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

class AnimationEndListener implements Animation.AnimationListener {
    final SplashAnimationTask task;
    final FrameLayout layout;

    AnimationEndListener(SplashAnimationTask splashTask, FrameLayout container) {
        task = splashTask;
        layout = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        task.holder.activity.splashShowing = true;
        // The splash view field is cleared right after removal, so later runs of
        // SplashAnimationTask see null and skip the whole transition.
        layout.removeView(task.holder.activity.splashView);
        task.holder.activity.splashView = null;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A cancelled splash leaves the drawer and web view as they were.
        if (!task.holder.splashCancelled) {
            task.holder.activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            MainActivity.setupLayout(task.holder.activity, layout);
            task.holder.activity.webView.setVisibility(View.VISIBLE);

            task.holder.activity.showMainContent();
            task.holder.activity.initUi();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
