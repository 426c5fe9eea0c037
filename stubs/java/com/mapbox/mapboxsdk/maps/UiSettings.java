// Stand-in for the Mapbox Android SDK's UiSettings (not served): no gestures to centre.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

public class UiSettings {
    public void setFocalPoint(PointF focalPoint) {}
}
