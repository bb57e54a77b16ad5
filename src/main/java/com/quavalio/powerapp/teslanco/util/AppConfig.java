/*
 * Mutable settings read while the app runs. DOMAIN starts as Config.SHOP_URL, and
 * MainActivity.onCreate may replace it with a stored PREF_NEW_DOMAIN. Server paths such as
 * "m/app_content.html" are appended straight to it, so it has to end with "/".
 */
package com.quavalio.powerapp.teslanco.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's live settings.
 */
public class AppConfig {
    public static String DOMAIN = Config.SHOP_URL;
    public static String DOMAIN_STATE = "1";
    public static String SHOP_ID = "teslanco";

    public static final String LOGIN_CHECK_KEY = "LOGIN_CHECK";

    public static final Map<String, String> SETTINGS = new HashMap<>();

    static {
        SETTINGS.put(LOGIN_CHECK_KEY, "Y");
    }
}
