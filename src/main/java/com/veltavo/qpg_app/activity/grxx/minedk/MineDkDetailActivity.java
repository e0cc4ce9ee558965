/*
 * Shows one loan's details: loanId, read from the "id" extra in onCreateCustom, is posted to the
 * detail URL, and httpResponse hands the reply to handleDaiKuanData. That method parses it into
 * MineDKDetailEntity and fills the views: the loan type picks the heading, the first
 * comma-separated entry of carType and of carPic gives the car name and image, and the finance
 * name plus remark fills the company text. loanState picks the status text, and loanState plus one
 * sets how many steps initStepViewData draws in the vertical step view.
 */
package com.veltavo.qpg_app.activity.grxx.minedk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baoyachi.stepview.VerticalStepView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.DaiKuanApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.MineDKDetailEntity;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineDkDetailActivity extends BaseActivity {

    private TextView mTv_mine_dk_detail_is_complete;//申请状态
    private VerticalStepView mTv_mine_dk_detail_progress;//贷款进度步骤
    /**
     * Heading whose text is picked by the loan type.
     */
    private TextView mTv_mine_dk_detail;
    private ImageView mTv_mine_dk_img;//贷款车图片
    private TextView mTv_car_name;//车名
    private TextView mTv_mine_dk_firm;//贷款公司
    private TextView mTv_mine_dk_detail_down_payment;//首付
    private TextView mTv_mine_dk_detail_total_loan;//贷款总额
    private TextView mTv_mine_dk_detail_month_pay;//月还
    private TextView mTv_mine_dk_detail_deadline;//期限
    private TextView mTv_mine_dk_detail_credit_cost;//征信费
    private TextView mTv_mine_dk_detail_taxes;//契税

    private int loanId;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        mTv_mine_dk_detail_is_complete = (TextView) findViewById(R.id.tv_mine_dk_detail_is_complete);
        mTv_mine_dk_detail_progress = (VerticalStepView) findViewById(R.id.tv_mine_dk_detail_progress);
        mTv_mine_dk_detail = (TextView) findViewById(R.id.tv_mine_dk_detail);
        mTv_mine_dk_img = (ImageView) findViewById(R.id.tv_mine_dk_img);
        mTv_car_name = (TextView) findViewById(R.id.tv_car_name);
        mTv_mine_dk_firm = (TextView) findViewById(R.id.tv_mine_dk_firm);
        mTv_mine_dk_detail_down_payment = (TextView) findViewById(R.id.tv_mine_dk_detail_down_payment);
        mTv_mine_dk_detail_total_loan = (TextView) findViewById(R.id.tv_mine_dk_detail_total_loan);
        mTv_mine_dk_detail_month_pay = (TextView) findViewById(R.id.tv_mine_dk_detail_month_pay);
        mTv_mine_dk_detail_deadline = (TextView) findViewById(R.id.tv_mine_dk_detail_deadline);
        mTv_mine_dk_detail_credit_cost = (TextView) findViewById(R.id.tv_mine_dk_detail_credit_cost);
        mTv_mine_dk_detail_taxes = (TextView) findViewById(R.id.tv_mine_dk_detail_taxes);
    }

    @Override
    protected void initData() {
        setTitile("贷款详情");
        getDaiKuanDetailData();
    }

    /*****贷款详情***/
    private void getDaiKuanDetailData() {
        Map<String, String> params = new HashMap<>();
        // loanId is 0 when the starting Intent carried no "id" extra.
        params.put("loanId", "" + loanId);
        startBaseLoading();
        httpPostRequest(DaiKuanApi.mineDetailUrl, params, DaiKuanApi.MINEDETAILDAIKUANAction);
    }


    @Override
    public void httpResponse(String json, int action) {
        // Every reply is handled the same way whatever the action; the detail request is the only
        // one this activity sends.
        super.httpResponse(json, action);
        handleDaiKuanData(json);
    }

    private void handleDaiKuanData(String json) {
        MineDKDetailEntity entity = JSONObject.parseObject(json, MineDKDetailEntity.class);
        // Type 1 gets the new-car heading and 2 the used-car heading; any other value, 0 included,
        // gets the dealer heading.
        if (entity.getLoanType() == 1) {
            mTv_mine_dk_detail.setText("新车贷款明细(仅供参考)");
        } else if (entity.getLoanType() == 2) {
            mTv_mine_dk_detail.setText("二手车贷款明细(仅供参考)");
        } else {
            mTv_mine_dk_detail.setText("车商贷款明细(仅供参考)");
        }
        Log.e("sssssssscarType", "" + entity.getCarType());
        // Only the part before the first comma is shown, e.g. "A,B" gives "A"; an empty value
        // leaves the name view as the layout set it.
        if (!StringUtils.isEmpty(entity.getCarType())) {
            if(entity.getCarType().contains(",")){
                mTv_car_name.setText(entity.getCarType().split(",")[0]);
            }else{
                mTv_car_name.setText(entity.getCarType());
            }
        }
        // Name and remark are joined with no separator; a missing remark adds nothing.
        if (!StringUtils.isEmpty(entity.getFinance().getName())) {
            mTv_mine_dk_firm.setText(entity.getFinance().getName()
                    + (StringUtils.isEmpty(entity.getFinance().getRemark()) ? "" : entity.getFinance().getRemark()));
        }
        //车辆
        if(!StringUtils.isEmpty(entity.carPic)){
            String imgUrl="";
            // Same first-entry rule as for carType: "u1,u2" loads u1; with an empty carPic no load
            // starts and the view keeps its layout image.
            if (entity.carPic.contains(",")){
                imgUrl=entity.carPic.split(",")[0];
            }else{
                imgUrl=entity.carPic;
            }
            MyApplication.imageLoader.displayImage(imgUrl, mTv_mine_dk_img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load puts the default car picture in place; the other callbacks do
                    // nothing.
                    mTv_mine_dk_img.setImageResource(R.mipmap.img_default_c);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // States 0 to 4 each have a status text; any other value leaves the view's text unchanged.
        switch (entity.getLoanState()) {
            case 0:
                mTv_mine_dk_detail_is_complete.setText("申请成功");
                break;
            case 1:
                mTv_mine_dk_detail_is_complete.setText("电话回访完成");
                break;
            case 2:
                mTv_mine_dk_detail_is_complete.setText("上门服务完成");
                break;
            case 3:
                mTv_mine_dk_detail_is_complete.setText("急速放贷完成");
                break;
            case 4:
                mTv_mine_dk_detail_is_complete.setText("申请失败");
                break;
        }
        // The state becomes a step count, e.g. state 2 gives 3 steps (apply, call, visit); state
        // 4, the failure, gives 5 and so lists all four steps.
        initStepViewData(entity.getLoanState()+1);

    }

    /**
     * 初始化贷款进度步骤
     */
    private void initStepViewData(int stepCount) {
        // Steps are added in a fixed order, each once stepCount reaches it: 1 gives one step, 4 or
        // more gives all four, and 0 or less still gives the first.
        List<String> stepsBeanList = new ArrayList<>();
        stepsBeanList.add("申请成功");
        if (stepCount>=2) {
            stepsBeanList.add("电话回访");
        }
        if (stepCount>=3) {
            stepsBeanList.add("上门服务");
        }
        if (stepCount>=4) {
            stepsBeanList.add("急速放贷");
        }
        mTv_mine_dk_detail_progress
                .setStepsViewIndicatorComplectingPosition(stepsBeanList.size() - 1)//设置完成的步数
                .reverseDraw(false)
                .setStepViewTexts(stepsBeanList)//总步骤
                .setTextSize(12)//set textSize
                .reverseDraw(true)
                .setStepViewComplectedTextColor(ContextCompat.getColor(MineDkDetailActivity.this,R.color.base_theme_color))//设置StepsView text完成的颜色
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(MineDkDetailActivity.this,R.color.base_theme_color))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(MineDkDetailActivity.this,R.color.color_e))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(MineDkDetailActivity.this,R.color.base_theme_color))//设置StepsView text完成的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(MineDkDetailActivity.this,R.color.text_color_9))//设置StepsView text未完成的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(MineDkDetailActivity.this,R.mipmap.img_jdt_pre_big))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(MineDkDetailActivity.this,R.mipmap.img_jdt_nor_big))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(MineDkDetailActivity.this,R.mipmap.img_wc));//设置StepsViewIndicator AttentionIcon

        // With a single step, the default icon becomes the same drawable given as the attention
        // icon; this runs after the chain so it replaces the default icon set there.
        if (stepCount==1){
            mTv_mine_dk_detail_progress.setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(MineDkDetailActivity.this,R.mipmap.img_wc));
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_dk_detail);
        // loanId is read here because getDaiKuanDetailData sends it as loanId.
        loanId = getIntent().getIntExtra("id", 0);
    }
}
