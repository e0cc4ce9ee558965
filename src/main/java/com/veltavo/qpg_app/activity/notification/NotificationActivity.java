/*
 * Message centre with two swipeable tabs, messages and announcements, built from
 * ThreeFragmentAdapter with explicit titles.
 */
package com.veltavo.qpg_app.activity.notification;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.ThreeFragmentAdapter;
import com.veltavo.qpg_app.fragment.notification.AnnouncementFragment;
import com.veltavo.qpg_app.fragment.notification.NotificationFragment;

/**
 * 消息中心：消息与公告两个标签页
 */
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notification);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Fragments and titles are index-aligned: page 0 is NotificationFragment under 消息, and
        // page 1 is AnnouncementFragment under 公告.
        viewPager.setAdapter(new ThreeFragmentAdapter(getSupportFragmentManager(),
                new Fragment[]{new NotificationFragment(), new AnnouncementFragment()}, new String[]{"消息", "公告"}));
        XTabLayout tabLayout = (XTabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabGravity(XTabLayout.GRAVITY_CENTER);
        // Bound after the adapter is set, so the tabs can be built from its pages and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        setTitile("消息中心");
    }
}
