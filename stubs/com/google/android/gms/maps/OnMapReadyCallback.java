// Stand-in for Google Maps' OnMapReadyCallback (the served maps library draws only through the
// Google Play services app, which these machines lack).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
