/*
 * Shows the title and message of the last stored push, read through AppUtil.getPushMessage.
 */
package com.quavalio.powerapp.teslanco;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quavalio.powerapp.teslanco.model.PushMessage;
import com.quavalio.powerapp.teslanco.util.AppUtil;

/**
 * Shows the stored push.
 */
public class PushHistoryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_history);

        PushMessage push = AppUtil.getPushMessage(this);
        TextView titleView = findViewById(R.id.tv_push_title);
        // getPushMessage returns null both when no push is stored and when the stored JSON cannot
        // be parsed. In that case only the title shows no_push and the message view is left as it
        // is.
        if (push == null) {
            titleView.setText(R.string.no_push);
        } else {
            titleView.setText(push.title);
            ((TextView) findViewById(R.id.tv_push_message)).setText(push.message);
        }
    }
}
