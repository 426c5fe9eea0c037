// Stand-in for the BottomBar library's BottomBar (not served): a LinearLayout whose children are the tabs.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;
    private View currentTab;

    public BottomBar(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        currentTab = getChildAt(0);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    if (tab == currentTab) {
                        if (onTabReselectListener != null) onTabReselectListener.onTabReSelected(tab.getId());
                    } else {
                        currentTab = tab;
                        if (onTabSelectListener != null) onTabSelectListener.onTabSelected(tab.getId());
                    }
                }
            });
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentTab != null) listener.onTabSelected(currentTab.getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) { onTabReselectListener = listener; }
}
