/*
 * Holds the task that posts delivered-push statistics as a form body to the URL passed to execute.
 */
package com.quavalio.powerapp.teslanco.receiver;

import android.content.Context;
import android.os.AsyncTask;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppUtil;

import java.io.IOException;

public class NotificationReceiver {

    /**
     * Reports a delivered push (key, device id, shop id) to the push server's stats URL.
     */
    public class PushStatsTask extends AsyncTask<String, Void, Void> {
        private String pushKey;
        private Context context;

        /**
         * Must be called before execute, because doInBackground reads pushKey and context. Without
         * it the body would carry "null" and getDeviceId would fail.
         */
        public void setData(String key, Context context) {
            this.pushKey = key;
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // Only urls[0] is used. An IOException is printed, and the report is not sent
                // again.
                AppUtil.request(urls[0], "push_key=" + pushKey + "&device_id=" + AppUtil.getDeviceId(context)
                        + "&shop_id=" + AppConfig.SHOP_ID);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
