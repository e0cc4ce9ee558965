/*
 * Month list built on the platform's single-line list item.
 */
package com.veltavo.qpg_app.adapter.cddk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 上牌月份列表
 */
public class ChooseRegisetTimeAdapter extends ArrayAdapter<String> {

    public ChooseRegisetTimeAdapter(Context context, List<String> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView binds the raw item text, which is then replaced with the month suffix,
        // e.g. item "3" shows "3月".
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position) + "月");
        return view;
    }
}
