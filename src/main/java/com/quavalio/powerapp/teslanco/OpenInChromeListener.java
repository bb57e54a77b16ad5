/*
 * Dialog button handler that closes the dialog, opens DOMAIN + "m/" in the Chrome browser and
 * finishes the activity, so the user leaves the app for the browser.
 */
package com.quavalio.powerapp.teslanco;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.quavalio.powerapp.teslanco.util.AppConfig;

class OpenInChromeListener implements DialogInterface.OnClickListener {

        final MainActivity.StartupHandler outer;

        OpenInChromeListener(MainActivity.StartupHandler outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.DOMAIN + "m/"));
            // setPackage limits the view intent to that one app instead of letting the system pick
            // a browser.
            i.setPackage("com.android.chrome");
            outer.activity.startActivity(i);
            outer.activity.finish();
        }
    }
