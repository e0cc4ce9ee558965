/*
 * Fills a balance-history list with one row per MoneyFoundEntity.ListBean, recycling rows through
 * a ViewHolder kept in the view's tag. The first row also shows header blocks with the current
 * balance in tv_usable_money. Every row writes its balance, a label and a signed amount chosen by
 * type, and its creation time. All amounts pass through saveTwoNumDot, which fixes them to two
 * decimals. The list from setListData is kept by reference, and getCount treats null and empty
 * alike as 0.
 */
package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyachi.stepview.bean.StepBean;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.entity.MoneyFoundEntity;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.SingleLineZoomTextView;

import java.text.DecimalFormat;
import java.util.List;

public class MineMoneyAdapter extends BaseAdapter {

    private Context mContext;
    private List<MoneyFoundEntity.ListBean> mList;

    private List<StepBean> stepsBeanList;

    public MineMoneyAdapter(Context context) {
        mContext = context;
    }

    public void setListData(List<MoneyFoundEntity.ListBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view with no tag is also inflated anew, so the cast below only reads a holder this
        // method stored.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money_balance, null);
            holder.mTv_xjye_consume = (TextView) convertView.findViewById(R.id.tv_xjye_consume);
            holder.tv_have_money = (TextView) convertView.findViewById(R.id.tv_have_money);
            holder.mTv_xjye_consume_time = (TextView) convertView.findViewById(R.id.tv_xjye_consume_time);
            holder.mTv_xjye_consume_num = (TextView) convertView.findViewById(R.id.tv_xjye_consume_num);
            holder.rl_one_money = (RelativeLayout) convertView.findViewById(R.id.rl_one_money);
            holder.rl_yemx = (RelativeLayout) convertView.findViewById(R.id.rl_yemx);
            holder.tv_usable_money = (SingleLineZoomTextView) convertView.findViewById(R.id.tv_usable_money);
            holder.rl_child_ye = (RelativeLayout) convertView.findViewById(R.id.rl_child_ye);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MoneyFoundEntity.ListBean entity = mList.get(position);
        // Reset on every bind because a recycled row may have been hidden by the single-entry case
        // below.
        holder.rl_child_ye.setVisibility(View.VISIBLE);
        // Only position 0 shows the header blocks, and the other branch hides them again because a
        // recycled former first row would still have them visible.
        if (position == 0) {holder.rl_one_money.setVisibility(View.VISIBLE);
            holder.rl_yemx.setVisibility(View.VISIBLE);
            Log.e("ssss",saveTwoNumDot(entity.getCurrMoney()));
            holder.tv_usable_money.setText(saveTwoNumDot(entity.getCurrMoney()));
            // A list holding one entry of type -1 shows only the header: the entry's own row and
            // rl_yemx are hidden, leaving the balance from getCurrMoney.
            if (mList.size() ==1 &&mList.get(position).getType() ==-1){
                holder.rl_child_ye.setVisibility(View.GONE);
                holder.rl_yemx.setVisibility(View.GONE);
            }

        }else{
            holder.rl_yemx.setVisibility(View.GONE);
             holder.rl_one_money.setVisibility(View.GONE);
        }


        holder.tv_have_money.setText("余额:"+saveTwoNumDot(entity.getCurrMoney()));
        // Type 1 is a top-up shown with +, and type 2 is spending shown with -. Other types show
        // no label and no amount.
        if (entity.getType() == 1) {
            holder.mTv_xjye_consume.setText("充值");
            holder.mTv_xjye_consume_num.setText("+" + saveTwoNumDot(entity.getMoney()));
        } else if (entity.getType() == 2) {
            holder.mTv_xjye_consume.setText("消费");
            holder.mTv_xjye_consume_num.setText("-" + saveTwoNumDot(entity.getMoney()));
        } else {
            holder.mTv_xjye_consume.setText("");
            holder.mTv_xjye_consume_num.setText("");
        }

        // An empty time leaves the text view unchanged.
        if (!StringUtils.isEmpty(entity.getCreateTime())) {
            holder.mTv_xjye_consume_time.setText(entity.getCreateTime());
        }

        return convertView;
    }

    /**
     * The pattern #0.00 prints at least one integer digit and exactly two decimals with no
     * grouping, so 0.5 gives "0.50" and 1234.5 gives "1234.50". DecimalFormat rounds half-even by
     * default, so 0.125 gives "0.12", and it uses the default locale's decimal separator.
     */
    private String saveTwoNumDot(double num) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(num);
    }

    /**
     * Child views of one row; every row has the header blocks, and getView shows them only at
     * position 0.
     */
    class ViewHolder {
        TextView mTv_xjye_consume;
        TextView mTv_xjye_consume_time;
        TextView mTv_xjye_consume_num;
        RelativeLayout rl_one_money;
        RelativeLayout rl_yemx;
        TextView tv_have_money;
         SingleLineZoomTextView tv_usable_money;
         RelativeLayout rl_child_ye;
    }
}
