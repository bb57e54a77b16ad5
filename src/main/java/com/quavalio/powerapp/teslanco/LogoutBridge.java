/*
 * Logs the user out and reloads a given URL, but only when its flag is "Y". If the session is
 * logged in, it clears the stored user ID and name, clears auto-login if it was "Y", and resets
 * the activity session. It marks the session logged out in every "Y" case and schedules
 * ReloadUrlTask one second later.
 */
package com.quavalio.powerapp.teslanco;

import android.os.Handler;

import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;
import com.quavalio.powerapp.teslanco.util.SessionManager;

/**
 * Logout variant that also reloads a given URL afterwards.
 */
class LogoutBridge implements Runnable {
    final MainActivity.WebHelper helper;
    final String logoutFlag;
    final String url;

    LogoutBridge(MainActivity.WebHelper webHelper, String flag, String urlValue) {
        helper = webHelper;
        logoutFlag = flag;
        url = urlValue;
    }

    @Override
    public void run() {
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout2 ++");
        // Any flag other than "Y" only logs entry and exit.
        if (logoutFlag.equals("Y")) {
            if (SessionManager.getInstance().isLogin()) {
                PreferenceUtil prefs = new PreferenceUtil(helper.activity);
                prefs.putString("PREF_USER_ID", "");
                prefs.putString("PREF_USER_NAME", "");
                if (prefs.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y"))
                    prefs.putString("PREF_AUTOLOGIN_VALUE", "");
                helper.activity.resetSession();
            }
            SessionManager.getInstance().setLogin(false);
            // The Handler binds to the calling thread's Looper, so ReloadUrlTask runs on that
            // thread after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new ReloadUrlTask(this), 1000L);
        }
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout2 --");
    }
}
