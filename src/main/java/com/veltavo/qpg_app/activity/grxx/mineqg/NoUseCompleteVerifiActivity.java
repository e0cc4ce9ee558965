/*
 * Completion screen whose comment link opens ReleaseCommentActivity for the productId received in
 * its intent, then closes itself.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

public class NoUseCompleteVerifiActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvComment;
    private int productId;

    @Override
    protected void initView() {
        super.initView();
        setTitile("完成");
        tvComment = (TextView) findViewById(R.id.tv_comment);
        tvComment.setOnClickListener(this);
        // Read once when the view is set up, and -1 when the launching intent had no productId.
        productId = getIntent().getIntExtra("productId", -1);
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_no_use_complete_verfi);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                startActivity(new Intent(this, ReleaseCommentActivity.class).putExtra("productId", productId));
                // Finishing here drops this screen from the back stack, so backing out of the
                // comment screen does not return to it.
                finish();
                break;
        }
    }
}
