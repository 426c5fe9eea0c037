/*
 * Shows one place's detail screen, keyed by the place id passed in the launching intent. onCreate
 * sends two independent POST requests through RequestSingleton, one for the profile and one for
 * the reviews, both carrying the id as "uid". The profile reply fills the image slider, text
 * fields, rating picture and a map marker, then schedules a camera animation. The reviews reply
 * goes through ResponseParser, whose static arrays populateList turns into the RecyclerView.
 * Signed-in users can post a smile rating or a written review, while others are sent to
 * ActivitySignin, and every lifecycle callback is forwarded to the MapView.
 */
package com.melvotec.mn.Wain.WAin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daimajia.slider.library.SliderLayout;
import com.squareup.picasso.Picasso;
import com.melvotec.mn.Wain.ActivitySignin;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.UserPrefs;
import com.melvotec.mn.Wain.parse.ResponseParser;
import com.hsalf.smilerating.SmileRating;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the slider in showProfile, as both the page-change listener and the click
 * listener for every slide.
 */
public class Profile extends android.support.v7.app.AppCompatActivity implements com.daimajia.slider.library.Tricks.ViewPagerEx.OnPageChangeListener,
        com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener {
    MapView mapView;

    /**
     * Built in showProfile from the parsed coordinates and read later by cameraRunnable, so it is
     * only set once a profile reply has succeeded.
     */
    CameraPosition cameraPosition;
    Runnable cameraRunnable;
    /**
     * Assigned only inside onMapReady; cameraRunnable reads it, and its catch logs any failure if
     * the map is not ready when the runnable fires.
     */
    MapboxMap mapboxMap;

    public ScrollView scrollView;

    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on every populateList call, so earlier entries never linger.
     */
    ArrayList<PoiItem> poiItems;
    ReviewAdapter adapter;

    private SliderLayout sliderLayout;
    public ImageView profileImage;
    ProgressBar progressBar;

    public LinearLayout ratingLayout;
    ViewFlipper infoFlipper;
    Runnable showRatingRunnable;
    EditText reviewInput;
    public LinearLayout studioLayout;
    Runnable showStudioRunnable;
    TextView classText;
    private Handler handler = new Handler();

    /**
     * The place id, read from the "message" extra and sent as "uid" by the profile, reviews,
     * rating and review requests.
     */
    String userId;
    String name;
    String category;
    String subclass;
    /**
     * Kept as strings, as the server sends them in "X" and "Y", and parsed with Double.parseDouble
     * only when the marker and camera are built.
     */
    String longitude;
    String imagePath;
    String website;
    String phone;
    String locationName;
    String email;
    String details;
    /**
     * Raw rating text from the server; showProfile maps an empty or "null" value to "0" before
     * parsing it.
     */
    String rate;
    String latitude;

    SmileRating smileRating;
    /**
     * Stored in a field because Volley calls getParams later, when it builds the body, and must
     * still see the rating that was picked.
     */
    int selectedRate;
    TextView reviewsText;
    Button reviewButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.mapbox.mapboxsdk.Mapbox.getInstance(this, getString(R.string.access_token));
        Log.d("useridprofile", "onCreate: " + UserPrefs.getUsername(this));
        getApplicationContext();
        setContentView(R.layout.profiletest);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mapView = (MapView) findViewById(R.id.mapmap);
        mapView.onCreate(savedInstanceState);
        sliderLayout = (SliderLayout) findViewById(R.id.profileslider);
        infoFlipper = (ViewFlipper) findViewById(R.id.vff);
        profileImage = (ImageView) findViewById(R.id.asasasaaa);
        studioLayout = (LinearLayout) findViewById(R.id.studio);
        // The launching intent must carry extras holding the place id under "message"; getExtras()
        // returns null otherwise, and this line throws.
        userId = getIntent().getExtras().getString("message");
        reviewsText = (TextView) findViewById(R.id.revvv);

        // Both replies arrive later on the main thread, so recyclerView is assigned below before
        // populateList can use it.
        requestProfile();
        recyclerView = (RecyclerView) findViewById(R.id.resrev);
        try {
            requestReviews();
        } catch (Exception e) {
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolprof);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showRatingRunnable = new Runnable() {
            @Override
            public void run() {
                ratingLayout.setVisibility(View.VISIBLE);
            }
        };

        showStudioRunnable= new Runnable() {
            @Override
            public void run() {
                studioLayout.setVisibility(View.VISIBLE);
            }
        };
        CardView infoButton = (CardView) findViewById(R.id.info_button);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches the flipper between child 0 and child 1.
                if (infoFlipper.getDisplayedChild() == 0) {

                    infoFlipper.setDisplayedChild(1);
                } else {
                    infoFlipper.setDisplayedChild(0);
                }
            }
        });

        reviewButton = (Button) findViewById(R.id.ratereview);
        // The review button keeps its layout visibility unless a username is stored, so only
        // signed-in users see it.
        if(!UserPrefs.getUsername(this).equalsIgnoreCase("")){
            reviewButton.setVisibility(View.VISIBLE);
        }
        // The rating and review panel; the button toggles it, and a successful rating or review
        // post hides it again.
        final View rateView = findViewById(R.id.alrate);
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rateView.getVisibility() == View.GONE) {
                    rateView.setVisibility(View.VISIBLE);
                }else{
                    rateView.setVisibility(View.GONE);
                }
            }
        });

        classText = (TextView) findViewById(R.id.classpro);


        reviewInput = (EditText) findViewById(R.id.size_item);

        Button addButton = (Button) findViewById(R.id.add_cart1);

        smileRating = (SmileRating) findViewById(R.id.smile_rating);
        smileRating.setVisibility(View.VISIBLE);
        smileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
            @Override
            public void onRatingSelected(int rating, boolean reselected) {
                // With no stored username, picking a smile opens sign-in instead, and nothing is
                // sent.
                if(UserPrefs.getUsername(Profile.this).equalsIgnoreCase("")){
                    Intent intent = new Intent(Profile.this,ActivitySignin.class);
                    startActivity(intent);
                }else {
                    selectedRate = rating;
                    StringRequest poiRequest = new StringRequest(Request.Method.POST, "http://poi-service.example/rate.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("on", response);
                            rateView.setVisibility(View.GONE);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Profile.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // The signed-in username goes as "n" here but as "user_id" in the
                            // review post below, next to the chosen rating and the place id.
                            params.put("n", UserPrefs.getUsername(Profile.this));
                            params.put("rate", String.valueOf(selectedRate));
                            params.put("uid", userId);

                            return params;
                        }


                    };
                    RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(poiRequest);
                }

            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same sign-in gate as the rating: a guest is sent to ActivitySignin, and the
                // review text is not posted.
                if(UserPrefs.getUsername(Profile.this).equalsIgnoreCase("")){
                    Intent intent = new Intent(Profile.this,ActivitySignin.class);
                    startActivity(intent);
                }else {

                    StringRequest poiRequest = new StringRequest(Request.Method.POST, "http://poi-service.example/review.php", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("onrrr", response);
                            rateView.setVisibility(View.GONE);

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(Profile.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("user_id", UserPrefs.getUsername(Profile.this));
                            // Read when Volley builds the body, so it sends the text as it stands
                            // at send time. Empty text is sent as it is.
                            params.put("review", reviewInput.getText().toString());
                            params.put("uid", userId);

                            return params;
                        }


                    };
                    RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(poiRequest);
                }
            }
        });
    }
    /**
     * Requests the place record by "uid". Success hands the body to showProfile. Failure shows the
     * error and hides the spinner, so the screen does not stay loading with the content hidden.
     */
    private void requestProfile() {
        StringRequest poiRequest = new StringRequest(Request.Method.POST, "http://poi-service.example/search.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("onnnnnn", response);
                showProfile(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Profile.this, String.valueOf(error), Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("uid", userId);
                return params;
            }


        };
        RequestSingleton.getInstance(this).addToRequestQueue(poiRequest);
    }

    /**
     * Parses the first element of "data". getString throws on any missing key, so a record lacking
     * even one field ends in the catch below, before any view is filled.
     */
    private void showProfile(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONObject data = jsonArray.getJSONObject(0);
            name = data.getString("Name_E");
            category = data.getString("Class");
            subclass = data.getString("Subclass");
            longitude = data.getString("X");
            imagePath = data.getString("img_path");
            latitude = data.getString("Y");
            details = data.getString("Details");
            email = data.getString("Email");
            website = data.getString("Website");
            phone = data.getString("Phone");
            rate = data.getString("Rate");
            locationName = data.getString("Loc_Name");
            String poi = data.getString("pic");
            // A LinkedHashMap keeps insertion order, so the profile picture is always the first
            // slide and the gallery follows in server order.
            HashMap<String, String> file_maps = new LinkedHashMap<String, String>();

            try {
                // "pic" holds a JSON array encoded as a string. If it fails to parse, the profile
                // picture is never added either, and the slider stays empty. An array of two paths
                // gives three slides: "-profilepic -", "- 0 -" and "- 1 -".
                JSONArray imagesArray = new JSONArray(poi);
                Log.d("dfffd", "poi: " + poi);
                file_maps.put("-profilepic -", "http://" + imagePath);
                if (imagesArray.length() != 0) {
                    for (int i = 0; i < imagesArray.length(); i++) {

                        file_maps.put("- " + i + " -", "http://" + imagesArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();

            }
            for (String name : file_maps.keySet()) {
                com.daimajia.slider.library.SliderTypes.TextSliderView textSliderView = new com.daimajia.slider.library.SliderTypes.TextSliderView(this);
                textSliderView
                        .image(file_maps.get(name))
                        .setScaleType(com.daimajia.slider.library.SliderTypes.BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                // The bundle carries the slide's label, which onSliderClick reads back as "extra".
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", name);
                sliderLayout.addSlider(textSliderView);
            }

            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            sliderLayout.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
            // Each slide stays for 4000 ms before the accordion transition.
            sliderLayout.setDuration(4000);
            sliderLayout.addOnPageChangeListener(this);

        } catch (JSONException e) {
            // No place, or one without a field the screen needs: say so rather than go on with nulls.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            return;
        }
        try {
            // Any loading exception is ignored, and the image view keeps whatever it showed.
            Picasso.with(this).load("http://" + imagePath).into(profileImage);
        } catch (Exception e) {
        }
        TextView nameText = (TextView) findViewById(R.id.namepro);
        nameText.setText(name);
        TextView phoneText = (TextView) findViewById(R.id.poiphone);
        phoneText.setText(phone);
        TextView webText = (TextView) findViewById(R.id.poiweb);
        webText.setText(website);
        TextView detailText = (TextView) findViewById(R.id.poidetail);
        detailText.setText(details);
        TextView emailText = (TextView) findViewById(R.id.poiemail);
        emailText.setText(email);
        // Class and subclass joined by a space, e.g. "Food Cafe".
        classText.setText(category + " " + subclass);
        Log.d("alraaaate", "showJSON2: " + rate + "  rate");
        // A place not rated yet may come with an empty or null rate: it shows as rated 0.
        if (rate.isEmpty() || rate.equals("null"))
            rate = "0";
        // The value is parsed as a double and truncated toward zero, so "3.7" becomes 3 and shows
        // rate3. A value outside 0 to 5 loads no picture.
        int _id = (int)Double.parseDouble(rate);
        ImageView rateView = (ImageView) findViewById(R.id.proraten);
        ImageView rateViews = (ImageView) findViewById(R.id.proratest);
        if (_id == 0) {
            Picasso.with(this.getApplicationContext()).load(R.drawable.rate0).into(rateView);
        } else if (_id == 1) {
            Picasso.with(this.getApplicationContext())
                    .load(R.drawable.rate1)
                    .into(rateView);
        } else if (_id == 2) {
            Picasso.with(this.getApplicationContext())
                    .load(R.drawable.rate2)
                    .into(rateView);

        } else if (_id == 3) {
            Picasso.with(this.getApplicationContext())
                    .load(R.drawable.rate3)
                    .into(rateView);

        } else if (_id == 4) {
            Picasso.with(this.getApplicationContext())
                    .load(R.drawable.rate4)
                    .into(rateView);
        } else if (_id == 5) {
            Picasso.with(this.getApplicationContext())
                    .load(R.drawable.rate5)
                    .into(rateView);
        }
        // The content is revealed only here, after parsing succeeded and the fields are filled.
        progressBar.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.ss);
        scrollView.setVisibility(View.VISIBLE);

        mapView.setCameraDistance(12);


        IconFactory iconFactory = IconFactory.getInstance(this);
        final Icon icon = iconFactory.fromResource(R.drawable.wain_s);
        // The marker is added only once the map is ready. Latitude comes from "Y" and longitude
        // from "X", and the snippet shows the class and subclass.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final MapboxMap map) {
                mapboxMap = map;
                mapboxMap.addMarker(new MarkerViewOptions()
                        .position(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                        .title(name)
                        .snippet(category + " , " + subclass)
                        .icon(icon));

            }
        });

        // Aims at the same point as the marker, at zoom 16, bearing 350 and tilt 70.
        cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))
                .zoom(16)
                .bearing(350)
                .tilt(70)
                .build();

        cameraRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 5000);
                } catch (Exception e) {
                    Log.d("map", "mapp: " + e.getMessage());
                }

            }
        };
        // The camera starts moving 3000 ms after the profile is shown and animates over 5000 ms.
        // onDestroy removes it if it is still pending.
        handler.postDelayed(cameraRunnable, 3000);

    }

    /**
     * Zips ResponseParser's parallel static arrays by index into PoiItems, so entry i of every
     * array must describe the same review. If any array is missing or shorter than
     * reviewUsernames, the exception returns before an adapter is set, and the list keeps what it
     * showed.
     */
    public void populateList() {
        poiItems = new ArrayList<>();
        try {
            for (int i = 0; i < ResponseParser.reviewUsernames.length; i++) {
                poiItems.add(new PoiItem(ResponseParser.reviewUsernames[i],
                        ResponseParser.reviewDates[i],
                        ResponseParser.reviewUrls[i],
                        ResponseParser.reviewLikes[i],
                        ResponseParser.reviewDislikes[i],
                        ResponseParser.reviewIds[i],
                        ResponseParser.reviewTexts[i]));
                Log.d("onnnnnddd",ResponseParser.reviewUsernames[i]);
            }
        }catch (Exception e){
            return;
        }

        adapter = new ReviewAdapter(this, poiItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // 1 = vertical orientation
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the list scrolls with the surrounding ScrollView rather than
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Sends only "uid" to the endpoint that also takes new reviews, and receives that place's
     * reviews. Failures are only logged, and the list stays empty.
     */
    private void requestReviews() {
        StringRequest poiRequest = new StringRequest(Request.Method.POST, "http://poi-service.example/review.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("onrrev", response);
                handleReviews(response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("alerror", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("uid", userId);

                return params;
            }


        };
        RequestSingleton.getInstance(this).addToRequestQueue(poiRequest);
    }

    /**
     * The order matters: parseReviews fills the static arrays that populateList reads.
     */
    private void handleReviews(String response) {
        ResponseParser responseParser = new ResponseParser(response);
        responseParser.parseReviews();
        populateList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle call forwarded to it; these overrides do only
        // that, after the superclass call.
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
        // Drops a camera animation that has not run yet, so it cannot fire after the map is
        // destroyed.
        handler.removeCallbacks(cameraRunnable);
        mapView.onDestroy();
    }


    @Override
    public void onSliderClick(com.daimajia.slider.library.SliderTypes.BaseSliderView slider) {

        // Shows the tapped slide's label, such as "- 0 -".
        Toast.makeText(this, slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

}
