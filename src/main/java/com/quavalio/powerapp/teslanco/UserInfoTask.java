package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.Config;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;

/**
 * Fills the name and ID views from stored preferences when SHOW_USER_INFO is "Y".
 */
class UserInfoTask implements Runnable {
    final MainActivity.WebHelper helper;
    final PreferenceUtil prefs;

    UserInfoTask(MainActivity.WebHelper webHelper, PreferenceUtil preferences) {
        helper = webHelper;
        prefs = preferences;
    }

    @Override
    public void run() {
        if (Config.values.get(Config.SHOW_USER_INFO).equals("Y")) {
            helper.activity.nameView.setText(prefs.getString("PREF_USER_NAME", ""));
            // The ID is wrapped in parentheses, so a missing ID shows as "()".
            helper.activity.idView.setText("(" + prefs.getString("PREF_USER_ID", "") + ")");
        }
    }
}
