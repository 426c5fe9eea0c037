/*
 * Shows reviews with an author image, a name, a date, the text and like and dislike counts. It
 * sends a like or dislike vote to a server when the matching button is tapped. Each bind parses
 * the counts from the item's text, fills the views and sets new button listeners. Those listeners
 * raise the shown count by one and post the vote with the review id through the shared request
 * queue from RequestSingleton. The server's reply, or the error message, is shown in a toast.
 */
package com.melvotec.mn.Wain.WAin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.melvotec.mn.Wain.R;
import com.melvotec.mn.Wain.RequestSingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ReviewHolder> {
    /**
     * Adapter-wide, not per row; each bind overwrites likeCount and dislikeCount, and the holder
     * constructor's listeners read them.
     */
    int likeCount;
    int dislikeCount;
    private Context context;
    /**
     * Only the reference is stored, so onBindViewHolder and getItemCount see later changes the
     * caller makes to the list.
     */
    private ArrayList<PoiItem> reviews;

    public ReviewAdapter(Context context, ArrayList<PoiItem> reviews) {
        this.reviews = reviews;
        this.context = context;
    }

    @Override
    public ReviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.review, parent, false);
        return new ReviewHolder(view);
    }
    /**
     * Only raised by one on each bind; nothing else in this code reads it.
     */
    int bindCount;
    @Override
    public void onBindViewHolder(ReviewHolder holder, int position) {
        final PoiItem item = reviews.get(position);
        holder.idView.setText(item.getId());
        holder.nameView.setText(item.getName());
        holder.dateView.setText(item.getDate());
        holder.contentView.setText(item.getContent());
        holder.likesView.setText(item.getLikes());
        // The like and dislike text must be whole numbers. "3.0", an empty string or null makes
        // parseInt throw and stops the bind.
        likeCount = Integer.parseInt(item.getLikes());
        likeCount++;
        dislikeCount = Integer.parseInt(item.getDislikes()) + 1;
        holder.dislikesView.setText(item.getDislikes());
        // Any exception thrown while starting the image load is shown in a toast, so the rest of
        // the bind still runs.
        try {
            Picasso.with(context).load("http://" + item.getImage()).into(holder.image);
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // A final copy of this row's likes, captured by the like listener below, so the shown
        // count does not depend on the shared likeCount field.
        final int likesn = Integer.parseInt(item.getLikes());
        bindCount++;

        // Likes
        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new request is built on every tap, so repeated taps send repeated votes for
                // the same id.
                // This listener replaces the holder's, so it shows this row's count plus the vote.
                holder.likesView.setText(String.valueOf(likesn + 1));
                // Volley builds the POST form body from getParams, sending vote=like and the
                // review id.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/review.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("on", response);
                                // The reply text is shown as it is, in a short toast.
                                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("vote", "like");
                        params.put("id",item.getId());
                        return params;
                    }

                };
                // The request joins the one queue from RequestSingleton, so all votes share a
                // single queue.
                RequestSingleton.getInstance(context).addToRequestQueue(stringRequest);

            }
        });

        // Dislikes
        dislikeCount = Integer.parseInt(item.getDislikes());
        // Same steps as the like listener, but the count is parsed from the item at tap time, not
        // from a copy made at bind time.
        holder.dislikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown count is the item's dislikes plus one; the item itself is not changed,
                // so each tap shows the same number.
                holder.dislikesView.setText(String.valueOf(Integer.parseInt(item.getDislikes()) + 1));
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://app.example/review.php",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d("on", response);
                                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The dislike request differs from the like request only in this vote
                        // value.
                        params.put("vote", "dislike");
                        params.put("id",item.getId());
                        return params;
                    }

                };
                // Added to the same shared queue as the like votes.
                RequestSingleton.getInstance(context).addToRequestQueue(stringRequest);

            }
        });


    }

    @Override
    public int getItemCount() {
        // The size is read from the list each time, so it follows changes the caller makes to the
        // list.
        return reviews.size();
    }


    public class ReviewHolder extends RecyclerView.ViewHolder {
        protected  ImageView likeButton;
        protected  ImageView dislikeButton;
        protected ImageView image;
        protected TextView nameView;
        protected TextView dateView;
        protected TextView contentView;
        protected  TextView likesView;
        protected  TextView dislikesView;
        protected TextView idView;

        /**
         * Runs once per holder, from onCreateViewHolder, before any bind.
         */
        public ReviewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.rev_img);
            likeButton = (ImageView) itemView.findViewById(R.id.like);
            dislikeButton = (ImageView) itemView.findViewById(R.id.dlike);
            nameView = (TextView) itemView.findViewById(R.id.rev_nm);
            dateView = (TextView) itemView.findViewById(R.id.rev_date);
            contentView = (TextView) itemView.findViewById(R.id.rev_con);
            likesView = (TextView) itemView.findViewById(R.id.rev_like);
            dislikesView = (TextView) itemView.findViewById(R.id.rev_dlike);
            idView = (TextView) itemView.findViewById(R.id.rev_id);
            // Shows the adapter-wide likeCount, which holds the last bound row's likes plus one,
            // not this row's own count.
            likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likesView.setText(String.valueOf(likeCount));
                }
            });
            dislikeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the adapter-wide dislikeCount, which each bind sets from the row bound
                    // most recently.
                    dislikesView.setText(String.valueOf(dislikeCount));
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


        }
    }
}
