/*
 * Hosts a two-page tab screen that pairs a bargain page and a show-bill page in a ViewPager with
 * tabs. The root view is kept in onViewCreated and used in onActivityCreated, which runs later, so
 * initView can find the pager and the tab bar.
 */
package com.veltavo.qpg_app.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.adapter.ThreeFragmentAdapter;
import com.veltavo.qpg_app.fragment.kanjia.BargainFragment;
import com.veltavo.qpg_app.fragment.kanjia.ShowBillFragment;

public class ThreeFragment extends BaseFragment {
    private  View mRootView;
    private ViewPager viewPager;
    private XTabLayout tabLayout;

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_three_layout, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.mRootView=rootView;
    }

    /**
     * Requires the host to be MainActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setStatusMainBar(R.color.background_color);
    }

    private void initView(){
        // Fresh page fragments are made on each call; the child fragment manager ties their
        // lifecycle to this fragment rather than to the activity.
        Fragment[] fragments=new Fragment[]{new BargainFragment(),new ShowBillFragment()};
        viewPager=(ViewPager)mRootView.findViewById(R.id.viewpager);
        ThreeFragmentAdapter adapter=new ThreeFragmentAdapter(getChildFragmentManager(),getActivity(),fragments);
        viewPager.setAdapter(adapter);

        tabLayout=(XTabLayout)mRootView.findViewById(R.id.tablayout);
        tabLayout.setTabGravity(XTabLayout.GRAVITY_CENTER);

        // Tabs are built from the pager's adapter, so the adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager);

    }
}
