package com.c.a;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the payment SDK, which can't be had here. It records each payment request and
 * never pays.
 */
public class h {
    private static final h instance = new h();

    /** Each request's seven text fields, in the order they were handed in. */
    public final List<List<String>> requests = new ArrayList<>();

    public static h a() {
        return instance;
    }

    public void a(Activity activity, boolean flag, String price, String s2, String amount, String key,
                  String inputTime, String variable, String address) {
        requests.add(Arrays.asList(price, s2, amount, key, inputTime, variable, address));
    }
}
