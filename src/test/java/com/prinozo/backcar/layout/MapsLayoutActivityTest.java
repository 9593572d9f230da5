/*
 * Checks the MapsLayoutActivity screen: how the map is set up on opening, the car marker drawn
 * from the saved preferences, and the save button's waiting state. The map records the type,
 * layers and markers it is given, so the test reads mMap back instead of drawing anything. Saved
 * positions are written with carSavedAt before open, because the screen reads them while it opens.
 */
package com.prinozo.backcar.layout;

import static com.prinozo.backcar.layout.Launch.carPreferences;
import static com.prinozo.backcar.layout.Launch.carSavedAt;
import static com.prinozo.backcar.layout.Launch.gpsFix;
import static com.prinozo.backcar.layout.Launch.hostReady;
import static com.prinozo.backcar.layout.Launch.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.widget.Button;

import com.google.android.gms.maps.model.LatLng;
import com.prinozo.backcar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsLayoutActivityTest {

    @Test
    public void openReadiesTheMapWithTheCarMarker() {
        hostReady();
        carSavedAt("48.85", "2.35");
        MapsLayoutActivity activity = open(MapsLayoutActivity.class);

        // The map type is pinned at 4, and both the buildings and my-location layers are on.
        assertEquals(4, activity.mMap.getMapType());
        assertTrue(activity.mMap.isBuildingsEnabled() && activity.mMap.isMyLocationEnabled());
        // Exactly one marker exists, and it sits at the saved coordinates. The delta is 0 because
        // the saved strings parse back to the same doubles.
        assertEquals(1, activity.mMap.getMarkers().size());
        LatLng car = activity.mMap.getMarkers().get(0).getPosition();
        assertEquals(48.85, car.latitude, 0);
        assertEquals(2.35, car.longitude, 0);
    }

    @Test
    public void noMarkerWhenNothingOrAZeroCoordinateIsSaved() {
        hostReady();
        MapsLayoutActivity activity = open(MapsLayoutActivity.class);
        // With nothing saved, no marker is added and the screen shows noPosition as a toast.
        assertTrue(activity.mMap.getMarkers().isEmpty());
        assertEquals(activity.getString(R.string.noPosition), ShadowToast.getTextOfLatestToast());

        // A latitude of "0.0" counts as nothing saved, so no marker is added even though the
        // longitude is not zero.
        carSavedAt("0.0", "2.35");
        assertTrue(open(MapsLayoutActivity.class).mMap.getMarkers().isEmpty());
    }

    @Test
    public void saveOnTheMapMovesTheMarkerToTheNextFix() {
        LocationManager locationManager = hostReady();
        carSavedAt("48.85", "2.35");
        MapsLayoutActivity activity = open(MapsLayoutActivity.class);
        Button button = activity.findViewById(R.id.buttonSaveMap);

        // The click puts the button in a waiting state: disabled, with the positionSaving text and
        // a red background.
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(activity.getString(R.string.positionSaving), button.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) button.getBackground()).getColor());

        // The next fix is written to the preferences, and the button returns to enabled,
        // textButtonSave and green.
        gpsFix(locationManager, 48.8584, 2.2945);
        assertEquals("2.2945", carPreferences().getString("longitudeNow", null));
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.textButtonSave), button.getText().toString());
        assertEquals(Color.GREEN, ((ColorDrawable) button.getBackground()).getColor());
        // The marker count stays at 1 and the marker sits at the new fix, so the old marker is
        // removed rather than added to.
        assertEquals(1, activity.mMap.getMarkers().size());
        assertEquals(48.8584, activity.mMap.getMarkers().get(0).getPosition().latitude, 0);
    }
}
