/*
 * Collects a dealer car-loan application, posts it, then opens the loan result page.
 * onCreateCustom clears the stored car choice, and the car row opens CarTypeActivity. onResume
 * shows whatever car name is stored in SPUtil under carName. commit checks the fields in a fixed
 * order and stops at the first failure with a toast. Subclasses change only getLoanType and
 * getTitleText, and the response handler combines the server's loanId and loanMoney with the
 * stored price.
 */
package com.veltavo.qpg_app.activity.csd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.choosecar.CarTypeActivity;
import com.veltavo.qpg_app.api.NewCarCSDApi;
import com.veltavo.qpg_app.utils.RegexUtil;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.Map;

/**
 * 新车车商贷款申请：姓名、身份证号、手机号、车型与贷款金额，提交后显示贷款金额
 */
public class NewCarCSDDetailsActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private EditText etIdcard;
    private EditText etPhone;
    private EditText etMoney;
    private TextView tvCar;

    /**
     * 贷款类型：3 新车车商贷，4 二手车车商贷
     */
    protected int getLoanType() {
        return 3;
    }

    /**
     * Title passed to setTitile in initData; the second-hand subclass overrides it.
     */
    protected String getTitleText() {
        return "新车车商贷款";
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_csd_details);
        // 车型由选车页写入，进入时清掉上次的选择
        SPUtil.remove(this, "carName");
        // price is cleared together with carName so httpResponse never scales a quote left from an
        // earlier visit.
        SPUtil.remove(this, "price");
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        etName = (EditText) findViewById(R.id.et_name);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvCar = (TextView) findViewById(R.id.tv_car);
        findViewById(R.id.rl_car).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile(getTitleText());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this page, including back from CarTypeActivity, so a newly
        // chosen car replaces the label; an empty stored value leaves the label as it is.
        if (!StringUtils.isEmpty(SPUtil.getString(this, "carName"))) {
            tvCar.setText(SPUtil.getString(this, "carName"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_car:
                startActivity(new Intent(this, CarTypeActivity.class));
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String name = etName.getText().toString().trim();
        String idcard = etIdcard.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        String money = etMoney.getText().toString().trim();
        String carName = SPUtil.getString(this, "carName");
        // Only the first failing check is shown; an empty ID number gets the "enter ID" message
        // rather than the "invalid ID" one, though both come from the RegexUtil.isRealIDCard test.
        if (StringUtils.isEmpty(name)) {
            toastMessage("请输入姓名");
        } else if (!RegexUtil.isRealIDCard(idcard)) {
            toastMessage(StringUtils.isEmpty(idcard) ? "请输入身份证号" : "请输入正确身份证号");
        } else if (phone.length() < 11) {
            toastMessage(StringUtils.isEmpty(phone) ? "请输入手机号" : "手机号输入有误，请重新输入");
        } else if (StringUtils.isEmpty(carName)) {
            toastMessage("请选择车型");
        } else if (StringUtils.isEmpty(money)) {
            toastMessage("请输入贷款金额");
        } else {
            // getUserIdParams supplies the base map; the loan fields are added, and the
            // NewCarCSDApi action code tags the response.
            Map<String, String> params = getUserIdParams();
            params.put("realname", name);
            params.put("idcardNum", idcard);
            params.put("mobilePhone", phone);
            params.put("carType", carName);
            params.put("loanMoney", money);
            params.put("loanType", String.valueOf(getLoanType()));
            httpPostRequest(NewCarCSDApi.url, params, NewCarCSDApi.newCarAction);
        }
    }

    /**
     * 申请已受理：显示车辆总价（选车时的报价，元）与贷款金额
     */
    @Override
    protected void httpResponse(String json, int action) {
        JSONObject data = JSON.parseObject(json);
        // The stored quote carries a 万 suffix and is in ten-thousands; the suffix is stripped and
        // the number scaled, e.g. "12.5万" → 12.5 × 10000 = 125000, rounded to an int.
        String price = SPUtil.getString(this, "price").replace("万", "");
        Intent intent = new Intent(this, ShowDKMoneyActivity.class);
        intent.putExtra("loanId", data.getString("loanId"));
        intent.putExtra("moneyCount", (int) Math.round(Double.parseDouble(price) * 10000));
        intent.putExtra("loanMoney", data.getIntValue("loanMoney"));
        startActivity(intent);
        // Finishing means back from the result page does not return to the filled form.
        finish();
    }
}
