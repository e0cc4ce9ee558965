/*
 * Image list whose rows load each product image address through the shared MyApplication image
 * loader.
 */
package com.veltavo.qpg_app.adapter.kanjia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.application.MyApplication;

import java.util.List;

/**
 * 横向图片列表：商品图片
 */
public class BargainDetailsAdapter extends ArrayAdapter<String> {

    public BargainDetailsAdapter(Context context, List<String> list) {
        super(context, R.layout.item_image, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        // The placeholder is set first so a recycled row does not keep showing the previous image
        // while the new one loads; empty or failed addresses then get the default image configured
        // in MyApplication.
        imageView.setImageResource(R.mipmap.img_default_c);
        MyApplication.imageLoader.displayImage(getItem(position), imageView);
        return convertView;
    }
}
