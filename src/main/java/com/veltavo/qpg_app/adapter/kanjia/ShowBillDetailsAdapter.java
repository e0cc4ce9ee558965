/*
 * Same image row and loading as BargainDetailsAdapter, kept as a separate type for 晒单 images.
 */
package com.veltavo.qpg_app.adapter.kanjia;

import android.content.Context;

import java.util.List;

/**
 * 横向图片列表：晒单图片
 */
public class ShowBillDetailsAdapter extends BargainDetailsAdapter {

    public ShowBillDetailsAdapter(Context context, List<String> list) {
        super(context, list);
    }
}
