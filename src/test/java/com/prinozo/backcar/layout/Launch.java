package com.prinozo.backcar.layout;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part for one screen (location granted, GPS on, the fix given as
 * -Dfix=LAT,LON, and with -Dcar=LAT,LON the car position an earlier run saved) and prints what it
 * shows. Run it with mvn -q test -Dtest=Launch -Dscreen=ClassicLayoutActivity -Dfix=48.8584,2.2945
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        LocationManager locationManager = hostReady();
        if (System.getProperty("car") != null) {
            String[] car = System.getProperty("car").split(",");
            carSavedAt(car[0], car[1]);
        }

        String screen = System.getProperty("screen", "ClassicLayoutActivity");
        Activity activity = open(Class.forName("com.prinozo.backcar.layout." + screen).asSubclass(Activity.class));

        String[] fix = System.getProperty("fix", "48.8584,2.2945").split(",");
        gpsFix(locationManager, Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));

        System.out.println(screen + " after the fix " + fix[0] + "," + fix[1] + ":");
        print(activity.getWindow().getDecorView());
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        if (activity instanceof MapsLayoutActivity) {
            GoogleMap map = ((MapsLayoutActivity) activity).mMap;
            System.out.println("map: type " + map.getMapType() + ", buildings " + map.isBuildingsEnabled()
                    + ", my location " + map.isMyLocationEnabled());
            for (MarkerOptions marker : map.getMarkers()) {
                System.out.println("marker: " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
        }
    }

    /** The host's part before a launch: location granted, GPS on. */
    static LocationManager hostReady() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** Opens a screen through the whole activity lifecycle, as the launcher does. */
    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The preferences that keep the car position. */
    static SharedPreferences carPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.prinozo.backcar.prefs", Context.MODE_PRIVATE);
    }

    /** A car position that an earlier run saved. */
    static void carSavedAt(String latitude, String longitude) {
        carPreferences().edit().putString("lattitudeNow", latitude).putString("longitudeNow", longitude).commit();
    }

    /** A GPS fix handed on as the location provider would, and the main looper run. */
    static void gpsFix(LocationManager locationManager, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            String line = view.getResources().getResourceEntryName(view.getId()) + ": \""
                    + ((TextView) view).getText().toString().replace("\n", " | ") + "\""
                    + (view.isEnabled() ? "" : " (disabled)");
            if (view instanceof CompoundButton) line += ((CompoundButton) view).isChecked() ? " (on)" : " (off)";
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
