// Stand-in for the Mapbox Android SDK's MapboxMap (not served): keeps markers, camera and listeners.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewManager;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MapboxMap {
    private final List<Marker> markers = new ArrayList<>();
    private long nextMarkerId;
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private OnCameraChangeListener onCameraChangeListener;

    MapboxMap() {}

    public MarkerView addMarker(MarkerViewOptions options) {
        MarkerView marker = new MarkerView(options);
        marker.setId(nextMarkerId++);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) { markers.remove(marker); }
    // No info windows are drawn, so a selection shows nothing.
    public void selectMarker(Marker marker) {}
    public void clear() { markers.clear(); }
    public void moveCamera(CameraUpdate update) { setCameraPosition(update.apply(camera)); }
    /**
     * Jumps at once and ignores durationMs, where the SDK animates over that time.
     */
    public void animateCamera(CameraUpdate update, int durationMs) { moveCamera(update); }

    public void setCameraPosition(CameraPosition position) {
        camera = position;
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(position);
    }

    public CameraPosition getCameraPosition() { return camera; }
    /**
     * Only records the flag; the SDK also shows the user's location on the map.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    /**
     * Only stored: no code here calls it on a tap, as the SDK does.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }
    public OnMarkerClickListener getOnMarkerClickListener() { return onMarkerClickListener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { onCameraChangeListener = listener; }
    public UiSettings getUiSettings() { return new UiSettings(); }
    public Projection getProjection() { return new Projection(this); }
    public MarkerViewManager getMarkerViewManager() { return new MarkerViewManager(); }
    public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public abstract static class MarkerViewAdapter<U extends MarkerView> {
        public MarkerViewAdapter(Context context) {}

        public abstract View getView(U marker, View convertView, ViewGroup parent);
    }
}
