/*
 * Shows the details of one car insurance record. onCreateCustom reads the record id from the "id"
 * extra into insId. initData posts it to mineDetailUrl. httpResponse parses the reply as
 * MineCXDetailEntity, fills the text fields and the licence image, and builds a vertical progress
 * view from the insurance state.
 */
package com.veltavo.qpg_app.activity.grxx.minecx;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyachi.stepview.VerticalStepView;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.BaoXianApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.MineCXDetailEntity;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCxDetailActivity extends BaseActivity {

    //步骤view
    private VerticalStepView mTv_mine_cx_detail_progress;
    //投保城市
    private TextView mTv_mine_cx_detail_toubao;
    //车辆位置
    private TextView mTv_mine_cx_detail_address_name;
    //车辆品牌
    private TextView mTv_mine_cx_detail_car_name;
    //联系电话
    private TextView mTv_mine_cx_detail_mobile_num;
    //行驶证截图
    private ImageView mIv_car_id_photo;
    //证件号
    private TextView mTv_mine_cx_detail_id;
    //车牌号
    private TextView mTv_mine_cx_detail_car_num;
    //是否上牌
    private TextView mTv_mine_cx_detail_car_is;
    //过户车
    private TextView mTv_mine_cx_detail_car_two;

    /**
     * Record id sent to the server; 0 when the extra is missing.
     */
    private int insId;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        mTv_mine_cx_detail_progress = (VerticalStepView) findViewById(R.id.tv_mine_cx_detail_progress);
        mTv_mine_cx_detail_toubao = (TextView) findViewById(R.id.tv_mine_cx_detail_toubao);
        mTv_mine_cx_detail_address_name = (TextView) findViewById(R.id.tv_mine_cx_detail_address_name);
        mTv_mine_cx_detail_car_name = (TextView) findViewById(R.id.tv_mine_cx_detail_car_name);
        mTv_mine_cx_detail_mobile_num = (TextView) findViewById(R.id.tv_mine_cx_detail_mobile_num);
        mIv_car_id_photo = (ImageView) findViewById(R.id.iv_car_id_photo);
        mTv_mine_cx_detail_id = (TextView) findViewById(R.id.tv_mine_cx_detail_id);
        mTv_mine_cx_detail_car_num = (TextView) findViewById(R.id.tv_mine_cx_detail_car_num);
        mTv_mine_cx_detail_car_is = (TextView) findViewById(R.id.tv_mine_cx_detail_car_is);
        mTv_mine_cx_detail_car_two = (TextView) findViewById(R.id.tv_mine_cx_detail_car_two);
    }

    @Override
    protected void initData() {
        setTitile("保险详情");
        getBaoXianDetailData();
    }

    /**
     * Steps build up with the state. State 3 gives the first three labels, and the completed
     * position is 2 (size − 1). A state of 4 or more gives all four steps, and 1 or less gives
     * only "申请成功".
     */
    private void initStepViewData(int state) {
        List<String> stepsBeanList = new ArrayList<>();
        stepsBeanList.add("申请成功");
        if (state >= 2) {
            stepsBeanList.add("电话回访");
        }
        if (state >= 3) {
            stepsBeanList.add("上门服务");
        }
        if (state >= 4) {
            stepsBeanList.add("投保成功");
        }
        mTv_mine_cx_detail_progress
                .setStepsViewIndicatorComplectingPosition(stepsBeanList.size() - 1)//设置完成的步数
                .reverseDraw(false)
                .setStepViewTexts(stepsBeanList)
                .setTextSize(12)
                .reverseDraw(true)
                .setStepViewComplectedTextColor(ContextCompat.getColor(MineCxDetailActivity.this, R.color.base_theme_color))//设置StepsView text完成颜色
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(MineCxDetailActivity.this, R.color.base_theme_color))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(MineCxDetailActivity.this, R.color.color_e))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(MineCxDetailActivity.this, R.color.base_theme_color))//设置StepsView text完成颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(MineCxDetailActivity.this, R.color.text_color_9))//设置StepsView text未完成颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(MineCxDetailActivity.this, R.mipmap.img_jdt_pre_big))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(MineCxDetailActivity.this, R.mipmap.img_jdt_nor_big))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(MineCxDetailActivity.this, R.mipmap.img_wc));//设置StepsViewIndicator Attention
        // With only the first step shown, its default icon is swapped for img_wc, the same
        // drawable used as the attention icon.
        if (state == 1) {
            mTv_mine_cx_detail_progress.setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(MineCxDetailActivity.this, R.mipmap.img_wc));//设置StepsViewIndicator DefaultIcon
        }
    }

    /**
     * 获取保险详情数据
     */
    private void getBaoXianDetailData() {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string; a missing extra still sends "0".
        params.put("insId", insId + "");
        startBaseLoading();
        httpPostRequest(BaoXianApi.mineDetailUrl, params, BaoXianApi.MINEDETAILBaoXianAction);
    }

    @Override
    public void httpResponse(String json, int action) {
        super.httpResponse(json, action);
        // The action is not checked, so every response that reaches httpResponse is parsed as
        // detail data.
        handleBaoXianData(json);
    }

    private void handleBaoXianData(String json) {
        MineCXDetailEntity entity = JSONObject.parseObject(json, MineCXDetailEntity.class);
        // An empty field leaves the layout's own text in place instead of blanking it.
        if (!StringUtils.isEmpty(entity.getCarAddr())) {
            mTv_mine_cx_detail_address_name.setText(entity.getCarAddr());
        }
        if (!StringUtils.isEmpty(entity.getCarName())) {
            mTv_mine_cx_detail_car_name.setText(entity.getCarName());
        }
        if (!StringUtils.isEmpty(entity.getMobilePhone())) {
            mTv_mine_cx_detail_mobile_num.setText(entity.getMobilePhone());
        }
        if (!StringUtils.isEmpty(entity.getIdcard())) {
            mTv_mine_cx_detail_id.setText(entity.getIdcard());
        }
        if (!StringUtils.isEmpty(entity.getPlate())) {
            mTv_mine_cx_detail_car_num.setText(entity.getPlate());
        }
        // The two yes/no rows are always set, showing "否" whenever the flag is false.
        if (entity.isListing()) {
            mTv_mine_cx_detail_car_is.setText("是");
        } else {
            mTv_mine_cx_detail_car_is.setText("否");
        }
        if (entity.isSecond()) {
            mTv_mine_cx_detail_car_two.setText("是");
        } else {
            mTv_mine_cx_detail_car_two.setText("否");
        }
        if (!StringUtils.isEmpty(entity.getMobilePhone())) {
            mTv_mine_cx_detail_mobile_num.setText(entity.getMobilePhone());
        }
        if (!StringUtils.isEmpty(entity.getMobilePhone())) {
            mTv_mine_cx_detail_mobile_num.setText(entity.getMobilePhone());
        }
        if (!StringUtils.isEmpty(entity.getDriverLicense())) {
            // The licence screenshot is loaded from the string in getDriverLicense by the app-wide
            // imageLoader.
            MyApplication.imageLoader.displayImage(entity.getDriverLicense(), mIv_car_id_photo);
        }
        // A state of 0 is shown as state 1, so the progress view always has at least its first
        // step.
        if (entity.getInsState() != 0) {
            initStepViewData(entity.getInsState());
        } else {
            initStepViewData(1);
        }

    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_cx_detail);
        // Read here so getBaoXianDetailData has the id when initData calls it.
        insId = getIntent().getIntExtra("id", 0);

    }
}
