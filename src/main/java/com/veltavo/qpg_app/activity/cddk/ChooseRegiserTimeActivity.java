/*
 * Lists registration years, newest first, and opens ChooseRegiserTimeActivity2 with the chosen
 * year as the "year" extra. It finishes itself, so going back from the month page skips this list.
 */
package com.veltavo.qpg_app.activity.cddk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择上牌年份（今年及之前的 15 年），再到 ChooseRegiserTimeActivity2 选月份
 */
public class ChooseRegiserTimeActivity extends BaseActivity {

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_regiser_time);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitile("选择年份");
        final List<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Gives fifteen entries: with thisYear = Y, they run Y, Y-1, down to Y-14.
        for (int year = thisYear; year > thisYear - 15; year--) {
            years.add(String.valueOf(year));
        }
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, years));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ChooseRegiserTimeActivity.this, ChooseRegiserTimeActivity2.class)
                        .putExtra("year", years.get(position)));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Shown in initData, after initView has bound the back button to finish.
        setBackShow();
    }
}
