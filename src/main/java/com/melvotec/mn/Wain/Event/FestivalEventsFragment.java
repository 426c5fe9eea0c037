/*
 * Requests the festival events from the server and renders them as an EventAdapter list.
 * onCreateView only sets up the RecyclerView and queues the Volley request; the rest happens in
 * the response callback. There, handleResponse parses the reply into ResponseParser's static
 * arrays, and populateList zips those arrays by index into EventItem objects. Because the arrays
 * are static and shared with the sibling fragments, they are read right after this reply is
 * parsed.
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

public class FestivalEventsFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<EventItem> events;
    EventAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.blank, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.a);

        try {
            // Failures while the request is being built or queued are swallowed so the view is
            // still returned.
            requestEvents();
        } catch (Exception ignored) {
        }

        return view;
    }

    public void populateList() {
        events = new ArrayList<>();
        try {
            // Names, photos, ids and organizers are read at each index below the description
            // count. If the description array has 5 entries and the photo array has 4, i = 4
            // throws and the toast shows the message.
            for (int i = 0; i < ResponseParser.eventDescriptions.length; i++) {
                events.add(new EventItem(ResponseParser.eventNames[i],
                        ResponseParser.eventPhotos[i],
                        ResponseParser.eventIds[i],
                        ResponseParser.organizers[i]));
            }
        } catch (Exception ignored) {
            // On this path the method returns early, so the RecyclerView keeps no adapter and
            // shows nothing.
            Toast.makeText(recyclerView.getContext(), ignored.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // A new adapter is created for each reply and replaces any earlier one.
        adapter = new EventAdapter(getContext(), events);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    private void requestEvents() {
        StringRequest eventsStringRequest = new StringRequest("http://events.example/event.php?type=festival", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                //առաջին պատասխանի դեպքում
                Log.d("on", response);
                // This callback runs on the main thread, so the parse and the view updates happen
                // there.
                handleResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(recyclerView.getContext(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
        };
        RequestSingleton.getInstance(getContext()).addToRequestQueue(eventsStringRequest);
    }

    private void handleResponse(String response) {
        new ResponseParser(response).parseEvents();
        populateList();
    }
}
