// Stand-in for the Mapbox Android SDK's Projection (not served): answers the camera target.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private final MapboxMap map;

    Projection(MapboxMap map) { this.map = map; }

    /**
     * Ignores point, which the SDK converts.
     */
    public LatLng fromScreenLocation(PointF point) { return map.getCameraPosition().target; }
}
