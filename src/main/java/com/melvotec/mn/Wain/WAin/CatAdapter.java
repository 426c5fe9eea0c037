/*
 * Binds a list of CatItem rows into a RecyclerView, one inflated catitem layout per row, and opens
 * Profile with the row's id when a row is tapped. onCreateViewHolder inflates a layout and looks
 * up its views once in CatViewHolder; onBindViewHolder then fills those views for a position,
 * loading remote images with Picasso. The id text set during binding is the only link between a
 * bound row and the click handler, which reads it back at tap time. Icons depend on the row's
 * position, rating images on the item's rating string, and the two photos on the item's own image
 * paths.
 */
package com.melvotec.mn.Wain.WAin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

/**
 * Adapter over the caller's list; the reference is kept as given, so binding and counting read
 * whatever the list holds at that moment.
 */
public class CatAdapter extends RecyclerView.Adapter<CatAdapter.CatViewHolder> {

    /**
     * Row data indexed by adapter position; it must not be null, since getItemCount calls size()
     * on it.
     */
    private ArrayList<CatItem> items;
    /**
     * Used for Picasso loads, toasts and building the Profile intent; each holder's click handler
     * reaches it through the enclosing adapter instance.
     */
    private Context context;
    /**
     * Set on each bind from the item's rating, so between binds it holds the value of whichever
     * row was bound last.
     */
    int rating;
    final Drawable[] placeholders = {};


