/*
 * Collects a car mortgage loan application and posts it to CarLoanApi.url. The car type and
 * registration time are picked on separate pages that store them in preferences as carName and
 * time, and onResume reads them back; the city comes back through onActivityResult. commit checks
 * the fields in a fixed order and shows only the first problem. On a code 0 reply, BaseActivity
 * calls httpResponse, which opens CDDKSecondActivity and closes this page.
 */
package com.veltavo.qpg_app.activity.cddk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.choosecar.CarTypeActivity;
import com.veltavo.qpg_app.api.CarLoanApi;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.Map;

/**
 * 车辆抵押贷款申请：车型、上牌时间、所在城市、姓名与手机号
 */
public class CDDKActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for ChooseCityActivity; onActivityResult accepts only this code.
     */
    private static final int ADDRESS_CODE = 1;
    /**
     * ChooseCityActivity 返回"城市/区县"的键
     */
    private static final String ADDRESS = "1";
    /**
     * 贷款类型：车辆抵押贷款
     */
    private static final int LOAN_TYPE = 5;

    private TextView tvCar;
    private TextView tvTime;
    private TextView tvCity;
    private EditText etName;
    private EditText etPhone;
    private String city;

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cddk);
        // 车型与上牌时间由选择页写入，进入时清掉上次的选择
        SPUtil.remove(this, "carName");
        SPUtil.remove(this, "time");
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        tvCar = (TextView) findViewById(R.id.tv_car);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvCity = (TextView) findViewById(R.id.tv_city);
        etName = (EditText) findViewById(R.id.et_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        findViewById(R.id.rl_car).setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("车辆抵押贷款");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return from a picker page, because those pages write to preferences
        // instead of returning a result.
        if (!StringUtils.isEmpty(SPUtil.getString(this, "carName"))) {
            tvCar.setText(SPUtil.getString(this, "carName"));
        }
        if (!StringUtils.isEmpty(SPUtil.getString(this, "time"))) {
            tvTime.setText(SPUtil.getString(this, "time"));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_car:
                startActivity(new Intent(this, CarTypeActivity.class));
                break;
            case R.id.rl_time:
                startActivity(new Intent(this, ChooseRegiserTimeActivity.class));
                break;
            case R.id.rl_city:
                startActivityForResult(new Intent(this, ChooseCityActivity.class), ADDRESS_CODE);
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent with a non-empty city value is accepted.
        if (requestCode == ADDRESS_CODE && data != null && !StringUtils.isEmpty(data.getStringExtra(ADDRESS))) {
            city = data.getStringExtra(ADDRESS);
            tvCity.setText(city);
        }
    }

    private void commit() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(SPUtil.getString(this, "carName"))) {
            toastMessage("请选择车型");
        } else if (StringUtils.isEmpty(SPUtil.getString(this, "time"))) {
            toastMessage("请选择上牌时间");
        } else if (StringUtils.isEmpty(city)) {
            toastMessage("请选择所在城市");
        } else if (StringUtils.isEmpty(name)) {
            toastMessage("请输入姓名");
        } else if (phone.length() < 11) {
            toastMessage(StringUtils.isEmpty(phone) ? "请输入手机号" : "手机号输入有误，请重新输入");
        } else {
            Map<String, String> params = getUserIdParams();
            params.put("carType", SPUtil.getString(this, "carName"));
            params.put("registerTime", SPUtil.getString(this, "time"));
            params.put("loanAddr", city);
            params.put("realname", name);
            params.put("mobilePhone", phone);
            // LOAN_TYPE is sent as the loanType field and also used as the action code, which
            // httpResponse does not read.
            params.put("loanType", String.valueOf(LOAN_TYPE));
            httpPostRequest(CarLoanApi.url, params, LOAN_TYPE);
        }
    }

    @Override
    protected void httpResponse(String json, int action) {
        // Reached only for code 0 replies; server errors end in BaseActivity.httpError's toast,
        // and the page stays open.
        startActivity(new Intent(this, CDDKSecondActivity.class));
        finish();
    }
}
