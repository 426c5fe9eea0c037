/*
 * Shows the details of one event. It takes the event id from the "message" extra, POSTs it to the
 * event endpoint, and reads the first object of the reply's "data" array into string fields. Those
 * fields fill the text views, the photo and a Mapbox marker. A join button POSTs the stored
 * username together with the event id. An info button toggles an information panel, with a
 * circular reveal on API 21 and above. Each lifecycle callback is forwarded to the MapView, as
 * Mapbox requires.
 */
package com.melvotec.mn.Wain.Event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.UserPrefs;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventPro extends android.support.v7.app.AppCompatActivity {
    MapView mapView;
    /**
     * Set once in onCreate and read by both POST requests when they are sent.
     */
    String eventId;
    String name;
    String organizer;
    String kind;
    String startDate;
    String endDate;
    String locationName;
    String place;

    String email;
    String phone;
    String photos;
    String longitude;
    String latitude;
    /**
     * The detail fields stay null until showEventDetails parses a reply; the map callback reads
     * latitude, longitude, name and organizer later.
     */
    String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventprofile);

        Bundle b = getIntent().getExtras();
        // The activity expects a "message" extra holding the id, as EventAdapter supplies; started
        // with no extras at all, b is null and getString throws.
        eventId = b.getString("message");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolcat);
        setSupportActionBar(toolbar);

        // Sets up the Mapbox SDK with the token from resources before the MapView below receives
        // its onCreate.
        com.mapbox.mapboxsdk.Mapbox.getInstance(this, getString(R.string.access_token));

        ImageButton informationButton = (ImageButton) findViewById(R.id.info_button);
        informationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View myView = findViewById(R.id.vi);
                // The tapped view R.id.vi supplies the centre of the reveal; the view toggled is
                // the information container.
                toggleInformationView(myView);
            }
        });

        mapView = (MapView) findViewById(R.id.meve);
        // The MapView must receive the activity's lifecycle calls from here on; see the overrides
        // at the end of the class.
        mapView.onCreate(savedInstanceState);

        ImageView joinButton = (ImageView) findViewById(R.id.join);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinEvent();
            }
        });

        // Asynchronous: the screen shows its layout defaults until the reply arrives.
        loadEventDetails();
    }

    private void loadEventDetails() {
        StringRequest eventRequest =  new StringRequest(Request.Method.POST, "http://events.example/event.php", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                //առաջին պատասխանի դեպքում
                Log.d("on", response);
                showEventDetails(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EventPro.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<String, String>();
                // Volley calls getParams when the request is sent and form-encodes the map into
                // the POST body.
                params.put("id", eventId);
                return params;
            }
        };
        RequestSingleton.getInstance(this).addToRequestQueue(eventRequest);
    }

    /**
     * Any missing key makes getString throw, so the catch returns before a single view is filled
     * or the map is touched.
     */
    private void showEventDetails(String response) {

        //էկրանի դաշտերը
        final TextView nameView = (TextView) findViewById(R.id.name_eve);
        TextView orgNameView = (TextView) findViewById(R.id.org_eve);
        TextView dateView = (TextView) findViewById(R.id.datet);
        TextView placeView = (TextView) findViewById(R.id.locplace);
        TextView locnameView = (TextView) findViewById(R.id.type_eve);
        TextView emailView = (TextView) findViewById(R.id.emailt);
        TextView descriptionView = (TextView) findViewById(R.id.evedis);
        TextView phoneView = (TextView) findViewById(R.id.phonet);
        ImageView photoView = (ImageView) findViewById(R.id.eve_pp);

        //ստանալը տվյալների
        try {
            JSONObject jObject = new JSONObject(response);
            // Only the first element is used; an empty "data" array throws JSONException and ends
            // up in the toast below.
            JSONObject eve = jObject.getJSONArray("data").getJSONObject(0);
            name = eve.getString("name");
            organizer = eve.getString("organizer");
            kind = eve.getString("kind");
            startDate = eve.getString("start_date");
            endDate = eve.getString("end_date");
            locationName = eve.getString("Loc_name");
            place = eve.getString("place");
            email = eve.getString("email");
            phone = eve.getString("phone");
            photos = eve.getString("photos");
            // X is stored as longitude and Y as latitude; both stay strings until the map callback
            // parses them.
            longitude = eve.getString("X");
            latitude = eve.getString("Y");
            description = eve.getString("description");

        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }


        //Դաշտերի լցնելը tվյալներով
        nameView.setText(name);
        orgNameView.setText(organizer);
        locnameView.setText(locationName);
        descriptionView.setText(description);
        // With start "A" and end "B" the text reads "from :A to :B".
        dateView.setText("from :" + startDate + " to :" + endDate);
        placeView.setText(place);
        emailView.setText(email);
        phoneView.setText(phone);

        //Նկարը
        Picasso.with(getApplicationContext()).load("http://" + photos)
                .placeholder(R.drawable.wain_s)
                .error(R.drawable.wain_s)
                .into(photoView);

        //Տեղի նշոցը
        final Icon icon = IconFactory.getInstance(this).fromResource(R.drawable.wain_s);
        // setCameraDistance is the View property for 3D rotation perspective; the map's zoom comes
        // from moveCamera below.
        mapView.setCameraDistance(12);
        // The callback may run after this method returns, so it reads the fields, which are
        // already filled by then.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Coordinates are parsed from their strings, for example "40.5" gives 40.5
                // degrees; the title and snippet appear when the marker is tapped.
                mapboxMap.addMarker(new MarkerViewOptions()
                        .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                        .title(name)
                        .snippet(organizer)
                        .icon(icon));
                // Centres the camera on the marker at zoom level 12 without animation.
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 12));

            }
        });
    }

    private void joinEvent() {
        // On success the reply is only logged, and the user gets no on-screen confirmation.
        StringRequest joinRequest =  new StringRequest(Request.Method.POST, "http://events.example/event.php", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                //առաջին պատասխանի դեպքում
                Log.d("on", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(EventPro.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String>  params = new HashMap<>();
                // The user id sent is whatever UserPrefs.getUsername returns at send time.
                params.put("user_id", UserPrefs.getUsername(EventPro.this));
                params.put("event_id", eventId);
                return params;
            }
        };
        RequestSingleton.getInstance(this).addToRequestQueue(joinRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView has to follow the host's resume, pause, save, low-memory and destroy calls,
        // which is why each override forwards to it after super.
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

    public void toggleInformationView(View subject) {
        final View myView = findViewById(R.id.information_container);

        // The reveal centre is the middle of the tapped view's bounds in its parent: left 100 and
        // right 140 give cx 120.
        int cx = (subject.getLeft() + subject.getRight()) / 2;
        int cy = (subject.getTop() + subject.getBottom()) / 2;

        // get the final radius for the clipping circle
        float finalRadius = Math.max(myView.getWidth(), myView.getHeight()) * 2.0F;

        // Circular reveal exists only from API 21. The radius is twice the larger side, for
        // example 1000 for a 300 by 500 panel, which reaches every corner from any centre inside
        // the panel.
        if (Build.VERSION.SDK_INT >= 21) {

            // if it's hidden then do reveal, otherwise do hide
            if (myView.getVisibility() == View.INVISIBLE) {
                myView.setVisibility(View.VISIBLE);
                Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
                anim.start();
            } else {
                // To hide the panel, the circle shrinks from the full radius to 0.
                Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);

                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The panel becomes invisible only when the shrink ends; hiding it first
                        // would cut the animation off.
                        myView.setVisibility(View.INVISIBLE);
                    }
                });
                anim.start();
            }
        } else {
            // if it's hidden then do reveal, otherwise do hide
            if (myView.getVisibility() == View.INVISIBLE) {
                // Without animation the panel just toggles; a GONE panel counts as shown and is
                // set INVISIBLE.
                myView.setVisibility(View.VISIBLE);
            } else {
                myView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
