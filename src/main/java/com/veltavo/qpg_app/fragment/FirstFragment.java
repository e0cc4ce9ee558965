/*
 * Builds the home screen: a banner carousel, four loan-product tiles, a city selector and a
 * new-message dot. onActivityCreated binds the views, wires the click listeners, fills the tile
 * labels and the stored city, sends the banner request and then builds the carousel from the
 * cached banner list. When a reply arrives, httpOnResponse parses it, overwrites that cache under
 * the same key and rebuilds the carousel. Every click first checks the stored login flag. A tap on
 * the city selector walks through the coarse and then the fine location permission steps before
 * the city picker opens, and the picked city is saved in preferences and shown on the button.
 */
package com.veltavo.qpg_app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.cddk.CDDKActivity;
import com.veltavo.qpg_app.activity.csd.CSDActivity;
import com.veltavo.qpg_app.activity.notification.NotificationActivity;
import com.veltavo.qpg_app.activity.xcaj.XCAJActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.entity.BannerImagesEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.veltavo.qpg_app.utils.ConfigUtil;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.utils.shadow.ShadowProperty;
import com.veltavo.qpg_app.utils.shadow.ShadowViewDrawable;
import com.veltavo.qpg_app.widget.banner.ImageCycleView;
import com.zaaach.citypicker.CityPickerActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the city button, the notification icon and the four product tiles itself, so
 * one onClick routes on the view id.
 */
