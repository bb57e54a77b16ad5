/*
 * Gathers payment inputs and passes them on. It fetches a one-time key, logs the price, amount,
 * variable and address with the key masked, and reads the key input time only when a key exists.
 * It then hands all of these to an external call.
 */
package com.quavalio.powerapp.teslanco;

import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;

import java.text.ParseException;

class PaymentRequestTask implements Runnable {
    final MainActivity.WebHelper helper;
    final String price;
    final String variable;
    final String address;

    PaymentRequestTask(MainActivity.WebHelper webHelper, String priceValue, String variableValue, String addressValue) {
        helper = webHelper;
        price = priceValue;
        variable = variableValue;
        address = addressValue;
    }

    @Override
    public void run() {
        String inputTime = "";
        String key = "";
        try {
            // A ParseException leaves the key empty, so no input time is read and both go out as
            // empty strings.
            key = AppUtil.getOneTimeKey(helper.activity);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        AppUtil.log(AppUtil.LogLevel.ERROR, "get price :" + price);
        AppUtil.log(AppUtil.LogLevel.ERROR, "get value :" + helper.activity.amount);
        // Only "****" is logged in place of a real key, so the key itself never reaches the log.
        AppUtil.log(AppUtil.LogLevel.ERROR, "get mKey :" + (key.isEmpty() ? "" : "****"));
        AppUtil.log(AppUtil.LogLevel.ERROR, "get var :" + variable);
        AppUtil.log(AppUtil.LogLevel.ERROR, "get addr :" + address);

        // The key input time is only sent along when a key is present.
        if (!key.isEmpty())
            inputTime = new PreferenceUtil(helper.activity).getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
        // Arguments in order: activity, false, price, an empty string, the activity's amount, key,
        // input time, variable and address.
        com.c.a.h.a().a(helper.activity, false, price, "", helper.activity.amount, key, inputTime, variable, address);
    }
}
