/*
 * Fills a list with one row per MineCXEntity.ListBean. getView recycles each row through a
 * ViewHolder kept in the view's tag and writes the plate, owner name, address, order number and
 * order time, with a fallback text when a field is empty. It then passes the entry's insState to
 * handlerInsStateStepView, which draws a four-step progress chart. The list from setListData is
 * kept by reference, so getCount, getItem and getView all read whatever list was set last.
 * getCount reports 0 for both a null and an empty list.
 */
package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyachi.stepview.HorizontalStepView;
import com.baoyachi.stepview.bean.StepBean;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.entity.MineCXEntity;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MineCXAdapter extends BaseAdapter {

    private Context mContext;
    private List<MineCXEntity.ListBean> mList;

    /**
     * Rebuilt on every handlerInsStateStepView call, so it only holds the steps of the row drawn
     * last; no other method reads it.
     */
    private List<StepBean> stepsBeanList;

    public MineCXAdapter(Context context) {
        mContext = context;
    }

    public void setListData(List<MineCXEntity.ListBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() != 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Relies on setListData having been given a list; position comes from the adapter view and
        // stays below getCount.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the holder stored
        // in the tag gives the child views without another findViewById pass. Every field below is
        // written on both branches of its check, so a recycled row never keeps text from the entry
        // it showed before.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_cx, null);
            holder.mRl_cx = (RelativeLayout) convertView.findViewById(R.id.rl_cx);
            holder.mTv_mine_cx_address = (TextView) convertView.findViewById(R.id.tv_mine_cx_address);
            holder.mTv_mine_cx_odd_numbers = (TextView) convertView.findViewById(R.id.tv_mine_cx_odd_numbers);
            holder.mTv_mine_cx_car_name = (TextView) convertView.findViewById(R.id.tv_mine_cx_car_name);
            holder.mTv_mine_cx_car_number = (TextView) convertView.findViewById(R.id.tv_mine_cx_car_number);
            holder.mTv_mine_cx_step_view = (HorizontalStepView) convertView.findViewById(R.id.tv_mine_cx_step_view);
            holder.mTv_mine_cx_odd_time = (TextView) convertView.findViewById(R.id.tv_mine_cx_odd_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MineCXEntity.ListBean entity = mList.get(position);

        if (!StringUtils.isEmpty(entity.getPlate())) {
            holder.mTv_mine_cx_car_number.setText("车牌号:" + entity.getPlate());
        } else {
            holder.mTv_mine_cx_car_number.setText("车牌号:无");
        }

        if (!StringUtils.isEmpty(entity.getRealname())) {
            holder.mTv_mine_cx_car_name.setText("车主姓名:" + entity.getRealname());
        } else {
            holder.mTv_mine_cx_car_name.setText("车主姓名:无");
        }

        if (!StringUtils.isEmpty(entity.getCarAddr())) {
            holder.mTv_mine_cx_address.setText(entity.getCarAddr());
        } else {
            holder.mTv_mine_cx_address.setText("暂无地址");
        }

        if (!StringUtils.isEmpty(entity.getInsNum())) {
            holder.mTv_mine_cx_odd_numbers.setText("单号:" + entity.getInsNum());
        } else {
            holder.mTv_mine_cx_odd_numbers.setText("单号:无");
        }

        if (!StringUtils.isEmpty(entity.getCreateTime())) {
            holder.mTv_mine_cx_odd_time.setText("下单时间:" + entity.getCreateTime());
        } else {
            holder.mTv_mine_cx_odd_time.setText("下单时间:无");
        }

        // insState is shifted down by one to get a step index: 1 maps to index 0 and 4 maps to
        // index 3, while 0 also falls back to index 0, so states 0 and 1 draw the same chart. A
        // state above 4 or below 0 gives an index outside the four steps, and get(index) in
        // handlerInsStateStepView would throw.
        if (entity.getInsState() != 0) {
            int index = entity.getInsState() - 1;
            handlerInsStateStepView(index, holder.mTv_mine_cx_step_view);
        } else {
            handlerInsStateStepView(0, holder.mTv_mine_cx_step_view);
        }

        return convertView;
    }

    /**
     * Builds the four step labels and sets their states around index: steps before it get 1, steps
     * after it get -1 and the step at index gets 0, so index must be 0 to 3. For insState 3 the
     * index is 2: steps 0 and 1 get 1, step 2 gets 0, step 3 gets -1, and setIndexComplete
     * receives 3.
     */
    private void handlerInsStateStepView(int index, HorizontalStepView stepView) {
        stepsBeanList = new ArrayList<>();

        StepBean stepBean1 = new StepBean("申请成功");
        StepBean stepBean2 = new StepBean("电话回访");
        StepBean stepBean3 = new StepBean("上门服务");
        StepBean stepBean4 = new StepBean("投保成功");

        stepsBeanList.add(stepBean1);
        stepsBeanList.add(stepBean2);
        stepsBeanList.add(stepBean3);
        stepsBeanList.add(stepBean4);

        // Both guards only skip loops that would run zero times anyway, at index 0 for this one
        // and at index 3 for the next.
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
        // One past the current index, which is the number of steps up to and including the current
        // one.
        stepView.setIndexComplete(index + 1);

        // With index 0 no step is complete, so the completed-line colour set in the chain above is
        // replaced with color_e, the colour the uncompleted lines use.
        if (index == 0) {
            stepView.setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, R.color.color_e));
        }
    }

    /**
     * Child views of one row, stored as the inflated view's tag by getView.
     */
    class ViewHolder {
        RelativeLayout mRl_cx;
        TextView mTv_mine_cx_address;
        TextView mTv_mine_cx_odd_numbers;
        TextView mTv_mine_cx_car_name;
        TextView mTv_mine_cx_car_number;
        HorizontalStepView mTv_mine_cx_step_view;
        TextView mTv_mine_cx_odd_time;

    }
}
