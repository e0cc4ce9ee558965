/*
 * Lets the user pick a month for the year passed in the "year" extra, then saves "year-month" with
 * SPUtil under key "time" and closes, so the caller reads that key rather than an activity result.
 */
package com.veltavo.qpg_app.activity.cddk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.cddk.ChooseRegisetTimeAdapter;
import com.veltavo.qpg_app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseRegiserTimeActivity2 extends BaseActivity {
    private ListView listView;
    private List<String> list;
    private String year;
    private ChooseRegisetTimeAdapter adapter;
    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_regiser_time);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitile("选择月份");
        year=getIntent().getStringExtra("year");
        list=new ArrayList<String>();
        // Months are "1" to "12" with no leading zero, so year Y and the third row give "Y-3".
        for(int i=1;i<=12;i++){
            list.add(i+"");
        }
        listView= (ListView) findViewById(R.id.listview);
        adapter=new ChooseRegisetTimeAdapter(ChooseRegiserTimeActivity2.this,list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Appends to the year field itself; finish follows at once, so a second append is
                // not expected.
                year=year+"-"+list.get(position);
                SPUtil.putString(ChooseRegiserTimeActivity2.this,"time",year);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        setBackShow();
    }
}
