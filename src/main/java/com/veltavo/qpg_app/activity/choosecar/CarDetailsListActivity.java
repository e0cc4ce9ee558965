/*
 * Rebuilds the flattened car list from the "json_list" extra exactly as CarBrandListActivity does,
 * then shows the sub-models of the entry at the passed "position" alongside the brand logo.
 * Tapping a model whose price contains "万" saves carName as "fullName-model", plus logoPath, price
 * and yearType, through SPUtil and closes. A model without such a price shows a toast and also
 * closes. Results go through SPUtil rather than setResult, so the caller reads them after
 * returning.
 */
package com.veltavo.qpg_app.activity.choosecar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.cddk.CarListDetailsAdapter;
import com.veltavo.qpg_app.bean.CarBrandListBean;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.widget.cddk.SideLetterBar;

import java.util.ArrayList;
import java.util.List;

public class CarDetailsListActivity extends BaseActivity {
    private List<CarBrandListBean.ResultEntity.CarlistEntity> carList;
    /**
     * Filled once in initView, then read by the click handler; never null because of this
     * initializer.
     */
    private List<CarBrandListBean.ResultEntity.CarlistEntity.ListEntity> listALL = new ArrayList<>();
    private String jsonList;
    private ListView mListView;
    private TextView overlay;
    private CarListDetailsAdapter mListAdapter;
    private List<CarBrandListBean.ResultEntity.CarlistEntity.ListEntity> list1;
    /**
     * Index into the flattened carList; -1 when the extra is missing.
     */
    private int carPosition;//上个页面选中的车型位置
    private String logoPath;//品牌logo


    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_type);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitile("请选择车型");
        logoPath = getIntent().getStringExtra("logoPath");
        jsonList = getIntent().getStringExtra("json_list");
        // With the default -1, carList.get below throws IndexOutOfBoundsException.
        carPosition = getIntent().getIntExtra("position", -1);
        Log.d("Dong", "position = " + carPosition);
        ArrayList<CarBrandListBean.ResultEntity> list = new ArrayList<>();
        carList = new ArrayList<>();
        list1 = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.listview_all_city);

        overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        overlay.setVisibility(View.GONE);
        SideLetterBar mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setVisibility(View.GONE);

        CarBrandListBean bean = JSON.parseObject(jsonList, CarBrandListBean.class);
        List<CarBrandListBean.ResultEntity> mAllBrandList = bean.getResult();

        // Same order as CarBrandListActivity, so carPosition refers to the entry the user tapped
        // there.
        for (int i = 0; i < mAllBrandList.size(); i++) {
            List<CarBrandListBean.ResultEntity.CarlistEntity> mResultList = mAllBrandList.get(i).getCarlist();
            carList.addAll(mResultList);
        }

        // Copies the sub-models only when the entry has at least one; otherwise the list stays
        // empty.
        if (carList.get(carPosition) != null && carList.get(carPosition).getList().size() != 0) {
            listALL.addAll(carList.get(carPosition).getList());
        }
        mListAdapter = new CarListDetailsAdapter(this, listALL, logoPath);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//list的位置点击
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listALL != null && listALL.size() > 0) {//车型列表不为空
                    // A price without "万" counts as having no quote, so that model cannot be
                    // chosen and the screen closes.
                    if (!listALL.get(position).getPrice().contains("万")) {
                        toastMessage("车型暂无报价，请选择其它车型~");
                        finish();
                    } else {
                        String fullName = getIntent().getStringExtra("fullName");
                        String carName = listALL.get(position).getName();//车型
                        String price = listALL.get(position).getPrice();//价格
                        String yearType = listALL.get(position).getYeartype();

                        // For fullName "A" and model "B" the stored carName is "A-B".
                        SPUtil.putString(CarDetailsListActivity.this, "carName", fullName + "-" + carName);
                        SPUtil.putString(CarDetailsListActivity.this, "logoPath", logoPath);
                        SPUtil.putString(CarDetailsListActivity.this, "price", price);
                        SPUtil.putString(CarDetailsListActivity.this, "yearType", yearType);
                        Log.d("Dong", "CarDetailsActivity =========================" + logoPath + " -- price = " + price + " - yearType = " + yearType + ",carname =" + carName);
                        // Closing here returns to whatever preceded CarBrandListActivity, because
                        // that screen already finished.
                        finish();
                    }
                } else {
                    toastMessage("你选择的车型错误，请重新选择~");
                    finish();
                }

            }
        });
    }

    @Override
    protected void initData() {

        setBackShow();
    }
}
