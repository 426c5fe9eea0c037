// Stand-in for the BottomBar library's OnTabReselectListener (not served).
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
