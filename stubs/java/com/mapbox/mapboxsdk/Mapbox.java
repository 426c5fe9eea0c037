// Stand-in for the Mapbox Android SDK's Mapbox (not served): nothing to set up.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static final Mapbox INSTANCE = new Mapbox();

    /**
     * Ignores the token, which the SDK stores.
     */
    public static Mapbox getInstance(Context context, String accessToken) { return INSTANCE; }
}
