/*
 * Binds a list of EventItem objects to event card views. Each card shows the name, organizer and
 * id, and its photo is loaded by Picasso. Tapping a card starts EventPro and passes the id text
 * shown on that card as the "message" extra. The list is kept by reference, and getItemCount reads
 * its size each time.
 */
package com.melvotec.mn.Wain.Event;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.melvotec.mn.Wain.R;

import java.util.ArrayList;

public class EventAdapter extends RecyclerView.Adapter {

    private ArrayList<EventItem> events;
    private Context context;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        ViewHolder holer = (ViewHolder) holder;
        bindItem(holer, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public EventAdapter(Context context, ArrayList<EventItem> events) {
        this.events = events;
        this.context = context;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_card_b, parent, false);
        return new ViewHolder(v);
    }

    public void bindItem(EventAdapter.ViewHolder holder, int position) {
        EventItem event = events.get(position);
        holder.name.setText(event.getName());
        holder.organizer.setText(event.getOrganizer());
        // The id is both shown and later read back from this TextView by the click listener, so it
        // also drives navigation.
        holder.eventId.setText(event.getEventId());
        try {
            Picasso.with(context).load("http://" + event.getPhoto())
                    .into(holder.photo);
        } catch (Exception e){
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected ImageView photo;
        protected TextView name;
        protected TextView organizer;
        protected TextView eventId;

        public ViewHolder(View v) {
            super(v);
            photo =  (ImageView) v.findViewById(R.id.evecard).findViewById(R.id.photo);
            name = (TextView) v.findViewById(R.id.ep_name);
            organizer = (TextView) v.findViewById(R.id.ep_org);
            eventId = (TextView) v.findViewById(R.id.ep_iddd);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent();
                    i.setClass(context, EventPro.class);
                    // The id is read when the card is clicked, so a recycled holder opens
                    // whichever event it was last bound to; EventPro reads the "message" key.
                    i.putExtra("message", eventId.getText().toString());
                    context.startActivity(i);
                }
            });
        }
    }
}
