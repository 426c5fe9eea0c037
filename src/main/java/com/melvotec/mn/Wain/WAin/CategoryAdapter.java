/*
 * Shows a list of categories as rows with an id, a name and a remote image, and opens the Category
 * screen for the row that is tapped. The adapter only reads the list it is given.
 * onCreateViewHolder builds a holder whose constructor finds the views and sets the row click
 * handler once, and onBindViewHolder refills those views for each position. A tap sends the row's
 * visible name with a fixed "sub" marker, resets Category's shared paging fields, and may finish
 * the current Category screen before starting a new one.
 */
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

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    private Context context;
    /**
     * Only the reference is stored, so later changes the caller makes to this list are seen by
     * getItemCount and onBindViewHolder.
     */
    private ArrayList<CategoryItem> categories;

    public CategoryAdapter(Context context, ArrayList<CategoryItem> categories) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cattype, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {
        // Position is an index into the list, from 0 to getItemCount() - 1.
        final CategoryItem item = categories.get(position);
        holder.idView.setText(item.getId());
        holder.nameView.setText(item.getName());
        Picasso.with(context).load("http://" + item.getImage()).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    /**
     * Inner, not static, so the click handler can use the adapter's context.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected TextView idView;
        protected ImageView imageView;


        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.it_name);
            idView = (TextView) itemView.findViewById(R.id.idddddddd);
            imageView = (ImageView) itemView.findViewById(R.id.it_image);


            // The handler is set once per holder, not on each bind, so it reads the name from the
            // view at tap time, and after recycling that is whatever the latest bind wrote.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String message = "sub";
                    // Before starting, the paging fields on Category are reset to 10 rows from row
                    // 0, so the new screen starts at its first page.
                    Intent myIntent = new Intent(context, Category.class);
                    // The name is taken as a String from the view, not from the list item.
                    myIntent.putExtra("message", nameView.getText().toString());
                    //for name tag

                    myIntent.putExtra("message1", message);
                    //for positng cat or subcat

                    myIntent.putExtra("city", "");
                    //for city tag

                    Category.pageLimit = 10;
                    //pagination rows no.
                    Category.pageStart = 0;
                    //pagination start
                    if (Category.messageKey.equalsIgnoreCase("sub")) {
                        //opening activity from subcat activity
                        ((Category) v.getContext()).finish();
                    }
                    // When the current screen is a subcategory Category, it is finished first, so
                    // the new one replaces it; the cast assumes the row's context is that Category
                    // activity.
                    v.getContext().startActivity(myIntent);
                }
            });

        }
    }
}
