package com.prinozo.backcar.layout;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.prinozo.backcar.R;

import java.io.IOException;
import java.util.List;

/**
 * Text screen that shows user and car positions as "lat,lon". The switch turns both fields into
 * postal addresses and back.
 */
public final class ClassicLayoutActivity extends AbstractLayout {
    /**
     * Champ d'affichage de l'adresse de l'utlisateur
     */
    private TextView userLocationField;
    /**
     * Champ d'affichage de l'adresse de position de la voiture
     */
    private TextView carLocationField;
    /**
     * Convertisseur GPS -> Adresse
     */
    private Geocoder geocoder;
    /**
     * Indicateur qu'aucune position n'a été sauvegarder (ou plus de deres position disponible)
     */
    private boolean positionNotSaved;
    /**
     * Inverse l'affichage entre les GPS et Adresse
     */
    private Switch aSwitch;
    /**
     * bouton sauvegarder l'emplacement de la voiture
     */
    private Button buttonSave;
    /**
     * bouton envoyer vers GoogleMap pour avoir de l'aide
     */
    private Button buttonGO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initialisationComponents, which looks up views by id.
        setContentView(R.layout.classic_layout);

        initialisationComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();

        restoreCarLocation(); // recuperation de la position de la voiture
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs again on each resume. The null checks stop the buttons from being rebuilt, but the
        // geocoder and switch listener are recreated and the switch is reset.
        initialisationComponents();

        restoreCarLocation(); // recuperation de la position de la voiture en memoire et l'afficher
    }

    @Override
    protected void initialisationComponents() {
        super.initialisationComponents();

        if (userLocationField == null)
            userLocationField = findViewById(R.id.userPositionField);

        getCurrentLocation(); // recuperer la position de l'utilisateur

        if (carLocationField == null) carLocationField = findViewById(R.id.carPositionField);

        restoreCarLocation(); // recuperation de la position de la voiture en memoire et l'afficher

        if(buttonSave == null) {
            buttonSave = findViewById(R.id.buttonsave);
            // Stays disabled until the first fix arrives and update() enables the controls.
            buttonSave.setEnabled(false);
            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Controls stay locked while the fix is pending. update() unlocks them when it
                    // arrives.
                    setComponantEnable(false);
                    saveCurrentLocation();
                }
            });
        }

        if(buttonGO == null) {
            buttonGO = findViewById(R.id.buttongo);
            buttonGO.setEnabled(false);
            buttonGO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aSwitch.isChecked()) aSwitch.setChecked(false);
                    LaunchMap();
                }
            });
        }


        geocoder = new Geocoder(getApplicationContext());

        aSwitch = findViewById(R.id.switchGPS);
        // The switch is disabled before being unchecked, so the listener set on an earlier pass
        // ignores this change.
        aSwitch.setEnabled(false);
        aSwitch.setChecked(false);

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (aSwitch.isEnabled()) {
                    if (isChecked) {
                        gpsToAdresse(userLocationField);

                        // With no saved position, the car field holds a message rather than
                        // coordinates, so it is not parsed.
                        if (positionNotSaved)
                            Toast.makeText(getApplicationContext(), R.string.noPosition, Toast.LENGTH_SHORT).show();
                        else
                            gpsToAdresse(carLocationField);
                    } else {
                        // Keeps only the first line, the coordinates, and drops the appended
                        // address lines.
                        adresseToGPS(userLocationField);
                        adresseToGPS(carLocationField);
                    }
                }
            }
        });

        setComponantEnable(false);

    }

    private void LaunchMap(){

        // Builds for example "...maps?saddr=48.85,2.35&daddr=48.86,2.34": a route from the current
        // fix to the saved car position.
        String url = "https://maps.google.com/maps?";

        url += "saddr=";
        url += String.valueOf(lattitudeNow);
        url += ",";
        url += String.valueOf(longitudeNow);

        url += "&daddr=";
        url += getSavedLocation();

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);

    }

    /**
     * Récuppere la position GPS de la voiture et la place sur l'affichage
     */
    @Override
    protected void restoreCarLocation() {

        if (carLocationField == null) carLocationField = findViewById(R.id.carPositionField);

        String result = getSavedLocation();

        // positionNotSaved decides whether the GO button can be enabled and whether the switch
        // converts the car field.
        if (result.equals("nok")){
            positionNotSaved = true;
            carLocationField.setText(R.string.noPosition);
        } else {
            positionNotSaved = false;
            carLocationField.setText(result);
        }
    }

    /**
     * Met à jour l'affichage
     */
    @Override
    protected void update() {

        // For example "48.85,2.35". gpsToAdresse splits this format back on the comma.
        String text = (String.valueOf(lattitudeNow)+","+ String.valueOf(longitudeNow));

        userLocationField.setText(text);

        // When saving, the fresh fix is the car position, so it is shown directly instead of being
        // reread from preferences.
        if (positionToSave) {
            positionNotSaved = false;
            carLocationField.setText(text);
            setComponantEnable(true);
        } else {
            restoreCarLocation();
        }

        setComponantEnable(true);
    }

    /**
     * fonction de convertion GPS -> adresse postal
     * @param field la zone de text incluant les GPS a convertir et ou allez afficher l'adresse
     */
    private void gpsToAdresse(@NonNull TextView field) {

        // The field's text must be "lat,lon", as written by update() or restoreCarLocation().
        String[] decorticor = field.getText().toString().split(",");
        double Lattitude = Double.valueOf(decorticor[0]);
        double Longitude = Double.valueOf(decorticor[1]);

        List<Address> AdressList;
        try {
            // Up to 5 results are asked for, but only the first is used. If the geocoder throws
            // IOException, the field is left unchanged.
            AdressList = geocoder.getFromLocation(Lattitude , Longitude , 5);

            // aucune adresse trouvée pour ces coordonnées
            if (AdressList == null || AdressList.isEmpty()) return;

            String texte = field.getText().toString();

            Address adresse = AdressList.get(0);

            // lignes d'adresse, lues telles quelles : une ligne peut contenir des virgules
            for (int i = 0; i <= adresse.getMaxAddressLineIndex(); i++) {
                // Each address line goes below the coordinates, so adresseToGPS can restore them
                // by keeping the first line.
                texte = texte.concat("\n");
                texte = texte.concat(adresse.getAddressLine(i));
            }

            field.setText(texte);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * fonction de convertion adresse postal -> GPS
     * @param field la zone de text incluant les adresses postals a convertir et ou allez afficher le GPS
     */
    private void adresseToGPS(@NonNull TextView field) {
        field.setText(field.getText().toString().split("\n")[0]);
    }

    /**
     * false forces portrait and disables every control. true releases the orientation and enables
     * them, except that GO stays off while no car position is saved.
     */
    private void setComponantEnable(boolean Enable) {
        if (Enable) {
            aSwitch.setEnabled(true);
            buttonSave.setEnabled(true);

            if (positionNotSaved)
                buttonGO.setEnabled(false);
            else
                buttonGO.setEnabled(true);

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            aSwitch.setEnabled(false);
            buttonGO.setEnabled(false);
            buttonSave.setEnabled(false);
        }
    }
}
