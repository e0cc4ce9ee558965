/*
 * Parses the brand JSON passed in the "json_list" extra with fastjson and flattens every result's
 * carlist, in order, into one list shown by CarBrandListAdapter. The adapter is installed from a
 * Handler message posted in initView, so it is set on a later main-loop pass after initView
 * returns. Tapping a model with sub-entries forwards the same JSON and the tapped index to
 * CarDetailsListActivity, which repeats the same flattening so the index points at the same entry.
 * The screen then finishes, and an empty pick or a non-"ok" response ends in a toast.
 */
package com.veltavo.qpg_app.activity.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.cddk.CarBrandListAdapter;
import com.veltavo.qpg_app.bean.CarBrandListBean;
import com.veltavo.qpg_app.widget.cddk.SideLetterBar;

import java.util.ArrayList;
import java.util.List;

public class CarBrandListActivity extends BaseActivity {
    private ListView mListView;
    private String jsonList;
    /**
     * Concatenation of each result's carlist in response order; its index is the "position" handed
     * to the next screen.
     */
    private List<CarBrandListBean.ResultEntity.CarlistEntity> carList;//这个是最外层Car汽车集合
    private static final int MSG_REQUEST_SUCESS = 200;
    private static final int MSG_REQUEST_FAILURE = 2001;
    private TextView overlay;
    private CarBrandListAdapter mCarAdapter;
    /**
     * Built with the default constructor during activity creation, so messages are handled on the
     * main thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_REQUEST_SUCESS:
                    stopLoading(CarBrandListActivity.this);//关闭等待框

                    // 在ui操作
                    mCarAdapter = new CarBrandListAdapter(CarBrandListActivity.this,carList);

                    mListView.setAdapter(mCarAdapter);
                    break;
                case MSG_REQUEST_FAILURE:
                    // On failure no adapter is set and the list stays empty.
                    toastMessage("暂无数据");
                    break;
            }
        }
    };

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_type);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitile("请选择车型");
        jsonList = getIntent().getStringExtra("json_list");//这个是传来的json数据
        mListView = (ListView) findViewById(R.id.listview_all_city);

        overlay = (TextView) findViewById(R.id.tv_letter_overlay);
        overlay.setVisibility(View.GONE);
        SideLetterBar mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setVisibility(View.GONE);
                ArrayList<CarBrandListBean.ResultEntity> list = new ArrayList<>();
        carList = new ArrayList<>();
        //从外层Json解析到Car层
        CarBrandListBean bean = JSON.parseObject(jsonList, CarBrandListBean.class);
        // Any msg other than "ok" is treated as a failure.
        if (bean.getMsg().equals("ok")) {
            List<CarBrandListBean.ResultEntity> mAllBrandList = bean.getResult();

            for (int i = 0; i < mAllBrandList.size(); i++) {
                List<CarBrandListBean.ResultEntity.CarlistEntity> mResultList = mAllBrandList.get(i).getCarlist();
                // Flattening step that CarDetailsListActivity repeats in the same order.
                carList.addAll(mResultList);
            }
            // Posted rather than applied directly, so the adapter is attached after initView
            // finishes.
            handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
        } else {
            handler.sendEmptyMessage(MSG_REQUEST_FAILURE);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CarBrandListActivity.this, CarDetailsListActivity.class);
                List<CarBrandListBean.ResultEntity.CarlistEntity.ListEntity> list = carList.get(position).getList();
                Log.d("Dong", "汽车列表调试------list2 " + list + " ,list2.szie = " + list);
                // A model with a null or empty sub-list cannot be drilled into, so the user gets a
                // toast and this screen closes.
                if (list != null && list.size() > 0) {
                    String logoPath = carList.get(position).getLogo();//车缩略图
                    String fullName = carList.get(position).getFullname();//品牌+型号
                    Log.d("Dong", "汽车列表调试------" + logoPath + " ,fullName = " + fullName);
                    intent.putExtra("fullName", fullName);
                    intent.putExtra("logoPath", logoPath);
                    intent.putExtra("json_list", jsonList);
                    // The flattened index only stays valid because the next screen rebuilds
                    // carList from the same JSON the same way.
                    intent.putExtra("position", position);//选中的车型的位置，为了下个页面获得汽车列表
                    startActivity(intent);
                    // Finishing here means back from the details screen skips this list.
                    finish();
                } else {
                    toastMessage("你选择的车型错误,请重新选择~");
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
