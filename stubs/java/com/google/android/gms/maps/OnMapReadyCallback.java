// Stand-in for Google Maps' OnMapReadyCallback (Play services are missing under Robolectric).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
