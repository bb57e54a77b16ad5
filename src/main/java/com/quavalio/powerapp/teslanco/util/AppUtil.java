/*
 * Static helpers shared across the app. They cover logging, running page scripts, device and SIM
 * checks, reading the stored push and one-time key, clearing app data, and a blocking HTTP request
 * that the AsyncTasks call from their background threads. All stored values come from the default
 * preferences through PreferenceUtil.
 */
package com.quavalio.powerapp.teslanco.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.quavalio.powerapp.teslanco.model.PushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtil {
    public enum LogLevel { DEBUG, INFO, ERROR }

    private static final String TAG = "powerapp";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * DEBUG maps to Log.d and INFO to Log.i, and everything else, meaning ERROR, maps to Log.e,
     * all under the "powerapp" tag.
     */
    public static void log(LogLevel level, String message) {
        if (level == LogLevel.DEBUG) {
            Log.d(TAG, message);
        } else if (level == LogLevel.INFO) {
            Log.i(TAG, message);
        } else {
            Log.e(TAG, message);
        }
    }

    public static void loadJavascript(WebView webView, String script, ValueCallback<String> callback) {
        // The callback receives the result as a JSON value. For example a string Y arrives as
        // "\"Y\"", which is why loginStateCallback compares against the quoted form.
        webView.evaluateJavascript(script, callback);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static String formatCurrentTime(String pattern) {
        // Builds a new formatter in the default locale on each call, so callers share no formatter
        // state.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean hasUsim(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts. An absent, locked or unknown SIM gives false.
        return telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * The push that the push service stored last, or null when there is none.
     */
    public static PushMessage getPushMessage(Context context) {
        String stored = new PreferenceUtil(context).getString("PREF_PUSH_MESSAGE", null);
        // A missing key gives null without any parsing.
        if (stored == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(stored);
            PushMessage push = new PushMessage();
            push.pushKey = json.optString("pushKey", null);
            push.title = json.optString("title", null);
            push.message = json.optString("message", null);
            push.linkUrl = json.optString("linkUrl", null);
            // A missing or non-numeric index gives 0.
            push.index = json.optInt("index");
            return push;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is printed and treated the same as having no push.
            return null;
        }
    }

    /**
     * The one-time key from the last push stats report while it is under 24 hours old, else "".
     */
    public static String getOneTimeKey(Context context) throws ParseException {
        PreferenceUtil prefs = new PreferenceUtil(context);
        String inputTime = prefs.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
        // Without a stored time there is no key, so no date parsing is attempted.
        if (inputTime.isEmpty()) {
            return "";
        }
        // Parses with the default locale and time zone. A time that does not fit TIME_PATTERN
        // throws ParseException to the caller.
        Date input = new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(inputTime);
        // A key stored 23 hours ago is still returned, while one stored 24 hours ago or earlier
        // gives "". A stored time in the future gives a negative difference, so the key is
        // returned.
        if (System.currentTimeMillis() - input.getTime() >= ONE_DAY) {
            return "";
        }
        return prefs.getString("PREF_ONETIME_RKEY_VALUE", "");
    }

    public static void resetAppData(Context context) {
        // Clears every stored value, including the domain override and the stored push, and then
        // starts an asynchronous removal of all cookies.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().apply();
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * One request to the shop or push server: a GET, or a form POST when body is not null.
     * Returns the answer's text.
     */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 10000 ms, one for connecting and one for each read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (body != null) {
                // Enabling output turns the request into a POST, with the body sent as UTF-8 form
                // data.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            // HttpURLConnection throws an IOException here for error statuses, so callers see a
            // failed request as an exception.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop. Chunks of up to
                // 4096 bytes are collected and then decoded as UTF-8.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
