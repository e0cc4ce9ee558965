/*
 * Estimates a car loan from a car price and two sliders, and lets the user submit a loan
 * application. The price arrives as text ending in a unit character and is turned into a whole
 * number. carLoadCount then splits it into down payment, loan amount, loan cost and tax, fills the
 * text views and redraws the pie chart. Slider moves, onResume and a newly entered true price all
 * lead back into that calculation. The intent's params map is shared state: onResume and commit
 * update its carType, and its loanType chooses which request commit posts. Server replies arrive
 * in httpResponse, which fills the lender block or opens LoadDetailActivity.
 */
package com.veltavo.qpg_app.activity.loan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.choosecar.CarTypeActivity;
import com.veltavo.qpg_app.activity.grxx.UpdateNickNameActivity;
import com.veltavo.qpg_app.api.CarLoanApi;
import com.veltavo.qpg_app.api.FinancingInstitutionApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.FinancingInstitutionEntity;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.PieChatView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LoanActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener, OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Request code for the true-price editor; onActivityResult matches on it.
     */
    private static final int UPDATE_TRUE_PRICE = 1;
    private SeekBar mSeekBarX;
    private SeekBar mSeekBarY;
    private TextView tvX, tvY;
    private PieChatView mChart;

    /****************
     * 控件声明
     ********************/

    //顶部标头
    private RelativeLayout mRl_title;
    private ImageView mIv;
    private TextView mTv_name;
    //结果
    private TextView mTv_nationwide_price;
    private TextView mTv_yugu_price;
    private TextView mTv_true_price;
    private TextView mTv_sf_current;
    private TextView mTv_sf_max;
    private TextView mTv_dk_current;
    private TextView mTv_dk_max;
    private TextView mTv_cb_current;
    private TextView mTv_cb_max;
    private TextView mTv_shuifei_current;
    private TextView mTv_shuifei_max;
    private TextView mTv_seek_shoufu;
    private TextView mTv_seek_qixian;
    //最底部view控件声明
    private ImageView mIv_icon;
    private TextView mTv_lending_institution;
    private TextView mTv_sqg_person_num;
    private TextView mTv_sqxx_return;
    private RelativeLayout mRl_call_consult;
    private RelativeLayout mRl_lijishengqing;
    /****************
     * 控件声明
     ********************/

    private Map<String, String> mParams;

    protected String[] mParties = new String[]{
            "Party A", "Party B", "Party C", "Party D", "Party E", "Party F", "Party G", "Party H",
            "Party I", "Party J", "Party K", "Party L", "Party M", "Party N", "Party O", "Party P",
            "Party Q", "Party R", "Party S", "Party T", "Party U", "Party V", "Party W", "Party X",
            "Party Y", "Party Z"
    };
    private String imgUrl;
    private boolean isHaveTruePrice = false;  //默认没有申请时的贷款、首付、成本、税费
    /**
     * Holds the price as text: first the value handed in with its unit character, then the
     * whole-number string that carLoadCount parses with Double.valueOf.
     */
    private String price;

    /**
     * Maps slice label to whole percentage; every carLoadCount puts the same four keys, which
     * replaces their values while keeping the first insertion order.
     */
    private LinkedHashMap kindsMap = new LinkedHashMap();
    private ArrayList<Integer> colors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Relies on the view fields having been looked up during super.onCreate; if initView had
        // not run by then these views would still be null here.
        initLisenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新选车后，车名与价格、图片一起换成新车
        if (!StringUtils.isEmpty(SPUtil.getString(this, "carName"))) {
            mParams.put("carType", SPUtil.getString(this, "carName"));
        }
        // Taken from storage on every resume, replacing the intent's imageUrl whatever storage
        // holds.
        imgUrl = SPUtil.getString(this, "logoPath");
        // The stored "price" is expected to end in one unit character, which is cut off. The rest
        // is read as a number of ten-thousands, e.g. "12.5万" becomes "125000". With none stored,
        // the price handed in stays.
        if (!StringUtils.isEmpty(SPUtil.getString(this, "price"))) {
            price = SPUtil.getString(this, "price").substring(0, SPUtil.getString(this, "price").length() - 1);
            price = (int) (Double.valueOf(price) * 10000) + "";
        }
        // Also runs on return from the true-price editor, since onResume follows onActivityResult,
        // so the max column shows the new price at once.
        carPriceAndCarType();
    }

    @Override
    protected void initView() {
        super.initView();
        //结果标头
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mIv = (ImageView) findViewById(R.id.iv);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        //结果
        mTv_nationwide_price = (TextView) findViewById(R.id.tv_nationwide_price);
        mTv_yugu_price = (TextView) findViewById(R.id.tv_yugu_price);
        mTv_true_price = (TextView) findViewById(R.id.tv_true_price);
        mTv_sf_current = (TextView) findViewById(R.id.tv_sf_current);
        mTv_sf_max = (TextView) findViewById(R.id.tv_sf_max);
        mTv_dk_current = (TextView) findViewById(R.id.tv_dk_current);
        mTv_dk_max = (TextView) findViewById(R.id.tv_dk_max);
        mTv_cb_current = (TextView) findViewById(R.id.tv_cb_current);
        mTv_cb_max = (TextView) findViewById(R.id.tv_cb_max);
        mTv_shuifei_current = (TextView) findViewById(R.id.tv_shuifei_current);
        mTv_shuifei_max = (TextView) findViewById(R.id.tv_shuifei_max);
        mTv_seek_shoufu = (TextView) findViewById(R.id.tv_seek_shoufu);
        mTv_seek_qixian = (TextView) findViewById(R.id.tv_seek_qixian);
        //底部
        mIv_icon = (ImageView) findViewById(R.id.iv_icon);
        mTv_lending_institution = (TextView) findViewById(R.id.tv_lending_institution);
        mTv_sqg_person_num = (TextView) findViewById(R.id.tv_sqg_person_num);
        mTv_sqxx_return = (TextView) findViewById(R.id.tv_sqxx_return);
        mRl_call_consult = (RelativeLayout) findViewById(R.id.rl_call_consult);
        mRl_lijishengqing = (RelativeLayout) findViewById(R.id.rl_lijishengqing);


        initSeekBar();

    }


    private void initSeekBar() {

        tvX = (TextView) findViewById(R.id.tvXMax);
        tvY = (TextView) findViewById(R.id.tvYMax);

        mSeekBarX = (SeekBar) findViewById(R.id.seekBar1);
        mSeekBarY = (SeekBar) findViewById(R.id.seekBar2);

        // 36 on the term bar means a 48-month term (progress + 12), and 30 on the down-payment bar
        // means 30 %. Listeners are attached afterwards, so these calls do not trigger
        // carLoadCount.
        mSeekBarX.setProgress(36);
        mSeekBarY.setProgress(30);
        mSeekBarX.setOnSeekBarChangeListener(this);
        mSeekBarY.setOnSeekBarChangeListener(this);


        //图表
        mChart = (PieChatView) findViewById(R.id.chart1);

    }

    //饼状图数据初始化
    private void initCircleChatView(int fpayment, int louancost, int taxes, int loanpayment) {
        // Percentages use integer division, so they are truncated and can sum below 100; e.g.
        // 30000, 9906, 8547 and 70000 total 118453 and give slices of 25, 8, 7 and 59.
        int countTotal = fpayment + louancost + taxes + loanpayment;

        kindsMap.put("首付", fpayment * 100 / countTotal);
        kindsMap.put("贷款成本", louancost * 100 / countTotal);
        kindsMap.put("税费", taxes * 100 / countTotal);
        kindsMap.put("贷款金额", loanpayment * 100 / countTotal);


        // Added in the same order as the four map keys above.
        colors.add(getResources().getColor(R.color.color_1));
        colors.add(getResources().getColor(R.color.color_3));
        colors.add(getResources().getColor(R.color.color_4));
        colors.add(getResources().getColor(R.color.color_2));
        mChart.setCenterTitle("");
        mChart.setDataMap(kindsMap);
        mChart.setColors(colors);
        mChart.setMinAngle(0);
        mChart.setmRadius(100);
        mChart.startDraw();
    }

    @Override
    protected void initData() {
        setTitile("贷款详情");
        // price is the one handed in, e.g. "20万"; onResume runs after this and reads the stored one.
        price = price.substring(0, price.length() - 1);
        // Needs a non-empty "price" extra, since price is otherwise still null when the line above
        // runs; the int cast drops any fraction, e.g. "12.34567万" gives "123456".
        price = (int) (Double.valueOf(price) * 10000) + "";
        carPriceAndCarType();
        // Posts an empty parameter map; the reply comes back in httpResponse under
        // FinancingInstitutionAction.
        getFinancingInstitution();
    }


    private void carPriceAndCarType() {
        // Nothing is shown or calculated until both a car type and a price exist, so an intent
        // lacking either leaves the fields as laid out.
        if (!StringUtils.isEmpty(mParams.get("carType")) && !StringUtils.isEmpty(price)) {

            mTv_nationwide_price.setText("¥ " + price);
            mTv_yugu_price.setText("¥ " + price);
            carLoadCount();
            mTv_name.setText(mParams.get("carType"));
            MyApplication.imageLoader.displayImage(imgUrl, mIv, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // Shows the bundled default car picture when loading the URL fails.
                    mIv.setImageResource(R.mipmap.img_default_c);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    private void getFinancingInstitution() {
        Map<String, String> params = new HashMap<>();

        httpPostRequest(FinancingInstitutionApi.url, params, FinancingInstitutionApi.FinancingInstitutionAction);
    }


    //监听器
    private void initLisenter() {
        mRl_call_consult.setOnClickListener(this);
        mRl_lijishengqing.setOnClickListener(this);
        mRl_call_consult.setOnClickListener(this);
        mRl_title.setOnClickListener(this);
        mTv_true_price.setOnClickListener(this);
    }

    @Override
    protected void onCreateCustom(Bundle activity_save) {
        setContentView(R.layout.activity_loan);
        // Later methods read and write this map directly, so the caller must pass it; commit also
        // expects a "loanType" entry in it.
        mParams = (Map<String, String>) getIntent().getSerializableExtra("params");
        if (!StringUtils.isEmpty(getIntent().getStringExtra("price"))) {
            price = getIntent().getStringExtra("price");
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("imageUrl"))) {
            imgUrl = getIntent().getStringExtra("imageUrl");
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Either bar recalculates everything on each progress change.
        carLoadCount();

    }

    private void carLoadCount() {
        if (!StringUtils.isEmpty(price)) {
            // Down payment is the bar's percent of the price, e.g. 30 % of 100000 is 30000,
            // leaving 70000 to borrow.
            double fpayment = mSeekBarY.getProgress() * Double.valueOf(price) / 100;//首付
            double loanpayment = Double.valueOf(price) - fpayment;                   //贷款金额
            // Annuity with a fixed monthly rate of 0.00554 over progress + 12 months: payment =
            // r·P·(1+r)^n / ((1+r)^n − 1). With P = 70000 and n = 48, (1.00554)^48 ≈ 1.3037,
            // giving about 1665 a month.
            double compound = Math.pow((1.00554), (mSeekBarX.getProgress() + 12));
            double compoundMinusOne = Math.pow((1.00554), (mSeekBarX.getProgress() + 12)) - 1;
            double loanMuoneEveryMoth = 0.00554 * loanpayment * compound / compoundMinusOne;        //每月的钱

            DecimalFormat df = new DecimalFormat("######0.00");
            // df1 drops decimals for the slider labels; df keeps two for the figures shown in tens
            // of thousands.
            DecimalFormat df1 = new DecimalFormat("######0");

            // Loan cost is total repaid minus principal, e.g. 48 × 1664.7 − 70000 ≈ 9907; tax is a
            // tenth of the price divided by 1.17, so 100000 gives about 8547.
            double loanCost = (mSeekBarX.getProgress() + 12) * (loanMuoneEveryMoth) - loanpayment;
            double taxesDues = (Double.valueOf(price) * 0.1) / 1.17;  //税费

            mTv_seek_qixian.setText("月供 ¥ " + df1.format(loanMuoneEveryMoth));
            mTv_seek_shoufu.setText("¥ " + df1.format(fpayment));

          /*  初始化饼状图*/
            initCircleChatView((int) fpayment, (int) loanCost, (int) taxesDues, (int) loanpayment);

            // Without an entered true price, only the current column is filled, e.g. 30000 shows
            // as "¥ 30.00W". Once one exists, the same values end in "/" and the max column
            // repeats the calculation with that price.
            if (!isHaveTruePrice) {
                mTv_sf_current.setText("¥ " + df.format(fpayment / 10000) + "W");
                mTv_dk_current.setText("¥ " + df.format(loanpayment / 10000) + "W");
                mTv_cb_current.setText("¥ " + df.format(loanCost / 10000) + "W");
                mTv_shuifei_current.setText("¥ " + df.format(taxesDues / 10000) + "W");
            } else {
                mTv_sf_current.setText("¥ " + df.format(fpayment / 10000) + "W/");
                mTv_dk_current.setText("¥ " + df.format(loanpayment / 10000) + "W/");
                mTv_cb_current.setText("¥ " + df.format(loanCost / 10000) + "W/");
                mTv_shuifei_current.setText("¥ " + df.format(taxesDues / 10000) + "W/");

                //计算最大值
                double truePrice = Double.valueOf(mTv_true_price.getText().toString());

                double fpaymentMax = mSeekBarY.getProgress() * truePrice / 100;           //首付
                double loanpaymentMax = truePrice - fpaymentMax;                   //贷款金额
                double compoundMax = Math.pow((1.00554), (mSeekBarX.getProgress() + 12));
                double compoundMinusOneMax = Math.pow((1.00554), (mSeekBarX.getProgress() + 12)) - 1;
                double loanMuoneEverMuthMax = 0.00554 * loanpaymentMax * compoundMax / compoundMinusOneMax;        //每月的钱
                double loanCostMax = (mSeekBarX.getProgress() + 12) * (loanMuoneEverMuthMax) - loanpaymentMax; //贷款成本
                double taxesDuesMax = (Double.valueOf(truePrice) * 0.1) / 1.17;  //税费
                mTv_sf_max.setText("¥ " + df.format(fpaymentMax / 10000) + "W");
                mTv_dk_max.setText("¥ " + df.format(loanpaymentMax / 10000) + "W");
                mTv_cb_max.setText("¥ " + df.format(loanCostMax / 10000) + "W");
                mTv_shuifei_max.setText("¥ " + df.format(taxesDuesMax / 10000) + "W");

            }


        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString("MPAndroidChart\ndeveloped by Philipp Jahoda");
        s.setSpan(new RelativeSizeSpan(1.7f), 0, 14, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 14, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 14, s.length(), 0);
        return s;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry is ignored, so only real selections are logged.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title:
                startActivity(new Intent(this, CarTypeActivity.class));
                break;
            case R.id.tv_true_price:
                // Opens the editor screen in mode 2; its reply arrives in onActivityResult under
                // UPDATE_TRUE_PRICE.
                Intent intent = new Intent(this, UpdateNickNameActivity.class);
                intent.putExtra("type", 2);
                startActivityForResult(intent, UPDATE_TRUE_PRICE);
                break;
            case R.id.rl_call_consult:
                // With the call permission granted, callPhone runs; otherwise callPhoneConsult
                // runs, the same call handleCallPhone makes.
                if (isGetPermission(Manifest.permission.CALL_PHONE)) {
                    callPhone();
                } else {
                    callPhoneConsult("000-00000000");
                }
                break;
            case R.id.rl_lijishengqing:
                commit();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPDATE_TRUE_PRICE:
                // Only a non-empty "name" extra counts; cancelling leaves the old text and flag
                // unchanged, and once set the flag stays true for this screen's life.
                if (data != null && !StringUtils.isEmpty(data.getStringExtra("name"))) {
                    mTv_true_price.setText(data.getStringExtra("name"));
                    mTv_true_price.setTextColor(getResources().getColor(R.color.text_chengse_color));
                    isHaveTruePrice = true;

                }
                break;
        }

    }

    private void commit() {
        if (!StringUtils.isEmpty(imgUrl)) {
            // Car picture and type are added only when known, so earlier values in the map are
            // kept otherwise.
            mParams.put("carPic", imgUrl);
        }
        if (!StringUtils.isEmpty(mTv_name.getText().toString())) {
            mParams.put("carType", mTv_name.getText().toString());
        }
        // Term and amount are sent as these fixed values.
        mParams.put("loanPeroid", "3");
        mParams.put("loanMoney", "" + 30000);

        // loanType "1" posts a new-car application and any other value a second-hand one; a map
        // without "loanType" throws NullPointerException here.
        if (mParams.get("loanType").equals("1")) {
            httpPostRequest(CarLoanApi.url, mParams, CarLoanApi.NewCarLoanAction);
        } else {
            httpPostRequest(CarLoanApi.url, mParams, CarLoanApi.SencondCarLoanAction);
        }


    }

    @Override
    protected void httpResponse(String json, int action) {
        super.httpResponse(json, action);
        switch (action) {
            case CarLoanApi.NewCarLoanAction:
                Toast.makeText(this, "新车贷款已提交，审核中!", Toast.LENGTH_SHORT).show();
                startLoanDetail();
                break;
            case CarLoanApi.SencondCarLoanAction:
                Toast.makeText(this, "二手车贷款已提交，审核中!", Toast.LENGTH_SHORT).show();
                startLoanDetail();
                break;
            case FinancingInstitutionApi.FinancingInstitutionAction:
                // Parses the reply as an array of lender entities. Each pass overwrites the same
                // three views, so the last lender in the list is the one shown, and an empty list
                // leaves them unchanged.
                List<FinancingInstitutionEntity> list = new ArrayList<FinancingInstitutionEntity>(JSONArray.parseArray
                        (json, FinancingInstitutionEntity.class));
                for (int i = 0; i < list.size(); i++) {
                    mTv_lending_institution.setText(list.get(i).getName());
                    mTv_sqg_person_num.setText("" + list.get(i).getApplyCount());
                    mTv_sqxx_return.setText(list.get(i).getRemark());
                }
                break;
        }

    }

    private void startLoanDetail() {
        // Passes no "type" extra, so the result screen reads 0 and keeps its layout's own texts;
        // finish() takes the calculator off the back stack.
        Intent intent = new Intent(this, LoadDetailActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void handleCallPhone() {
        // Uses the same number as the click handler does without the permission.
        callPhoneConsult("000-00000000");
    }
}
