// Stand-in for the Mapbox Android SDK's Marker (not served).
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
    private long id;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final Icon icon;

    Marker(MarkerViewOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public long getId() { return id; }
    // MapboxMap numbers the markers it adds.
    public void setId(long id) { this.id = id; }
    public LatLng getPosition() { return position; }
    /**
     * Only stores the position; the SDK also moves the drawn marker.
     */
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public Icon getIcon() { return icon; }
}
