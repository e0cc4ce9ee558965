/*
 * Feeds a ListView with either a city list or a country list, chosen by isFirst: it starts on
 * cities and switches to countries the first time setCs runs, and no call here switches it back.
 * setCities and setCs each rebuild letterIndexes, which maps a pinyin first letter to the index
 * where a run of that letter begins, and getLetterPosition reads that map. getView shows a letter
 * header over the first row of each run for cities only. It reports taps on a row's name to an
 * OnCityClickListener with the row position.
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
import com.veltavo.qpg_app.bean.chooseaddress.CityCountry;
import com.veltavo.qpg_app.bean.chooseaddress.Country;
import com.veltavo.qpg_app.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表
 */

public class CarAddressListAdapter extends BaseAdapter {


    /**
     * True while the city list is shown; getCount, getItem and getView all branch on it, and only
     * setCs changes it.
     */
    private boolean isFirst = true;
    private List<CityCountry> mCities;
    private List<Country> mCs;
    /**
     * First letter to run start, built in list order; a letter in two separate runs keeps the
     * later index, e.g. first letters A, A, B, A give A to 3 and B to 2.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Same length as the list, holding the letter at each run start and null elsewhere; first
     * letters A, A, B give {"A", null, "B"}.
     */
    private String[] sections;
    private Context mContext;
    private LayoutInflater inflater;

    /*******
     * 构造方法
     *
     * @param context
     */

    public CarAddressListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 城市列表
     *
     * @param cities
     */
    public void setCities(List<CityCountry> cities) {
        // The new list is dropped right away because cities replaces it; a null cities therefore
        // throws on size() below.
        if (mCities == null)
            mCities = new ArrayList<CityCountry>();
        // Keeps the caller's list object, not a copy; isFirst is not touched, so after setCs this
        // list is indexed but not displayed.
        mCities = cities;
        /*********头部字母***********/

        int length = mCities.size();
        letterIndexes = new HashMap<>();
        sections = new String[length];
        String letter = "";
        for (int i = 0; i < length; i++) {
            letter = PinyinUtils.getFirstLetter(mCities.get(i).getPinyin());
            // Row 0 is compared with an empty string, so it opens a run whenever its letter is not
            // empty; later rows open one only when their letter differs from the row above.
            if (!TextUtils.equals(letter, i >= 1 ? PinyinUtils.getFirstLetter(mCities.get(i - 1).getPinyin()) : "")) {
                letterIndexes.put(letter, i);
                sections[i] = letter;
            }
        }

    }

    /**
     * 国家列表
     *
     * @param list
     */
    public void setCs(List<Country> list) {
        // From here on getCount, getItem and getView read mCs instead of mCities.
        isFirst = false;
        mCs = list;
        // A null list throws here, unlike getCount, which treats a null list as empty.
        int length = mCs.size();
        letterIndexes = new HashMap<>();
        sections = new String[length];
        String letter = "";
        for (int i = 0; i < length; i++) {
            letter = PinyinUtils.getFirstLetter(mCs.get(i).getPinyin());
            if (!TextUtils.equals(letter, i >= 1 ? PinyinUtils.getFirstLetter(mCs.get(i - 1).getPinyin()) : "")) {
                letterIndexes.put(letter, i);
                sections[i] = letter;
            }
        }
    }

    /**
     * Returns -1 for a letter that starts no run; setCities or setCs must have run first, because
     * letterIndexes is null until then.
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
        if (isFirst) {
            return mCities == null ? 0 : mCities.size();
        }
        return mCs == null ? 0 : mCs.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list getCount and getView read: cities until setCs switches to countries.
        if (!isFirst) {
            return mCs == null ? null : mCs.get(position);
        }
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored as the tag once; recycled rows get the
        // holder back from getTag.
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

            String name = "";
            String firstLetter = "";
            String firstLetterPre = "";

            // The icon is hidden in both modes; the image set further down does not make it
            // visible.
            holder.ivType.setVisibility(View.GONE);
            if (isFirst) {
                name = mCities.get(position).getName();
                firstLetter = PinyinUtils.getFirstLetter(mCities.get(position).getPinyin());
                // The row above is the reference for whether this row starts a new letter run; row
                // 0 compares with an empty string.
                firstLetterPre = position >= 1 ? PinyinUtils.getFirstLetter(mCities.get(position - 1).getPinyin()) : "";
            } else {
                name = mCs.get(position).getName();
                firstLetter = PinyinUtils.getFirstLetter(mCs.get(position).getPinyin());
                firstLetterPre = position >= 1 ? PinyinUtils.getFirstLetter(mCs.get(position - 1).getPinyin()) : "";
            }

            //设置名字
            holder.name.setText(name);
            holder.ivType.setImageResource(R.mipmap.ic_launcher);

            //设置首字母
            if (!TextUtils.equals(firstLetter, firstLetterPre)) {
                if (position == 0) {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(firstLetter);
                } else {
                    holder.letter.setVisibility(View.VISIBLE);
                    holder.letter.setText(firstLetter);
                }
            } else {
                holder.letter.setVisibility(View.GONE);
            }
            // Country mode hides the header even when a new letter run starts, overriding the
            // choice above.
            if (!isFirst) {
                holder.letter.setVisibility(View.GONE);
            }

            //设置点击事件
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps do nothing.
                    if (onCityClickListener != null) {
                        onCityClickListener.onCityClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView letter;
        TextView name;
        ImageView ivType;
    }

    private OnCityClickListener onCityClickListener;

    public void setOnCityClickListener(OnCityClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    /**
     * Receives the index into whichever list is shown at the time of the tap.
     */
    public interface OnCityClickListener {
        /**
         * 点击某一项
         *
         * @param position
         */
        void onCityClick(int position);
    }

}
