package com.melvotec.mn.Wain.WAin;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.melvotec.mn.Wain.R;

import java.util.ArrayList;

/**
 * The adapter only reads the list it is given; it never adds, removes or sorts items.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    private Context context;
    /**
     * Only the reference is stored, so getItemCount and onBindViewHolder see later changes the
     * caller makes to this list.
     */
    private ArrayList<CatItem> items;
    /**
     * Scratch space shared by all binds; it holds only the rating of the row bound most recently
     * and is reset before each parse.
     */
    int rating;

    public ItemAdapter(Context context, ArrayList<CatItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // infalte the item Layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catitem, parent, false);
        // The holder caches the view lookups so that binds do not search the layout again.
        ItemHolder avh = new ItemHolder(view);
        return avh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Position runs from 0 to getItemCount() - 1 and also decides the rank badge below.
        CatItem item = items.get(position);
        holder.idView.setText(item.getId());
        holder.nameView.setText(item.getName());
        // Class and subclass share one view, joined by a single space: "Cafe" and "Bakery" show as
        // "Cafe Bakery".
        holder.classView.setText(item.getClassName() + " " + item.getSubClassName());

        // The badge file number is the position plus one, so position 0 loads 1.png and position
        // 49 loads 50.png. Only the first 50 rows get a badge.
        if (position == 0) {
            Picasso.with(context).load("http://app.example/img/poi2/1.png").into(holder.positionImage);
        } else if (position == 1) {
            Picasso.with(context).load("http://app.example/img/poi2/2.png").into(holder.positionImage);
        } else if (position == 2) {
            Picasso.with(context).load("http://app.example/img/poi2/3.png").into(holder.positionImage);

        } else if (position == 3) {
            Picasso.with(context).load("http://app.example/img/poi2/4.png").into(holder.positionImage);

        } else if (position == 4) {
            Picasso.with(context).load("http://app.example/img/poi2/5.png").into(holder.positionImage);

        } else if (position == 5) {
            Picasso.with(context).load("http://app.example/img/poi2/6.png").into(holder.positionImage);

        } else if (position == 6) {
            Picasso.with(context).load("http://app.example/img/poi2/7.png").into(holder.positionImage);

        } else if (position == 7) {
            Picasso.with(context).load("http://app.example/img/poi2/8.png").into(holder.positionImage);

        } else if (position == 8) {
            Picasso.with(context).load("http://app.example/img/poi2/9.png").into(holder.positionImage);

        } else if (position == 9) {
            // Position 9 is the tenth row, so it loads 10.png, the first badge with a two-digit
            // name.
            Picasso.with(context).load("http://app.example/img/poi2/10.png").into(holder.positionImage);

        } else if (position == 10) {
            Picasso.with(context).load("http://app.example/img/poi2/11.png").into(holder.positionImage);

        } else if (position == 11) {
            Picasso.with(context).load("http://app.example/img/poi2/12.png").into(holder.positionImage);

        } else if (position == 12) {
            Picasso.with(context).load("http://app.example/img/poi2/13.png").into(holder.positionImage);

        } else if (position == 13) {
            Picasso.with(context).load("http://app.example/img/poi2/14.png").into(holder.positionImage);

        } else if (position == 14) {
            Picasso.with(context).load("http://app.example/img/poi2/15.png").into(holder.positionImage);

        } else if (position == 15) {
            Picasso.with(context).load("http://app.example/img/poi2/16.png").into(holder.positionImage);

        } else if (position == 16) {
            Picasso.with(context).load("http://app.example/img/poi2/17.png").into(holder.positionImage);

        } else if (position == 17) {
            Picasso.with(context).load("http://app.example/img/poi2/18.png").into(holder.positionImage);

        } else if (position == 18) {
            Picasso.with(context).load("http://app.example/img/poi2/19.png").into(holder.positionImage);

        } else if (position == 19) {
            Picasso.with(context).load("http://app.example/img/poi2/20.png").into(holder.positionImage);

        } else if (position == 20) {
            Picasso.with(context).load("http://app.example/img/poi2/21.png").into(holder.positionImage);

        } else if (position == 21) {
            Picasso.with(context).load("http://app.example/img/poi2/22.png").into(holder.positionImage);

        } else if (position == 22) {
            Picasso.with(context).load("http://app.example/img/poi2/23.png").into(holder.positionImage);

        } else if (position == 23) {
            Picasso.with(context).load("http://app.example/img/poi2/24.png").into(holder.positionImage);

        } else if (position == 24) {
            Picasso.with(context).load("http://app.example/img/poi2/25.png").into(holder.positionImage);

        } else if (position == 25) {
            Picasso.with(context).load("http://app.example/img/poi2/26.png").into(holder.positionImage);

        } else if (position == 26) {
            Picasso.with(context).load("http://app.example/img/poi2/27.png").into(holder.positionImage);

        } else if (position == 27) {
            Picasso.with(context).load("http://app.example/img/poi2/28.png").into(holder.positionImage);

        } else if (position == 28) {
            Picasso.with(context).load("http://app.example/img/poi2/29.png").into(holder.positionImage);

        } else if (position == 29) {
            Picasso.with(context).load("http://app.example/img/poi2/30.png").into(holder.positionImage);

        } else if (position == 30) {
            Picasso.with(context).load("http://app.example/img/poi2/31.png").into(holder.positionImage);

        } else if (position == 31) {
            Picasso.with(context).load("http://app.example/img/poi2/32.png").into(holder.positionImage);

        } else if (position == 32) {
            Picasso.with(context).load("http://app.example/img/poi2/33.png").into(holder.positionImage);

        } else if (position == 33) {
            Picasso.with(context).load("http://app.example/img/poi2/34.png").into(holder.positionImage);

        } else if (position == 34) {
            Picasso.with(context).load("http://app.example/img/poi2/35.png").into(holder.positionImage);

        } else if (position == 35) {
            Picasso.with(context).load("http://app.example/img/poi2/36.png").into(holder.positionImage);

        } else if (position == 36) {
            Picasso.with(context).load("http://app.example/img/poi2/37.png").into(holder.positionImage);

        } else if (position == 37) {
            Picasso.with(context).load("http://app.example/img/poi2/38.png").into(holder.positionImage);

        } else if (position == 38) {
            Picasso.with(context).load("http://app.example/img/poi2/39.png").into(holder.positionImage);

        } else if (position == 39) {
            Picasso.with(context).load("http://app.example/img/poi2/40.png").into(holder.positionImage);

        } else if (position == 40) {
            Picasso.with(context).load("http://app.example/img/poi2/41.png").into(holder.positionImage);

        } else if (position == 41) {
            Picasso.with(context).load("http://app.example/img/poi2/42.png").into(holder.positionImage);

        } else if (position == 42) {
            Picasso.with(context).load("http://app.example/img/poi2/43.png").into(holder.positionImage);

        } else if (position == 43) {
            Picasso.with(context).load("http://app.example/img/poi2/44.png").into(holder.positionImage);

        } else if (position == 44) {
            Picasso.with(context).load("http://app.example/img/poi2/45.png").into(holder.positionImage);

        } else if (position == 45) {
            Picasso.with(context).load("http://app.example/img/poi2/46.png").into(holder.positionImage);

        } else if (position == 46) {
            Picasso.with(context).load("http://app.example/img/poi2/47.png").into(holder.positionImage);

        } else if (position == 47) {
            Picasso.with(context).load("http://app.example/img/poi2/48.png").into(holder.positionImage);

        } else if (position == 48) {
            Picasso.with(context).load("http://app.example/img/poi2/49.png").into(holder.positionImage);

        } else if (position == 49) {
            // Position 49 is the last one with a badge; from position 50 on, the else branch below
            // runs.
            Picasso.with(context).load("http://app.example/img/poi2/50.png").into(holder.positionImage);

        } else {
            // A recycled holder must not keep, or still receive, the badge of its former row.
            Picasso.with(context).cancelRequest(holder.positionImage);
            // Cancelling before clearing stops a badge request still in flight from filling the
            // view after it is emptied.
            holder.positionImage.setImageDrawable(null);
        }

        // The city is set after the badge step and before the rating step; none of these steps
        // depends on another.
        holder.cityView.setText(item.getCity());
        // The rating text is parsed as a double and truncated toward zero: "3.7" gives 3, "4.99"
        // gives 4, "-0.5" gives 0. Null or non-numeric text makes the parse throw. Only 0 to 5
        // load images, so "5.9" still shows 5 but "6" shows none.
        // A place not rated yet may come with an empty or "null" rate: it counts as 0.
        rating = 0;
        // This check reads getRating() twice and calls isEmpty on it, so a null rating fails here
        // before any parse.
        if (!item.getRating().isEmpty() && !item.getRating().equals("null"))
        rating = (int) Double.parseDouble(item.getRating());
        // Each rating from 0 to 5 loads two parallel images, one from the apprate folder into
        // ratingView and one from the appstar folder into rateView.
        if (rating == 0) {
            // Rating 0 also covers an unrated place, because an empty or "null" rating leaves
            // rating at 0.
            Picasso.with(context).load("http://app.example/img/apprate/0.png").into(holder.ratingView);
            Picasso.with(context).load("http://app.example/img/appstar/0star.png").into(holder.rateView);
        } else if (rating == 1) {
            Picasso.with(context).load("http://app.example/img/apprate/1.png").into(holder.ratingView);
            Picasso.with(context).load("http://app.example/img/appstar/1star.png").into(holder.rateView);
        } else if (rating == 2) {
            Picasso.with(context).load("http://app.example/img/apprate/2.png").into(holder.ratingView);
            Picasso.with(context).load("http://app.example/img/appstar/2star.png").into(holder.rateView);
        } else if (rating == 3) {
            Picasso.with(context).load("http://app.example/img/apprate/3.png").into(holder.ratingView);
            Picasso.with(context).load("http://app.example/img/appstar/3star.png").into(holder.rateView);
        } else if (rating == 4) {
            Picasso.with(context).load("http://app.example/img/apprate/4.png").into(holder.ratingView);
            Picasso.with(context).load("http://app.example/img/appstar/4star.png").into(holder.rateView);
        } else if (rating == 5) {
            // 5 is the highest rating with images; a higher rating matches no branch and loads
            // nothing.
            Picasso.with(context).load("http://app.example/img/apprate/5.png").into(holder.ratingView);
            Picasso.with(context).load("http://app.example/img/appstar/5star.png").into(holder.rateView);
        }
        Picasso.with(context).load("http://" + item.getPathImage()).into(holder.pathImage);

        // The item image is loaded last, after the text fields and rating images for this row are
        // set.
        Picasso.with(context).load("http://" + item.getImage()).into(holder.itemImage);

    }


    // Return the size arraylist
    @Override
    public int getItemCount() {
        // The size is read from the list each time, so it follows changes the caller makes to the
        // list.
        return items.size();
    }

    // A reference to the views for each data item

    public class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * All views are looked up once in the constructor and refilled on each bind.
         */
        protected ImageView itemImage;
        protected TextView nameView;
        protected TextView classView;
        protected TextView cityView;
        protected ImageView rateView;
        protected ImageView ratingView;
        /**
         * Holds the rank badge; a bind loads it for the first 50 positions and clears it for the
         * rest.
         */
        protected ImageView positionImage;
        protected ImageView pathImage;
        protected TextView idView;

        /**
         * Runs once per holder from onCreateViewHolder, not on each bind.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            itemImage = (ImageView) itemView.findViewById(R.id.it_imagei);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
            classView = (TextView) itemView.findViewById(R.id.item_class);
            cityView = (TextView) itemView.findViewById(R.id.item_city);
            rateView = (ImageView) itemView.findViewById(R.id.item_rate);
            ratingView = (ImageView) itemView.findViewById(R.id.raten);
            // The badge view, filled or cleared by position in onBindViewHolder.
            positionImage = (ImageView) itemView.findViewById(R.id.in);
            pathImage = (ImageView) itemView.findViewById(R.id.ipath);
            // The id view is read back by the click handler, so it carries the value Profile
            // receives.
            idView = (TextView) itemView.findViewById(R.id.iddddddddi);

            // Set once per holder, so the handler reads the row's id from the view at tap time,
            // not from the list item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is built with the adapter's context, but it is started from the
                    // tapped view's context.
                    Intent myIntent = new Intent(context, Profile.class);
                    // getText() returns a CharSequence, so the CharSequence overload of putExtra
                    // is used here, unlike the String name sent by the category list.
                    myIntent.putExtra("message", idView.getText());
                    v.getContext().startActivity(myIntent);
                }
            });

        }
    }
}
