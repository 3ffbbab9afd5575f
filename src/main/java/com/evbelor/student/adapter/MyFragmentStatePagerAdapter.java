/*
 * Serves pages from a list of ready-made fragments and a matching list of titles, both built by
 * the caller.
 */
package com.evbelor.student.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages from a fixed list of fragments, titled from the matching entry of titles (for TabLayout).
 */
public class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;
    private final List<String> titles;

    public MyFragmentStatePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own fragment instance rather than creating a new one for each call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or this call throws for the last
        // pages.
        return titles.get(position);
    }
}
