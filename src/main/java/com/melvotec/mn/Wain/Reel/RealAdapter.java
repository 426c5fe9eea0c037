/*
 * Shows a list of RealItem records as cards in a RecyclerView. onCreateViewHolder inflates one
 * card, and its holder looks up the card's views once. onBindViewHolder then fills those views
 * from the item at the given position and loads the photo through Picasso. Tapping a card reads
 * the id back from the card's own text view and opens RealPro with it, using the adapter's
 * context, which the inner holder class shares.
 */
package com.melvotec.mn.Wain.Reel;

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

public class RealAdapter extends RecyclerView.Adapter<RealAdapter.RealViewHolder> {

    /**
     * Kept as the caller's own list, not a copy, so getItemCount and binding read its current
     * contents.
     */
    private ArrayList<RealItem> items;
    private Context context;

    public RealAdapter(Context context, ArrayList<RealItem> ITEMS) {
        this.items = ITEMS;
        this.context = context;

    }

    @Override
    public RealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.real_card, parent, false);
        RealViewHolder componentViewHolder = new RealViewHolder(v);
        return componentViewHolder;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBindViewHolder(RealViewHolder holder, int position) {

        RealItem m = items.get(position);
        holder.name.setText(m.getName());
        holder.owner.setText(m.getOwner());


        holder.bathrooms.setText(m.getBathrooms());
        holder.bedrooms.setText(m.getBedrooms());
        // The price gets the currency text with no space, e.g. "2500" becomes "2500SDG".
        holder.price.setText(m.getPrice() +"SDG");
        try {

            Picasso.with(context).load("http://" + m.getPhoto()).placeholder(R.drawable.build).error(R.drawable.build).into(holder.image);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // The click handler reads this text back as the estate id, so it has to match the bound
        // item.
        holder.id.setText(m.getId());

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RealViewHolder extends RecyclerView.ViewHolder {

        protected TextView name, owner, bathrooms, bedrooms, price, id;
        protected ImageView image;


        public RealViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.rIMg);
            name = (TextView) itemView.findViewById(R.id.rN);
            owner = (TextView) itemView.findViewById(R.id.rO);
            bathrooms = (TextView) itemView.findViewById(R.id.rBATH);
            bedrooms = (TextView) itemView.findViewById(R.id.rBED);
            price = (TextView) itemView.findViewById(R.id.rKIT);
            id = (TextView) itemView.findViewById(R.id.rid);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    Intent intent = new Intent();
                    intent.setClass(context, RealPro.class);

                    intent.putExtra("message", id.getText().toString());

                    context.startActivity(intent);

                }
            });
        }
    }
}
