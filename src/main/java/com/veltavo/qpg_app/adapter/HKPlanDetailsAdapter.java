/*
 * Shows each repayment period string as is in the tv_hk_plan_name text view of item_hk_plan.
 */
package com.veltavo.qpg_app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.veltavo.qpg_app.R;

import java.util.List;

/**
 * 还款计划的各期
 */
public class HKPlanDetailsAdapter extends ArrayAdapter<String> {

    public HKPlanDetailsAdapter(List<String> list, Context context) {
        super(context, R.layout.item_hk_plan, R.id.tv_hk_plan_name, list);
    }
}
