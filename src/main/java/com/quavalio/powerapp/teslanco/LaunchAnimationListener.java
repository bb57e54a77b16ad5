/*
 * Routes the launch when the splash animation starts and schedules follow-ups when it ends. On
 * start it inspects the activity's direct link and the stored push message. It then either opens
 * the push history screen, sends message 1 to the app state's handler, or posts a delayed runnable
 * that loads a link or checks login state. The pushHandled flag records whether a push route
 * claimed the launch, so the badge-count branch afterwards runs only when none did. On end it
 * starts the follow-up animation and may show the alim-on popup.
 */
package com.quavalio.powerapp.teslanco;

import android.content.Intent;
import android.os.Handler;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.quavalio.powerapp.teslanco.model.PushMessage;
import com.quavalio.powerapp.teslanco.receiver.NotificationReceiver;
import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;
import com.quavalio.powerapp.teslanco.util.PushLinkTask;

import java.util.Calendar;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 스플래시 애니메이션 리스너
 */
class LaunchAnimationListener implements Animation.AnimationListener {

    /**
     * Splash task whose holder gives access to the main activity, its web view and its direct
     * link.
     */
    final SplashAnimationTask outer;
    /**
     * Layout and follow-up animation that onAnimationEnd starts.
     */
    final FrameLayout layout;
    final Animation animation;

    LaunchAnimationListener(SplashAnimationTask outer, FrameLayout layout, Animation animation) {
        this.outer = outer;
        this.layout = layout;
        this.animation = animation;
    }

