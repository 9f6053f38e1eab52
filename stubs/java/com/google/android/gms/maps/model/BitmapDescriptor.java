// Stand-in for Google Maps' BitmapDescriptor (Play services are missing under Robolectric): a marker image,
// here only the hue of the default marker.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
