/*
 * Sends the typed feedback text with the user id parameters, then shows a thank-you toast and
 * closes once the server responds.
 */
package com.veltavo.qpg_app.activity.grxx.minesetting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.FeedBackApi;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.Map;

/**
 * 意见反馈：把用户写的内容发给服务器
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText etFeedback;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        etFeedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("意见反馈");
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feed_back);
    }

    /**
     * Only the commit button registers this listener, so the clicked view is not checked; input
     * made only of spaces counts as empty after trim.
     */
    @Override
    public void onClick(View view) {
        String content = etFeedback.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            toastMessage("请输入反馈内容");
        } else {
            Map<String, String> params = getUserIdParams();
            params.put("content", content);
            // httpResponse ignores the action code.
            httpPostRequest(FeedBackApi.url, params, 1);
        }
    }

    @Override
    protected void httpResponse(String json, int action) {
        Toast.makeText(this, "感谢您的反馈!", Toast.LENGTH_SHORT).show();
        finish();
    }
}
