/*
 * Click handler that undoes a domain change. It nulls the new-domain and intro image preferences,
 * resets app data and puts the domain state back to "0".
 */
package com.quavalio.powerapp.teslanco;

import android.content.DialogInterface;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;

class ResetDomainDialogListener implements DialogInterface.OnClickListener {

        final MainActivity.StartupHandler outer;

        ResetDomainDialogListener(MainActivity.StartupHandler outer) {
            this.outer = outer;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                PreferenceUtil prefs = new PreferenceUtil(outer.activity);
                prefs.putString("PREF_NEW_DOMAIN", null);
                prefs.putString("PREF_INTRO_RANDOM_IMG", null);
                AppUtil.resetAppData(outer.activity);
                AppConfig.DOMAIN_STATE = "0";

                // The dialog is closed and the activity finished only after all reset steps have
                // run.
                dialog.dismiss();
                outer.activity.finish();
            }
        }
