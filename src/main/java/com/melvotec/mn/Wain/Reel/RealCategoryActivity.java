/*
 * Shows the results of a property search. onCreate reads six filter strings from the launching
 * intent's extras, sets a type and area title, and POSTs the filters to the listing endpoint.
 * onResultsReceived checks the response's data array. If it has entries,
 * ResponseParser.parseProperties runs and loadItems turns ResponseParser's static property arrays
 * into RealItem rows for a RealAdapter. An empty result only changes the title.
 */
package com.melvotec.mn.Wain.Reel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.parse.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealCategoryActivity extends AppCompatActivity {
    String type;
    String area;

    String rooms;    String bathrooms;    String minPrice;    String maxPrice;
    RecyclerView recyclerView;
    Locale locale;
    TextView titleView;

    RealAdapter adapter;
    ArrayList<RealItem> items;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.realcat);
        // getExtras is expected to be non-null. The launcher supplies the keys message and
        // messagee through messagee4, which map in order to type, area, rooms, bathrooms, minimum
        // price and maximum price.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("message");
        area = bundle.getString("messagee");
        rooms=bundle.getString("messagee1");
        bathrooms=bundle.getString("messagee2");
         minPrice=bundle.getString("messagee3");
         maxPrice=bundle.getString("messagee4");
        // Read once here; loadItems checks whether its language is English.
        locale=getResources().getConfiguration().locale;
        titleView=(TextView)findViewById(R.id.ppp);
        recyclerView = (RecyclerView) findViewById(R.id.newreel);


        // Because type is a String, the chars join as text: type Villa and area North give Villa -
        // North.
        titleView.setText(type+' '+"-"+' '+area);
        fetchResults(type); //fetch items
    }
    public void loadItems() {
        items = new ArrayList<>();
        try {
            if(locale.getLanguage().equalsIgnoreCase("en")) {
                // The count comes from propertyIds, so each of the other six arrays needs at least
                // that many entries. Any exception returns quietly, leaving the list without a new
                // adapter.
                for (int i = 0; i < ResponseParser.propertyIds.length; i++) {

                    items.add(new RealItem(ResponseParser.propertyNames[i], ResponseParser.propertyPhotos[i], ResponseParser.propertyIds[i], ResponseParser.propertyOwners[i], ResponseParser.propertyBathrooms[i], ResponseParser.propertyRooms[i], ResponseParser.propertyPrices[i]));
                }
            }
            else
            {
                for (int i = 0; i < ResponseParser.propertyIds.length; i++) {

                    items.add(new RealItem(ResponseParser.propertyNames[i], ResponseParser.propertyPhotos[i], ResponseParser.propertyIds[i], ResponseParser.propertyOwners[i], ResponseParser.propertyBathrooms[i], ResponseParser.propertyRooms[i], ResponseParser.propertyPrices[i]));
                }
            }

        } catch (Exception e) {
            return;
        }
        adapter = new RealAdapter(this, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);
    }

    private void fetchResults(final String type) {

        StringRequest results = new StringRequest(Request.Method.POST, "http://listings.example/estate/estate.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("onreal",response);


 onResultsReceived(response);



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only show a toast; the title stays as type and area, and the
                // list gets no adapter.
                Toast.makeText(RealCategoryActivity.this, error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                   // Values come from the activity's fields, not the method argument. price1
                   // carries minPrice and price2 carries maxPrice, and any extra missing from the
                   // intent is put as null.
                   map.put("type",RealCategoryActivity.this.type);
                map.put("area",RealCategoryActivity.this.area);
                map.put("rooms",RealCategoryActivity.this.rooms);
                map.put("bathrooms",RealCategoryActivity.this.bathrooms);
                map.put("price1",RealCategoryActivity.this.minPrice);
                map.put("price2",RealCategoryActivity.this.maxPrice);


                return map;
            }
        };
        RequestSingleton.getInstance(getApplicationContext()).addToRequestQueue(results);
    }
    private void onResultsReceived(String response){
        try {
            JSONObject res = new JSONObject(response);

            JSONArray jsonArray = res.getJSONArray("data");
            // An empty "data" array changes only the title and skips parsing. Malformed JSON or a
            // missing "data" key is caught and shown as a toast; the screen stays unchanged.
            if(jsonArray.length()==0)
            {
                titleView.setText(R.string.dfd);
            }
            else {
                ResponseParser parser = new ResponseParser(response);
                // parseProperties must run before loadItems, which reads ResponseParser's static
                // arrays instead of this parser.
                parser.parseProperties();

                loadItems();
            }
        } catch (JSONException e) {
            Toast.makeText(this, e.getMessage().toString(), Toast.LENGTH_SHORT).show();
        }


    }
}
