// Stand-in for the Mapbox Android SDK's CameraUpdate (not served).
package com.mapbox.mapboxsdk.camera;

public interface CameraUpdate {
    CameraPosition apply(CameraPosition current);
}
