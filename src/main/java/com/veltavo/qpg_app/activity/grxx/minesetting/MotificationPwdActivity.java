/*
 * Changes either the login password or the pay password, depending on the pwd_type extra. The user
 * id is read from stored preferences, and the old and new passwords are posted together. Each
 * password field has a checkbox that switches its text between hidden and plain. One text watcher
 * logic makes each checkbox visible only while its own field holds text. A server reply whose code
 * is 0 closes the screen after a toast.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.PayPasswordApi;
import com.veltavo.qpg_app.api.UserPasswordApi;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MotificationPwdActivity extends BaseActivity implements View.OnClickListener{
    private EditText etOldPwd;
    private EditText etNewPwd;
    private Button btnConfirm;
    private CheckBox iconOldPwd;
    private CheckBox iconNewPwd;
    private int type;
    private TextView tvDescription;
    private int userId;

    @Override
    protected void initView() {
        super.initView();
        // The user id is read from the "key" preference; MineSettingActivity removes that entry
        // when the user logs out.
        userId = SPUtil.getInt(this,"key");
        type = getIntent().getIntExtra("pwd_type",0);
        setTitile("修改密码");
        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        iconNewPwd = (CheckBox)findViewById(R.id.iv_new_pwd);
        iconOldPwd = (CheckBox) findViewById(R.id.iv_old_pwd);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        // Only type 1 gets the digits-plus-letters hint; type 2, or the default 0, gets the
        // digits-only hint.
        if(type == 1){
            tvDescription.setText("密码格式为 \"数字+字母\"");
        }else {
            tvDescription.setText("密码格式为\"数字\"");
        }
        // When checked, the old-password field shows plain text and the "mmkj" icon; when
        // unchecked, it masks the text and shows the "mmbkj" icon.
        iconOldPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked == true){
                    iconOldPwd.setBackgroundResource(R.mipmap.icon_mmkj);
                    //如果选中，显示密码
                    etOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    iconOldPwd.setBackgroundResource(R.mipmap.icon_mmbkj);
                    //否则隐藏密码
                    etOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // After the transformation is swapped, the caret is put back at the end of the
                // text.
                etOldPwd.setSelection(etOldPwd.length());
            }
        });
        iconNewPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked == true){
                    iconNewPwd.setBackgroundResource(R.mipmap.icon_mmkj);
                    //如果选中，显示密码
                    etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    iconNewPwd.setBackgroundResource(R.mipmap.icon_mmbkj);
                    //否则隐藏密码
                    etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                etNewPwd.setSelection(etNewPwd.length());
            }
        });
        setListener();
    }
    private void setListener() {
        // The caret starts at the end of any text the layout already holds.
        etOldPwd.setSelection(etOldPwd.getText().length());
        etNewPwd.setSelection(etNewPwd.getText().length());
        btnConfirm.setOnClickListener(this);
        // Each field gets its own watcher instance, but each one updates both checkboxes, so a
        // change in either field refreshes both icons.
        etOldPwd.addTextChangedListener(new MyTextWatcher());
        etNewPwd.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_motification_pwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_confirm:
                updatePwd();
                break;
        }
    }

    private void updatePwd(){
        // Both values are trimmed, so input made only of spaces counts as empty and is rejected.
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        if(StringUtils.isEmpty(oldPwd)){
            toastMessage("请输入旧密码");
        }else if(StringUtils.isEmpty(newPwd)){
            toastMessage("请输入新密码");
        } else{
            Map<String,String> params = new HashMap<>();
            params.put("userId",String.valueOf(userId));
            params.put("userPassword",oldPwd);
            params.put("newPassword",newPwd);
            // For any type other than 1 or 2, the checks pass but no request is sent.
            if(type == 1){
                httpPostRequest(UserPasswordApi.upDatePwdUrl,params,1);
            }else if(type == 2){
                httpPostRequest(PayPasswordApi.upDatePwdUrl,params,2);
            }
        }
    }

    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        // This cast assumes the reply holds an integer "code" field. Any nonzero code leaves the
        // screen open without a toast from this method.
        int code = (Integer) JSONObject.parseObject(json).get("code");
        if(code == 0){
            toastMessage("修改成功");
            finish();
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing makes a checkbox appear, and clearing its field hides it again, for
                // example after deleting the last character.
                if(etNewPwd.getText().length() > 0){
                    iconNewPwd.setVisibility(View.VISIBLE);
                }else{
                    iconNewPwd.setVisibility(View.GONE);
                }

                if(etOldPwd.getText().length() > 0){
                    iconOldPwd.setVisibility(View.VISIBLE);
                }else{
                    iconOldPwd.setVisibility(View.GONE);
                }

        }
        @Override
        public void afterTextChanged(Editable editable) {

        }

    }
}
