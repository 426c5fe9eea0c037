// Stand-in for the Mapbox Android SDK's MarkerViewOptions (not served).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerViewOptions {
    LatLng position;
    String title;
    String snippet;
    Icon icon;

    public MarkerViewOptions position(LatLng position) { this.position = position; return this; }
    public MarkerViewOptions title(String title) { this.title = title; return this; }
    public MarkerViewOptions snippet(String snippet) { this.snippet = snippet; return this; }
    public MarkerViewOptions icon(Icon icon) { this.icon = icon; return this; }
}
