/*
 * Comment form for a product: a star rating, text and up to three camera photos. Each captured
 * photo is saved to the image folder and shown as a thumbnail in the photo row, and photoPaths
 * grows with each capture. On submit, uploadNext and getImageUrl alternate, uploading photos in
 * capture order until photoUrls matches photoPaths. The comment is then posted with the addresses
 * joined. A successful post opens the success page and closes this one.
 */
package com.veltavo.qpg_app.activity.grxx.mineqg;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.ReleaseCommentApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.SDCardUtil;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发表评论：星级、内容和照片；照片在提交时依次上传，再发表评论
 */
public class ReleaseCommentActivity extends BaseActivity implements View.OnClickListener {
    private static final int TAKE_PHOTO = 1;
    /**
     * Once this many photos are taken the add button is hidden, so no further captures can start.
     */
    private static final int MAX_PHOTOS = 3;

    private RatingBar rbStar;
    private EditText etComment;
    private LinearLayout llPhotos;
    private ImageView ivAddPhoto;
    private int productId;
    private final List<String> photoPaths = new ArrayList<>();
    private final List<String> photoUrls = new ArrayList<>();

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_release_comment);
        // -1 when the caller passed no productId; it is sent as is.
        productId = getIntent().getIntExtra("productId", -1);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        rbStar = (RatingBar) findViewById(R.id.rb_star);
        etComment = (EditText) findViewById(R.id.et_comment);
        llPhotos = (LinearLayout) findViewById(R.id.ll_photos);
        ivAddPhoto = (ImageView) findViewById(R.id.iv_add_photo);
        ivAddPhoto.setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("发表评论");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_photo:
                if (isGetPermission(Manifest.permission.CAMERA)) {
                    showCamera();
                } else {
                    handleShowCamera();
                }
                break;
            case R.id.btn_commit:
                if (StringUtils.isEmpty(etComment.getText().toString().trim())) {
                    toastMessage("请输入评论内容");
                } else {
                    uploadNext();
                }
                break;
        }
    }

    @Override
    public void handleShowCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        // Named by the current count, e.g. comment0.png, comment1.png, comment2.png, so each
        // capture gets its own file.
        String path = MyApplication.getImageFolderPath() + "comment" + photoPaths.size() + ".png";
        SDCardUtil.saveBitmap(bitmap, path);
        photoPaths.add(path);
        ImageView photo = new ImageView(this);
        // Thumbnails copy the add button's layout parameters so they take its size.
        photo.setLayoutParams(ivAddPhoto.getLayoutParams());
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photo.setImageBitmap(bitmap);
        // Inserted before the row's current last child, keeping earlier photos in capture order
        // ahead of it.
        llPhotos.addView(photo, llPhotos.getChildCount() - 1);
        if (photoPaths.size() == MAX_PHOTOS) {
            ivAddPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * 先上传还没上传的照片，都上传后发表评论
     */
    private void uploadNext() {
        // photoUrls.size() is the index of the next photo to upload: with 2 paths and 1 address,
        // photoPaths.get(1) is uploaded and the callback comes back here.
        if (photoUrls.size() < photoPaths.size()) {
            uploadImg(photoPaths.get(photoUrls.size()));
            return;
        }
        StringBuilder images = new StringBuilder();
        for (String url : photoUrls) {
            // A comma goes only between items: addresses a and b give "a,b", and no photos give an
            // empty string.
            images.append(images.length() == 0 ? "" : ",").append(url);
        }
        Map<String, String> params = getUserIdParams();
        params.put("productId", String.valueOf(productId));
        // The cast truncates, so a 3.5 rating is sent as 3.
        params.put("reviewStar", String.valueOf((int) rbStar.getRating()));
        params.put("reviewContent", etComment.getText().toString().trim());
        params.put("reviewImages", images.toString());
        httpPostRequest(ReleaseCommentApi.url, params, ReleaseCommentApi.ReleaseCommentAction);
    }

    @Override
    protected void getImageUrl(String url) {
        photoUrls.add(url);
        uploadNext();
    }

    @Override
    protected void httpResponse(String json, int action) {
        startActivity(new Intent(this, ReleaseCommentSucessActivity.class));
        finish();
    }
}
