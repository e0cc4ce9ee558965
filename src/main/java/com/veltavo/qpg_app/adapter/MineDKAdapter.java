/*
 * Fills a list with one row per MineDKEntity.ListBean and recycles rows through a ViewHolder kept
 * in the view's tag. getView writes a badge chosen by loanType, the first part of the car type,
 * the finance name and remark, and the order time and number. It loads the first car picture
 * through MyApplication.imageLoader and finally draws a four-step chart. Entries with loanState up
 * to 3 go to the indexed handlerLoanStateStepView, which marks progress up to that step; larger
 * states go to the no-argument overload, which draws a fixed chart whose last step is a failure
 * label. The list from setListData is kept by reference, and getCount treats null and empty alike
 * as 0.
 */
package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.MineDKEntity;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MineDKAdapter extends BaseAdapter {

    private Context mContext;
    private List<MineDKEntity.ListBean> mList;

    /**
     * Rebuilt by either handlerLoanStateStepView overload on every call, so it holds only the
     * chart drawn last.
     */
    private List<StepBean> stepsBeanList;

    public MineDKAdapter(Context context) {
        mContext = context;
    }

    public void setListData(List<MineDKEntity.ListBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view whose tag is missing is also inflated afresh, so the cast below only reads a
        // holder this method stored.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_dk, null);
            holder.mRl_dk_xc = (RelativeLayout) convertView.findViewById(R.id.rl_dk_xc);
            holder.mTv_mine_xc = (TextView) convertView.findViewById(R.id.tv_mine_xc);
            holder.mTv_mine_xc_odd_numbers = (TextView) convertView.findViewById(R.id.tv_mine_xc_odd_numbers);
            holder.mIv_mine_dk_xc = (ImageView) convertView.findViewById(R.id.iv_mine_dk_xc);
            holder.mTv_mine_xc_car_name = (TextView) convertView.findViewById(R.id.tv_mine_xc_car_name);
            holder.mTv_mine_dk_xc_car_number = (TextView) convertView.findViewById(R.id.tv_mine_dk_xc_car_number);
            holder.mTv_mine_dk_xc_step_view = (HorizontalStepView) convertView.findViewById(R.id.tv_mine_dk_xc_step_view);
            holder.mTv_mine_dk_xc_odd_time = (TextView) convertView.findViewById(R.id.tv_mine_dk_xc_odd_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MineDKEntity.ListBean entity = mList.get(position);

        // loanType 1 and every value other than 2 share the cx_address_text_bg badge; only type 2
        // uses dk_address_text_bg_esc. Any value other than 1 and 2, including 0, gets the third
        // label.
        if (entity.getLoanType() == 1) {
            holder.mTv_mine_xc.setText("新车");
            holder.mTv_mine_xc.setBackground(mContext.getResources().getDrawable(R.drawable.cx_address_text_bg));
        } else if (entity.getLoanType() == 2) {
            holder.mTv_mine_xc.setText("二手车");
            holder.mTv_mine_xc.setBackground(mContext.getResources().getDrawable(R.drawable.dk_address_text_bg_esc));
        } else {
            holder.mTv_mine_xc.setText("车商贷");
            holder.mTv_mine_xc.setBackground(mContext.getResources().getDrawable(R.drawable.cx_address_text_bg));
        }

        // Only the part before the first comma is shown, so "A,B,C" shows "A". An empty car type
        // clears the text, so a recycled row does not keep the previous entry's name.
        if (!StringUtils.isEmpty(entity.getCarType())) {
            if (entity.getCarType().contains(",")) {
                holder.mTv_mine_xc_car_name.setText(entity.getCarType().split(",")[0]);
            } else {
                holder.mTv_mine_xc_car_name.setText(entity.getCarType());
            }
        } else {
            holder.mTv_mine_xc_car_name.setText("");
        }

        // finance must be non-null here; a missing remark adds nothing.
        if (!StringUtils.isEmpty(entity.finance.name)) {
            holder.mTv_mine_dk_xc_car_number.setText(entity.finance.name
                    + (StringUtils.isEmpty(entity.finance.remark) ? "" : entity.finance.remark));
        } else {
            holder.mTv_mine_dk_xc_car_number.setText("");
        }

        if (!StringUtils.isEmpty(entity.getLoanCreateTime())) {
            holder.mTv_mine_dk_xc_odd_time.setText("下单时间:" + entity.getLoanCreateTime());
        } else {
            holder.mTv_mine_dk_xc_odd_time.setText("下单时间:无");
        }

        if (!StringUtils.isEmpty(entity.orderNum)) {
            holder.mTv_mine_xc_odd_numbers.setText("单号:" + entity.orderNum);
        } else {
            holder.mTv_mine_xc_odd_numbers.setText("单号:无");
        }

        // Only the first comma-separated picture is loaded. With no picture the default car image
        // is shown, and a load still running for the row's earlier picture is cancelled.
        if (!StringUtils.isEmpty(entity.carPic)) {
            String imgUrl;
            if (entity.carPic.contains(",")) {
                imgUrl = entity.carPic.split(",")[0];
            } else {
                imgUrl = entity.carPic;
            }
            // The listener reads the holder through this copy; on failure it puts the default car
            // image into the same ImageView the load targeted.
            ViewHolder finalHolder = holder;
            // Nothing is done when the load starts, completes or is cancelled; only a failure
            // changes the view.
            MyApplication.imageLoader.displayImage(imgUrl, holder.mIv_mine_dk_xc, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    finalHolder.mIv_mine_dk_xc.setImageResource(R.mipmap.img_default_c);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            MyApplication.imageLoader.cancelDisplayTask(holder.mIv_mine_dk_xc);
            holder.mIv_mine_dk_xc.setImageResource(R.mipmap.img_default_c);
        }

        // loanState 0 to 3 is passed straight through as the step index with no offset, and any
        // state above 3 draws the failure chart. A negative state reaches get(index) in the
        // indexed overload with an index below 0 and would throw.
        if (entity.getLoanState() <= 3) {
            handlerLoanStateStepView(entity.getLoanState(), holder.mTv_mine_dk_xc_step_view);
        } else {
            handlerLoanStateStepView(holder.mTv_mine_dk_xc_step_view);
        }

        return convertView;
    }

    /**
     * Draws a fixed chart for states above 3: the fourth label is the failure text and the only
     * step whose state is set, to 1, and the other three keep the state StepBean was built with.
     * setIndexComplete(3) is called before the texts are set. Both line colours are color_e, the
     * completed-text colour is set twice with text_color_9 last, the uncompleted text uses the
     * theme colour, the complete and default icons are both img_wc, and the attention icon is
     * img_jdt_nor.
     */
    private void handlerLoanStateStepView(HorizontalStepView stepView) {
        stepsBeanList = new ArrayList<>();

        StepBean stepBean1 = new StepBean("申请成功");
        StepBean stepBean2 = new StepBean("电话回访");
        StepBean stepBean3 = new StepBean("上门服务");
        StepBean stepBean4 = new StepBean("申请失败");

        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);
        stepsBeanList.add(stepBean3);
        stepsBeanList.add(stepBean4);
        stepsBeanList.get(3).setState(1);

        stepView.setIndexComplete(3);

        stepView.setStepViewTexts(stepsBeanList)
                .setTextSize(12)
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.base_theme_color))
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.color_e))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, R.color.color_e))
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.text_color_9))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, R.color.base_theme_color))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.mipmap.img_wc))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.mipmap.img_wc))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.mipmap.img_jdt_nor));
    }

    /**
     * Steps before index get state 1, the step at index gets 0 and later steps get -1, so index
     * must lie in 0 to 3. For loanState 2, steps 0 and 1 get 1, step 2 gets 0 and step 3 gets -1;
     * for loanState 3 the second loop is skipped and steps 0 to 2 get 1.
     */
    private void handlerLoanStateStepView(int index, HorizontalStepView stepView) {
        stepsBeanList = new ArrayList<>();

        StepBean stepBean1 = new StepBean("申请成功");
        StepBean stepBean2 = new StepBean("电话回访");
        StepBean stepBean3 = new StepBean("上门服务");
        StepBean stepBean4 = new StepBean("急速放贷");

        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);
        stepsBeanList.add(stepBean3);
        stepsBeanList.add(stepBean4);

        if (index != 0) {
            for (int i = 0; i < index; i++) {
                stepsBeanList.get(i).setState(1);
            }
        }
        if (index != stepsBeanList.size() - 1) {
            for (int i = index + 1; i < stepsBeanList.size(); i++) {
                stepsBeanList.get(i).setState(-1);
            }
        }

        stepsBeanList.get(index).setState(0);

        stepView.setStepViewTexts(stepsBeanList)
                .setTextSize(12)
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.base_theme_color))
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.base_theme_color))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, R.color.color_e))
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.base_theme_color))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, R.color.text_color_9))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.mipmap.img_jdt_pre))//设置CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.mipmap.img_jdt_nor))//设置DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.mipmap.img_wc));//设置AttentionIcon
        // One past the current index, so loanState 3 passes 4, the full length of the chart.
        stepView.setIndexComplete(index + 1);

        // At index 0 no step is complete, so the completed-line colour set above is replaced with
        // color_e, the same colour as the uncompleted lines.
        if (index == 0) {
            stepView.setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.color_e));
        }
    }


    /**
     * Child views of one row, stored as the inflated view's tag by getView.
     */
    class ViewHolder {
        RelativeLayout mRl_dk_xc;
        TextView mTv_mine_xc;
        TextView mTv_mine_xc_odd_numbers;
        ImageView mIv_mine_dk_xc;
        TextView mTv_mine_xc_car_name;
        TextView mTv_mine_dk_xc_car_number;
        HorizontalStepView mTv_mine_dk_xc_step_view;
        TextView mTv_mine_dk_xc_odd_time;
    }
}
