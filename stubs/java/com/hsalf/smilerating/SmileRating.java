// Stand-in for the SmileRating library's SmileRating (not served): a 5-star RatingBar reporting levels 1..5.
package com.hsalf.smilerating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class SmileRating extends RatingBar {
    private OnRatingSelectedListener listener;
    private float ratingAtTouch;

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1f);
        setOnRatingBarChangeListener((bar, rating, fromUser) -> report(rating, false));
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) { this.listener = listener; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) ratingAtTouch = getRating();
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && getRating() == ratingAtTouch) report(ratingAtTouch, true);
        return handled;
    }

    private void report(float rating, boolean reselected) {
        if (listener != null && rating >= 1) listener.onRatingSelected(Math.round(rating), reselected);
    }
}
