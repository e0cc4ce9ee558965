/*
 * Confirmation screen shown after a comment is released. It sets its layout and title and calls
 * setFinishTitleImg.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.os.Bundle;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

public class ReleaseCommentSucessActivity extends BaseActivity {

    /**
     * The title is set in initData here, and this class does not override initView.
     */
    @Override
    protected void initData() {
        setTitile("完成");
        setFinishTitleImg();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_comment_sucess);
    }
}
