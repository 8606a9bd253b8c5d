/*
 * Supplies the main pager's fragments by tab index: home at 0, server list at 1, settings at 2,
 * with home for any other index. The page count comes from the constructor.
 */
package com.dortetix.android.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dortetix.android.fragment.HomeFragment;
import com.dortetix.android.fragment.ServerListFragment;
import com.dortetix.android.fragment.SettingFragment;

public class MainViewpagerAdapter extends FragmentPagerAdapter {
    private Context myContext;
    int totalTabs;

    public MainViewpagerAdapter(Activity context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it holds no fragment for that position, so
        // each call builds a fresh instance.
        switch (i) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ServerListFragment();
            case 2:
                return new SettingFragment();
            default:
                return new HomeFragment();
        }
    }
    @Override
    public int getCount() {
        // If totalTabs exceeds 3, the extra pages each show a home fragment through the default
        // branch.
        return totalTabs;
    }
}
