/*
 * Shows social events as a vertical list. onCreateView inflates the layout and queues a Volley
 * GET, the response is handed to ResponseParser.parseEvents, and loadEvents then copies
 * ResponseParser's static event arrays into EventItem objects for an EventAdapter. The list is
 * built only after a response arrives, so the RecyclerView has no adapter until then; a failed
 * request shows a toast instead.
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

public class SocialEventsFragment extends Fragment {
    RecyclerView recyclerView;


    ArrayList<EventItem> events;
    EventAdapter adapter;

    public SocialEventsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.blank, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.a);


        // Only exceptions thrown while building or queuing the request are swallowed here; the
        // callbacks run later, outside this try.
        try {
            requestEvents(); //fetch items
        } catch (Exception e) {
        }
        return v;
    }

    public void loadEvents() {
        events = new ArrayList<>();
        try {
            // The loop length comes from eventIds, so the other three arrays must be at least as
            // long. A shorter one throws, the toast shows the message, and the method returns
            // before any adapter is set.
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
        StringRequest events = new StringRequest("http://listings.example/event.php?type=social" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The error listener below reports a failed request; a successful one fills the list
                // with no message.
                Log.d("on",response);

                onEventsLoaded(response);


            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The toast uses the RecyclerView's context, which exists once onCreateView has
                // bound the view.
                Toast.makeText(recyclerView.getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {

        };
        RequestSingleton.getInstance(getContext()).addToRequestQueue(events);
    }
    private void onEventsLoaded(String response) {
        ResponseParser parser = new ResponseParser(response);
        // Parsing must come before loadEvents, which reads ResponseParser's static arrays rather
        // than this parser instance.
        parser.parseEvents();
        loadEvents();
    }

}
