// Stand-in for the Mapbox Android SDK's LocationListener (not served).
package com.mapbox.mapboxsdk.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
