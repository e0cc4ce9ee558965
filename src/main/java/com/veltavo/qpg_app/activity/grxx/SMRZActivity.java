/*
 * Identity verification form: it checks a name and ID number, takes two ID card photos with the
 * system camera, uploads them one at a time, then posts the verification. Each photo is saved to a
 * fixed file in the app image folder. frontUrl and backUrl hold the uploaded addresses, and
 * getImageUrl and uploadNext call each other until both are set. hasFront and hasBack record that
 * a photo exists locally, so commit refuses to start before both are taken.
 */
package com.veltavo.qpg_app.activity.grxx;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.SMRZApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.RegexUtil;
import com.veltavo.qpg_app.utils.SDCardUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.Map;

/**
 * 实名认证：姓名、身份证号和身份证正反面照片；未通过审核时带着上次提交的姓名和身份证号打开。
 * 两面照片先各自保存，提交时依次上传，再提交认证。
 */
public class SMRZActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also used as the camera request code, so onActivityResult can tell which side came back.
     */
    private static final int TAKE_FRONT = 1;
    private static final int TAKE_BACK = 2;

    private EditText etName;
    private EditText etIdcard;
    private ImageView ivFront;
    private ImageView ivBack;
    /**
     * Fixed file names, so retaking a side overwrites the earlier file.
     */
    private final String frontPath = MyApplication.getImageFolderPath() + "idcard_front.png";
    private final String backPath = MyApplication.getImageFolderPath() + "idcard_back.png";
    /**
     * Set from the upload callback and cleared when that side is retaken, which forces a fresh
     * upload of the replaced photo.
     */
    private String frontUrl;
    private String backUrl;
    private boolean hasFront;
    private boolean hasBack;
    /**
     * 正在拍的是哪一面
     */
    private int taking;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        etName = (EditText) findViewById(R.id.et_name);
        etIdcard = (EditText) findViewById(R.id.et_idcard);
        ivFront = (ImageView) findViewById(R.id.iv_front);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivFront.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("实名认证");
        if (!StringUtils.isEmpty(getIntent().getStringExtra("apprRealname"))) {
            etName.setText(getIntent().getStringExtra("apprRealname"));
            // Prefill happens only when a previous name came in the intent; apprIdcard is then set
            // as well.
            etIdcard.setText(getIntent().getStringExtra("apprIdcard"));
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_smrz);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_front:
                takePhoto(TAKE_FRONT);
                break;
            case R.id.iv_back:
                takePhoto(TAKE_BACK);
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void takePhoto(int which) {
        // handleShowCamera takes no argument, so the side is kept in a field before either branch
        // for it to use as the request code.
        taking = which;
        if (isGetPermission(Manifest.permission.CAMERA)) {
            showCamera();
        } else {
            handleShowCamera();
        }
    }

    @Override
    public void handleShowCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), taking);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without extras leaves the current photo, flags and
        // addresses unchanged.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // No output file is given to the capture intent, so the result carries a small bitmap
        // under the data extra, which is saved and displayed.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (requestCode == TAKE_FRONT) {
            SDCardUtil.saveBitmap(bitmap, frontPath);
            ivFront.setImageBitmap(bitmap);
            hasFront = true;
            frontUrl = null;
        } else {
            SDCardUtil.saveBitmap(bitmap, backPath);
            ivBack.setImageBitmap(bitmap);
            hasBack = true;
            backUrl = null;
        }
    }

    /**
     * 先上传还没上传的一面，两面都有地址后提交认证
     */
    private void uploadNext() {
        if (StringUtils.isEmpty(frontUrl)) {
            uploadImg(frontPath);
        } else if (StringUtils.isEmpty(backUrl)) {
            uploadImg(backPath);
        } else {
            Map<String, String> params = getUserIdParams();
            params.put("apprRealname", etName.getText().toString().trim());
            params.put("apprIdcard", etIdcard.getText().toString().trim());
            params.put("apprFront", frontUrl);
            params.put("apprBack", backUrl);
            // httpResponse ignores the action, so 1 is not checked anywhere.
            httpPostRequest(SMRZApi.url, params, 1);
        }
    }

    @Override
    protected void getImageUrl(String url) {
        // The front is always uploaded first, so an empty frontUrl means this address is the
        // front's: the first callback fills frontUrl, the second fills backUrl, and the next
        // uploadNext posts the form.
        if (StringUtils.isEmpty(frontUrl)) {
            frontUrl = url;
        } else {
            backUrl = url;
        }
        uploadNext();
    }

    private void commit() {
        String name = etName.getText().toString().trim();
        String idcard = etIdcard.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            toastMessage("请输入真实姓名");
        } else if (StringUtils.isEmpty(idcard)) {
            toastMessage("请输入身份证号");
        } else if (!RegexUtil.isRealIDCard(idcard)) {
            toastMessage("请输入正确身份证号");
        } else if (!hasFront) {
            toastMessage("请拍摄身份证正面照");
        } else if (!hasBack) {
            toastMessage("请拍摄身份证反面照");
        } else {
            uploadNext();
        }
    }

    @Override
    protected void httpResponse(String json, int action) {
        startActivity(new Intent(this, SMRZResponseActivity.class));
        finish();
    }
}
