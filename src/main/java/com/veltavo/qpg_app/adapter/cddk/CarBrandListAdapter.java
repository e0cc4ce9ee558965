/*
 * Shows car brands, each row giving the brand name and its logo loaded through the application's
 * shared imageLoader. The list passed to the constructor is the only data source; there is no
 * setter to replace it. Rows use the same item layout as the letter-grouped adapters, with the
 * letter header hidden when a row is first inflated.
 */
package com.veltavo.qpg_app.adapter.cddk;

import android.content.Context;
import android.util.Log;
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
 * 品牌种类
 */

public class CarBrandListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    //品牌车
    private List<CarBrandListBean.ResultEntity.CarlistEntity> mCarBrandList;

    /**
     * @param context
     */

    public CarBrandListAdapter(Context context, List<CarBrandListBean.ResultEntity.CarlistEntity> allBrandList) {
        this.mContext = context;
        // The caller's list is kept as is; a null list makes getCount return 0, so getView is then
        // not called.
        mCarBrandList = allBrandList;
        inflater = LayoutInflater.from(mContext);

    }

    /**
     * 获取数据的条目
     */
    @Override
    public int getCount() {
        return mCarBrandList == null ? 0 : mCarBrandList.size();

    }

    @Override
    public CarBrandListBean.ResultEntity.CarlistEntity getItem(int position) {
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
            // The header is hidden only when the row is inflated; nothing here shows it again, so
            // recycled rows keep it hidden.
            TextView letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            letter.setVisibility(View.GONE);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind; a null name or logo is logged as "null".
        Log.e("name", "" + mCarBrandList.get(position).getName());
        Log.e("Logo", "" + mCarBrandList.get(position).getLogo());


        String CarName = mCarBrandList.get(position).getName();
        String logoPath = mCarBrandList.get(position).getLogo();
        //设置名字
        holder.name.setText(CarName);
        // A new load is requested on every bind, so a recycled row's image view is pointed at the
        // logo for its current position.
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
