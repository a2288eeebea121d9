/*
 * Maps each position of MainActivity's pager to a new fragment from that page class's newInstance,
 * with NUM_ITEMS pages in all. Any position that is not one of the four named ITEM_ constants gets
 * Home.
 */
package com.galroto.IndicesHeatwave.AdaptersClass;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.Fragment.Home;
import com.galroto.IndicesHeatwave.Fragment.Range;
import com.galroto.IndicesHeatwave.Fragment.Strength;
import com.galroto.IndicesHeatwave.Fragment.Volatility;
import com.galroto.IndicesHeatwave.Fragment.Volume;

/**
 * The five pages of MainActivity, at the positions of its ITEM_ constants.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case MainActivity.ITEM_STRENGTH:
                return Strength.newInstance();
            case MainActivity.ITEM_RANGE:
                return Range.newInstance();
            case MainActivity.ITEM_VOLUME:
                return Volume.newInstance();
            case MainActivity.ITEM_VOLATILITY:
                return Volatility.newInstance();
            default:
                return Home.newInstance();
        }
    }

    @Override
    public int getCount() {
        return MainActivity.NUM_ITEMS;
    }
}
