/*
 * Shows a result screen whose mode comes from the intent's integer "type". With type 2, it shows a
 * binding-success message and hides the detail row. In that mode the close icon also saves the
 * passed "key" and a logged-in flag, then opens MainActivity. Any other type, including the 0 that
 * LoanActivity sends by passing no extra, keeps the layout's own texts. There the detail button
 * opens MineDKActivity and closes this screen.
 */
package com.veltavo.qpg_app.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.utils.SPUtil;

public class LoadDetailActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mRl;
    private ImageView mIv;
    private TextView mTv;
    private TextView mTv1;
    private TextView mTv2;
    private RelativeLayout mRl_detail;
    private Button mBt_detail;

    private int type;
    private int key;

    @Override
    protected void onCreateCustom(Bundle activity_save) {
        setContentView(R.layout.activity_loan_result);
        // A missing extra reads as 0, and only 2 switches initData into binding mode, so "key" is
        // read only then.
        type = getIntent().getIntExtra("type",0);
        if(type==2){
            key = getIntent().getIntExtra("key",0);
        }

    }

    @Override
    protected void initData() {
        setTitile("完成");
        mActivity_back.setImageResource(R.mipmap.nav_close);
        setBackShow();

        if(type==2) {
            mTv.setText("绑定成功");
            mTv1.setText("感谢您使用我们的产品");
            mTv2.setText("我们将做得更好");
            mRl_detail.setVisibility(View.GONE);
            // Replaces the close icon's existing click handler in this mode only, so closing
            // stores the key first; this screen is not finished here.
            mActivity_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtil.putInt(getApplicationContext(), "key", key);
                    SPUtil.putBoolean(getApplicationContext(),"isLogin",true);
                    startActivity(new Intent(LoadDetailActivity.this, MainActivity.class));
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mRl = (RelativeLayout) findViewById(R.id.rl);
        mIv = (ImageView) findViewById(R.id.iv);
        mTv = (TextView) findViewById(R.id.tv);
        mTv1 = (TextView) findViewById(R.id.tv1);
        mTv2 = (TextView) findViewById(R.id.tv2);
        mRl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        mBt_detail = (Button) findViewById(R.id.bt_detail);

        mBt_detail.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // finish() removes this result screen, so back from MineDKActivity does not return to it.
        startActivity(new Intent(this, MineDKActivity.class));
        finish();
    }
}
