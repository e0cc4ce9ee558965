/*
 * Two-step picker that first lists the cities in MyApplication.listCity and then the districts of
 * the tapped city, returning "city/district" to the caller. The isOnClickOne flag decides what a
 * tap means: it stays false until the district list is on screen, so back routes taps to
 * chooseCity, and afterwards to chooseCountry. The district list is built and sorted on a worker
 * thread, while the adapter, listCountry and the flag are only changed on the UI thread.
 */
package com.veltavo.qpg_app.activity.cddk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.cddk.CarAddressListAdapter;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.City;
import com.veltavo.qpg_app.bean.chooseaddress.Country;
import com.veltavo.qpg_app.db.DBManager;
import com.veltavo.qpg_app.utils.FirstLetterUtil;
import com.veltavo.qpg_app.widget.cddk.SideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private SideLetterBar mLetterBar;
    private CarAddressListAdapter mAddressAdapter;
    /**
     * Districts of the chosen city in the order the adapter shows them, so a tapped row index
     * selects the matching entry here.
     */
    List<Country> listCountry;
    private DBManager dbManager;
    private List<City> mAllCities;
    private ImageView backBtn;
    private boolean isOnClickOne = false;
    /**
     * Name of the city tapped in the first step, used as the prefix of the returned value.
     */
    private String city;

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_type);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        mListView = (ListView) findViewById(R.id.listview_all_city);

        TextView overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(overlay);
        mLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Jumps the list to the row the adapter reports for the touched letter.
                int position = mAddressAdapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });
    }

    @Override
    protected void initData() {
        setTitile("选择城市");
        mAddressAdapter = new CarAddressListAdapter(this);

        // City rows come from the shared MyApplication.listCity, so a city tap position indexes
        // straight into that list in chooseCity.
        mAddressAdapter.setCities(MyApplication.listCity);
        mListView.setAdapter(mAddressAdapter);

        mAddressAdapter.setOnCityClickListener(new CarAddressListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int pisiton) {
                back(pisiton);
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 第一次点击选择城市并显示其区县列表，第二次点击选择区县并返回结果
     */
    private void back(int pisiton) {
        if (isOnClickOne) {
            chooseCountry(pisiton);
        } else {
            chooseCity(pisiton);
        }
    }

    private void chooseCountry(int pisition) {
        Intent data = new Intent();
        // For city "X" and district "Y" the caller receives "X/Y" under extra key "1" with
        // RESULT_OK.
        data.putExtra("1", city + "/" + listCountry.get(pisition).getName());
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * 记下选中的城市，在后台线程中生成按首字母排序的区县列表后显示
     */
    private void chooseCity(final int pisiton) {
        // Read on the UI thread before the worker starts, so the prefix matches the row that was
        // tapped.
        city = MyApplication.listCity.get(pisiton).getName();
        // Each tap's worker fills its own list, so a second quick tap can't add to the first one's.
        final List<Country> countries = new ArrayList<Country>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < MyApplication.listCity.get(pisiton).area.size(); i++) {
                    // Areas whose name contains "其他" are dropped and never appear in the district
                    // list.
                    if (!MyApplication.listCity.get(pisiton).area.get(i).contains("其他")) {
                        countries.add(new Country(MyApplication.listCity.get(pisiton).area.get(i), FirstLetterUtil.getFirstLetter(MyApplication.listCity.get(pisiton).area.get(i))));
                    }
                }
                // Only the first pinyin letter is compared, and Collections.sort is stable, so
                // districts sharing an initial keep their original area order.
                Collections.sort(countries, new ComparatorValuesCs());
                // Adapter and fields are swapped on the UI thread; isOnClickOne is set last, so a
                // tap before this runs still counts as a city pick.
                ChooseCityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listCountry = countries;
                        mAddressAdapter.setCs(listCountry);
                        mAddressAdapter.setCs(listCountry);
                        mAddressAdapter.notifyDataSetChanged();
                        // The letter bar is hidden for the district step.
                        mLetterBar.setVisibility(View.GONE);
                        isOnClickOne = true;
                    }
                });
            }
        }).start();
    }

    /**
     * Orders districts by the first character of their pinyin only; an empty pinyin makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public static final class ComparatorValuesCs implements Comparator<Country> {
        @Override
        public int compare(Country object1, Country object2) {
            String a = object1.getPinyin().substring(0, 1);
            String b = object2.getPinyin().substring(0, 1);
            return a.compareTo(b);
        }
    }
}
