/*
 * Lets the user search places by name with live suggestions, filtered by a city picked in a
 * spinner. onCreate sets up the toolbar and starts loading cities, choosing English or the other
 * names by device language. onCreateOptionsMenu wires the toolbar SearchView: each text change
 * fetches suggestions that replace the shared list and the dropdown cursor together, and clicking
 * one submits it. A submit opens Category with the query, a "key" marker and the selected city,
 * then closes this screen.
 */
package com.melvotec.mn.Wain.WAin;

import android.app.SearchManager;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.Spinner;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends android.support.v7.app.AppCompatActivity{

    private Handler handler = new Handler();
    private String[] defaultSuggestions = { "No Suggestions" };
    SearchView searchView = null;
    Spinner citySpinner;

    /**
     * Rebuilt on every suggestion reply in the same order as the cursor rows, so a clicked row's
     * position indexes straight into it.
     */
    List<String> suggestions;
    static int maxResults = 10;
    static int defaultIndex = 0;

    private SimpleCursorAdapter suggestionsAdapter;
    Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.stool);
        cities = new ArrayList<>();
        citySpinner = (Spinner) findViewById(R.id.sscity);
        loadCities();
        // Read once here; populateCities uses it later, when the city reply arrives, to choose the
        // name field.
        locale = getResources().getConfiguration().locale;

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final String[] from = new String[] {"fishName"};
        final int[] to = new int[] {android.R.id.text1};
        suggestionsAdapter = new SimpleCursorAdapter(this,
                android.R.layout.simple_spinner_dropdown_item,
                null,
                from,
                to,
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        suggestions = new ArrayList<>();
        // "suggest_text_1" is the value of SearchManager.SUGGEST_COLUMN_TEXT_1, so this adapter
        // shows the text column of the cursor built below.
        final android.support.v4.widget.CursorAdapter cursorAdapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null, new String[]{"suggest_text_1"}, new int[]{android.R.id.text1}, 0);
        searchView.setSuggestionsAdapter(cursorAdapter);
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // Passing true submits at once, so onQueryTextSubmit runs with the clicked
                // suggestion.
                searchView.setQuery(suggestions.get(position), true);
                searchView.clearFocus();

                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // "message" carries the query text and "message1" the fixed marker "key", which
                // Category receives along with "city".
                Intent intent = new Intent(SearchActivity.this, Category.class);
                intent.putExtra("message", query);
                intent.putExtra("message1", "key");
                // Until the city list has come no city is selected: the search then spans every city.
                intent.putExtra("city", "");
                if (citySpinner.getSelectedItem() != null)
                    intent.putExtra("city", citySpinner.getSelectedItem().toString());
                startActivity(intent);
                finish();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                String term;
                try {
                    // Encoded so that spaces and non-ASCII letters survive in the query string:
                    // "new york" becomes "new+york". If encoding fails, the raw text is used.
                    term = URLEncoder.encode(newText, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    term = newText;
                }
                // One request per text change; each reply replaces the whole dropdown.
                StringRequest poiRequest = new StringRequest(Request.Method.GET, "http://poi-service.example/autoFill.php?term=" + term, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("on", response);
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                            // The list is cleared and refilled before the cursor is built, so both
                            // hold the suggestions in the same order.
                            suggestions.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                suggestions.add(jsonArray.getString(i));
                            }
                            // CursorAdapter requires an _id column, so each row is given its index
                            // as id, with the suggestion as both text and intent data.
                            String[] columns = {
                                    BaseColumns._ID,
                                    android.app.SearchManager.SUGGEST_COLUMN_TEXT_1,
                                    android.app.SearchManager.SUGGEST_COLUMN_INTENT_DATA
                            };
                            MatrixCursor cursor = new MatrixCursor(columns);
                            for (int i = 0; i < suggestions.size(); i++) {
                                String[] tmp = {Integer.toString(i), suggestions.get(i), suggestions.get(i)};
                                cursor.addRow(tmp);
                            }
                            // changeCursor closes the previous cursor as it swaps in the new one.
                            cursorAdapter.changeCursor(cursor);
                        } catch (JSONException e) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        // Errors without an HTTP response, such as a timeout, are ignored;
                        // otherwise the body is only logged, and the suggestions stay as they
                        // were.
                        if(error == null || error.networkResponse == null)
                        {
                            return;
                        }

                        String body = "";
                        final String statusCode = String.valueOf(error.networkResponse.statusCode);

                        try {
                            body = new String(error.networkResponse.data,"UTF-8");
                            Log.d("moshkila", "body: " + body);
                        } catch (UnsupportedEncodingException e) {
                            Log.d("moshkila", "7aga 6aweala: " + e.toString());

                        }
                    }
                }) {

                };
                RequestSingleton.getInstance(SearchActivity.this).addToRequestQueue(poiRequest);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
    private ArrayList<String> cities = new ArrayList<>();


    private void loadCities() {
        // This constructor sends a GET; the reply's "cities" array fills the spinner.
        StringRequest cityRequest = new StringRequest( "http://poi-service.example/new_poi.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);

                    JSONArray data = jsonObject.getJSONArray("cities");
                    populateCities(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // Failures are ignored, and the spinner stays empty, so a search then spans every
            // city.
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        });

        RequestSingleton.getInstance(this).addToRequestQueue(cityRequest);


    }

    /**
     * Adds one name per city: "city" when the device language is English, otherwise "city_a". An
     * entry lacking that key is skipped, so a reply of two cities with one bad entry gives a
     * spinner of one. The adapter is set once, after the loop.
     */
    private void populateCities(JSONArray data) {
        for (int i = 0; i < data.length(); i++) {
            JSONObject city = null;
            try {
                city = data.getJSONObject(i);
                if (locale.getLanguage().equalsIgnoreCase("en")){
                    cities.add(city.getString("city"));}
                else{
                    cities.add(city.getString("city_a"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        citySpinner.setAdapter(new ArrayAdapter(this, R.layout.spinner_item, cities));
    }
}
