/*
 * Runs the app's main screen: a drawer, a bottom bar that flips a ViewFlipper among home, search,
 * near and help panes, three ad sliders, and a Mapbox map showing places near a chosen point.
 * onCreate wires the views and starts the ad and event requests, and the map-ready callback stores
 * mapboxMap for the camera, marker and location code. Nearby places start from a location fix or
 * the picked map center, go through fetchNearbyItems to a POST request, and the reply is parsed by
 * ResponseParser. setupNearbyList and updateMarkers then read ResponseParser's static arrays by
 * the same index, so list item i and marker i match. Location permission, GPS and listeners follow
 * the activity's resume, pause and destroy calls.
 */
package com.melvotec.mn.Wain.WAin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.appyvet.rangebar.RangeBar;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.melvotec.mn.Wain.ActivitySignin;
import com.melvotec.mn.Wain.Coordinates;
import com.melvotec.mn.Wain.Event.AddEvent;
import com.melvotec.mn.Wain.Event.EventPagerAdapter;
import com.melvotec.mn.Wain.Lang;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.Reel.AddReal;
import com.melvotec.mn.Wain.Reel.RealCategoryActivity;
import com.melvotec.mn.Wain.Terms;
import com.melvotec.mn.Wain.UserPrefs;
import com.melvotec.mn.Wain.map.marker.MarkerItem;
import com.melvotec.mn.Wain.parse.ResponseParser;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationListener;
import com.mapbox.mapboxsdk.location.LocationServices;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.services.commons.ServicesException;
import com.mapbox.services.commons.models.Position;
import com.mapbox.services.geocoding.v5.MapboxGeocoding;
import com.mapbox.services.geocoding.v5.models.GeocodingResponse;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabReselectListener;
import com.roughike.bottombar.OnTabSelectListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The activity listens to its own drawer items and to the ad sliders' clicks and page changes, so
 * those callbacks below are called with this activity as their target.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ViewPagerEx.OnPageChangeListener, BaseSliderView.OnSliderClickListener {
    Toolbar toolbar;
    static boolean debugFlag = false;
    /**
     * Created with the activity, so it posts to the main thread; updateMarkers and its marker
     * click listener use it to delay their camera animations.
     */
    Handler handler = new Handler();
    android.support.v7.widget.SearchView searchView = null;
    private LinearLayout clearDisplayButton;
    /**
     * Receives every lifecycle call that the activity forwards in onCreate, onResume, onPause,
     * onSaveInstanceState, onLowMemory and onDestroy.
     */
    private MapView mapView;
    /**
     * Null until getMapAsync in onCreate delivers the map; code that runs earlier sees null.
     */
    private MapboxMap mapboxMap;
    /**
     * Overlay image added to the map view by addCenterPin; the centre of its bottom edge is the
     * point getMapCenter turns into a coordinate.
     */
    private ImageView centerPin;
    /**
     * The marker for the last picked location; addAddressMarker removes the previous one before
     * adding a new one.
     */
    private Marker addressMarker;
    private String[] noSuggestions = new String[]{"No Suggestions"};
    private int defaultPage = 1;
    public View homeView;
    private MarkerView markerView;
    // Registered by setupMarkerPulse on the shared location services; removed in onDestroy.
    private LocationListener markerLocationListener;
    private LocationServices locationServices;
    private SimpleCursorAdapter addressCursorAdapter;
    private String insertItemsUrl = "http://203.0.113.23/market/insert_items.php";
    private SliderLayout eventSlider , poiSlider, realSlider;
    Button selectLocationButton;
    /**
     * Built in the same index order as the map markers, so a marker's position in the map's marker
     * list is also its row in the list.
     */
    private ArrayList<CatItem> nearbyItems;
    private ItemAdapter nearbyAdapter;
    RecyclerView nearbyList;
    LinearLayoutManager nearbyLayoutManager;
    Runnable mapRunnable, cameraRunnable;
    /**
     * Kept as a field so the delayed camera runnable reads the position from the most recent
     * marker tap, even if the user taps again before it runs.
     */
    CameraPosition markerCameraPosition;
    private int pageLimit = 3;
    EditText priceFromInput,priceToInput;
    Spinner categorySpinner;
    /**
     * Read once in onCreate; setupNearbyList uses its language to choose between the English
     * arrays and the second set of name arrays.
     */
    Locale currentLocale;
    boolean isSearchShown = false ;
    boolean isNearShown = false ;
    boolean isHelpShown = false ;
    ViewPager viewPager;
    TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    RangeBar roomsBar,bathroomsBar;
    /**
     * Both start at 0 and keep that value until the user moves a bar; the rent and sell buttons
     * send them as strings.
     */
    int roomCount,bathroomCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
        String strRecord =UserPrefs.getUsername(this);
        Log.d("useridmainactivity", "onCreate: "+strRecord);
        setContentView(R.layout.activity_drawer);
        // Mapbox access token is configured here. This needs to be called either in your application
        // object or in the same activity which contains the mapView.
        Mapbox.getInstance(this, getString(R.string.access_token));
        locationServices = LocationServices.getLocationServices(this);
        // tool bar
        toolbar = (Toolbar) findViewById(R.id.toolbar2222222);
        setSupportActionBar(toolbar);
        // image slider
        eventSlider = (SliderLayout)findViewById(R.id.sliderevent);
        poiSlider = (SliderLayout)findViewById(R.id.sliderpoi);
        realSlider = (SliderLayout)findViewById(R.id.sliderreal);
        // end image slider
        selectLocationButton = (Button) findViewById(R.id.selectLocationButton);
        selectLocationButton.setVisibility(View.GONE);
        // Starts before the sliders are configured; handleAdsResponse adds the slides and sets up
        // all three sliders when the reply arrives.
        fetchAds();
        priceFromInput = (EditText) findViewById(R.id.prf);
        priceToInput = (EditText) findViewById(R.id.prt);
        categorySpinner = (Spinner) findViewById(R.id.spinner_e1);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // navigation menu
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // An empty saved username counts as signed out, so only sign-in is offered; any other
        // value offers only sign-out.
        if (UserPrefs.getUsername(this).equalsIgnoreCase("")){
            navigationView.getMenu().findItem(R.id.log).setVisible(true);
            navigationView.getMenu().findItem(R.id.logout).setVisible(false);
        }else {
            navigationView.getMenu().findItem(R.id.log).setVisible(false);
            navigationView.getMenu().findItem(R.id.logout).setVisible(true);
        }
        toolbar.setTitle("");
        roomsBar = (RangeBar) findViewById(R.id.romn);
        bathroomsBar = (RangeBar) findViewById(R.id.romb);
        currentLocale  = this.getResources().getConfiguration().locale;
        // any views
        homeView = findViewById(R.id.hommm);
        FloatingActionButton fabe = (FloatingActionButton) findViewById(R.id.aevent);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.areal);
        fabe.setBackgroundColor(Color.parseColor("#165566"));
        fabe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,AddEvent.class);
                startActivity(i);
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,AddReal.class);
                startActivity(i);
            }
        });
        // drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation button to the drawer; syncState draws the icon for the
        // drawer's present open or closed state.
        ActionBarDrawerToggle t = new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(t);
        t.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        mapView = (MapView) findViewById(R.id.mapnearr);
        // The MapView needs its own lifecycle calls, and this one passes it the saved state before
        // the map is requested.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap map) {
                // Stored for the rest of the activity; setupNearbyList, updateMarkers, the picker
                // and the camera helpers all use this field.
                mapboxMap = map;
                mapboxMap.getMarkerViewManager().addMarkerViewAdapter(new MarkerAdapter(MainActivity.this));
                // getX and getY give the map view's position inside its parent, so the focal point
                // is that view's top-left corner measured in parent coordinates.
                PointF focalPoint = new PointF(mapView.getX(), mapView.getY());
                // Set the custom focal point
                mapboxMap.getUiSettings().setFocalPoint(focalPoint);
                // The pulse setup registers a camera listener on mapboxMap, so it can only run
                // here, after the map exists.
                setupMarkerPulse(markerView);
            }
        });
        // addCenterPin must come first, because the picker's click handler and getMapCenter read
        // centerPin.
        addCenterPin();
        setupLocationPicker();
        setupClearButton();
        // Tabs
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        EventPagerAdapter adapter = new EventPagerAdapter(fragmentManager,MainActivity.this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Swiping pages moves the selected tab through this listener; setTabsFromPagerAdapter
        // rebuilds the tabs from the adapter.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setTabsFromPagerAdapter(adapter);
        roomsBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                // This stores the index of the right pin, the upper end of the range, not its
                // label value. The bathrooms bar below works the same way.
                roomCount =rightPinIndex;
            }
        });

        bathroomsBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                bathroomCount =rightPinIndex;
            }
        });
        // The events reply is parsed by handleEventsResponse; nothing on this screen waits for it.
        fetchEvents();
        // Deletes the whole app cache directory, the directory itself included, each time the
        // activity is created.
        clearCache(this.getApplicationContext());
        // Children 0 to 3 are the panes for the home, search, near and help tabs, chosen by the
        // bottom bar listener below.
        final ViewFlipper vf=(ViewFlipper)findViewById(R.id.vf);
        FloatingActionButton fabt = (FloatingActionButton) findViewById(R.id.annnnnkkk);
        String strRecord1 =UserPrefs.getUsername(this);
        // Signed-out users get no add buttons; the API check below also hides them on older
        // devices, whatever the login state.
        if (strRecord1.equalsIgnoreCase("")){
            fabe.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            fabt.setVisibility(View.GONE);
        }
        // Below API 21 the three add buttons stay hidden even for a signed-in user.
        if (Build.VERSION.SDK_INT < 21) {
            fabe.setVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            fabt.setVisibility(View.GONE);
        }
        fabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this,Addpoint.class);
                startActivity(i);
            }
        });
        //bottom
        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        // An exception while wiring the bottom bar or the two real-estate buttons is swallowed,
        // and any listeners after the failing call stay unset while the activity keeps running.
        try {
            bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelected(int tabId) {
                    // Each time the home tab is selected, the card listeners are set again. Every
                    // card opens Category with its category key in message, cat in message1 and an
                    // empty city.
                    if (tabId == R.id.home) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int statusBarColor = Color.parseColor("#165566");
                            window.setStatusBarColor(statusBarColor);
                        }
                        toolbar.setBackgroundColor(Color.parseColor("#165566"));
                        CardView about1 = (CardView) findViewById(R.id.about1);
                        CardView about2 = (CardView) findViewById(R.id.about2);
                        CardView about3 = (CardView) findViewById(R.id.about3);
                        CardView about12 = (CardView) findViewById(R.id.about12);
                        CardView about13 = (CardView) findViewById(R.id.about13);
                        CardView about14 = (CardView) findViewById(R.id.about14);
                        CardView about15 = (CardView) findViewById(R.id.about15);
                        CardView about16 = (CardView) findViewById(R.id.about16);
                        CardView about17 = (CardView) findViewById(R.id.about17);
                        CardView about18 = (CardView) findViewById(R.id.about18);
                        CardView about19 = (CardView) findViewById(R.id.about19);
                        CardView about121 = (CardView) findViewById(R.id.about121);
                                            vf.setDisplayedChild(0);
                        about1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(MainActivity.this,Category.class);
                                i.putExtra("message", "education");
                                i.putExtra("message1", "cat");
                                i.putExtra("city", ""); startActivity(i);
                            }
                        });
                        about13.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "financial_services");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", ""); startActivity(i1);
                            }
                        });
                        about14.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", ""); i1.putExtra("message", "entertainment"); startActivity(i1);

                            }
                        });
                        about15.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "hotels_and_travel_agencies");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);

                            }
                        });
                        about16.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "vehicle_services");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);

                            }
                        });
                        about17.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "business");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", ""); startActivity(i1);

                            }
                        });
                        about18.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "others");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", ""); startActivity(i1);

                            }
                        });
                        about19.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "shopping");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);

                            }
                        });
                        about121.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "workshops");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);

                            }
                        });
                        about2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "restaurants");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);
                            }
                        });
                        about3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "medical_services");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);

                            }
                        });
                        about12.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i1 = new Intent(MainActivity.this,Category.class);
                                i1.putExtra("message", "Decor");
                                i1.putExtra("message1", "cat");
                                i1.putExtra("city", "");startActivity(i1);
                            }
                        });
                    }
                    // The search tab first asks the user to turn on GPS if it is off. It then
                    // flips my-location: the first selection turns tracking on, the next turns it
                    // off, and so on.
                    if (tabId == R.id.search) {
                        checkLocationEnabled();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int statusBarColor = Color.parseColor("#165566");
                            window.setStatusBarColor(statusBarColor);
                        }
                        toolbar.setBackgroundColor(Color.parseColor("#165566"));
                        // Guards against the tab being chosen before the map-ready callback has
                        // run.
                        if (mapboxMap != null) {
                            toggleMyLocation(!mapboxMap.isMyLocationEnabled());
                        }
                        vf.setDisplayedChild(1);
                    }
                    // The near and help tabs only recolour the bars and switch the flipper to
                    // panes 2 and 3.
                    if (tabId == R.id.near) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int statusBarColor = Color.parseColor("#165566");
                            window.setStatusBarColor(statusBarColor);
                        }
                        toolbar.setBackgroundColor(Color.parseColor("#165566"));
                        vf.setDisplayedChild(2);
                    }
                    if (tabId == R.id.help) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Do something for lollipop and above versions
                            Window window = getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            int statusBarColor = Color.parseColor("#165566");
                            window.setStatusBarColor(statusBarColor);
                        }
                        toolbar.setBackgroundColor(Color.parseColor("#165566"));
                        vf.setDisplayedChild(3);
                    }
                }
            });
            // Starts a rent search. The extras carry the spinner's selected label, the room and
            // bathroom pin indices and the price range.
            Button rtr = (Button) findViewById(R.id.rtr);
            rtr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A spinner with no selection returns null for getSelectedItem, so toString
                    // throws; the catch swallows it and nothing opens.
                    try {
                        Intent ii = new Intent(MainActivity.this, RealCategoryActivity.class);
                        ii.putExtra("message", "rent");
                        ii.putExtra("messagee", categorySpinner.getSelectedItem().toString());
                        ii.putExtra("messagee1", String.valueOf(roomCount));
                        ii.putExtra("messagee2", String.valueOf(bathroomCount));
                        // Only when both price fields are empty are 0 and 0 sent; with one field
                        // empty its empty text goes as is, so from 500 and to empty gives
                        // messagee3 500 and messagee4 empty.
                        if (priceFromInput.getText().toString().equalsIgnoreCase("") && priceToInput.getText().toString().equalsIgnoreCase("")) {
                            ii.putExtra("messagee3", "0");
                            ii.putExtra("messagee4", "0");
                        } else {
                            ii.putExtra("messagee3", priceFromInput.getText().toString());
                            ii.putExtra("messagee4", priceToInput.getText().toString());
                        }
                        startActivity(ii);
                    } catch (Exception e) {
                        // TODO: handle exception
                    }
                }
            });
            // Same extras and price rule as the rent button, with sell as the mode.
            Button btb = (Button) findViewById(R.id.btb);
            btb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{ Intent ii = new Intent(MainActivity.this, RealCategoryActivity.class);
                        ii.putExtra("message", "sell");
                        ii.putExtra("messagee", categorySpinner.getSelectedItem().toString());
                        ii.putExtra("messagee1", String.valueOf(roomCount));
                        ii.putExtra("messagee2", String.valueOf(bathroomCount));
                        if (priceFromInput.getText().toString().equalsIgnoreCase("") && priceToInput.getText().toString().equalsIgnoreCase("")) {
                            ii.putExtra("messagee3", "0");
                            ii.putExtra("messagee4", "0");
                        }else{
                            ii.putExtra("messagee3", priceFromInput.getText().toString());
                            ii.putExtra("messagee4", priceToInput.getText().toString());
                        }
                        startActivity(ii);
                    }catch (Exception e){
                        // TODO: handle exception
                    }

                }
            });
            bottomBar.setOnTabReselectListener(new OnTabReselectListener() {
                @Override
                public void onTabReSelected(int tabId) {
                }
            });
        }catch (Exception e){
            // TODO: handle exception
        }
        // The adapter starts with no cursor and maps the one named column to the dropdown row's
        // single text view; the flag makes it react to content changes once a cursor is swapped
        // in.
        final String[] from = new String[] {"fishName"};

        final int[] to = new int[] {android.R.id.text1};
        addressCursorAdapter = new SimpleCursorAdapter(MainActivity.this,
                android.R.layout.simple_spinner_dropdown_item,
                null,
                from,
                to,
                SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }
    /**
     * Exceptions are swallowed, so a partial delete leaves the rest of the cache in place and
     * reports nothing.
     */
    public static void clearCache(Context context) {
        try {
            File cache = context.getCacheDir();
            if (cache != null && cache.isDirectory()) {
                deleteRecursive(cache);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first, children before their directory, and stops at the first child that
     * fails, returning false and leaving the rest. A plain file skips the loop and is deleted
     * directly. For cache/a/b.txt, b.txt is deleted first, then a, then cache, and the result is
     * that last delete's result.
     */
    public static boolean deleteRecursive(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
    /**
     * Rebuilds the nearby list from ResponseParser's static arrays, index by index, so item i and
     * marker i in updateMarkers describe the same place. An English locale takes the English name
     * and class arrays, and any other language takes the second set. An array shorter than uids
     * throws inside the loop, and the catch keeps the items added so far. The method ends in
     * updateMarkers, which needs mapboxMap to be set already.
     */
    public  void setupNearbyList(){
        nearbyItems=new ArrayList<>();
        try {
            if(currentLocale.getLanguage().equalsIgnoreCase("en")) {
                for (int i = 0; i < ResponseParser.uids.length; i++) {
                    nearbyItems.add(new CatItem(ResponseParser.nameEnglish[i], ResponseParser.classNames[i], ResponseParser.subclassList[i], ResponseParser.locationNames[i], ResponseParser.rates[i], ResponseParser.uids[i], ResponseParser.xCoords[i], ResponseParser.yCoords[i], ResponseParser.zeroValues[i], ResponseParser.imagePaths[i]));
                }
            }else{
                for (int i = 0; i < ResponseParser.uids.length; i++) {
                    nearbyItems.add(new CatItem(ResponseParser.primaryNames[i], ResponseParser.classArList[i], ResponseParser.subclassArList[i], ResponseParser.arabicLocNames[i], ResponseParser.rates[i], ResponseParser.uids[i], ResponseParser.xCoords[i], ResponseParser.yCoords[i], ResponseParser.zeroValues[i], ResponseParser.imagePaths[i]));
                }
            }
        }catch (Exception e){
            // todo handel exception
        }
        // The list view's adapter and layout manager are created again on every reply instead of
        // being updated.
        nearbyList = (RecyclerView)findViewById(R.id.resnear);
        nearbyList.setHasFixedSize(true);
        nearbyAdapter    = new ItemAdapter(this.getApplicationContext(),nearbyItems );

        nearbyLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);

        nearbyList.setHasFixedSize(true);
        nearbyList.setLayoutManager(nearbyLayoutManager);
        nearbyList.setNestedScrollingEnabled(false);
        nearbyList.setAdapter(nearbyAdapter);
        updateMarkers();

    }

    @Override
    public  boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.language) {
            try {
                startActivity(new Intent(MainActivity.this, Lang.class));
            } catch (Exception e) {
                Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                item.setVisible(false);
            }
        }
        if (id == R.id.log) {
            startActivity(new Intent(MainActivity.this, ActivitySignin.class));

        }
        // Clearing the saved username signs the user out. Starting a fresh MainActivity and
        // finishing this one rebuilds the drawer items and add buttons for the signed-out state.
        if (id == R.id.logout) {
            String strRecord ="";
            UserPrefs.saveUsername(this, strRecord);
            startActivity(new Intent(MainActivity.this, MainActivity.class));
            finish();
        }
        if (id == R.id.awain) {
            startActivity(new Intent(MainActivity.this,About.class));

        }
        if (id == R.id.acon) {
            startActivity(new Intent(MainActivity.this,Terms.class));

        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    // The server expects the longitude as X and the latitude as Y.
    private void fetchNearbyItems(final double y , final double x) {


        String url = "http://places.example/near.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("on1" , response);
                        loadNearbyResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        )
        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("X",String.valueOf(x)); //Add the data you'd like to send to the server.
                MyData.put("Y",String.valueOf(y)); //Add the data you'd like to send to the server.
                return MyData;
            }
        };
        // Add the request to the RequestQueue.
        RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Parsing comes first, because setupNearbyList reads ResponseParser's static arrays right
     * after parseCatList has run on this reply.
     */
    private void loadNearbyResponse(final String response) {
        final ResponseParser parser = new ResponseParser(response);
        parser.parseCatList();
        setupNearbyList();

    }
    public void onEventsLoaded(){

    }
    /**
     * A StringRequest built with only a URL and listeners uses GET, and the empty subclass body
     * adds nothing to it. Errors are ignored.
     */
    private void fetchEvents() {


        String url = "http://places.example/event.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(
                url,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("on" , response);
                        handleEventsResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        )
        {

        };
        // Add the request to the RequestQueue.
        RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);

    }


    private void handleEventsResponse(final String response) {
        final ResponseParser parser = new ResponseParser(response);
        parser.parseEvents();
        onEventsLoaded();

    }

    /**
     * Clears every annotation on the map, the picked-location marker included, then adds one
     * marker per place. Latitude comes from yCoords and longitude from xCoords, so y 10.5 and x
     * 20.25 place a marker at 10.5 N, 20.25 E. A coordinate that is not a number makes parseDouble
     * throw. The camera then flies to the first place, and tapping a marker zooms to it and
     * scrolls the list.
     */
    public void updateMarkers( ){
        final IconFactory iconFactory = IconFactory.getInstance(MainActivity.this);
        final Icon icon = iconFactory.fromResource(R.drawable.wain_s);
        mapboxMap.clear();
        // getMapAsync does not wait; the callback only stores the map again, and the loop below
        // runs with the field as it already is.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap map) {
                mapboxMap = map;
            }
        });
        for (int i=0;i<ResponseParser.xCoords.length;i++){
            mapboxMap.addMarker(new MarkerViewOptions()
                    .position(new LatLng(Double.parseDouble(ResponseParser.yCoords[i]), Double.parseDouble(ResponseParser.xCoords[i])))
                    .title(ResponseParser.nameEnglish[i])
                    .snippet(ResponseParser.classNames[i]+", "+ResponseParser.subclassList[i])
                    .icon(icon));
        }
        // No places near: no markers, nothing to fly to or to click.
        if (ResponseParser.xCoords.length == 0)
            return;
        // Place 0 is the target. The runnable is posted to run 3000 ms later, and the animation
        // itself lasts 5000 ms, at zoom 12, tilt 70 and bearing 350.
        final CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(Double.parseDouble(ResponseParser.yCoords[0]), Double.parseDouble(ResponseParser.xCoords[0]))) // Sets the new camera position
                .zoom(12) // Sets the zoom
                .bearing(350) // Rotate the camera
                .tilt(70) // Set the camera tilt
                .build(); // Builds the CameraPosition object from the builder

        mapRunnable=new Runnable() {
            @Override
            public void run() {
                try {
                    mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), 5000);
                } catch (Exception e) {
                    Log.d("map", "mapp: " + e.getMessage());
                }

            }
        };
        handler.postDelayed(mapRunnable,3000);
        mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker id's last decimal digit sets the bearing in 20-degree steps: id 27
                // gives 7 and a bearing of 140, and id 30 gives a bearing of 0.
                int pos=(int) marker.getId()%10;
                markerCameraPosition = new CameraPosition.Builder()
                        .target(marker.getPosition())
                        .zoom(15) // Sets the zoom
                        .bearing(pos*20) // Rotate the camera
                        .tilt(70) // Set the camera tilt
                        .build(); // Builds the CameraPosition object from the builder

                // The runnable reads the field when it runs, 500 ms after the tap, so quick
                // repeated taps all fly to the latest target.
                cameraRunnable=new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mapboxMap.animateCamera(CameraUpdateFactory.newCameraPosition(markerCameraPosition), 500);
                        } catch (Exception e) {
                            Log.d("map", "mapp: " + e.getMessage());
                        }

                    }
                };
                handler.postDelayed(cameraRunnable,500);
                // The marker's index in the map's list matches its row in nearbyItems only because
                // both were built from the same arrays, in the same order, after clear. Returning
                // true consumes the tap, so Mapbox skips its default marker handling.
                nearbyList.smoothScrollToPosition(mapboxMap.getMarkers().indexOf(marker));
                return true;
            }
        });

    }
    /**
     * Loads the ad list with GET through the application-context queue; errors are ignored, and
     * the sliders then stay empty.
     */
    private void fetchAds() {
        String url ="http://places.example/ads.php";
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response)
                    {
                        Log.d("onADS" , response);
                        handleAdsResponse(response);
                    }
                }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error){

            }
        });
        // Add the request to the RequestQueue.
        RequestSingleton.getInstance(this.getApplicationContext()).addToRequestQueue(stringRequest);

    }

    private void handleAdsResponse(String response) {
        final HashMap<String, String> urlMap = new HashMap<>();
        try {
            JSONObject j = new JSONObject(response);
            JSONArray j2 = new JSONArray();

            j2 = j.getJSONArray("data");
            for(int i=0; i<j2.length(); i++) {
                JSONObject j1 = j2.getJSONObject(i);
                urlMap.put("."+i, "http://"+j1.getString("photo"));
            }
        } catch (JSONException e) {
        }
        for(String name : urlMap.keySet()){
            DefaultSliderView l= new DefaultSliderView(MainActivity.this);
            l
                    .image(urlMap.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            l.setOnSliderClickListener(MainActivity.this);
            // Stores the slide's key under extra in its bundle, so a slide can be identified by
            // its key.
            l.bundle(new Bundle());
            l.getBundle().putString("extra",name);


            eventSlider.addSlider(l);
            poiSlider.addSlider(l);
            realSlider.addSlider(l);
        }
        // Each slider cycles every 4000 ms with the accordion transition, puts its indicator at
        // the bottom centre and reports page changes to this activity.
        eventSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        eventSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        eventSlider.setCustomAnimation(new DescriptionAnimation());
        eventSlider.setDuration(4000);
        eventSlider.addOnPageChangeListener(this);

        realSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        realSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        realSlider.setCustomAnimation(new DescriptionAnimation());
        realSlider.setDuration(4000);
        realSlider.addOnPageChangeListener(this);

        poiSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        poiSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        poiSlider.setCustomAnimation(new DescriptionAnimation());
        poiSlider.setDuration(4000);
        poiSlider.addOnPageChangeListener(this);

    }

    /**
     * Turning on without permission only asks for coarse and fine location with request code 0;
     * onRequestPermissionsResult finishes the job if the first one is granted. Turning off needs
     * no permission.
     */
    private void toggleMyLocation(boolean isEnabled) {
        if (isEnabled) {
            if (!locationServices.areLocationPermissionsGranted()) {
                // ask for permission
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION},
                        0);
            } else {
                updateLocationTracking(true);
            }
        } else {
            updateLocationTracking(false);
        }
    }

    /**
     * Turning on moves the camera to the last known fix at zoom 14 and asks for places near it,
     * then adds a listener that moves the camera on the next fix and removes itself. With no last
     * fix, that listener only moves the camera and no nearby request is sent. In both directions,
     * the map's my-location layer follows isEnabled.
     */
    private void updateLocationTracking(boolean isEnabled) {
        if (isEnabled) {
            Location lastLocation = locationServices.getLastLocation();
            if (lastLocation != null) {
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation), 14));
                // Latitude goes first, into fetchNearbyItems' y parameter.
                fetchNearbyItems(lastLocation.getLatitude(),
                        lastLocation.getLongitude());

            }
            // Listen to location updates
            locationServices.addLocationListener(new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {

                        mapboxMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location), 14));
                        // Move the map camera to where the user location is and then remove the
                        // listener so the camera isn't constantly updating when the user location
                        // changes. When the user disables and then enables the location again, this
                        // listener is registered again and will adjust the camera once again.
                        locationServices.removeLocationListener(this);
                    }
                }
            });
        }
        mapboxMap.setMyLocationEnabled(isEnabled);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            updateLocationTracking(true);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mainn, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        return true;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.search) {
            startActivity(new Intent(MainActivity.this,SearchActivity.class));
            this.overridePendingTransition(R.anim.pull_left,
                    R.anim.push_right);

        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onStop(){
        eventSlider.stopAutoCycle();
        realSlider.stopAutoCycle();
        poiSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("Slider Demo", "Page Changed: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Only the GPS provider is checked, so a device with just network location on still gets the
     * settings prompt.
     */
    public void checkLocationEnabled() {
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled) {
            // notify user
            showLocationSettingsDialog();
        }
    }
    /**
     * setCancelable(false) means back or an outside touch cannot dismiss the dialog; the positive
     * button opens the system location settings and the negative one only closes it.
     */
    private void showLocationSettingsDialog() {

        android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(MainActivity.this);
        builder
                .setMessage(R.string.rgrfgdfdf)
                .setCancelable(false)
                .setPositiveButton(R.string.dsgfsdgs,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        }
                )
                .setNegativeButton(R.string.fgdgdfgs,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        }
                );
        android.support.v7.app.AlertDialog alert=builder.create();
        alert.show();

    }

    @Override
    public void onBackPressed() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(R.string.dfdgfdg);
        builder.setPositiveButton(R.string.dsgfsdgs, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();

                finish();
            }
        });
        builder.setNegativeButton(R.string.fgdgdfgs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e){

        if (e.getAction() != KeyEvent.ACTION_DOWN)
            onBackPressed();

        return super.onKeyDown(keycode, e);
    }


    // Add the mapView lifecycle to the activity's lifecycle methods
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
            if (checkLocationPermission()) {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(final MapboxMap mapboxMap) {
                    final LocationServices locationServices = LocationServices.getLocationServices(getApplicationContext());

                    Location lastLocation = locationServices.getLastLocation();
                    if (lastLocation != null) {
                        moveCameraTo(lastLocation);
                    } else {
                        locationServices.addLocationListener(new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                if (location != null) {
                                    moveCameraTo(location);

                                    locationServices.removeLocationListener(this);
                                }
                            }
                    });
                    }
                    locationServices.toggleGPS(true);


                    }

                });
            }
    }
    /**
     * Sets the camera at once, with no animation, north up and flat, at zoom 16; a null location
     * is ignored.
     */
    private void moveCameraTo(Location lastLocation) {
        if (lastLocation != null) {
            CameraPosition position = new CameraPosition.Builder()
                    .target(new LatLng(lastLocation)) // Sets the new camera position
                    .zoom(16) // Sets the zoom
                    .bearing(0) // Rotate the camera
                    .tilt(0) // Set the camera tilt
                    .build(); // Builds the CameraPosition object from the builder
            mapboxMap.setCameraPosition(position);
        }
    }

    /**
     * On each camera change, shows the centre pin and measures the distance from the map centre to
     * the marker. The pulse on the marker's background image starts when that distance drops below
     * half the circle_size dimension and stops once it reaches that value, so a circle_size of 40
     * gives a threshold of 20. A second listener moves the marker to each new user location. With
     * a null marker, both listeners do nothing.
     */
    private void setupMarkerPulse(final MarkerView marker) {

        final float circleSize = getResources().getDimension(R.dimen.circle_size);

        // Update animation state depending on whether or not the marker is in view.
        mapboxMap.setOnCameraChangeListener(new MapboxMap.OnCameraChangeListener() {

            // Kept across camera changes, so the animation starts once and is cleared once, not on
            // every camera change.
            private Animation pulseAnimation;

            @Override
            public void onCameraChange(CameraPosition position) {
                if (marker != null) {
                    // Display the center crosshair & handle placing the marker
                    showCenterPin();

                    LatLng latLng = getMapCenter();
                    double distanceFromLastLocation = latLng.distanceTo(marker.getPosition());

                    View markerView = mapboxMap.getMarkerViewManager().getView(marker);
                    if (markerView != null) {
                        View backgroundImageView = markerView.findViewById(R.id.background_imageview);
                        if (pulseAnimation == null && distanceFromLastLocation < circleSize * 0.5f) {
                            pulseAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.pulse);
                            pulseAnimation.setRepeatCount(Animation.INFINITE);
                            pulseAnimation.setRepeatMode(Animation.RESTART);
                            backgroundImageView.startAnimation(pulseAnimation);
                        } else if (pulseAnimation != null && distanceFromLastLocation >= circleSize * 0.5f) {
                            backgroundImageView.clearAnimation();
                            pulseAnimation = null;
                        }
                    }
                }
            }
        });

        // Update marker location when user location changes.
        LocationServices.getLocationServices(getApplicationContext())
                .addLocationListener(markerLocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            if (marker != null) {
                                marker.setPosition(new LatLng(location));
                            }
                        }
                    }
                });
    }


    /**
     * Removes the picked-location marker, hides this button and shows the centre pin again,
     * undoing what the picker's click did.
     */
    private void setupClearButton() {
        clearDisplayButton = (LinearLayout) findViewById(R.id.clearDisplayViewButton);
        clearDisplayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAddressMarker();
                hideView(clearDisplayButton);

                // Make sure the center circle is visible
                showCenterPin();
            }
        });
    }

    /**
     * Picks the point under the pin. The click hides the pin, shows the clear button, stores the
     * point in Coordinates, asks for places near it, drops an address marker and starts reverse
     * geocoding. It does nothing until the map is ready.
     */
    private void setupLocationPicker() {

        selectLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("LocationPickerActivity", "Location Selected!");

                if (mapboxMap != null) {
                    // Starts a new empty list; setupNearbyList builds the next one when the nearby
                    // reply arrives.
                    nearbyItems=new ArrayList<>();
                    // Update button UI
                    clearDisplayButton.setVisibility(View.VISIBLE);
                    centerPin.setVisibility(View.INVISIBLE);

                    LatLng mapCenterLatLng = getMapCenter();


                    // The static fields receive latitude in coordX and longitude in coordY, the
                    // reverse of the X and Y sent to the server.
                    Coordinates c = new Coordinates();
                    Coordinates.coordX=mapCenterLatLng.getLatitude();
                    Coordinates.coordY=mapCenterLatLng.getLongitude();

                    fetchNearbyItems(mapCenterLatLng.getLatitude(),mapCenterLatLng.getLongitude());
                    addAddressMarker(mapCenterLatLng);

                    // Reverse geocode the address to display in the marker.
                    reverseGeocode(mapCenterLatLng, new AddressCallback() {
                        @Override
                        public void onError(Throwable throwable) {
                            showAddressError("Could not retrieve address: " + throwable.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * Adds the pin as a child of the MapView, centred and lifted by a 12 dp bottom margin
     * converted to pixels. At density 2.0 that is 24 px, and FrameLayout moves a vertically
     * centred child up by its full bottom margin.
     */
    private void addCenterPin() {
        float screenDensity = getResources().getDisplayMetrics().density;
        // Circle
        centerPin = new ImageView(this);
        centerPin.setImageResource(R.drawable.default_marker);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        params.bottomMargin = (int) (12 * screenDensity);
        centerPin.setLayoutParams(params);
        mapView.addView(centerPin);

    }

    private void showCenterPin() {
        if (centerPin != null) {
            if (centerPin.getVisibility() != View.VISIBLE) {
                centerPin.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, so nothing around it moves when it is hidden.
     */
    private void hideView(View v) {
        if (v != null) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Position.fromCoordinates takes longitude first, so the point's order is swapped here.
     * Failures reach the callback from two places: building the client, which throws
     * ServicesException, and the call itself, through onFailure.
     */
    private void reverseGeocode(final LatLng point, final AddressCallback callback) {
        try {
            MapboxGeocoding client = new MapboxGeocoding.Builder()
                    .setAccessToken(getString(R.string.access_token))
                    .setCoordinates(Position.fromCoordinates(point.getLongitude(), point.getLatitude()))
                    .build();

            client.enqueueCall(new Callback<GeocodingResponse>() {
                @Override
                public void onResponse(Call<GeocodingResponse> call, retrofit2.Response<GeocodingResponse> response) {
                }

                @Override
                public void onFailure(Call<GeocodingResponse> call, Throwable throwable) {
                    Log.e("LocationPickerActivity", "Geocoding Failure: " + throwable.getMessage());
                    callback.onError(throwable);
                }
            });
        } catch (ServicesException servicesException) {
            Log.e("LocationPickerActivity", "Error geocoding: " + servicesException.toString());
            callback.onError(servicesException);
        }
    }

    /**
     * Converts the centre of the pin's bottom edge, in MapView pixels, into a map coordinate.
     * Because the pin is raised by its bottom margin, this is the point under the pin's tip, not
     * the exact middle of the view. It needs mapboxMap and a pin that has already been laid out.
     */
    private LatLng getMapCenter() {
        return mapboxMap.getProjection().fromScreenLocation(new PointF(
                centerPin.getLeft() + (centerPin.getWidth() / 2),
                centerPin.getBottom()));
    }


    private void showAddressError(String content) {
    }

    /**
     * Replaces any earlier picked-location marker with a new one titled as loading at the point,
     * and selects it so its info window opens.
     */
    private Marker addAddressMarker(final LatLng point) {
        if (addressMarker != null) {
            removeAddressMarker();
        }

        MarkerViewOptions markerOptions = new MarkerViewOptions()
                .title("Loading address...")
                .position(point);
        addressMarker = mapboxMap.addMarker(markerOptions);
        mapboxMap.selectMarker(addressMarker);
        return addressMarker;
    }

    /**
     * Does nothing when the map or the marker is not there yet.
     */
    private void removeAddressMarker() {
        if (mapboxMap != null) {
            if (addressMarker != null) {
                mapboxMap.removeMarker(addressMarker);
            }
        }
    }
    /**
     * Returns true below API 23 or when either location permission is granted. Only when both are
     * denied does it ask for fine location, with request code 101, and return false.
     */
    private boolean checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= 23 &&
                checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.i("LocationPickerActivity", "Requesting permissions");
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    101);
            return false;
        } else {
            Log.i("LocationPickerActivity", "Permissions already granted");
            return true;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // onResume turns the GPS on again.
        LocationServices.getLocationServices(getApplicationContext()).toggleGPS(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationServices.getLocationServices(getApplicationContext()).removeLocationListener(markerLocationListener);
        mapView.onDestroy();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Carries geocoding failures from reverseGeocode back to the picker, which passes them on to
     * showAddressError.
     */
    private interface AddressCallback {
        void onError(Throwable e);
    }
    /**
     * Supplies views for MarkerItem markers. A view is inflated from marker_view once and reused
     * when Mapbox passes it back as convertView. Its background image is the view that
     * setupMarkerPulse animates.
     */
    private static class MarkerAdapter extends MapboxMap.MarkerViewAdapter<MarkerItem> {

        private LayoutInflater inflater;

        public MarkerAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(MarkerItem marker, View convertView, ViewGroup parent) {
            return inflateMarkerView(marker, convertView, parent);
        }

        public View inflateMarkerView(MarkerItem marker, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.marker_view, parent, false);
                ViewHolder holder = new ViewHolder();
                holder.foregroundImage = (ImageView) convertView.findViewById(R.id.foreground_imageView);
                holder.backgroundImage = (ImageView) convertView.findViewById(R.id.background_imageview);
                convertView.setTag(holder);
            }
            return convertView;
        }

        /**
         * Tagged on each newly inflated marker view, so its two image views can be reached without
         * another findViewById.
         */
        private static class ViewHolder {
            ImageView foregroundImage;
            ImageView backgroundImage;
        }
    }


}
