/*
 * Builds a tabbed screen of four purchase-list fragments in a ViewPager, linked to an XTabLayout.
 * initView creates the fragments, hands them to MineQGAdapter with the support fragment manager,
 * and then binds the tab strip to the pager. initData sets the title.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.androidkun.xtablayout.XTabLayout;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.mineqg.MineQGAdapter;
import com.veltavo.qpg_app.fragment.mineqg.AllQGFragment;
import com.veltavo.qpg_app.fragment.mineqg.NoCommentFragment;
import com.veltavo.qpg_app.fragment.mineqg.NoUseFragment;
import com.veltavo.qpg_app.fragment.mineqg.YetUseFragment;

public class MineQGActivity extends BaseActivity {
    private Context mContext;

    private ViewPager viewPager;
    private XTabLayout tabLayout;

    @Override
    protected void initView() {
        mContext = this;
        super.initView();
        setBackShow();
        // The order of this array is the page order, and so also the order of the tabs built from
        // it.
        Fragment[] tabFrames = new Fragment[]{
                new AllQGFragment(),
                new NoUseFragment(),
                new YetUseFragment(),
                new NoCommentFragment()
        };
        viewPager = findViewById(R.id.viewpager);
        MineQGAdapter adapter = new MineQGAdapter(getSupportFragmentManager(), mContext, tabFrames);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setTabGravity(XTabLayout.GRAVITY_CENTER);
        // Called after the adapter is set, so the tab strip is built from the pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        setTitile("我的抢购");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_qg);
    }

    /**
     * Logs the back press and then finishes the activity after the default back handling has run.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("Tarn", "MineQGActivity  ---- onBackPressed -----");
        finish();
    }
}
