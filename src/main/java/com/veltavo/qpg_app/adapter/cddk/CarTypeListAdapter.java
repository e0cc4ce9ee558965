/*
 * Shows all car brands grouped by initial: the constructor indexes where each run of equal first
 * letters starts, getLetterPosition answers lookups from that index, and getView shows name, logo
 * and a letter header over the first row of each run. Runs are found by comparing each item with
 * the one before it, so headers and indexes follow list order, and a letter appearing in two
 * separate runs gets two headers and indexes its later run. The index is built once, since the
 * list can only be given to the constructor.
 */
package com.veltavo.qpg_app.adapter.cddk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.AllBrandListBean;
import com.veltavo.qpg_app.utils.PinyinUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 汽车品牌类型列表
 */

public class CarTypeListAdapter extends BaseAdapter {


    private Context mContext;
    private LayoutInflater inflater;
    //所有车的种类
    private List<AllBrandListBean.ResultEntity> mAllBrandList;
    //首字母及其位置
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    /**
     * @param context
     * @param allBrandList
     */

    public CarTypeListAdapter(Context context, List<AllBrandListBean.ResultEntity> allBrandList) {
        this.mContext = context;
        mAllBrandList = allBrandList;
        // allBrandList must not be null: its size is read just below, even though getCount treats
        // null as empty.
        inflater = LayoutInflater.from(mContext);
        /*********头部字母***********/

        int length = mAllBrandList.size();
        letterIndexes = new HashMap<>();
        sections = new String[length];
        String letter = "";
        for (int i = 0; i < length; i++) {
            // Grouping uses each entry's initial field, not the brand name.
            letter = PinyinUtils.getFirstLetter(mAllBrandList.get(i).getInitial());
            // Row 0 is compared with an empty string, so it starts a run whenever its letter is
            // not empty; initials A, A, B give A to 0 and B to 2.
            if (!TextUtils.equals(letter, i >= 1 ? PinyinUtils.getFirstLetter(mAllBrandList.get(i - 1).getInitial()) : "")) {
                letterIndexes.put(letter, i);
                sections[i] = letter;
            }
        }

    }

    /**
     * Returns -1 when no run starts with that letter.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    /**
     * 获取数据的条目
     */
    @Override
    public int getCount() {
        return mAllBrandList == null ? 0 : mAllBrandList.size();

    }

    @Override
    public AllBrandListBean.ResultEntity getItem(int position) {
        return mAllBrandList == null ? null : mAllBrandList.get(position);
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
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            holder.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= 0) {
            String CarName = mAllBrandList.get(position).getName();
            String logoPath = mAllBrandList.get(position).getLogo();
            //设置名字
            holder.name.setText(CarName);
            // A new load is requested on every bind, so a recycled row's image view is retargeted
            // to this position's logo.
            MyApplication.imageLoader.displayImage(logoPath, holder.ivType);

            String firstLetter = "";
            String firstLetterPre = "";

            firstLetter = PinyinUtils.getFirstLetter(mAllBrandList.get(position).getInitial());
            // The entry above decides whether this row opens a new run; row 0 compares with an
            // empty string.
            firstLetterPre = position >= 1 ? PinyinUtils.getFirstLetter(mAllBrandList.get(position - 1).getInitial()) : "";

            //设置首字母
            if (!TextUtils.equals(firstLetter, firstLetterPre)) {

                // Both branches set visibility, because a recycled row keeps the header state from
                // its previous position.
                holder.letter.setVisibility(View.VISIBLE);
                holder.letter.setText(firstLetter);
            } else {
                holder.letter.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    public static class ViewHolder {
        TextView letter;    //字母
        TextView name;      //名字
        ImageView ivType; //汽车类型图片
    }


    /**
     * Stored by setOnCarClickListener; may stay null.
     */
    private OnCarClickListener onCarClickListener;

    public void setOnCarClickListener(OnCarClickListener onCarClickListener) {
        this.onCarClickListener = onCarClickListener;
    }

    /**
     * Takes the clicked item as a String rather than an int index.
     */
    public interface OnCarClickListener {
        /**
         * 点击某一项
         *
         * @param position
         */
        void onCarClick(String position);
    }

}
