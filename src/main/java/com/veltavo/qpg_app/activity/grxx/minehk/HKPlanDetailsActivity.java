/*
 * Shows a list screen titled with the repayment-plan heading, filled with three fixed entries
 * shown through HKPlanDetailsAdapter. The views are looked up in initView, so the layout set in
 * onCreateCustom must already be in place by then.
 */
package com.veltavo.qpg_app.activity.grxx.minehk;

import android.os.Bundle;
import android.widget.ListView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.HKPlanDetailsAdapter;

import java.util.ArrayList;
import java.util.List;

public class HKPlanDetailsActivity extends BaseActivity {

    private ListView listView;
    List<String> list = new ArrayList<>();
    private HKPlanDetailsAdapter adapter;

    @Override
    protected void initView() {
        super.initView();
        setTitile("还款计划");
        list.add("第一期");
        list.add("第二期");
        list.add("第三期");

        listView = (ListView) findViewById(R.id.listview);
        // The adapter is given the same list object, so entries added to it later show only after
        // the adapter is told of the change.
        adapter = new HKPlanDetailsAdapter(list, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hk_plan_details);
    }
}
