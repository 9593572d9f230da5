/*
 * Checks the ClassicLayoutActivity screen: the user-position and car-position fields, the save and
 * go buttons, and the address switch. setUp only prepares the host, and each test calls launch
 * itself. This lets a test call carSavedAt first, so the saved car is already in the preferences
 * when the screen reads them on opening. Fixes arrive through gpsFix, which also idles the main
 * looper, so the fields can be read straight after it.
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

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.widget.TextView;

import com.prinozo.backcar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ClassicLayoutActivityTest {
    /**
     * This is the same manager hostReady configured, and gpsFix sends its fixes through it.
     */
    private LocationManager locationManager;
    private ClassicLayoutActivity activity;

    @Before
    public void setUp() {
        locationManager = hostReady();
    }

    /**
     * launch is kept out of setUp so that a test can seed the preferences before the screen opens.
     */
    private void launch() {
        activity = open(ClassicLayoutActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    @Test
    public void openShowsTheFixAndNoCarUntilOneIsSaved() {
        launch();
        // Before the first fix, save, go and the switch are all disabled.
        assertFalse(enabled(R.id.buttonsave) || enabled(R.id.buttongo) || enabled(R.id.switchGPS));

        gpsFix(locationManager, 48.8584, 2.2945);
        assertEquals("48.8584,2.2945", text(R.id.userPositionField));
        // With nothing saved, the car field shows the noPosition string.
        assertEquals(activity.getString(R.string.noPosition), text(R.id.carPositionField));
        // The first fix enables save and the switch, but go stays disabled while no car position
        // exists.
        assertTrue(enabled(R.id.buttonsave) && enabled(R.id.switchGPS));
        assertFalse(enabled(R.id.buttongo));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheNextFixAndALaterLaunchRestoresIt() {
        launch();
        // The fix at 1,1 only enables save; the click then waits for the next fix, and save stays
        // disabled until that fix arrives.
        gpsFix(locationManager, 1, 1);
        activity.findViewById(R.id.buttonsave).performClick();
        assertFalse(enabled(R.id.buttonsave));

        gpsFix(locationManager, 48.8584, 2.2945);
        // The fix's latitude is stored as text under the key "lattitudeNow".
        assertEquals("48.8584", carPreferences().getString("lattitudeNow", null));
        assertEquals(activity.getString(R.string.positionSaved), ShadowToast.getTextOfLatestToast());
        assertEquals("48.8584,2.2945", text(R.id.carPositionField));
        assertTrue(enabled(R.id.buttongo));

        // A new launch reads the preferences back, so the car field shows the position saved by
        // the earlier screen.
        launch();
        assertEquals("48.8584,2.2945", text(R.id.carPositionField));
    }

    /**
     * This must run after launch, because it reads the launched activity's private geocoder field.
     * Every lookup then returns a list holding the same address twice, with one address line per
     * argument.
     */
    private void geocoderAnswers(String... lines) {
        Address address = new Address(Locale.FRANCE);
        for (int i = 0; i < lines.length; i++) address.setAddressLine(i, lines[i]);
        Geocoder geocoder = ReflectionHelpers.getField(activity, "geocoder");
        shadowOf(geocoder).setFromLocation(Arrays.asList(address, address));
    }

    @Test
    public void switchAddsTheAddressLinesAndTakesThemOff() {
        carSavedAt("48.85", "2.35");
        launch();
        gpsFix(locationManager, 48.8584, 2.2945);
        geocoderAnswers("5 Avenue Anatole France", "75007 Paris");

        // Turning the switch on adds each address line to both fields, each on its own line after
        // the coordinates; turning it off again leaves only the coordinates.
        activity.findViewById(R.id.switchGPS).performClick();
        assertEquals("48.8584,2.2945\n5 Avenue Anatole France\n75007 Paris", text(R.id.userPositionField));
        assertEquals("48.85,2.35\n5 Avenue Anatole France\n75007 Paris", text(R.id.carPositionField));

        activity.findViewById(R.id.switchGPS).performClick();
        assertEquals("48.8584,2.2945", text(R.id.userPositionField));
        assertEquals("48.85,2.35", text(R.id.carPositionField));
    }

    @Test
    public void switchLeavesTheCarFieldWhenNothingIsSaved() {
        launch();
        gpsFix(locationManager, 48.8584, 2.2945);
        // One line with commas, as many geocoders give, stays whole.
        geocoderAnswers("Avenue Anatole France, 75007 Paris, 7");

        activity.findViewById(R.id.switchGPS).performClick();
        assertEquals("48.8584,2.2945\nAvenue Anatole France, 75007 Paris, 7", text(R.id.userPositionField));
        // With no car saved, the car field keeps noPosition and the switch shows noPosition as a
        // toast, while the user field still gets its address.
        assertEquals(activity.getString(R.string.noPosition), text(R.id.carPositionField));
        assertEquals(activity.getString(R.string.noPosition), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goOpensTheRouteFromTheFixToTheCar() {
        carSavedAt("48.85", "2.35");
        launch();
        gpsFix(locationManager, 48.8584, 2.2945);

        // Go opens a view intent whose saddr is the current fix and whose daddr is the saved car
        // position, written exactly as stored.
        activity.findViewById(R.id.buttongo).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://maps.google.com/maps?saddr=48.8584,2.2945&daddr=48.85,2.35", intent.getDataString());
    }
}
