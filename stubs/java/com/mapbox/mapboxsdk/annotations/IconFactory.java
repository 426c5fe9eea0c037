// Stand-in for the Mapbox Android SDK's IconFactory (not served).
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;

public class IconFactory {
    private static final IconFactory INSTANCE = new IconFactory();

    public static IconFactory getInstance(Context context) { return INSTANCE; }
    /**
     * Ignores resourceId; the SDK loads that bitmap.
     */
    public Icon fromResource(int resourceId) { return new Icon(); }
}
