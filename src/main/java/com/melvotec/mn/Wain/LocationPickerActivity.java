/*
 * Initialises Mapbox with the access token and lays a marker image over the middle of the MapView,
 * then passes each lifecycle call on to the MapView. When the map is ready it moves to the
 * device's last known location at zoom 16. The select button converts the marker tip's screen
 * position to a LatLng, writes it to the shared Coordinates that PostForm checks and posts, and
 * closes the screen.
 */
package com.melvotec.mn.Wain;

import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

/**
 * A map with a centre pin, placed at the last known location when there is one; select stores
 * the point under the pin in Coordinates (latitude in coordX, longitude in coordY) and finishes.
 */
public class LocationPickerActivity extends AppCompatActivity {
    private MapView mapView;
    /**
     * Null until onMapReady runs, which is why select ignores clicks before then.
     */
    private MapboxMap mapboxMap;
    private ImageView centerPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because inflating the MapView needs the initialised
        // library.
        Mapbox.getInstance(this, getString(R.string.access_token));
        setContentView(R.layout.location_picker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_picker);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mapView = (MapView) findViewById(R.id.picker_map);
        // The MapView needs onCreate with the saved state before getMapAsync; the overrides below
        // pass on the remaining lifecycle calls.
        mapView.onCreate(savedInstanceState);
        addCenterPin();
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap map) {
                mapboxMap = map;
                // getLastLocation can return null, for example with no fix yet, and then the
                // camera stays at the map's default position.
                Location lastLocation = LocationServices.getLocationServices(LocationPickerActivity.this).getLastLocation();
                if (lastLocation != null) {
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation), 16));
                }
            }
        });

        findViewById(R.id.picker_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before the map loads would otherwise dereference a null mapboxMap in
                // getMapCenter.
                if (mapboxMap != null) {
                    LatLng center = getMapCenter();
                    Coordinates.coordX = center.getLatitude();
                    Coordinates.coordY = center.getLongitude();
                    finish();
                }
            }
        });
    }

    private void addCenterPin() {
        float screenDensity = getResources().getDisplayMetrics().density;
        centerPin = new ImageView(this);
        centerPin.setImageResource(R.drawable.default_marker);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        // MapView is a FrameLayout, so Gravity.CENTER centres the pin and the bottom margin lifts
        // it by 12 dp; at density 2.0 that is 24 px above centre.
        params.bottomMargin = (int) (12 * screenDensity);
        centerPin.setLayoutParams(params);
        mapView.addView(centerPin);
    }

    // The picked point is the pin's bottom edge at its horizontal middle, where its tip is.
    private LatLng getMapCenter() {
        // Uses the pin's laid-out position, so it is meaningful only after layout. For example,
        // left 500 and width 80 give x 540, measured within the MapView as fromScreenLocation
        // expects.
        return mapboxMap.getProjection().fromScreenLocation(new PointF(
                centerPin.getLeft() + (centerPin.getWidth() / 2),
                centerPin.getBottom()));
    }

    /**
     * Each lifecycle override forwards to the MapView, which needs these calls to run its
     * rendering and release its resources.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
