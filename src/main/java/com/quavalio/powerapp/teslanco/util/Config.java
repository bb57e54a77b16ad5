/*
 * Fixed settings for this shop build. SHOP_URL is the starting AppConfig.DOMAIN. The values map
 * holds every setting as a string, for example SPLASH_TIME "2" and SHOW_USER_INFO "Y", so readers
 * must parse or compare the strings themselves.
 */
package com.quavalio.powerapp.teslanco.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The shop's fixed settings.
 */
public class Config {
    public static final String SHOP_URL = "https://teslanco.example/";

    public static final String SPLASH_TIME = "SPLASH_TIME";
    public static final String USE_DEFAULT_SPLASH_ANIMATION = "USE_DEFAULT_SPLASH_ANIMATION";
    public static final String SPLASH_ANIMATION = "SPLASH_ANIMATION";
    public static final String SHOW_USER_INFO = "SHOW_USER_INFO";

    public static final Map<String, String> values = new HashMap<>();

    static {
        values.put(SPLASH_TIME, "2");
        values.put(USE_DEFAULT_SPLASH_ANIMATION, "true");
        values.put(SPLASH_ANIMATION, "SLIDE_UP");
        values.put(SHOW_USER_INFO, "Y");
    }
}
