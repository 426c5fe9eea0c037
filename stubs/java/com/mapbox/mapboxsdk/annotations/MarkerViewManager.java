// Stand-in for the Mapbox Android SDK's MarkerViewManager (not served): draws no marker views.
package com.mapbox.mapboxsdk.annotations;

import android.view.View;

import com.mapbox.mapboxsdk.maps.MapboxMap;

public class MarkerViewManager {
    /**
     * Discards the adapter, which the SDK registers.
     */
    public void addMarkerViewAdapter(MapboxMap.MarkerViewAdapter adapter) {}
    public View getView(MarkerView marker) { return null; }
}
