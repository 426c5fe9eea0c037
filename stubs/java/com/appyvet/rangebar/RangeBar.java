// Stand-in for the RangeBar library's RangeBar (not served): a SeekBar; left pin 0, right pin the progress.
package com.appyvet.rangebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RangeBar extends SeekBar {
    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    public RangeBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnRangeBarChangeListener(final OnRangeBarChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Left index and value are always 0 and "0" here, whereas the library's RangeBar
                // reports its left thumb's actual position.
                listener.onRangeChangeListener(RangeBar.this, 0, progress, "0", String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}

            @Override
            public void onStopTrackingTouch(SeekBar bar) {}
        });
    }
}
