/*
 * Shows and edits the profile of the user whose id is stored under "key": avatar, nickname, sex
 * and birthday, plus phone, real-name and grade rows. It reads the values from cached objects, and
 * the nickname, sex and birthday it loads become a baseline. A new avatar comes from the gallery
 * or camera, passes through a square crop, is saved to newPath and handed to uploadImg;
 * getImageUrl later stores the returned URL in imgUrl. On leaving, the screen compares its current
 * values with the baseline and may post two requests in a chain, name and avatar first, then sex
 * and birthday, finishing after the last response.
 */
package com.veltavo.qpg_app.activity.grxx;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.BindPhoneActivity;
import com.veltavo.qpg_app.api.UpDateUserApi;
import com.veltavo.qpg_app.api.UpDateUserDetail;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.UserEntity;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.Bimp;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.veltavo.qpg_app.utils.ConfigUtil;
import com.veltavo.qpg_app.utils.SDCardUtil;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for its own rows and for the views inside both bottom dialogs, and as
 * the date callback for the birthday picker.
 */
public class PersonDetailsActivity extends BaseActivity implements View.OnClickListener,
        OnDateSetListener {
    private TextView tvNickName;
    private CircleImageView ivAvatar;
    private Bitmap bitmap;
    private File imgFile;
    /**
     * Holds whichever bottom dialog was opened last, photo or sex, so every dismiss in onClick
     * closes that one.
     */
    private Dialog dialog;
    private TextView btnCancel, btnTakePhoto, btnSelectPhoto;
    private LinearLayout llAvatar;
    private LinearLayout ll_person_details_nickname, ll_phone, mRl_realname_is;
    /**
     * Built once in initView, so its date range is fixed relative to the time the activity was
     * created.
     */
    public TimePickerDialog dialogDay;
    private TextView tvBirthday, tvSex, tvBoy, tvGirl, tvCancel, tv_csrq, mTv_person_details_name, tv_person_details;
    /**
     * Records which action asked for storage access: 0 is the initial load, 2 is the gallery and 3
     * is the camera; handleReadExternalStorage branches on it.
     */
    private int isTakePhoto = 0;
    /**
     * Request code for the nickname editor; the gallery, camera and crop results use 1, 2 and 3.
     */
    private static final int NICKNAME = 4;
    /**
     * Stays empty until getImageUrl stores an uploaded avatar URL, and only a non-empty value
     * makes commit send "userAvatar".
     */
    private String imgUrl = "";
    /**
     * The first* fields snapshot what was loaded, so onClickBack and sencondUpdateUserDetail can
     * tell whether anything changed.
     */
    private String firstNickName = "";// 初始昵称
    private String firstSex = "";
    private String firstBirthday = "";


    /**
     * Fixed location for the cropped avatar; each new crop overwrites it and onStart reloads it.
     */
    private String newPath = MyApplication.getImageFolderPath() + "" + ".png";

    @Override
    protected void initView() {
        super.initView();
        llAvatar = (LinearLayout) findViewById(R.id.ll_avatar);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        tvNickName = (TextView) findViewById(R.id.tv_person_details_nickname);
        ll_person_details_nickname = (LinearLayout) findViewById(R.id.ll_person_details_nickname);
        tv_person_details = (TextView) findViewById(R.id.tv_person_details);
        mRl_realname_is = (LinearLayout) findViewById(R.id.rl_realname_is);
        mTv_person_details_name = (TextView) findViewById(R.id.tv_person_details_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tv_csrq = (TextView) findViewById(R.id.tv_csrq);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
        setListener();
        setBackShow();

        setBackground(R.color.white);

        // The activity itself is passed as the OnDateSetListener, so a chosen date reaches
        // onDateSet.
        initViewDateDialog(this);
    }

    private void setListener() {
        llAvatar.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvBirthday.setOnClickListener(this);
        ll_person_details_nickname.setOnClickListener(this);
        mActivity_back.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        mRl_realname_is.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("个人资料", true);
        // When this check is false the cache is read at once; otherwise readExternalStorage runs,
        // and handleReadExternalStorage, with isTakePhoto still 0, falls through to
        // readUserEntity.
        if (isGetPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            readExternalStorage();
        } else {
            readUserEntity();
        }
    }

    private void readUserEntity() {
        // A missing cache entry leaves the layout defaults; any other failure is logged and the
        // screen keeps them too.
        try {
            userHander();
            // userSecondHander must run even when userHander returns early, because it sets the
            // sex and birthday baseline from whatever the labels hold.
            userSecondHander();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void httpResponse(String response, int requestCode) {
        super.httpResponse(response, requestCode);
        // Both update requests chain here: the name/avatar response leads to the detail check, and
        // the detail response closes the screen.
        switch (requestCode) {
            case UpDateUserDetail.UpDateUserDetailAction:
                Toast.makeText(PersonDetailsActivity.this, "用户资料上传成功!", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case UpDateUserApi.UpDateUserAction:
                Toast.makeText(PersonDetailsActivity.this, "用户资料上传成功!", Toast.LENGTH_SHORT).show();
                sencondUpdateUserDetail();
                break;
            default:
                break;
        }
    }

    private void sencondUpdateUserDetail() {
        // Compares against the baseline from userSecondHander; if neither sex nor birthday changed
        // there is nothing to post, so the screen simply closes.
        if (firstBirthday.equals(tvBirthday.getText().toString()) && firstSex.equals(tvSex.getText().toString())) {
            finish();
        } else {
            upDateUserDeail();
        }
    }

    private void upDateUserDeail() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SPUtil.getInt(PersonDetailsActivity.this, "key") + "");
        // The placeholder "未选择" means no choice was made, so that field is left out of the request
        // rather than sent as a value.
        if (!tvSex.getText().toString().equals("未选择")) {
            // Sex is sent as "0" for "男"; any other selected text is sent as "1".
            if (tvSex.getText().toString().equals("男")) {
                params.put("gender", "0");
            } else {
                params.put("gender", "1");
            }
        }
        if (!tvBirthday.getText().toString().equals("未选择")) {
            params.put("birth", tvBirthday.getText().toString());
        }
        startUpdateBaseLoading();
        httpPostRequest(UpDateUserDetail.url, params, UpDateUserDetail.UpDateUserDetailAction);
    }

    private void userSecondHander() throws Exception {
        UserLoanEntity mUserLoanEntity = (UserLoanEntity) CacheObjUtils.getObj
                (PersonDetailsActivity.this, "UserLoanEntity" + SPUtil
                        .getInt(PersonDetailsActivity.this, "key"));
        if (mUserLoanEntity != null) {
            if (!StringUtils.isEmpty(mUserLoanEntity.gender)) {
                // The cached gender is a string: "true" shows "女", and any other non-empty value
                // shows "男".
                if (mUserLoanEntity.gender.equals("true")) {
                    tvSex.setText("女");
                } else {
                    tvSex.setText("男");
                }
            }
            if (!StringUtils.isEmpty(mUserLoanEntity.birth)) {
                tvBirthday.setText(mUserLoanEntity.birth);
            }
        }
        // These baselines are taken even when the cache entry is missing, so they then hold the
        // layout's default text.
        firstSex = tvSex.getText().toString();
        firstBirthday = tvBirthday.getText().toString();
    }

    private void userHander() throws Exception {
        // The cache key joins "UserEntity" and the stored id, e.g. "UserEntity" + 42 gives
        // "UserEntity42"; a null result leaves every field at its layout default.
        UserEntity userEntity = (UserEntity) CacheObjUtils.getObj(PersonDetailsActivity.this, "UserEntity" + SPUtil.getInt(PersonDetailsActivity.this, "key"));
        if (userEntity == null) {
            return;
        }
        if (!StringUtils.isEmpty(userEntity.userAvatar)) {
            ivAvatar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(userEntity.userAvatar, ivAvatar, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    ivAvatar.setImageResource(R.mipmap.img_default_b);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            // With no avatar URL the image view is hidden and a background image is set in its
            // place.
            ivAvatar.setVisibility(View.INVISIBLE);
            ivAvatar.setBackgroundResource(R.mipmap.me_img_yhtx);
        }
        if (!StringUtils.isEmpty(userEntity.username)) {
            tvNickName.setText(userEntity.username);
            // Only a non-empty cached name sets the baseline; otherwise firstNickName stays "",
            // which onClickBack treats as having no nickname.
            firstNickName = userEntity.username;//初始昵称
        }
        if (!StringUtils.isEmpty(userEntity.userPhone)) {
            tv_csrq.setText(userEntity.userPhone);
        }
        if (!StringUtils.isEmpty(userEntity.realName)) {
            mTv_person_details_name.setText(userEntity.realName);
        }
        // Grades 1 to 5 map to membership labels; 0 or any value outside that range leaves the
        // label unchanged.
        if (userEntity.grade != 0) {
            switch (userEntity.grade) {
                case 1:
                    tv_person_details.setText("注册会员");
                    break;
                case 2:
                    tv_person_details.setText("铜牌会员");
                    break;
                case 3:
                    tv_person_details.setText("银牌会员");
                    break;
                case 4:
                    tv_person_details.setText("金牌会员");
                    break;
                case 5:
                    tv_person_details.setText("钻石会员");
                    break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the view always shows whatever bitmap Bimp.getLoacalBitmap
        // returns for newPath, including after returning from other screens.
        ivAvatar.setVisibility(View.VISIBLE);
        ivAvatar.setImageBitmap(Bimp.getLoacalBitmap(newPath));
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_person_details);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_avatar:
                showSeclectPhotoDialog();
                break;
            case R.id.ll_person_details_nickname:
                Intent intent = new Intent(PersonDetailsActivity.this, UpdateNickNameActivity.class);
                // The current nickname goes to the editor only when there is one; the result comes
                // back in onActivityResult under NICKNAME.
                if (!StringUtils.isEmpty(tvNickName.getText().toString())) {
                    intent.putExtra("name", tvNickName.getText().toString());
                }
                startActivityForResult(intent, NICKNAME);
                break;
            case R.id.tv_sex:
                showSeclectSexDoalog();
                break;
            case R.id.tv_birthday:
                dialogDay.show(getSupportFragmentManager(), "all");
                break;
            case R.id.ll_phone:
                // The phone row acts only while no phone number is shown; once the number is
                // filled in, tapping it does nothing.
                if (StringUtils.isEmpty(tv_csrq.getText().toString())) {
                    Intent mIntent = new Intent(PersonDetailsActivity.this, BindPhoneActivity.class);
                    mIntent.putExtra("type", 2);
                    // 绑定到当前登录的用户
                    mIntent.putExtra("key", SPUtil.getInt(this, "key"));
                    startActivity(mIntent);
                }
                break;
            case R.id.rl_realname_is:
                // Real-name verification opens only while the name label is empty.
                if (StringUtils.isEmpty(mTv_person_details_name.getText().toString())) {
                    Intent mIntent2 = new Intent(PersonDetailsActivity.this, SMRZActivity.class);
                    startActivity(mIntent2);
                }
                break;
            case R.id.tv_select_photo:
                choosePhoto();
                break;
            case R.id.tv_take_photo:
                takePhoto();
                break;
            case R.id.tv_cancel_photo:
                dialog.dismiss();
                break;
            case R.id.tv_boy:
                tvSex.setText(tvBoy.getText().toString());
                dialog.dismiss();
                break;
            case R.id.tv_girl:
                tvSex.setText(tvGirl.getText().toString());
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            case R.id.activity_back:
                onClickBack();
                break;
        }
    }

    private void choosePhoto() {
        // Set before the permission check so that handleReadExternalStorage can resume the gallery
        // path after access is granted.
        isTakePhoto = 2;
        if (isGetPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            readExternalStorage();
        } else {
            goSeePhoto();
        }
    }

    private void takePhoto() {
        // Marks the camera path; when the check succeeds, showCamera runs, and handleShowCamera
        // then goes on to the storage step in readExternal.
        isTakePhoto = 3;
        if (isGetPermission("android.permission.CAMERA")) {
            showCamera();
        } else {
            readExternal();
        }
    }

    private void readExternal() {
        if (isGetPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            readExternalStorage();
        } else {
            goTakePhoto();
        }
    }

    private void goTakePhoto() {
        // Capture is started only when the SD card check passes; otherwise the user is shown a
        // toast and nothing else happens.
        if (SDCardUtil.cheekSDCardIsMounted()) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, 2);
        } else {
            toastMessage("请检查sdcard是否存在");
        }
    }

    private void goSeePhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
        // The photo dialog is closed once the gallery has been launched; the camera path leaves it
        // open until the crop result arrives.
        dialog.dismiss();
    }

    @Override
    public void handleShowCamera() {
        // After the base handling, the camera flow continues with the storage check, so both
        // accesses are passed before the capture intent is launched.
        super.handleShowCamera();
        readExternal();
    }

    @Override
    public void handleReadExternalStorage() {
        // Returns to the action that asked for storage access: 3 takes a photo, 2 picks one, and
        // anything else is the initial profile load.
        if (isTakePhoto == 3) {
            goTakePhoto();
        } else if (isTakePhoto == 2) {
            goSeePhoto();
        } else {
            readUserEntity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the gallery, camera or crop
        // changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The gallery returns a content Uri, which goes straight to the crop step.
                    Uri imageUrl = data.getData();
                    startPhotoZoom(imageUrl, false);
                    break;
                case 2:
                    if (data != null && !"".equals(data)) {
                        // The camera's small preview bitmap comes from the "data" extra; when no
                        // Uri is returned, the bitmap is inserted into the MediaStore to get a Uri
                        // the crop step can read.
                        bitmap = (Bitmap) data.getExtras().get("data");
                        Uri uriImageData;
                        if (data.getData() != null) {
                            uriImageData = data.getData();
                        } else {
                            uriImageData = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                        }
                        startPhotoZoom(uriImageData, true);
                    }
                    break;
                case 3:
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            // The crop asked for return-data, so the 80x80 result comes back as a
                            // bitmap in the extras; it is written to newPath before display and
                            // upload.
                            bitmap = bundle.getParcelable("data");
                            SDCardUtil.saveBitmap(bitmap, newPath);
                        }
                        if (bitmap != null && !"".equals(bitmap)) {
                            ivAvatar.setVisibility(View.VISIBLE);
                            ivAvatar.setImageBitmap(bitmap);
                        }
                        // Closes the photo dialog that stayed open during the camera or gallery
                        // round trip, then uploads the saved file.
                        dialog.dismiss();
                        uploadImg(newPath);
                    }
                    break;
                case NICKNAME:
                    // An empty or missing returned name keeps the current nickname.
                    if (!StringUtils.isEmpty(data.getStringExtra("name"))) {
                        tvNickName.setText(data.getStringExtra("name"));
                    }
                    break;
            }
        }
    }

    @Override
    protected void getImageUrl(String ptohoImgUrl) {
        super.getImageUrl(ptohoImgUrl);
        // Keeps the uploaded avatar URL, which makes onClickBack choose commit and lets commit
        // send it as "userAvatar".
        imgUrl = ptohoImgUrl;
    }

    public void startPhotoZoom(Uri uri, boolean fromCamera) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // On Android N and later, a camera-sourced Uri gets a read-grant flag so the crop activity
        // can open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (fromCamera)
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect with an 80 by 80 output gives a small square avatar, returned in the intent
        // because "return-data" is true.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    private void showSeclectPhotoDialog() {
        View view = LayoutInflater.from(PersonDetailsActivity.this).inflate(R.layout.photo_choose_dialog, null);
        dialog = new Dialog(PersonDetailsActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height moves the dialog to the bottom edge, with full
        // width and only the height its content needs.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The buttons are looked up only after the dialog's view is inflated; their clicks go to
        // onClick by id.
        btnCancel = (TextView) view.findViewById(R.id.tv_cancel_photo);
        btnTakePhoto = (TextView) view.findViewById(R.id.tv_take_photo);
        btnSelectPhoto = (TextView) view.findViewById(R.id.tv_select_photo);
        btnCancel.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        btnSelectPhoto.setOnClickListener(this);
    }

    private void showSeclectSexDoalog() {
        View view = LayoutInflater.from(PersonDetailsActivity.this).inflate(R.layout.sex_choose_dialog, null);
        dialog = new Dialog(PersonDetailsActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        tvBoy = (TextView) view.findViewById(R.id.tv_boy);
        tvGirl = (TextView) view.findViewById(R.id.tv_girl);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvBoy.setOnClickListener(this);
        tvGirl.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Highlights the current choice, if any; with the placeholder text both options keep their
        // layout colours.
        if (tvSex.getText().toString().equals("女")) {
            tvGirl.setTextColor(getResources().getColor(R.color.base_theme_color));
            tvBoy.setTextColor(getResources().getColor(R.color.text_color_6));
        } else if (tvSex.getText().toString().equals("男")) {
            tvBoy.setTextColor(getResources().getColor(R.color.base_theme_color));
            tvGirl.setTextColor(getResources().getColor(R.color.text_color_6));
        }
    }

    public void initViewDateDialog(OnDateSetListener mOnDateSetListener) {

        // Cancel and confirm labels are given as strings; the range runs from now minus
        // ConfigUtil.TenYears8 up to now, opening at now minus ConfigUtil.TenYears, with year,
        // month and day wheels.
        dialogDay = new TimePickerDialog.Builder()
                .setCallBack(mOnDateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis() - ConfigUtil.TenYears8)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis() - ConfigUtil.TenYears)
                .setThemeColor(getResources().getColor(R.color.color_e))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.text_color_9))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.text_color_9))
                .setWheelItemTextSize(16)
                .build();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date d = new Date(millseconds);
        // Formats the chosen date as yyyy-MM-dd, e.g. 5 March 1990 becomes "1990-03-05", the same
        // text upDateUserDeail sends as "birth".
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        tvBirthday.setText(sf.format(d));
    }

    @Override
    public void onBackPressed() {
        // System back follows the same save-then-finish path as the title bar back button.
        onClickBack();
    }

    public void onClickBack() {
        // Both names present: unchanged with no new avatar skips to the detail check; any change
        // posts commit first.
        if (!StringUtils.isEmpty(firstNickName) && !StringUtils.isEmpty(tvNickName.getText().toString())) {
            if (firstNickName.equals(tvNickName.getText().toString()) && StringUtils.isEmpty(imgUrl)) {
                sencondUpdateUserDetail();
            } else {
                commit();
            }
        } else if (StringUtils.isEmpty(firstNickName) && StringUtils.isEmpty(tvNickName.getText().toString()) && StringUtils.isEmpty(imgUrl)) {
            sencondUpdateUserDetail();
        } else {
            commit();
        }
    }

    private void commit() {
        Map<String, String> params = new HashMap<>();
        // The user id is always sent; the name and avatar are added only when non-empty, so a
        // cleared nickname is not sent as blank.
        params.put("userId", SPUtil.getInt(this, "key") + "");
        if (!StringUtils.isEmpty(tvNickName.getText().toString())) {
            params.put("userName", tvNickName.getText().toString());
        }
        if (!StringUtils.isEmpty(imgUrl)) {
            params.put("userAvatar", imgUrl);
        }
        startUpdateBaseLoading();
        httpPostRequest(UpDateUserApi.url, params, UpDateUserApi.UpDateUserAction);
    }
}
