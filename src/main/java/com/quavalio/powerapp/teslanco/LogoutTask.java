/*
 * Logs the user out without reloading. If the session is logged in, it clears the stored user ID
 * and name, clears auto-login when it was "Y", and resets the activity session.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;
import com.quavalio.powerapp.teslanco.util.SessionManager;

class LogoutTask implements Runnable {
    final MainActivity.WebHelper helper;

    LogoutTask(MainActivity.WebHelper webHelper) {
        helper = webHelper;
    }

    @Override
    public void run() {
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout ++");
        if (SessionManager.getInstance().isLogin()) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "is Login");
            PreferenceUtil prefs = new PreferenceUtil(helper.activity);
            prefs.putString("PREF_USER_ID", "");
            prefs.putString("PREF_USER_NAME", "");
            if (prefs.getString("PREF_AUTOLOGIN_VALUE", "").equals("Y"))
                prefs.putString("PREF_AUTOLOGIN_VALUE", "");
            helper.activity.resetSession();
        }
        // The logged-out state is set even when the session was not logged in, so repeated calls
        // are harmless.
        SessionManager.getInstance().setLogin(false);
        AppUtil.log(AppUtil.LogLevel.ERROR, "powerappLogout --");
    }
}
