/*
 * Shows one estate's full details as text fields, a photo slider and a map marker. onCreate takes
 * the estate id from the "message" extra set by RealAdapter, sets up the toolbar, Mapbox, slider
 * and map view, then posts the id with Volley. The reply goes to showEstate, which fills the views
 * and also the fields that the later map callback reads. The map view's lifecycle is driven by
 * forwarding each activity callback to it, and an info button toggles an overlay with a circular
 * reveal.
 */
package com.melvotec.mn.Wain.Reel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealPro extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener,
        com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {

    private SliderLayout slider;
    /**
     * Assigned in onCreate before any forwarded lifecycle call uses it.
     */
    MapView mapView=null;

    /**
     * Filled by showEstate from the server reply; name, owner, latitude and longitude are read
     * again later by the map callback, while kitchens is stored but not shown.
     */
    String photos, estateId, latitude, longitude, owner, name,
            phone1, phone2, kitchens, bathrooms, rooms, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newrealpro);
        // The id sent by the tapped card; it becomes the "id" POST parameter in loadEstate.
        estateId = getIntent().getExtras().getString("message");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolcat);
        setSupportActionBar(toolbar);
        // Sets up Mapbox with the access token from string resources before the map view gets its
        // onCreate.
        com.mapbox.mapboxsdk.Mapbox.getInstance(this, getString(R.string.access_token));
        slider = (SliderLayout) findViewById(R.id.sliderrealll);
        ImageButton imageButton = (ImageButton) findViewById(R.id.info_button);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                View mul = findViewById(R.id.vi);
                toggleInformationView(mul);
            }
        });
        mapView = (MapView) findViewById(R.id.mevee);
        // MapView needs the activity's saved state here; the lifecycle overrides below keep it in
        // step afterwards.
        mapView.onCreate(savedInstanceState);



        // The request runs asynchronously, so the views are only filled once the reply arrives.
        loadEstate();
    }

    private void loadEstate() {
        // 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://listings.example/estate/estate.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("on", response);
                        showEstate(response);

                    }
                },
                new Response.ErrorListener() {
                    // A failed request does nothing, leaving the detail views and the map as laid
                    // out.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", estateId);
                return params;
            }
        };
        RequestSingleton.getInstance(RealPro.this).addToRequestQueue(stringRequest);
    }

    /**
     * Expects {"data":[{...}]} and reads only the first element. "photo" is itself a JSON array
     * string of paths without a scheme, and "X"/"Y" hold latitude/longitude as strings. A missing
     * key jumps to the outer catch, skipping the remaining views and the slider; it shows the error
     * and returns there; on a complete reply the map block
     * after it still runs.
     */
    private void showEstate(String json) {
        TextView namce=(TextView)findViewById(R.id.name_real);
        TextView onwe=(TextView)findViewById(R.id.ow_real);
        TextView phoneo=(TextView)findViewById(R.id.ph1);
        TextView phonot=(TextView)findViewById(R.id.ph2);
        TextView bedss=(TextView)findViewById(R.id.bed_n);
        TextView bathooo=(TextView)findViewById(R.id.bath_n);
        TextView desceee=(TextView)findViewById(R.id.des12);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray result = jsonObject.getJSONArray("data");
            JSONObject nameJson = result.getJSONObject(0);
            name = nameJson.getString("name");
            owner = nameJson.getString("owner");
            phone1 = nameJson.getString("phone1");
            phone2 = nameJson.getString("phone2");
            rooms = nameJson.getString("rooms");
            kitchens = nameJson.getString("kitchens");
            bathrooms = nameJson.getString("bathrooms");
            description = nameJson.getString("description");
            photos = nameJson.getString("photo");
            latitude = nameJson.getString("X");
            longitude = nameJson.getString("Y");

            namce.setText(name);
            onwe.setText(owner);
            phoneo.setText(phone1);
            phonot.setText(phone2);
            bedss.setText(rooms);
            bathooo.setText(bathrooms);
            desceee.setText(description);

            // A HashMap gives no iteration order, so the slides may not appear as 0, 1, 2.
            HashMap<String, String> url_maps = new HashMap<String, String>();
            try {
                JSONArray arry = new JSONArray(photos);
                Log.d("dfffd", "showJSON2: " + photos);
                // Takes exactly the first three paths. With only two, i = 2 makes getString throw;
                // the inner catch shows a toast, and the two entries already added still become
                // slides.
                for (int i = 0; i < 3; i++) {
                    url_maps.put("- " + i + " -", "http://" + arry.getString(i));
                }
            } catch (JSONException e) {
                Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            }
            // This loop variable hides the name field only inside the loop; the field keeps the
            // estate name for the marker title.
            for (String name : url_maps.keySet()) {
                final com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(this);
                textSliderView

                        .description(name)
                        .image(url_maps.get(name))
                        .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);

                // The label travels in the slide's bundle so onSliderClick can show it.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", name);

                slider.addSlider(textSliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
            slider.setDuration(4000);
            slider.addOnPageChangeListener(this);

        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
            return;
        }
// Fetch the desired drawable from resources
        IconFactory iconFactory = IconFactory.getInstance(RealPro.this);
        // Built once here and captured as final for the map callback.
        final Icon icon = iconFactory.fromResource(R.drawable.wain_s);
        try {

            // The callback runs later, once the map is ready, so this try only covers registering
            // it; the callback uses the latitude and longitude fields set above.
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(MapboxMap mapboxMap) {
                    // X becomes the latitude and Y the longitude, e.g. "15.6" and "32.5" give
                    // LatLng(15.6, 32.5); the title and snippet show the name and owner.
                    mapboxMap.addMarker(new MarkerViewOptions()
                            .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                            .title(name)
                            .snippet(owner)
                            .icon(icon));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    /**
     * Each lifecycle override calls super, then the matching MapView method, which the Mapbox map
     * view needs in order to load, pause and release its resources.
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
    public void onSaveInstanceState(Bundle outState) {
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

    /**
     * Shows or hides the information container, centring the animation on the clicked view. Any
     * visibility other than INVISIBLE, including GONE, counts as shown and leads to hiding.
     */
    public void toggleInformationView(View view) {

        final View reveal = findViewById(R.id.information_container);

        // Centre of the clicked view in its parent's coordinates, e.g. left 40 and right 120 give
        // cx = 80.
        int cx = (view.getLeft() + view.getRight()) / 2;
        int cy = (view.getTop() + view.getBottom()) / 2;

        // Twice the container's larger side, e.g. 400 by 300 gives 800, so the circle more than
        // covers the container from any centre inside it.
        float finalRadius = (float) Math.max(reveal.getWidth(), reveal.getHeight()) * 2.0f;

        // Circular reveal where supported, plain visibility toggle otherwise
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (reveal.getVisibility() == View.INVISIBLE) {
                reveal.setVisibility(View.VISIBLE);
                ViewAnimationUtils.createCircularReveal(reveal, cx, cy, 0, finalRadius).start();
            } else {
                Animator anim = ViewAnimationUtils.createCircularReveal(reveal, cx, cy, finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hidden only when the shrinking circle finishes, so the animation stays
                        // visible.
                        reveal.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            }
        } else {
            if (reveal.getVisibility() == View.INVISIBLE) {
                reveal.setVisibility(View.VISIBLE);
            } else {
                reveal.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {

        // Stops the slider's automatic paging while the activity is not visible.
        slider.stopAutoCycle();

        super.onStop();
    }

    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {
        // Shows the slide's label from its bundle, e.g. "- 2 -"; concatenating it with an empty
        // string turns the value into text.
        Toast.makeText(this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the new page index; the other two page callbacks do nothing.
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
