/*
 * Order-detail screen whose comment row opens ReleaseCommentActivity, passing on the productId
 * extra this screen was started with.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

public class NoCommentDetailsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlComment;

    @Override
    protected void initView() {
        super.initView();
        setTitile("订单详情");
        rlComment = (RelativeLayout) findViewById(R.id.rl_comment);
        rlComment.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_no_comment_details);
    }

    /**
     * The productId is read from the launching intent at click time. It falls back to -1 if that
     * intent carried none.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_comment:
                // The purchase's product id goes on, as on the path from NoUseCompleteVerifiActivity.
                startActivity(new Intent(this, ReleaseCommentActivity.class)
                        .putExtra("productId", getIntent().getIntExtra("productId", -1)));
                break;
        }
    }
}