public class FirstFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tags the city-picker launch so onActivityResult can tell its result apart from any other
     * request.
     */
    private static final int REQUEST_CODE_PICK_CITY = 1;
    private TextView btnCity;
    private ImageCycleView imageCycleView;
    private View mRootView;
    private ImageView mTv_mine_dot_msg_1;
    private RelativeLayout rlCldydk;
    private RelativeLayout rlCsd;
    private RelativeLayout rlEscdk;
    private RelativeLayout rlXcaj;
    private ImageView tvSet;

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes are not
        // resolved against the container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_first_layout, null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        super.onResume();
        // The message dot is refreshed on every resume from the shared flag.
        if (MyApplication.IS_NEWPUSH) {
            this.mTv_mine_dot_msg_1.setVisibility(View.VISIBLE);
        } else {
            this.mTv_mine_dot_msg_1.setVisibility(View.GONE);
        }
        ((MainActivity) getActivity()).setStatusMainBar(R.color.background_color);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later findViewById in this class goes through this stored root, and
        // onActivityCreated runs after this callback.
        this.mRootView = view;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initListener and initData use the views that initView looks up, and
        // initCurrentLocation writes into btnCity.
        initView();
        initListener();
        initData();
        // The request has already been sent by initData, so the cached banners fill the carousel
        // until the reply rebuilds it.
        getCacheImagePage();
    }

    private void getCacheImagePage() {
        List<BannerImagesEntity> list = null;
        try {
            // The cache key joins a fixed prefix with the int stored under "key", e.g. 3 gives
            // "BannerImagesEntityList3". httpOnResponse saves under this same key. On any read
            // failure the list stays null, and initPageView then builds an empty carousel.
            list = (List) CacheObjUtils.getObj(getContext(), "BannerImagesEntityList" + SPUtil.getInt(getContext(), "key"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPageView(list);
    }

    private void initData() {
        getTopImages();
        ((ImageView) this.mRootView.findViewById(R.id.csdk).findViewById(R.id.iv)).setBackgroundResource(R.mipmap.home_icon_csdk);
        ((ImageView) this.mRootView.findViewById(R.id.cldydk).findViewById(R.id.iv)).setBackgroundResource(R.mipmap.home_icon_cdd);
        ((ImageView) this.mRootView.findViewById(R.id.escdk).findViewById(R.id.iv)).setBackgroundResource(R.mipmap.home_icon_escdk);
        ((ImageView) this.mRootView.findViewById(R.id.xcdk).findViewById(R.id.iv)).setBackgroundResource(R.mipmap.home_icon_xcdk);
        ((TextView) this.mRootView.findViewById(R.id.csdk).findViewById(R.id.tv_1)).setText("车商贷款");
        ((TextView) this.mRootView.findViewById(R.id.csdk).findViewById(R.id.tv_2)).setText("急速放贷");
        ((TextView) this.mRootView.findViewById(R.id.cldydk).findViewById(R.id.tv_1)).setText("车辆抵押贷款");
        ((TextView) this.mRootView.findViewById(R.id.cldydk).findViewById(R.id.tv_2)).setText("可贷金额高");
        ((TextView) this.mRootView.findViewById(R.id.escdk).findViewById(R.id.tv_1)).setText("二手车贷款");
        ((TextView) this.mRootView.findViewById(R.id.escdk).findViewById(R.id.tv_2)).setText("100%成功");
        ((TextView) this.mRootView.findViewById(R.id.xcdk).findViewById(R.id.tv_1)).setText("新车贷款");
        ((TextView) this.mRootView.findViewById(R.id.xcdk).findViewById(R.id.tv_2)).setText("100%成功");
        // This must run after initView, because it writes the saved city into btnCity.
        initCurrentLocation();
    }

    private void initListener() {
        this.btnCity.setOnClickListener(this);
        this.tvSet.setOnClickListener(this);
        this.rlEscdk.setOnClickListener(this);
        this.rlCsd.setOnClickListener(this);
        this.rlXcaj.setOnClickListener(this);
        this.rlCldydk.setOnClickListener(this);
    }

    private void initView() {
        this.mTv_mine_dot_msg_1 = (ImageView) this.mRootView.findViewById(R.id.tv_mine_dot_msg_1);
        this.btnCity = (TextView) this.mRootView.findViewById(R.id.activity_city);
        this.tvSet = (ImageView) this.mRootView.findViewById(R.id.activity_set);
        this.imageCycleView = (ImageCycleView) this.mRootView.findViewById(R.id.viewpager_main);
        this.imageCycleView.setCycle_T(ImageCycleView.CYCLE_T.CYCLE_VIEW_ZOOM_IN);
        this.rlCsd = (RelativeLayout) this.mRootView.findViewById(R.id.csdk);
        this.rlXcaj = (RelativeLayout) this.mRootView.findViewById(R.id.xcdk);
        this.rlCldydk = (RelativeLayout) this.mRootView.findViewById(R.id.cldydk);
        this.rlEscdk = (RelativeLayout) this.mRootView.findViewById(R.id.escdk);
        // If getActivity() is null, getScreenWidth returns 0, so the banner gets zero height and
        // margins.
        int width = getScreenWidth(getActivity());
        // Keeps a 720:286 aspect ratio using integer math; on a 1080-pixel-wide screen the height
        // is 1080*286/720 = 429 pixels.
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (width * 286) / 720);
        // On that same 1080-pixel screen the top margin is 45 pixels and the bottom margin (width
        // / 12) is 90 pixels.
        cParams.topMargin = width / 24;
        cParams.bottomMargin = width / 12;
        this.imageCycleView.setLayoutParams(cParams);
        new ShadowViewDrawable(new ShadowProperty().setShadowColor(Color.parseColor("#11000000")).setShadowDy(StringUtils.dip2px(getActivity(), 1.0f)).setShadowRadius(2), -1, 0.0f, 0.0f).setAlpha(100);
    }

    /**
     * Both lists are index-aligned: position i holds the title and the image URL of the same
     * banner.
     */
    private void initCarouselView(ArrayList<String> textList, ArrayList<String> urlList) {
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

            @Override
            public void onImageClick(int position, View imageView) {
            }

            @Override
            public void displayImage(String imageURL, final ImageView imageView) {
                // Each slide loads its URL through the app-wide image loader.
                MyApplication.imageLoader.displayImage(imageURL, imageView, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed load swaps in the bundled default image, so a bad URL never
                        // leaves an empty slide.
                        imageView.setImageResource(R.mipmap.img_default_a);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }
                });
            }
        };
        this.imageCycleView.setImageResources(textList, urlList, mAdCycleViewListener);
        this.imageCycleView.hideBottom(true);
        this.imageCycleView.startImageCycle();
    }

    /**
     * Returns 0 for a null context; otherwise it reads the application context's display metrics
     * in pixels.
     */
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        new DisplayMetrics();
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        new DisplayMetrics();
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onClick(View view) {
        // The login check comes before everything else, the city button included, so a logged-out
        // user only gets the login screen.
        if (!SPUtil.getBoolean(getActivity(), "isLogin")) {
            startLoginActivity();
            return;
        }
        Intent intent = null;
        int id = view.getId();
        // csdk is handled in the else branch below. The rest go through the switch, and an id
        // matched by none leaves intent null, so nothing is started.
        if (id != R.id.csdk) {
            switch (id) {
                case R.id.activity_city:
                    // When isGetPermission reports true for coarse location, the base class's
                    // accessCoarseLocation takes over; the handleAccessCoarseLocation override
                    // below then continues into fineLocation. Otherwise the chain skips straight
                    // to the fine-location step.
                    if (isGetPermission("android.permission.ACCESS_COARSE_LOCATION")) {
                        accessCoarseLocation();
                        return;
                    } else {
                        fineLocation();
                        return;
                    }
                case R.id.activity_set:
                    intent = new Intent(getActivity(), NotificationActivity.class);
                    break;
                case R.id.cldydk:
                    intent = new Intent(getActivity(), CDDKActivity.class);
                    break;
                default:
                    switch (id) {
                        case R.id.escdk:
                            // escdk and xcdk open the same screen and differ only in the carType
                            // extra: 2 for escdk, 1 for xcdk.
                            intent = new Intent(getActivity(), XCAJActivity.class);
                            intent.putExtra("carType", 2);
                            break;
                        case R.id.xcdk:
                            intent = new Intent(getActivity(), XCAJActivity.class);
                            intent.putExtra("carType", 1);
                            break;
                    }
            }
        } else {
            intent = new Intent(getActivity(), CSDActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void fineLocation() {
        // This is the same pattern as the coarse step: a true result hands off to
        // accessFineLocation, whose handler opens the picker, while a false result opens the
        // picker directly.
        if (isGetPermission("android.permission.ACCESS_FINE_LOCATION")) {
            accessFineLocation();
        } else {
            startLocationActivity();
        }
    }

    @Override
    public void handleAccessFineLocation() {
        super.handleAccessFineLocation();
        // This is the last link of the permission chain, so the city picker opens once the
        // fine-location step is handled.
        startLocationActivity();
    }

    @Override
    public void handleAccessCoarseLocation() {
        super.handleAccessCoarseLocation();
        fineLocation();
    }

    @NonNull
    private void startLocationActivity() {
        // The result comes back to onActivityResult tagged with REQUEST_CODE_PICK_CITY.
        startActivityForResult(new Intent(getActivity(), CityPickerActivity.class), REQUEST_CODE_PICK_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, leaves the stored city unchanged.
        if (requestCode == REQUEST_CODE_PICK_CITY && resultCode == Activity.RESULT_OK && data != null) {
            String city = data.getStringExtra("picked_city");
            // Saving under "current_city" is what lets initCurrentLocation show this city the next
            // time the view is created.
            SPUtil.putString(getActivity(), "current_city", city);
            this.btnCity.setText(city);
        }
    }

    private void initCurrentLocation() {
        String currentLocation = SPUtil.getString(getActivity(), "current_city");
        Log.d("D", "initCurrentLocation" + currentLocation);
        this.btnCity.setText(currentLocation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getTopImages() {
        // Action 1 is passed with the request, but httpOnResponse ignores the action and treats
        // every reply as a banner list.
        httpGetRequest(ConfigUtil.HTTP_URL + "/app/banner.do", 1);
    }

    @Override
    public void httpOnResponse(String json, int action) {
        // Logs the full response body at error level.
        Log.e("httpOnResponsejson", json);
        // The response is expected to be a JSON array of banner entries. The parsed list is
        // wrapped in an ArrayList before it is handed to the cache save. An empty body or an error
        // object is no banner list: the carousel built from the cache stays as it is.
        List<BannerImagesEntity> banners = null;
        try {
            banners = JSONArray.parseArray(json, BannerImagesEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (banners == null) {
            return;
        }
        ArrayList<BannerImagesEntity> list = new ArrayList<>(banners);
        try {
            // A failed save is only logged; the carousel is still rebuilt from the fresh list
            // below.
            CacheObjUtils.saveObj(getContext(), "BannerImagesEntityList" + SPUtil.getInt(getContext(), "key"), list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        initPageView(list);
    }

    private void initPageView(List<BannerImagesEntity> list) {
        ArrayList<String> textList = new ArrayList<>();
        ArrayList<String> imageUrlList = new ArrayList<>();
        // A null or empty list still passes two empty lists on, so the carousel is always
        // reinitialised.
        if (list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                // Each entry adds one trimmed URL and one trimmed title at the same index, keeping
                // the two lists aligned.
                imageUrlList.add(list.get(i).bannerImage.trim());
                textList.add(list.get(i).bannerTitle.trim());
            }
        }
        initCarouselView(textList, imageUrlList);
    }

    /**
     * Lets the host show the dot right away. It only works after initView has run, and the next
     * onResume resets the dot from MyApplication.IS_NEWPUSH, hiding it again if that flag is
     * false.
     */
    public void setHavePush() {
        this.mTv_mine_dot_msg_1.setVisibility(View.VISIBLE);
    }
}
