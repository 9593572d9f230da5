/*
 * Checks behaviour shared by ClassicLayoutActivity and MapsLayoutActivity: the GPS-off dialog, the
 * handling of denied location permissions, and the ad request each screen loads. Each test first
 * calls hostReady, which grants both location permissions and turns GPS on, and then undoes one
 * part of that before open runs the screen's whole lifecycle. After a click, the main looper is
 * idled so that work posted by the click has run before anything is asserted.
 */
package com.prinozo.backcar.layout;

import static com.prinozo.backcar.layout.Launch.gpsFix;
import static com.prinozo.backcar.layout.Launch.hostReady;
import static com.prinozo.backcar.layout.Launch.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.prinozo.backcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AbstractLayoutTest {

    @Test
    public void gpsOffDialogOpensTheSettingsOrClosesTheScreen() {
        // hostReady turns GPS on, so GPS must be switched off after it, not before.
        LocationManager locationManager = hostReady();
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        ClassicLayoutActivity activity = open(ClassicLayoutActivity.class);
        // The dialog appears while open is still running the lifecycle, so it is the latest dialog
        // by the time open returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so it can only be left through one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the system location settings screen, which the shadow records
        // as the next started activity.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A fresh screen shows a new dialog, which getLatestDialog now returns, and its negative
        // button finishes that screen.
        activity = open(ClassicLayoutActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedFineLocationIsAskedFor() {
        LocationManager locationManager = hostReady();
        // Only fine location is denied; coarse location stays granted from hostReady.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        ClassicLayoutActivity activity = open(ClassicLayoutActivity.class);
        // The screen asks for the missing permission on launch, and the test pins the request code
        // it uses.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Coarse location is still granted, so fixes keep arriving and the field shows them as
        // "lat,lon".
        gpsFix(locationManager, 48.8584, 2.2945);
        assertEquals("48.8584,2.2945", ((TextView) activity.findViewById(R.id.userPositionField)).getText().toString());
    }

    @Test
    public void withoutAnyLocationPermissionNoFixIsAskedFor() {
        LocationManager locationManager = hostReady();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        ClassicLayoutActivity activity = open(ClassicLayoutActivity.class);
        // With both permissions denied, the screen shows the errorAccesPosition toast and
        // registers no location listener.
        assertEquals(activity.getString(R.string.errorAccesPosition), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // The map screen, opened under the same denial, leaves its my-location layer off.
        assertFalse(open(MapsLayoutActivity.class).mMap.isMyLocationEnabled());
    }

    @Test
    public void eachScreenLoadsAnAdRequest() {
        hostReady();
        for (Class<? extends Activity> screen : new Class[]{ClassicLayoutActivity.class, MapsLayoutActivity.class}) {
            // getRequest is null until loadAd has been called, so a non-null value shows that the
            // ad was requested during setup.
            assertNotNull(((AdView) open(screen).findViewById(R.id.adView)).getRequest());
        }
    }
}
