/*
 * Lets the user edit one text value and hands it back to the caller as a result; the same screen
 * edits either a nickname or, when the "type" extra is 2, a whole-number price. onCreateCustom
 * reads the "name" and "type" extras. initView branches on type, so it needs those extras read
 * first. initData then prefills the field. Confirming puts the text under the "name" extra with
 * RESULT_OK and finishes. The clear icon and a text watcher keep the field and the icon in step.
 */
package com.veltavo.qpg_app.activity.grxx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.utils.StringUtils;

public class UpdateNickNameActivity extends BaseActivity implements View.OnClickListener {


    private Button btnConfirm;
    private EditText etNickName;
    private ImageView ivClean;

    /**
     * Prefill value; stays null when the "name" extra is missing or empty.
     */
    private String name;

    /**
     * Mode selector; 2 means price, and any other value, including the default 0 when the extra is
     * absent, means nickname.
     */
    private int type;

    @Override
    protected void initView() {
        super.initView();
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        etNickName = (EditText) findViewById(R.id.et_nickname);
        etNickName.setSelection(etNickName.getText().length());
        ivClean = (ImageView) findViewById(R.id.iv_clean);
        setListener();

        // Price mode relabels the screen, hides tv_set_state and limits input to digits through
        // TYPE_CLASS_NUMBER.
        if (type != 2) {
            setTitile("修改昵称");
        } else {
            setTitile("修改价格");
            ((TextView) findViewById(R.id.tv_nick_name)).setText("价格");
            findViewById(R.id.tv_set_state).setVisibility(View.GONE);
            etNickName.setHint("请输入价格");
            etNickName.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private void setListener() {
        btnConfirm.setOnClickListener(this);
        ivClean.setOnClickListener(this);
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clear icon shows only while the field holds at least one character.
                if (charSequence.length() <= 0) {
                    ivClean.setVisibility(View.GONE);
                } else {
                    ivClean.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {
        setBackShow();
        // With no usable prefill the field keeps its layout text and hint.
        if (!StringUtils.isEmpty(name)) {
            etNickName.setText(name);
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_update_nickname);
        if (!StringUtils.isEmpty(getIntent().getStringExtra("name"))) {
            name = getIntent().getStringExtra("name");
        }
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // Empty input only shows a mode-specific toast; the activity stays open and no
                // result is set.
                if (StringUtils.isEmpty(etNickName.getText().toString())) {
                    if (type != 2) {
                        Toast.makeText(UpdateNickNameActivity.this, "请输入昵称!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UpdateNickNameActivity.this, "请输入价格!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent();
                    // The key is "name" in both modes, so a caller reads a price from the same
                    // extra.
                    intent.putExtra("name", etNickName.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.iv_clean:
                // Clearing fires onTextChanged with length 0, which hides this same icon.
                etNickName.getText().clear();
                break;
        }
    }
}
