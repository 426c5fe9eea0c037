/*
 * Subclasses MarkerView only to give it a distinct type, passing the options straight to the
 * superclass.
 */
package com.melvotec.mn.Wain.map.marker;

import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;

/**
 * The marker type that MainActivity's MarkerAdapter supplies views for.
 */
public class MarkerItem extends MarkerView {
    public MarkerItem(MarkerViewOptions options) {
        super(options);
    }
}
