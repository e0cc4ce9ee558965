/*
 * Pager adapter over a caller's fragment list, held by reference; the page count and each page
 * come straight from that list, indexed by position.
 */
package com.veltavo.qpg_app.adapter.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页
 */
public class GuidePageAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public GuidePageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
