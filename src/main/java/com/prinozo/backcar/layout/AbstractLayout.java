package com.prinozo.backcar.layout;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.prinozo.backcar.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Base for the screens. It owns the location manager and listener, keeps the user's last fix, and
 * stores the car position in shared preferences. Subclasses supply update() and
 * restoreCarLocation().
 */
abstract class AbstractLayout extends FragmentActivity {

    private LocationManager locationManager;

    /**
     * Listener de change de position GPS de l'utilisateur
     */
    private final FuretLocationListener furetLocationListener = new FuretLocationListener();

    /**
     * Lattitude GPS actuelle de l'utilisateur
     */
    protected double lattitudeNow = 0.0;
    /**
     * Longitude GPS actuelle de l'utilisateur
     */
    protected double longitudeNow = 0.0;
    /**
     * Drapeau indiquant que saveCurrentLocation() a demander la position GPS de l'utilisateur et donc que le listener doit enregistrer cette position dans les préférences
     */
    protected boolean positionToSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyzePermission();

        // This first assignment is needed: onStart runs before onResume, and checkGPSEnable uses
        // locationManager.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, so the dialog shows again each time the activity returns while GPS
        // is off.
        checkGPSEnable(); // check si le GPS est activé
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Vérifie si le GPS est activté afin de pouvoir accéder à la position GPS
     */
    private void checkGPSEnable() {
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be dismissed: the user must either open the location settings or
            // close this activity.
            builder.setMessage(R.string.GPSnotEnable)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        getCurrentLocation(); // Recupere la position de l'utlisateur
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pending request is dropped while paused; onResume asks for a fix again.
        locationManager.removeUpdates(furetLocationListener);
    }

    /**
     * Recuperation de la position GPS actuelle de l'utlisateur
     */
    protected final void getCurrentLocation() {
        // Fine permission passes this check. Coarse passes it only from API 31, where the GPS
        // provider accepts it; before that the request would throw. Otherwise only a toast is
        // shown and no update is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getApplicationContext(), R.string.errorAccesPosition, Toast.LENGTH_LONG).show();
        } else {
            // Recherche de la position GPS de l'utilisateur
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, furetLocationListener, null);
        }
    }

    /**
     * Class gérant les mise à jour de la position GPS de l'utlisateur
     */
    private class FuretLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // A request gives a single fix, so each save or refresh needs a new
            // getCurrentLocation() call.
            lattitudeNow = location.getLatitude();
            longitudeNow = location.getLongitude();

            if (positionToSave) {
                SaveThisMesure();
            }

            // The flag is cleared only after update(), so subclasses can still read it there to
            // tell a save from a plain refresh.
            update();
            positionToSave = false;
        }


        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        /**
         * Enregistre la position GPS fraichement acquise
         */
        private void SaveThisMesure() {
            // The file and key names must match the ones read in getSavedLocation().
            SharedPreferences sp = getApplicationContext().getSharedPreferences("com.prinozo.backcar.prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lattitudeNow", String.valueOf(lattitudeNow));
            editor.putString("longitudeNow", String.valueOf(longitudeNow));

            // commit() writes synchronously and returns whether the write succeeded, which picks
            // the toast.
            if (editor.commit()) {
                Toast.makeText(getApplicationContext(), R.string.positionSaved, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), R.string.errorSave, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Recuperation de la position de la voiture
     *
     * @return String contenant la chaine de caractère indiquant la position de l'utilisateur au format $Lattitude,$Longitude, soit "nok"
     */
    protected final String getSavedLocation() {

        SharedPreferences sp = getApplicationContext().getSharedPreferences("com.prinozo.backcar.prefs", Context.MODE_PRIVATE);

        String lattitudeString = sp.getString("lattitudeNow", "nok");
        String longitudeString = sp.getString("longitudeNow", "nok");

        // If either key is missing, the result is "nok", and callers compare against that literal.
        // Otherwise stored 48.85 and 2.35 give "48.85,2.35".
        if (lattitudeString.equals("nok") || longitudeString.equals("nok")) return "nok";
        else return (lattitudeString + "," + longitudeString);

    }

    /**
     * Sauvegarder la prochaine position GPS de l'utilisateur dans la base de donnée
     */
    protected final void saveCurrentLocation() {
        // The flag is set before the request so that the next fix is written to preferences.
        positionToSave = true;
        getCurrentLocation();
    }


    protected void initialisationComponents() {
        // Must run after setContentView, because the ad view is looked up by id.
        initAdd();
    }

    private void initAdd() {

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Getion des autorisation de l'application pour l'OS >23 (bonjour Marshmallow)
     */
    private void analyzePermission() {
        // Runtime permission requests exist only from API 23. Older versions grant permissions at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
                    onRestart();
                }

            }
        }
    }

    /**
     * Met à jour l'affichage
     */
    protected abstract void update();

    /**
     * Récuppere la position GPS de la voiture et la place sur l'affichage
     */
    protected abstract void restoreCarLocation();
}
