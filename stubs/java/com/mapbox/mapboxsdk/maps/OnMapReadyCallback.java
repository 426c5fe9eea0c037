// Stand-in for the Mapbox Android SDK's OnMapReadyCallback (not served).
package com.mapbox.mapboxsdk.maps;

public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
