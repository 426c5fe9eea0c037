/*
 * Supplies the fragments and tab titles for an eight-page event pager. getItem builds a new
 * category fragment for a position, and getPageTitle looks up that position's localized label
 * through the stored Context. FragmentPagerAdapter keeps the fragments it has created in the
 * FragmentManager, so getItem runs only when no fragment exists yet for a position.
 */
package com.melvotec.mn.Wain.Event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvotec.mn.Wain.R;

/**
 * Maps eight tab positions, 0 to 7, to event categories; the order of cases in getItem(int) and getPageTitle(int)
 * must match position for position.
 */
public class EventPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held only to resolve string resources in getPageTitle, so it must not be null when titles
     * are requested.
     */
    Context context;
    public EventPagerAdapter(FragmentManager fm, Context context) {

        super(fm);
        this.context = context;
    }
    @Override
    public Fragment getItem(int position) {

        // Stays null for any position outside 0 to 7, since the default case assigns nothing.
        Fragment fragment = null;

        switch (position) {
            case 0:
                // Position 0 is the leftmost tab; its label comes from case 0 of getPageTitle.
                fragment = new LiveEventsFragment();
                break;
            case 1:
                fragment = new ConferenceEventsFragment();

                break;
            case 2:
                fragment = new SocialEventsFragment();

                break;
            case 3:
                fragment = new SportEventsFragment();
                break;
            case 4:
                fragment = new FestivalEventsFragment();

                break;
            case 5:
                fragment = new FundEventsFragment();

                break;
            case 6:
                fragment = new ArtEventsFragment();

                break;
            case 7:
                fragment = new OtherEventsFragment();

                break;


            default:
                break;


        }
        return fragment;
    }

    /**
     * Must equal the number of cases in getItem(int) and getPageTitle(int); raising it without adding cases yields
     * null fragments and blank titles.
     */
    @Override
    public int getCount() {
        return 8;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Positions outside 0 to 7 fall to the default case and get this single-space title rather
        // than null.
        String title = " ";
        switch (position) {
            case 0:
                // Each title is looked up through the Context at call time, so it follows the
                // app's current language resources.
                title = context.getResources().getString(R.string.Live_Entertainment);

                break;
            case 1:
                title = context.getResources().getString(R.string.Conference);

                break;
            case 2:
                title = context.getResources().getString(R.string.Social_Events);

                break;
            case 3:
                title = context.getResources().getString(R.string.SPORT);

                break;
            case 4:
                title = context.getResources().getString(R.string.Festivals);

                break;
            case 5:
                title = context.getResources().getString(R.string.Fundraisers);

                break;
            case 6:
                title = context.getResources().getString(R.string.Arts);

                break;
            case 7:
                title = context.getResources().getString(R.string.OTHERS);

                break;

            default:
                break;

        }
        return title;
    }
}
