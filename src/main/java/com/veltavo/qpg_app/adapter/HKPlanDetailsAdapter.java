package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavo.qpg_app.R;

import java.util.List;

/**
 * 还款计划的各期
 */
public class HKPlanDetailsAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public HKPlanDetailsAdapter(List<String> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hk_plan, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_hk_plan_name)).setText(mList.get(position));
        return convertView;
    }
}
