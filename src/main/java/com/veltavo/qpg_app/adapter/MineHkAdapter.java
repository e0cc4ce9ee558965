/*
 * Supplies ViewPager pages, one per string in the list given to the constructor. instantiateItem
 * inflates item_mine_hk, adds it to the container, shows the string as the price and makes
 * tv_login_main open HKPlanDetailsActivity. destroyItem takes pages back out of the container.
 * Each page object is the inflated view itself, which is why isViewFromObject compares by
 * identity.
 */
package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.grxx.minehk.HKPlanDetailsActivity;

import java.util.List;

public class MineHkAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Kept by reference; getCount reads its size on every call, so it must not be null.
     */
    private List<String> mList;
    /**
     * The most recently instantiated page.
     */
    private View view;

    public MineHkAdapter(Context context, List<String> dataList) {
        mContext = context;
        mList = dataList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_hk, null);
        container.addView(view);

        TextView tvMonkey = (TextView) view.findViewById(R.id.tv_price);
        TextView tvPlanDetails = (TextView) view.findViewById(R.id.tv_login_main);
        TextView tvNumber = (TextView) view.findViewById(R.id.tv_number);
        view.findViewById(R.id.btn_hk_plan);
        String price =  mList.get(position);
        // Strings longer than 8 characters get their size set in pixels from the text_size_80
        // dimension, and shorter ones keep the layout's size. Every page is freshly inflated, so a
        // short string never inherits an earlier size change.
        if(price.length()>8){
            tvMonkey.setText(price);
            tvMonkey.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.text_size_80));
        }else{
            tvMonkey.setText(price);
        }
        tvPlanDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转页面
                Intent intent = new Intent(mContext, HKPlanDetailsActivity.class);
                mContext.startActivity(intent);
            }
        });
        return view;

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page at position, which the pager hands back as object. Page 0 is never
        // removed from the container.
        if (view != null) {
            if (position == 0) {
                Log.d("Dong", "最后一个View 不回收了");
            } else {
                //销毁当前的View
                container.removeView((View) object);
            }
        }
    }

    /**
     * 每页占ViewPager宽度的比例
     */
    @Override
    public float getPageWidth(int position) {
        //修改ViewPager子View的宽度
        return 1;
    }

}
