/*
 * Shows the results of a place search as a paged list, a horizontal strip of subcategories and
 * markers on a Mapbox map. onCreate reads the query, its parameter name and the city from the
 * launching intent and posts them to the search endpoint through the shared Volley queue. The
 * response is handed to ResponseParser, whose static parallel arrays the list, the strip and the
 * markers all read by index. populateItems appends the window pageStart..pageLimit to the list and
 * calls addMarkers, while the more button widens that window by ten. Results and the map can
 * arrive in either order: whichever comes second adds the markers, and a delayed task swaps the
 * loading view for the content.
 */
package com.melvotec.mn.Wain.WAin;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.parse.ResponseParser;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerViewOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Category extends android.support.v7.app.AppCompatActivity {
    private ArrayList<String> names;
    /**
     * Rows shown so far; each page is appended, so it holds every page loaded, not just the
     * current one.
     */
    private ArrayList<CatItem> items;
    /**
     * Subcategory entries for the horizontal strip, filled by populateSubcategories.
     */
    private ArrayList<CategoryItem> categories;
    /**
     * Created along with the activity, so the delayed loader and camera tasks run on the main
     * thread.
     */
    private Handler handler = new Handler();
    private CatAdapter adapter;
    RecyclerView recyclerView;
    String message;
    /**
     * Static name under which message is sent as a POST parameter, read from the "message1" extra.
     */
    public static String messageKey;
    String city;
    LinearLayoutManager layoutManager;
    Button moreButton;
    /**
     * Static, and set to 0 and 10 in onCreate, so each new instance of this screen starts on
     * its first page. pageStart..pageLimit is a half-open range of
     * result indices.
     */
    static int pageLimit=10;
    static int pageStart=0;
    Locale locale;
    MapView mapView;
    MapboxMap map;
    public View loadingView;
    public View contentView;
    CameraPosition markerCamera;
    CameraPosition initialCamera;
    /**
     * Posted with a 500 ms delay from several paths; running it more than once only repeats the
     * same visibility change.
     */
    Runnable hideLoaderTask;
    /**
     * Holds the most recently scheduled camera animation; a marker click replaces it.
     */
    Runnable cameraTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mapbox needs its access token set before a layout containing a MapView is inflated, so
        // this call precedes setContentView.
        com.mapbox.mapboxsdk.Mapbox.getInstance(this, getString(R.string.access_token));
        setContentView(R.layout.cat);
        // The extras are required: getExtras returns null for an intent without extras, and the
        // next line would then throw.
        Bundle extras=getIntent().getExtras();
        message=extras.getString("message");
        // Only the language of this locale is used later: "en" picks the English arrays, and any
        // other language picks the other set.
        locale=getResources().getConfiguration().locale;
        messageKey=extras.getString("message1");
        city=extras.getString("city");
        hideLoaderTask=new Runnable() {
            @Override
            public void run() {
                loadingView=findViewById(R.id.cc);
                contentView=findViewById(R.id.cce);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        };
        recyclerView=(RecyclerView)findViewById(R.id.data);
        moreButton=(Button) findViewById(R.id.remore);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            try {
                // Pages grow by ten while pageLimit is at most 30. From 0..10, clicks give 10..20,
                // 20..30 and 30..40, and a fourth click at 40 changes nothing, so at most forty
                // rows are listed.
                if (pageLimit <= 30) {
                    pageStart = pageLimit;
                    pageLimit += 10;
                    populateItems();
                }
            }
            catch (Exception e)
            {
                Log.d("more", e.getMessage());
            }
            }
        });
       mapView=(MapView) findViewById(R.id.mapcat);
        // The MapView needs the saved state passed here and its other lifecycle calls forwarded,
        // as the overrides at the end do.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map = mapboxMap;
                // Results that arrived before the map was ready get their markers now.
                if (adapter != null)
                    addMarkers();
            }
        });
        android.support.v7.widget.Toolbar toolbar=(android.support.v7.widget.Toolbar)findViewById(R.id.toolcat);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging is static, so it is reset before the screen is closed.
                pageStart=0;
                pageLimit=10;
                finish();
            }
        });
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        names=new ArrayList<>();
        items=new ArrayList<>();
        categories=new ArrayList<>();
        pageStart=0;
        pageLimit=10;
        requestSearch();
    }
    /**
     * Fills the horizontal strip from ResponseParser's subcategory arrays, pairing each label with
     * the subclassZeroes entry at the same index.
     */
    public void populateSubcategories()
    {
        RecyclerView recyclerView2=(RecyclerView) findViewById(R.id.subcat);
        try {
            if(ResponseParser.subclasses.length==0)
            {
                // An empty result only hides the strip; the adapter below is still attached, with
                // no items.
                recyclerView2.setVisibility(View.GONE);
            }
            // English labels come from subclasses and other languages use subclassArs, but both
            // loops run to the length of subclasses.
            if(locale.getLanguage().equalsIgnoreCase("en")) {
                for (int i = 0; i < ResponseParser.subclasses.length; i++) {
                    categories.add(new CategoryItem(ResponseParser.subclasses[i],ResponseParser.subclassZeroes[i]));
                }
            }
            else
            {
                for (int i = 0; i < ResponseParser.subclasses.length; i++) {
                    categories.add(new CategoryItem(ResponseParser.subclassArs[i],ResponseParser.subclassZeroes[i]));
                }
            }
        }
        catch (Exception e)
        {

        }
        // Any exception while filling is swallowed above, so the strip shows whatever entries were
        // added before it.
        recyclerView2.setHasFixedSize(true);
        CategoryAdapter adapter = new CategoryAdapter(getApplicationContext(),categories);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setAdapter(adapter);
    }
    /**
     * Appends rows pageStart..pageLimit to items, rebinds the list, then adds markers for the same
     * range.
     */
    public void populateItems()
    {
        if(ResponseParser.nameEs.length==0)
        {
            // Nothing to list or mark: the loader still gives way to the (empty) content.
            handler.postDelayed(hideLoaderTask,500);
            return;
        }
        // Clamps the window to the result count and hides the more button at the end. With 25
        // results, the second click sets 20..30, which becomes 20..25 and hides the button.
        if(pageLimit>=ResponseParser.nameEs.length) {
            pageLimit=ResponseParser.nameEs.length;
            moreButton.setVisibility(View.GONE);
        }

        try {
            // Every array is read at the same index i; ratings, uids2, xs, ys, zeroValues and
            // imgPaths are shared by both languages.
            if (locale.getLanguage().equalsIgnoreCase("en")) {
                for (int i = pageStart; i < pageLimit; i++)
                     {
                         items.add(new CatItem(ResponseParser.nameEs[i], ResponseParser.classes[i], ResponseParser.subclassNames[i], ResponseParser.locNames[i], ResponseParser.ratings[i],
                                 ResponseParser.uids2[i], ResponseParser.xs[i] , ResponseParser.ys[i], ResponseParser.zeroValues[i], ResponseParser.imgPaths[i]));
                }
            }
            else {

                    for (int i = pageStart; i < pageLimit; i++) {
                        items.add(new CatItem(ResponseParser.names[i], ResponseParser.classArNames[i], ResponseParser.subclassArNames[i], ResponseParser.locAnames2[i], ResponseParser.ratings[i],
                                ResponseParser.uids2[i], ResponseParser.xs[i] , ResponseParser.ys[i], ResponseParser.zeroValues[i], ResponseParser.imgPaths[i]));
                    }
            }
        } catch (Exception e) {
            // A failing row, such as an index past a shorter array, is reported. The method then
            // returns before the adapter and markers are set, and rows added before the failure
            // stay in items.
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            return;
        }
        recyclerView.setHasFixedSize(true);
        // A new adapter over the whole items list is set for each page, so earlier rows remain and
        // the list is rebound from its start.
        adapter = new CatAdapter(getApplicationContext(), items);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);
        // Runs after adapter is set, so if the map becomes ready later, onMapReady's null check
        // sees that results exist.
        addMarkers();
    }
    /**
     * POSTs the query through RequestSingleton's queue; success goes to parseResponse, and a
     * failure shows what it can and still hides the loader.
     */
    private void requestSearch()
    {
        // method 1 = POST
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://search-api.example/search.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("on",response);
                parseResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reports the status and body when the error's networkResponse is set, else the error itself. Decoding its data as UTF-8 cannot fail
                // in Java, so the catch is not expected to run.
                if(error!=null&&error.networkResponse!=null) {
                    String ss=String.valueOf(error.networkResponse.statusCode);
                    Toast.makeText(Category.this,ss,Toast.LENGTH_LONG).show();
                    Log.d("moshkila", "onErrorResponse: "+ss);
                    try {
                        String bodyData=new String(error.networkResponse.data,"UTF-8");
                        Toast.makeText(Category.this,bodyData,Toast.LENGTH_LONG).show();
                        Log.d("moshkila", "body: "+bodyData);
                    } catch (UnsupportedEncodingException e) {
                        Log.d("moshkila", "7aga 6aweala: "+e.toString());
                    }
                }
                else
                    Toast.makeText(Category.this,String.valueOf(error),Toast.LENGTH_LONG).show();
                // The loader gives way whatever the failure, so the screen does not wait forever.
                handler.postDelayed(hideLoaderTask,500);
            }
        }){

            // POST parameters of the search request
            @Override
            protected Map<String,String> getParams(){
                Map<String,String> aa=new HashMap<>();
                aa.put(messageKey,message);
                aa.put("city",city);
                return aa;
            }
        };
        RequestSingleton.getInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * The parser must fill ResponseParser's static arrays before populateItems and
     * populateSubcategories read them, so this order is required.
     */
    private void parseResponse(String response)
    {
        ResponseParser parser=new ResponseParser(response);
        Log.d("shno",response);
        parser.parseSubcatsAndPlaces();
        populateItems();
        populateSubcategories();
    }
    /**
     * Adds markers for the current page and schedules the loader swap and the camera moves. map
     * is set by onMapReady, which calls this again for results that arrived before it.
     */
    public void addMarkers()
    {
        Icon icon= IconFactory.getInstance(this).fromResource(R.drawable.wain_s);
        handler.postDelayed(hideLoaderTask,500);
        // Before the map is ready only the loader is swapped; onMapReady adds the markers later.
        if (map == null)
            return;
        // Only the current page gets markers, and markers from earlier pages stay on the map.
        // Latitude comes from ys and longitude from xs, and titles and snippets use the English
        // arrays whatever the locale.
        for(int i=pageStart;i<pageLimit;i++)
        {
            map.addMarker(new MarkerViewOptions().position(new LatLng(Double.parseDouble(ResponseParser.ys[i])
                    ,Double.parseDouble(ResponseParser.xs[i]))).title(ResponseParser.nameEs[i]).snippet(ResponseParser.classes[i]+ ", "+ ResponseParser.subclassNames[i]).icon(icon));
        }
        try {
            // The opening view targets entry 1, the second result, at zoom 12, bearing 350 and
            // tilt 70, and each call, including every more click, animates back to it. With fewer
            // than two results the index throws, and the empty catch leaves the camera where it
            // is.
            initialCamera = new CameraPosition.Builder()
                    .target(new LatLng(Double.parseDouble(ResponseParser.ys[1])
                            , Double.parseDouble(ResponseParser.xs[1])))
                    .zoom(12)
                    .bearing(350)
                    .tilt(70)
                    .build();
            cameraTask=new Runnable() {
                @Override
                public void run() {
                    try {
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(initialCamera), 5000);
                    }
                    catch (Exception e)
                    {
                        Log.d("map", "mapp: "+e.getMessage());
                    }
                }
            };
            // Waits one second, then animates over five seconds.
            handler.postDelayed(cameraTask,1000);
        }
        catch ( Exception e)
        {

        }
        final NestedScrollView scrollView=(NestedScrollView)findViewById(R.id.nes);
        // Set again on each call, replacing the previous listener.
        map.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The marker id serves both as a bearing factor and as a row index: id 2 turns the
                // camera to bearing 40 and scrolls to the list's third attached child.
                int currentPosition=(int)marker.getId();
                try {
                    markerCamera = new CameraPosition.Builder()
                            .target(marker.getPosition())
                            .zoom(15)
                            .bearing(currentPosition*20)
                            .tilt(70)
                            .build();
                    cameraTask = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                map.animateCamera(CameraUpdateFactory.newCameraPosition(markerCamera), 2000);
                            } catch (Exception e) {
                                Log.d("map", "mapp: " + e.getMessage());
                            }
                        }
                    };
                    handler.postDelayed(cameraTask, 500);
                    // getChildAt counts only rows currently attached; a null child throws on the
                    // next line, and the catch shows the position with the message.
                    View child=recyclerView.getChildAt(currentPosition);
                    float cho=child.getY();
                    scrollView.smoothScrollTo(0,(int)cho);
                }
                catch (Exception e) {
                    Toast.makeText(Category.this,currentPosition+"---"+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves Mapbox's default marker-click handling, such as showing
                // the info window, in place.
                return false;
            }
        });
    }
    /**
     * Mapbox's MapView must receive these activity lifecycle calls to start, pause and release its
     * map.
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
}
