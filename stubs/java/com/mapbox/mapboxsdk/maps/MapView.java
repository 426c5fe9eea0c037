// Stand-in for the Mapbox Android SDK's MapView (a native renderer, not served): draws no tiles.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final MapboxMap map = new MapboxMap();
    private List<OnMapReadyCallback> waiting = new ArrayList<>();

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void onCreate(Bundle savedInstanceState) {
        if (waiting == null) return;
        List<OnMapReadyCallback> callbacks = waiting;
        waiting = null;
        // Callbacks run here, during onCreate; the SDK calls them once the map has loaded.
        for (OnMapReadyCallback callback : callbacks) callback.onMapReady(map);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (waiting == null) callback.onMapReady(map);
        else waiting.add(callback);
    }

    public void onResume() {}
    public void onPause() {}
    public void onSaveInstanceState(Bundle outState) {}
    public void onDestroy() {}
    public void onLowMemory() {}
}
