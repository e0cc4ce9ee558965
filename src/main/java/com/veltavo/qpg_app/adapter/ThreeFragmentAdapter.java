/*
 * Pager adapter over a fixed array of fragments with matching titles. The page count comes from
 * the fragment array, so titles needs at least as many entries.
 */
package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 砍价页的两个标签页：砍价、晒单；标题给 XTabLayout
 */
public class ThreeFragmentAdapter extends FragmentPagerAdapter {

    private final Fragment[] mFragments;
    private final String[] mTitles;

    /**
     * The context is not used; this form supplies the default two titles.
     */
    public ThreeFragmentAdapter(FragmentManager fm, Context context, Fragment[] fragments) {
        this(fm, fragments, new String[]{"砍价", "晒单"});
    }

    public ThreeFragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
