/*
 * Fetches the sport category of events and lists them vertically. The request is queued from
 * onCreateView, and its success callback runs ResponseParser.parseEvents on the body and then
 * loadEvents. loadEvents turns ResponseParser's static arrays of names, photos, ids and organizers
 * into EventItem rows. Because loadEvents reads static fields rather than the parser object, it
 * sees whatever those fields hold at the moment it runs.
 */
package com.melvotec.mn.Wain.Event;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;
import com.melvotec.mn.Wain.parse.ResponseParser;

import java.util.ArrayList;

public class SportEventsFragment extends Fragment {
    RecyclerView recyclerView;


    ArrayList<EventItem> events;
    EventAdapter adapter;

    public SportEventsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.blank, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.a);


        // A failure while queuing the request is ignored silently; network errors arrive later
        // through the error listener instead.
        try {
            requestEvents(); //fetch items
        } catch (Exception e) {
        }
        return v;
    }

    public void loadEvents() {
        events = new ArrayList<>();
        try {
            // Index i pairs the i-th entry of all four arrays into one EventItem. If eventIds is
            // null or another array is shorter, the exception is shown as a short toast and no
            // adapter is attached.
            for (int i = 0; i < ResponseParser.eventIds.length; i++) {

                events.add(new EventItem(ResponseParser.eventNames[i], ResponseParser.eventPhotos[i], ResponseParser.eventIds[i], ResponseParser.organizers[i]));
            }
        } catch (Exception e) {
            Toast.makeText(recyclerView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        adapter = new EventAdapter(getContext(), events);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(adapter);
    }

    private void requestEvents() {
        StringRequest events = new StringRequest("http://listings.example/event.php?type=sport" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The error callback below shows a network failure in a toast; the list stays empty.
                Log.d("on",response);

                onEventsLoaded(response);


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure text goes into a long toast, and the RecyclerView keeps whatever
                // adapter it had, none on a first load.
                Toast.makeText(recyclerView.getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

        };
        RequestSingleton.getInstance(getContext()).addToRequestQueue(events);
    }
    private void onEventsLoaded(String response) {
        ResponseParser parser = new ResponseParser(response);
        // The parse step must finish before loadEvents reads ResponseParser's static fields.
        parser.parseEvents();
        loadEvents();
    }

}