    /**
     * Non-static inner class, so each holder can read the adapter's context. Views are found once
     * here and reused for every row the holder is later bound to.
     */
    public class CatViewHolder extends RecyclerView.ViewHolder {
        protected ImageView photo;
        protected TextView name;
        protected TextView category;
        protected TextView city;
        protected ImageView star;
        protected ImageView rate;
        protected ImageView icon;
        protected ImageView image;
        protected TextView id;
        public CatViewHolder(View v) {
            super(v);
            photo =  (ImageView)v.findViewById(R.id.it_imagei);
            name = (TextView)v.findViewById(R.id.item_name);
            category = (TextView)v.findViewById(R.id.item_class);
            city = (TextView)v.findViewById(R.id.item_city);
            star = (ImageView)v.findViewById(R.id.item_rate);
            rate = (ImageView)v.findViewById(R.id.raten);
            icon = (ImageView)v.findViewById(R.id.in);
            image = (ImageView)v.findViewById(R.id.ipath);
            id = (TextView)v.findViewById(R.id.iddddddddi);
            // One listener per holder, attached at creation. Because a holder is reused for other
            // rows, the handler reads the row's identity from the id view at tap time instead of
            // capturing it here.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context,Profile.class);
                    // The extra under "message" is the text onBindViewHolder last put in the id
                    // view, which is the id of the item this holder now shows. Example: a holder
                    // rebound from position 2 to position 14 sends item 14's id.
                    i.putExtra("message", id.getText().toString());
                    // The intent is built with the adapter's context but started from the tapped
                    // view's context.
                    v.getContext().startActivity(i);
                }
            });
        }
    }

    /**
     * Both references are stored as given; no copy of the list is made.
     */
    public CatAdapter(Context context, ArrayList<CatItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public CatAdapter.CatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, since RecyclerView attaches the row itself; the parent
        // still supplies the layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catitem, parent, false);
        CatViewHolder viewHolder = new CatViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CatAdapter.CatViewHolder holder, int position) {
        // items.get throws if position is outside the list, so the list must match the count
        // getItemCount last reported.
        CatItem item = items.get(position);
        holder.id.setText(item.getId());
        holder.name.setText(item.getName());
        // Class and subclass names are joined by one space; "Food" and "Cafe" give "Food Cafe".
        holder.category.setText(item.getClassName()+" "+item.getSubClassName());

        // The icon is chosen by list position; positions past the 50th get none.
        if (position == 0) {Picasso.with(context).load("http://media.example/img/poi2/1.png").into(holder.icon);}
        else if (position == 1) {Picasso.with(context).load("http://media.example/img/poi2/2.png").into(holder.icon);}
        else if (position == 2) {Picasso.with(context).load("http://media.example/img/poi2/3.png").into(holder.icon);}
        else if (position == 3) {Picasso.with(context).load("http://media.example/img/poi2/4.png").into(holder.icon);}
        else if (position == 4) {Picasso.with(context).load("http://media.example/img/poi2/5.png").into(holder.icon);}
        else if (position == 5) {Picasso.with(context).load("http://media.example/img/poi2/6.png").into(holder.icon);}
        else if (position == 6) {Picasso.with(context).load("http://media.example/img/poi2/7.png").into(holder.icon);}
        else if (position == 7) {Picasso.with(context).load("http://media.example/img/poi2/8.png").into(holder.icon);}
        else if (position == 8) {Picasso.with(context).load("http://media.example/img/poi2/9.png").into(holder.icon);}
        else if (position == 9) {Picasso.with(context).load("http://media.example/img/poi2/10.png").into(holder.icon);}
        else if (position == 10) {Picasso.with(context).load("http://media.example/img/poi2/11.png").into(holder.icon);}
        else if (position == 11) {Picasso.with(context).load("http://media.example/img/poi2/12.png").into(holder.icon);}
        else if (position == 12) {Picasso.with(context).load("http://media.example/img/poi2/13.png").into(holder.icon);}
        else if (position == 13) {Picasso.with(context).load("http://media.example/img/poi2/14.png").into(holder.icon);}
        else if (position == 14) {Picasso.with(context).load("http://media.example/img/poi2/15.png").into(holder.icon);}
        else if (position == 15) {Picasso.with(context).load("http://media.example/img/poi2/16.png").into(holder.icon);}
        else if (position == 16) {Picasso.with(context).load("http://media.example/img/poi2/17.png").into(holder.icon);}
        else if (position == 17) {Picasso.with(context).load("http://media.example/img/poi2/18.png").into(holder.icon);}
        else if (position == 18) {Picasso.with(context).load("http://media.example/img/poi2/19.png").into(holder.icon);}
        else if (position == 19) {Picasso.with(context).load("http://media.example/img/poi2/20.png").into(holder.icon);}
        else if (position == 20) {Picasso.with(context).load("http://media.example/img/poi2/21.png").into(holder.icon);}
        else if (position == 21) {Picasso.with(context).load("http://media.example/img/poi2/22.png").into(holder.icon);}
        else if (position == 22) {Picasso.with(context).load("http://media.example/img/poi2/23.png").into(holder.icon);}
        else if (position == 23) {Picasso.with(context).load("http://media.example/img/poi2/24.png").into(holder.icon);}
        else if (position == 24) {Picasso.with(context).load("http://media.example/img/poi2/25.png").into(holder.icon);}
        else if (position == 25) {Picasso.with(context).load("http://media.example/img/poi2/26.png").into(holder.icon);}
        else if (position == 26) {Picasso.with(context).load("http://media.example/img/poi2/27.png").into(holder.icon);}
        else if (position == 27) {Picasso.with(context).load("http://media.example/img/poi2/28.png").into(holder.icon);}
        else if (position == 28) {Picasso.with(context).load("http://media.example/img/poi2/29.png").into(holder.icon);}
        else if (position == 29) {Picasso.with(context).load("http://media.example/img/poi2/30.png").into(holder.icon);}
        else if (position == 30) {Picasso.with(context).load("http://media.example/img/poi2/31.png").into(holder.icon);}
        else if (position == 31) {Picasso.with(context).load("http://media.example/img/poi2/32.png").into(holder.icon);}
        else if (position == 32) {Picasso.with(context).load("http://media.example/img/poi2/33.png").into(holder.icon);}
        else if (position == 33) {Picasso.with(context).load("http://media.example/img/poi2/34.png").into(holder.icon);}
        else if (position == 34) {Picasso.with(context).load("http://media.example/img/poi2/35.png").into(holder.icon);}
        else if (position == 35) {Picasso.with(context).load("http://media.example/img/poi2/36.png").into(holder.icon);}
        else if (position == 36) {Picasso.with(context).load("http://media.example/img/poi2/37.png").into(holder.icon);}
        else if (position == 37) {Picasso.with(context).load("http://media.example/img/poi2/38.png").into(holder.icon);}
        else if (position == 38) {Picasso.with(context).load("http://media.example/img/poi2/39.png").into(holder.icon);}
        else if (position == 39) {Picasso.with(context).load("http://media.example/img/poi2/40.png").into(holder.icon);}
        else if (position == 40) {Picasso.with(context).load("http://media.example/img/poi2/41.png").into(holder.icon);}
        else if (position == 41) {Picasso.with(context).load("http://media.example/img/poi2/42.png").into(holder.icon);}
        else if (position == 42) {Picasso.with(context).load("http://media.example/img/poi2/43.png").into(holder.icon);}
        else if (position == 43) {Picasso.with(context).load("http://media.example/img/poi2/44.png").into(holder.icon);}
        else if (position == 44) {Picasso.with(context).load("http://media.example/img/poi2/45.png").into(holder.icon);}
        else if (position == 45) {Picasso.with(context).load("http://media.example/img/poi2/46.png").into(holder.icon);}
        else if (position == 46) {Picasso.with(context).load("http://media.example/img/poi2/47.png").into(holder.icon);}
        else if (position == 47) {Picasso.with(context).load("http://media.example/img/poi2/48.png").into(holder.icon);}
        else if (position == 48) {Picasso.with(context).load("http://media.example/img/poi2/49.png").into(holder.icon);}
        else if (position == 49) {Picasso.with(context).load("http://media.example/img/poi2/50.png").into(holder.icon);}
        else {Picasso.with(context).cancelRequest(holder.icon); holder.icon.setImageDrawable(null);}

        holder.city.setText(item.getCity());
        // Cleared first, so a rating that sets no image leaves none from the holder's former row.
        Picasso.with(context).cancelRequest(holder.rate); holder.rate.setImageDrawable(null);
        // Both rating views are cleared and their pending loads cancelled before the try, so a
        // rating that fails to parse also leaves them empty.
        Picasso.with(context).cancelRequest(holder.star); holder.star.setImageDrawable(null);
        // Any exception while reading the rating, such as NumberFormatException for "n/a" or
        // NullPointerException for a null string, is caught and shown as a toast; the catch does
        // not return, so the row still gets its photos below.
        try{
            // Parsed as a double and then cast, which truncates toward zero: "3.7" gives 3 and
            // loads the 3 images, "5.9" gives 5, "-0.4" gives 0.
            rating = (int)Double.parseDouble(item.getRating());
            // Only whole ratings 0 to 5 set images. Any other value leaves holder.rate and
            // holder.star empty, as cleared above.
            if (rating == 0) {Picasso.with(context).load("http://media.example/img/apprate/0.png").into(holder.rate); Picasso.with(context).load("http://media.example/img/appstar/0star.png").into(holder.star);}
            else if (rating == 1) {Picasso.with(context).load("http://media.example/img/apprate/1.png").into(holder.rate); Picasso.with(context).load("http://media.example/img/appstar/1star.png").into(holder.star);}
            else if (rating == 2) {Picasso.with(context).load("http://media.example/img/apprate/2.png").into(holder.rate); Picasso.with(context).load("http://media.example/img/appstar/2star.png").into(holder.star);}
            else if (rating == 3) {Picasso.with(context).load("http://media.example/img/apprate/3.png").into(holder.rate); Picasso.with(context).load("http://media.example/img/appstar/3star.png").into(holder.star);}
            else if (rating == 4) {Picasso.with(context).load("http://media.example/img/apprate/4.png").into(holder.rate); Picasso.with(context).load("http://media.example/img/appstar/4star.png").into(holder.star);}
            else if (rating == 5) {Picasso.with(context).load("http://media.example/img/apprate/5.png").into(holder.rate); Picasso.with(context).load("http://media.example/img/appstar/5star.png").into(holder.star);}
        }catch (Exception e){Toast.makeText(context, e.getMessage(),Toast.LENGTH_SHORT).show();}
        Picasso.with(context).load("http://"+item.getImage()).into(holder.photo);
        Picasso.with(context).load("http://"+item.getPathImage()).into(holder.image);
    }

    @Override
    public int getItemCount() {
        // Row count is the list size at call time; after the list changes, RecyclerView only
        // rebinds once the adapter is notified.
        return items.size();
    }


}
