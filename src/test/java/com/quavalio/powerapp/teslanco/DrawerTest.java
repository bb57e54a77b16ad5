/*
 * Checks what MainActivity does as its start drawer slides. A slide whose offsets rise counts as
 * opening: it reloads the user name from preferences, switches location off when no provider is
 * enabled, and cancels the LocationReceiver alarm. It also asks the page for its login state, once
 * per opening. Closing the drawer stores the manager start and end times, but only while manager
 * mode is on.
 */
package com.quavalio.powerapp.teslanco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.quavalio.powerapp.teslanco.location.LocationReceiver;

import org.junit.Test;

import java.lang.reflect.Method;

public class DrawerTest extends AppHarness {

    /** The slide offsets a swipe reports to the drawer's listener. */
    private void swipe(float... offsets) throws Exception {
        // dispatchOnDrawerSlide is not public, so reflection calls it to feed the drawer listener
        // the offsets a swipe would report, without touch events.
        Method slide = DrawerLayout.class.getDeclaredMethod("dispatchOnDrawerSlide", View.class, float.class);
        slide.setAccessible(true);
        // The drawer view is taken as the parent of nameView, so this relies on the layout keeping
        // that view directly inside the drawer.
        View drawer = (View) activity.nameView.getParent();
        for (float offset : offsets) {
            slide.invoke(activity.drawerLayout, drawer, offset);
        }
    }

    @Test
    public void openingRefreshesTheUserSwitchesLocationOffAndAsksTheLoginOnce() throws Exception {
        // Location is stored as on before launch; both providers are switched off only afterwards,
        // so the drawer, not the launch, has to notice.
        prefs.edit().putString("PREF_LOCATION_VALUE", "Y").commit();
        launchPastSplash();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // An alarm for LocationReceiver, due a minute ahead, which opening the drawer must cancel.
        alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(app, 0,
                new Intent(app, LocationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        prefs.edit().putString("PREF_USER_NAME", "홍길동").putString("PREF_USER_ID", "hong").commit();

        // Offsets rising from 0.1 to 0.5 make one opening; the name is written to the preferences
        // just before, so the drawer must reread them.
        swipe(0.1f, 0.3f, 0.5f);
        assertEquals("홍길동", activity.nameView.getText().toString());
        assertEquals(R.drawable.toggle_off, shadowOf(activity.locationToggle.getDrawable()).getCreatedFromResId());
        assertEquals("N", activity.locationState);
        assertEquals("N", prefs.getString("PREF_LOCATION_VALUE", null));
        assertNull(shadowOf(alarm).getNextScheduledAlarm());
        assertEquals("javascript:checkPowerappLoginState();", web().getLastEvaluatedJavascript());

        // A different script runs before the second swipe; as it is still the last one evaluated
        // afterwards, the further rising offsets did not ask for the login state again.
        activity.webView.evaluateJavascript("other();", null);
        swipe(0.6f, 0.7f, 0.8f);
        assertEquals("other();", web().getLastEvaluatedJavascript());
    }

    @Test
    public void aClosingSwipeDoesNothing() throws Exception {
        launchPastSplash();
        // Falling offsets count as closing: no script runs and the name view keeps its empty
        // launch text.
        swipe(0.5f, 0.3f, 0.1f);
        assertNull(web().getLastEvaluatedJavascript());
        assertEquals("", activity.nameView.getText().toString());
    }

    @Test
    public void closingStoresTheManagerTimesWhenTheManagerIsOn() {
        // With manager mode on at launch, the start input is visible and the end input shows the
        // stored 18:00.
        prefs.edit().putString("PREF_MANAGER_VALUE", "Y").putString("PREF_MANAGER_END_VALUE", "18:00").commit();
        launchPastSplash();
        assertEquals(View.VISIBLE, activity.managerStartInput.getVisibility());
        assertEquals("18:00", activity.managerEndInput.getText().toString());
        // Passing false skips the animation, so opening and closing finish at once and the
        // listener runs before the asserts.
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.managerStartInput.setText("09:00");
        activity.managerEndInput.setText("");
        activity.drawerLayout.closeDrawer(Gravity.START, false);
        assertEquals("09:00", prefs.getString("PREF_MANAGER_START_VALUE", null));
        // An emptied input is stored as an empty string, replacing the earlier 18:00.
        assertEquals("", prefs.getString("PREF_MANAGER_END_VALUE", null));

        prefs.edit().putString("PREF_MANAGER_VALUE", "N").commit();
        launchPastSplash();
        // With manager mode off, the inputs are GONE and closing leaves the stored start time
        // 09:00 untouched.
        assertEquals(View.GONE, activity.managerStartInput.getVisibility());
        activity.drawerLayout.openDrawer(Gravity.START, false);
        activity.managerStartInput.setText("10:00");
        activity.drawerLayout.closeDrawer(Gravity.START, false);
        assertEquals("09:00", prefs.getString("PREF_MANAGER_START_VALUE", null));
    }
}