    /**
     * Each new Handler() here binds to the looper of the thread delivering this callback, so the
     * delayed runnables come back to that thread.
     */
    @Override
    public void onAnimationStart(final Animation animation) {
        // The flag stays false for a null direct link, a "/m/" link, any link other than "Y", and
        // "Y" with the "odeshop" shop id; only the push-message branch sets it true, and not in
        // every case.
        boolean pushHandled = false;
        final AppState appState = AppState.getInstance();
        // 푸시로 실행된 경우 처리
        if (outer.holder.activity.directLink != null && outer.holder.activity.directLink.startsWith("/m/")) {
            // A "/m/" link gets no push routing and counts as unhandled, so the badge-count branch
            // below may still run.
            pushHandled = false;
        } else if (outer.holder.activity.directLink != null && outer.holder.activity.directLink.equals("Y")) {
            // For this shop id a "Y" link opens the history screen straight away, without reading
            // the stored message, and pushHandled stays false.
            if (AppConfig.SHOP_ID.equals("odeshop")) {
                Intent historyIntent = new Intent(outer.holder.activity, PushHistoryActivity.class);
                outer.holder.activity.startActivityForResult(historyIntent, 1000);
            } else {
            final PushMessage pushMessage = AppUtil.getPushMessage(outer.holder.activity);

            // A missing message or an empty key, or below a missing title or message, ends
            // handling with no action and suppresses the badge branch.
            if (pushMessage == null || pushMessage.pushKey == null || pushMessage.pushKey.length() <= 0) {
                pushHandled = true;
            } else {
                String appTitle = pushMessage.title;
                String appMessage = pushMessage.message;
                if (appTitle == null || appMessage == null ) {
                    pushHandled = true;
                } else {
                    // Key "00" needs no login check: a running app opens history after one second,
                    // otherwise the launch type is set to PUSH and handed to the app state's
                    // handler.
                    if (pushMessage.pushKey.equals("00")) {
                            if (appState.isRunning()) {
                                pushHandled = true;
                                new Handler().postDelayed(new OpenPushHistoryRunnable(LaunchAnimationListener.this), 1000);
                            } else
                            {
                                pushHandled = true;
                                appState.setLaunchType(AppState.LaunchType.PUSH);
                                appState.getHandler().sendEmptyMessage(1);
                            }
                        } else {
                            pushHandled = true;
                            // Waits up to 3 s for the login check result; an interrupt, failure or
                            // timeout leaves isLoginUser false and takes the not-logged-in path.
                            MainActivity.LoginCheckTask loginCheckTask = outer.holder.activity.new LoginCheckTask(outer.holder.activity,pushMessage.pushKey);

                            boolean isLoginUser = false;
                            try {
                                // get blocks this thread until the task returns or three seconds
                                // pass.
                                isLoginUser = loginCheckTask.execute().get(3, TimeUnit.SECONDS);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            } catch (ExecutionException e1) {
                                e1.printStackTrace();
                            } catch (TimeoutException e1) {
                                e1.printStackTrace();
                            }

                            // Logged in and running: a non-empty link goes to PushLinkTask with
                            // the message index, using the key as its argument; no link opens
                            // history after one second.
                            if(isLoginUser){
                                if (appState.isRunning()) {
                                    pushHandled = true;

                                    if ( pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                                        PushLinkTask pushLinkTask = new PushLinkTask(outer.holder.activity, pushMessage.index);
                                        pushLinkTask.setUrl(pushMessage.linkUrl);
                                        pushLinkTask.setWebView(outer.holder.activity.webView);
                                        pushLinkTask.execute(pushMessage.pushKey);
                                    } else {
                                        new Handler().postDelayed(new OpenPushHistoryRetryRunnable(LaunchAnimationListener.this), 1000);
                                    }
                                } else {
                                    // A relative link gets DOMAIN + "m/" in front, so "event/1"
                                    // becomes DOMAIN + "m/event/1", and is loaded after two
                                    // seconds with a login notice.
                                    if ( pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                                        if (!pushMessage.linkUrl.startsWith("http")) {
                                            pushMessage.linkUrl = AppConfig.DOMAIN + "m/" + pushMessage.linkUrl;
                                        }

                                        new Handler().postDelayed(new LoginRequiredLoadRunnable(LaunchAnimationListener.this, pushMessage), 2000);
                                    } else {

                                        new Handler().postDelayed(new CheckLoginStateRunnable(LaunchAnimationListener.this), 1000);
                                    }
                                }
                            } else {
                                // Not logged in: an http link only marks the push handled; a
                                // relative link is prefixed and loaded after two seconds, but
                                // pushHandled stays false, so the badge branch can run as well.
                                if ( pushMessage.linkUrl != null && pushMessage.linkUrl.length() > 0) {
                                    if(pushMessage.linkUrl.startsWith("http")) {
                                        pushHandled = true;
                                    } else {
                                        pushMessage.linkUrl = AppConfig.DOMAIN + "m/" + pushMessage.linkUrl;
                                        new Handler().postDelayed(new LoadUrlRunnable(LaunchAnimationListener.this, pushMessage), 2000);
                                    }
                                } else {
                                    pushHandled = true;
                                    new Handler().postDelayed(new CheckLoginStateDelayedRunnable(LaunchAnimationListener.this), 1000);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Badge branch: runs when a stored badge count is positive and no push route above claimed
        // the launch, and it reads the stored message again.
        PreferenceUtil prefs = new PreferenceUtil(outer.holder.activity);
        if (prefs.getInt("PREF_BADGE_COUNT", 0) > 0 && !pushHandled) {
            final PushMessage pushMessage = AppUtil.getPushMessage(outer.holder.activity);

            // The "|makepowerapp" suffix is stripped before the key is compared or sent. A missing
            // message or key counts as an empty key.
            String newKey = pushMessage == null || pushMessage.pushKey == null ? "" : pushMessage.pushKey.replace("|makepowerapp", "");

            boolean isLocationKey = newKey.equals("location");

            String alimValue = prefs.getString("PREF_ALIM_VALUE", "N");
            // Stats go out only when the alim preference is "Y" and the stripped key is an integer
            // above -2, other than "00"; "15|makepowerapp" becomes "15" and qualifies, while "-2",
            // "abc", "location" or "" do not, so a null message never reaches the lines below.
            if(!newKey.equals("00") && !isLocationKey && alimValue.equals("Y") && newKey.matches("-?\\d+") && Integer.parseInt(newKey) > -2) {
                prefs.putString("PREF_ONETIME_RKEY_VALUE", pushMessage.pushKey.replace("|makepowerapp", ""));
                prefs.putString("PREF__ONETIME__RKEY_INPUT_TIME", AppUtil.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));

                // PushStatsTask is an inner class, so an enclosing NotificationReceiver is created
                // just to build it.
                NotificationReceiver.PushStatsTask statsTask = new NotificationReceiver().new PushStatsTask();
                statsTask.setData(pushMessage.pushKey.replace("|makepowerapp", ""), outer.holder.activity.getApplicationContext());       // context 정보 전달
                AppUtil.log(AppUtil.LogLevel.INFO, "delieveryKey :" + pushMessage.pushKey.replace("|makepowerapp", ""));
                statsTask.execute("http://push.example/api/daily_push_stats2.html");
            }
            // The delayed login check is posted every time this branch runs, whether or not stats
            // were sent.
            new Handler().postDelayed(new CheckLoginStateLaterRunnable(LaunchAnimationListener.this), 1000);
        }

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.startAnimation(this.animation);

        // The popup check needs alim state ALIM_ON_MAINTAIN and push enabled; with no stored valid
        // day the state resets to DEFAULT instead.
        if (MainActivity.getAlimState() == MainActivity.AlimState.ALIM_ON_MAINTAIN && GCMIntentService.isPushEnabled()) {
            PreferenceUtil prefs = new PreferenceUtil(MainActivity.context);
            final Calendar cal = Calendar.getInstance();
            String validDay = prefs.getString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);

            if (validDay != null) {
                // The stored text splits into date and time parts, and Calendar.MONTH is
                // zero-based, hence the +1. The year and month must match, and the day and the
                // hour are each compared on their own. With a stored day 10 and hour 9, day 12 at
                // 14h shows the popup, but day 12 at 8h does not.
                String[] dateTime = validDay.split(" ");
                String[] dateParts = dateTime[0].split("-");
                String[] timeParts = dateTime[1].split(":");

                if ((Integer.valueOf(dateParts[0]) == (cal.get(Calendar.YEAR)))
                        &&
                        (Integer.valueOf(dateParts[1]) == cal.get(Calendar.MONTH) + 1)
                        &&
                        (Integer.valueOf(dateParts[2]) <= (cal.get(Calendar.DAY_OF_MONTH)))
                        &&
                        (Integer.valueOf(timeParts[0]) <= cal.get(Calendar.HOUR_OF_DAY)))
                {
                    outer.holder.activity.showAlimOnPopupDelayed(false);
                }
            } else {
                MainActivity.setAlimState(MainActivity.AlimState.DEFAULT);
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
