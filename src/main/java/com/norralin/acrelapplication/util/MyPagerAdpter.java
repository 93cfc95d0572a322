/*
 * Serves a fixed list of fragments to a pager: page i is list item i, and the page count is the
 * list size.
 */
package com.norralin.acrelapplication.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdpter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public MyPagerAdpter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
