// Stand-in for the Mapbox Android SDK's LocationServices (not served), over Android's LocationManager.
package com.mapbox.mapboxsdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationServices {
    private static LocationServices instance;
    private final Context context;
    private final LocationManager manager;
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();
    private final android.location.LocationListener updates = location -> {
        for (LocationListener listener : listeners) listener.onLocationChanged(location);
    };

    private LocationServices(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationServices getLocationServices(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new LocationServices(app);
        return instance;
    }

    // The last GPS fix, else the last network fix.
    public Location getLastLocation() {
        if (!areLocationPermissionsGranted()) return null;
        Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    public void addLocationListener(LocationListener listener) { listeners.add(listener); }
    public void removeLocationListener(LocationListener listener) { listeners.remove(listener); }

    public boolean areLocationPermissionsGranted() {
        return Build.VERSION.SDK_INT < 23 || granted(Manifest.permission.ACCESS_COARSE_LOCATION)
                || granted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void toggleGPS(boolean enableGPS) {
        if (!enableGPS) {
            manager.removeUpdates(updates);
        } else if (areLocationPermissionsGranted()) {
            for (String provider : manager.getProviders(true)) {
                // The passive provider would hand on the same fixes a second time.
                if (provider.equals(LocationManager.PASSIVE_PROVIDER)) continue;
                manager.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
            }
        }
    }
}
