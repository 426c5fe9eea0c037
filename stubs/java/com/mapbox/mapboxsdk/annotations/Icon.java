// Stand-in for the Mapbox Android SDK's Icon (not served): nothing is drawn.
package com.mapbox.mapboxsdk.annotations;

/**
 * Holds no bitmap, unlike the SDK's Icon.
 */
public class Icon {
}
