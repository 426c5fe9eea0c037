// Stand-in for the Mapbox Android SDK's MarkerView (not served).
package com.mapbox.mapboxsdk.annotations;

public class MarkerView extends Marker {
    public MarkerView(MarkerViewOptions options) { super(options); }
}
