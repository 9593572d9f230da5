/*
 * Shows the saved car position as a marker on a hybrid Google map and lets the user store a new
 * one. The save button calls saveCurrentLocation, which flags the next GPS fix for saving. When
 * the base listener receives that fix, it writes it to preferences, calls update, then clears the
 * flag. update clears the map, restores the button while the flag is still set, and redraws the
 * marker from preferences.
 */
package com.prinozo.backcar.layout;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prinozo.backcar.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class MapsLayoutActivity extends AbstractLayout implements OnMapReadyCallback {

    /**
     * Disabled and turned red while a save is pending; update turns it green and re-enables it
     * once the requested fix arrives.
     */
    private Button buttonSave;
    /**
     * Carte affichée
     */
    public GoogleMap mMap;
    /**
     * Last coordinates parsed from preferences; they keep their earlier values when nothing is
     * saved, and 0 in either one means no marker is drawn.
     */
    private double savedLattitude = 0d;
    private double savedLongitude = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_activity);

        // Loads the ad through the base class, wires the save button and asks for the map
        // asynchronously.
        initialisationComponents();
    }

    @Override
    protected void initialisationComponents() {
        super.initialisationComponents();

        buttonSave = findViewById(R.id.buttonSaveMap);

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until update sees positionToSave still set, which
                // happens only for the fix requested by this click.
                buttonSave.setEnabled(false);
                buttonSave.setText(R.string.positionSaving);
                buttonSave.setBackgroundColor(Color.RED);
                
                saveCurrentLocation();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later, so mMap stays null until then; restoreCarLocation and update both
        // check for that.
        mapFragment.getMapAsync(this);
    }
    /**
     * Est appelé quand la carte est prêt à être affichée
     * @param googleMap La custom library Google Map
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID); //Affichage satellite + navigation routière

        // Without either location permission the my-location layer is skipped and only a toast is
        // shown; the map still loads.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), R.string.errorAccesPosition, Toast.LENGTH_LONG).show();
        } else {
            mMap.setMyLocationEnabled(true);
        }

        mMap.setBuildingsEnabled(true);

        // Draws the saved marker now that mMap exists; any restore before this point skipped it
        // because mMap was null.
        restoreCarLocation();

    }

    /**
     * Récupere la position sauvegardé de la voiture.<br />
     * Place un Marker à cette position.<br />
     * La position de la voiture est sauvegarder dans la variable <b>savedLattitude</b> et <b>savedLongitude</b><br />
     * Affiche un Toast "noPosition" si aucune position n'est disponible
     */
    @Override
    protected void restoreCarLocation() {

        String str = getSavedLocation();

        if (str.equals("nok")) {
            Toast.makeText(getApplicationContext(), R.string.noPosition, Toast.LENGTH_LONG).show();
        } else {
            // Stored as "latitude,longitude", so "48.85,2.35" splits into 48.85 and 2.35.
            String[] tab = str.split(",");
            savedLattitude = Double.valueOf(tab[0]);
            savedLongitude = Double.valueOf(tab[1]);
        }

        // A coordinate of exactly 0 counts as missing, so a saved "0.0,2.35" gives the toast below
        // instead of a marker.
        if (savedLattitude != 0d && savedLongitude != 0d) {
            LatLng marker = new LatLng(savedLattitude, savedLongitude);
            MarkerOptions markerOptions = new MarkerOptions().position(marker);
            // la carte peut ne pas encore être prête
            if (mMap != null) {
                mMap.addMarker(markerOptions);
            }
        } else if (!str.equals("nok")) {
            // With nothing saved, the toast above has already been shown.
            Toast.makeText(getApplicationContext(), R.string.noPosition, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void update() {
        if (mMap != null) {
            // Clearing removes the previous marker so the redraw below does not stack copies; this
            // runs on every fix, not only on saves.
            mMap.clear();
        }

        // The listener calls update before resetting positionToSave, so this is true only for the
        // fix that was just saved.
        if (positionToSave) {
            buttonSave.setText(R.string.textButtonSave);
            buttonSave.setBackgroundColor(Color.GREEN);
            buttonSave.setEnabled(true);
        }

        restoreCarLocation();
    }
}
