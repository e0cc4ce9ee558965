/*
 * Holds package-private references to one row's layout, icon, text views and step view; it has no
 * behaviour, so an adapter fills and reads the fields directly.
 */
package com.veltavo.qpg_app.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyachi.stepview.HorizontalStepView;

/**
 * 实现用ViewHolder实现ListView性能优化
 * 代码复用
 */

class ViewHolder {

    RelativeLayout mRl_dk_xc;//布局
    ImageView mIv_mine_dk_xc;//电桩icon
    TextView mTv_mine_xc;//行程字样
    TextView mTv_mine_xc_odd_numbers;//单号
    TextView mTv_mine_xc_car_name;//车名称
    TextView mTv_mine_dk_xc_car_number;//车牌号
    TextView mTv_mine_dk_xc_odd_time;//时间
    HorizontalStepView mTv_mine_dk_xc_step_view;//步骤条
}
