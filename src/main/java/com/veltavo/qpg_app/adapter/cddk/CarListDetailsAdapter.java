/*
 * Lists the models under one brand: each row shows a model name, while every row shows the same
 * logo passed to the constructor. The constructor's list is the only data, with no setter to
 * replace it. Rows reuse the shared item layout with the letter header hidden at inflate time.
 */
package com.veltavo.qpg_app.adapter.cddk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.CarBrandListBean;

import java.util.List;

/**
 * 品牌下的车型列表
 */

public class CarListDetailsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    //品牌车
    private List<CarBrandListBean.ResultEntity.CarlistEntity.ListEntity> mCarBrandList;
    /**
     * One logo for all rows; the model entries supply only names.
     */
    private String logoPath;

    /**
     * @param context
     */

    public CarListDetailsAdapter(Context context, List<CarBrandListBean.ResultEntity.CarlistEntity.ListEntity> allBrandList, String logoPath) {
        this.mContext = context;
        // Kept without copying; null is treated as empty by getCount and getItem.
        mCarBrandList = allBrandList;
        inflater = LayoutInflater.from(mContext);
        this.logoPath = logoPath;

    }

    /**
     * 获取数据的条目
     */
    @Override
    public int getCount() {
        return mCarBrandList == null ? 0 : mCarBrandList.size();

    }

    @Override
    public CarBrandListBean.ResultEntity.CarlistEntity.ListEntity getItem(int position) {
        return mCarBrandList == null ? null : mCarBrandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_car_type, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
            // Hidden once at inflate; no later bind shows it, so recycled rows stay without a
            // header.
            TextView letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            letter.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CarBrandListBean.ResultEntity.CarlistEntity.ListEntity listEntity = mCarBrandList.get(position);
        String CarName = listEntity.getName();
        //设置名字
        holder.name.setText(CarName);
        // Each bind requests the same image again for the recycled row's image view.
        MyApplication.imageLoader.displayImage(logoPath, holder.ivType);

        return convertView;
    }

    /**
     * 缓存条目控件
     */
    public static class ViewHolder {
        TextView name;      //名字
        ImageView ivType; //汽车类型图片
    }


}
