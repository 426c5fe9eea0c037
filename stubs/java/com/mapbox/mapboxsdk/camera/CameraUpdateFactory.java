// Stand-in for the Mapbox Android SDK's CameraUpdateFactory (not served).
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return current -> position;
    }

    // Keeps the current bearing and tilt.
    public static CameraUpdate newLatLngZoom(LatLng target, double zoom) {
        return current -> new CameraPosition.Builder().target(target).zoom(zoom)
                .bearing(current.bearing).tilt(current.tilt).build();
    }
}
