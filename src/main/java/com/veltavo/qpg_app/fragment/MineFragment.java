/*
 * Shows the personal centre: the avatar, name and member grade, new-message dots, and entries that
 * open the purchase, insurance, loan, repayment, balance, verification, proof, settings and
 * notification screens. When the view is created it fills the header from the cached user object
 * and starts feeding an asset frame animation through a main-thread handler. On each resume of a
 * logged-in user it posts two requests; their replies come back through httpResponse, which parses
 * them into userEntity and userDetailEntity and caches both under keys built from the stored user
 * id. The verification entry posts a query and picks the screen to open from its reply, and
 * scrolling fades in a title bar while moving the message dot.
 */
package com.veltavo.qpg_app.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.grxx.PersonDetailsActivity;
import com.veltavo.qpg_app.activity.grxx.SMRZActivity;
import com.veltavo.qpg_app.activity.grxx.SMRZResponseActivity;
import com.veltavo.qpg_app.activity.grxx.minecx.MineCXActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.activity.grxx.minehk.MineHKActivity;
import com.veltavo.qpg_app.activity.grxx.mineqg.MineQGActivity;
import com.veltavo.qpg_app.activity.grxx.minesetting.MineSettingActivity;
import com.veltavo.qpg_app.activity.grxx.mineye.XJYEActivity;
import com.veltavo.qpg_app.activity.notification.NotificationActivity;
import com.veltavo.qpg_app.activity.vip.VipSystemActivity;
import com.veltavo.qpg_app.activity.wdzz.WDZZActivity;
import com.veltavo.qpg_app.api.SMRZApi;
import com.veltavo.qpg_app.api.UpDateUserDetail;
import com.veltavo.qpg_app.api.UserDetailApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.SMRZDetailsBean;
import com.veltavo.qpg_app.entity.UserEntity;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.CircleImageView;
import com.veltavo.qpg_app.widget.ObservableScrollView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心的Fragment
 */

public class MineFragment extends BaseFragment implements View.OnClickListener ,ObservableScrollView.ScrollViewListener{

    /**
     * Message code for a handler message whose obj is one frame's asset file name; the handler
     * ignores any other code.
     */
    private static final int ANIMATION_TOP = 1;
    private LinearLayout mMine_my_car_loan;
    private LinearLayout mMine_my_loan;
    private LinearLayout mMine_my_repayment;

    private RelativeLayout mRl_member;
    private RelativeLayout mRl_smrz;
    private RelativeLayout mRl_wdzz;
    private RelativeLayout mRl_setting;
    private RelativeLayout mRl_xjye;
    private LinearLayout mMine_my_shopping_rush;
    private CircleImageView mIv_person_details_avatar;
    private TextView mTv_reg_member;
    private TextView mTv_member;
    private ImageView mIv_member;
    private TextView mTv_go_login;
    private ImageView mIv_mine_anim;
    private AnimationDrawable animation;
    private RelativeLayout rl_image_top;
    private ObservableScrollView mine_sv;
    private RelativeLayout rl_title;
    private ImageView img_title;
    private ImageView activity_not;
    private UserEntity userEntity;//用户基本信息(bean)
    /**
     * User id read from preferences under "key"; the request builders treat 0 as no user and then
     * send no userId at all.
     */
    private int userId;
    private ImageView mTv_mine_dot_msg;
    private ImageView mTv_mine_dot_msg_1;
    /**
     * Loan details parsed from the second reply; this class only writes them to the cache and
     * never shows them.
     */
    private UserLoanEntity userDetailEntity;

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine_layout, null);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // initView must run first, because the listener, animation and cache steps all use the
        // views it looks up, and getCacheData writes into them.
        initView();
        iniListener();
        setBackAnimation();
        getCacheData();
    }

    /**
     * 获得缓存的数据
     */
    private void getCacheData() {
        try {
            //用户基本信息(bean)
            UserEntity entity = (UserEntity) CacheObjUtils.getObj(getContext(), "UserEntity" + SPUtil.getInt(getActivity(), "key"));
            // Any exception from reading the cache or filling the views is caught below, so the
            // header simply keeps its layout defaults. The cached object goes only to the views
            // and is not kept in the userEntity field.
            setViewData(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onResume() {
        super.onResume();
        // Both dots follow the application-wide push flag here; onScrollChanged then hides one of
        // them depending on the scroll position.
        if (MyApplication.IS_NEWPUSH) {
            mTv_mine_dot_msg_1.setVisibility(View.VISIBLE);
            mTv_mine_dot_msg.setVisibility(View.VISIBLE);
        } else {
            mTv_mine_dot_msg_1.setVisibility(View.GONE);
            mTv_mine_dot_msg.setVisibility(View.GONE);
        }
        // Both requests are posted on every resume, so the header and cache are refreshed after
        // returning from any other screen; the replies arrive later in httpResponse.
        if (SPUtil.getBoolean(getContext(), "isLogin")) {
            mRl_member.setVisibility(View.VISIBLE);
            mTv_go_login.setVisibility(View.GONE);
            getUserData();
            //获取用户下的借款详细信息
            getUserDetailData();
        } else {
            mRl_member.setVisibility(View.GONE);
            mTv_go_login.setVisibility(View.VISIBLE);
        }

        ((MainActivity) getActivity()).setStatusMainBar(R.color.base_theme_color);
    }

    //请求用户下的借款详细信息
    private void getUserDetailData() {
        Map<String, String> params = new HashMap<>();
        // With no stored id the map stays empty and the request is still posted without a userId.
        if (SPUtil.getInt(getContext(), "key") != 0) {
            params.put("userId", SPUtil.getInt(getContext(), "key") + "");
        }
        // The reply comes back through httpResponse with this action code and goes to
        // userSecondHander.
        httpPostRequest(UpDateUserDetail.userUrl, params, UpDateUserDetail.UserUpDateUserDetailAction);
    }


    private void getUserData() {
        Map<String, String> params = new HashMap<>();
        if (SPUtil.getInt(getContext(), "key") != 0) {//当键值不为0时
            params.put("userId", SPUtil.getInt(getContext(), "key") + "");
        }
        // The reply comes back through httpResponse with this action code and goes to userHander.
        httpPostRequest(UserDetailApi.url, params, UserDetailApi.UserDetailAction);
    }

    @Override
    protected void httpResponse(String json, int action) {
        super.httpResponse(json, action);
        // The base handling runs first; replies with any other action code end there.
        switch (action) {
            case UserDetailApi.UserDetailAction:
                //用户基本信息
                userHander(json);
                break;
            case UpDateUserDetail.UserUpDateUserDetailAction:
                //个人中心的二级信息
                userSecondHander(json);
                break;
            case SMRZApi.SMRZAction:
                smrzResponse(json);
                break;
        }
    }

    /**
     * 个人中心的二级信息
     *
     * @param json
     */
    private void userSecondHander(String json) {
        // Parsed into the field so writeScard can save it, whichever reply arrives first.
        userDetailEntity = JSONObject.parseObject(json, UserLoanEntity.class);
        // With the permission granted, the base class's writeExternalStorage is used, and this
        // class's handleWriteExternalStorage override also ends in writeScard; without it the
        // cache is written at once.
        if (isGetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeExternalStorage();
        } else {
            writeScard();
        }
    }

    /**
     * 用户基本信息
     *
     * @param json
     */
    private void userHander(String json) {
        // Kept in the field so both writeScard and the settings entry in onClick can use the
        // server copy.
        userEntity = JSON.parseObject(json, UserEntity.class);
        setViewData(userEntity);
        // The two replies can come in either order; when this one comes last it caches too.
        if (!isGetPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeScard();
        }
    }

    private void setViewData(UserEntity userEntity) {
        //头像
        if (!StringUtils.isEmpty(userEntity.userAvatar)) {
            MyApplication.imageLoader.displayImage(userEntity.userAvatar, mIv_person_details_avatar);
        }
        if (!StringUtils.isEmpty(userEntity.username)) {
            mTv_reg_member.setText(userEntity.username);
        }

        // Grade 0 and any grade outside 1 to 5 leave the label and badge unchanged; grade 3, for
        // example, sets the silver title and img_hy_c.
        if (userEntity.grade != 0) {
            if (userEntity.grade != 0) {
                //会员称号
                switch (userEntity.grade) {
                    case 1:
                        mTv_member.setText("注册会员");
                        mIv_member.setBackgroundResource(R.mipmap.img_hy_a);
                        break;
                    case 2:
                        mTv_member.setText("铜牌会员");
                        mIv_member.setBackgroundResource(R.mipmap.img_hy_b);
                        break;
                    case 3:
                        mTv_member.setText("银牌会员");
                        mIv_member.setBackgroundResource(R.mipmap.img_hy_c);
                        break;
                    case 4:
                        mTv_member.setText("金牌会员");
                        mIv_member.setBackgroundResource(R.mipmap.img_hy_d);
                        break;
                    case 5:
                        mTv_member.setText("钻石会员");
                        mIv_member.setBackgroundResource(R.mipmap.img_hy_e);
                        break;
                }
            }
        }
    }

    @Override
    public void handleWriteExternalStorage() {
        // Routes the base class's storage callback to the same cache write used by the reply
        // handlers.
        writeScard();
    }

    private void writeScard() {
        //缓存
        try {
            // Each object is saved only once its reply has arrived; with id 42 the files are
            // "UserEntity42" and "UserLoanEntity42". An IOException is printed and the write is
            // dropped.
            if (userEntity != null) {
                CacheObjUtils.saveObj(getContext(), "UserEntity" + SPUtil.getInt(getContext(), "key"), userEntity);
            }
            if (userDetailEntity != null) {
                CacheObjUtils.saveObj(getContext(), "UserLoanEntity" + SPUtil.getInt(getContext(), "key"), userDetailEntity);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setBackAnimation() {
        // The ImageView in the layout has to hold an AnimationDrawable as its drawable, or this
        // cast throws. It is mutated first, so the frames added below stay with this view's
        // drawable and are not added again to the state every drawable of the resource shares.
        animation = (AnimationDrawable) mIv_mine_anim.getDrawable().mutate();
        // The background thread only builds file names and queues messages; decoding and addFrame
        // run on the handler's thread, where the views live.
        new Thread(new Runnable() {

            public void run() {
                for (int i = 1; i <= 120; i++) {
                    // Names run from animation_1.png to animation_120.png, and one thread sends
                    // them, so frames arrive in that order.
                    StringBuffer sb = new StringBuffer("animation_");
                    sb.append(i).append(".png");
                    Message message = Message.obtain();
                    message.what = MineFragment.ANIMATION_TOP;
                    message.obj = sb.toString();
                    handler.sendMessage(message);
                }
            }
        }).start();
    }


    /**
     * A Handler built without a Looper argument binds to the looper of the thread that constructs
     * the fragment, and every message is handled there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ANIMATION_TOP:
                    // Each message decodes one asset and appends it as a 45 ms frame, so all 120
                    // frames give a cycle of 5400 ms; start is called after every append, so the
                    // animation starts with the first frame and grows while it plays.
                    Drawable d = getDrawableFromAssetsFile(msg.obj.toString());
                    animation.addFrame(d, 45);
                    animation.start();//执行
                    break;
                default:
                    break;
            }
        }

    };

    //初始化事件
    private void iniListener() {
        // Every click goes to onClick, which branches on the view id; scroll changes go to
        // onScrollChanged.
        mIv_person_details_avatar.setOnClickListener(this);
        mRl_member.setOnClickListener(this);
        mMine_my_shopping_rush.setOnClickListener(this);
        mMine_my_car_loan.setOnClickListener(this);
        mMine_my_loan.setOnClickListener(this);
        mMine_my_repayment.setOnClickListener(this);
        mRl_xjye.setOnClickListener(this);
        mRl_smrz.setOnClickListener(this);
        mRl_wdzz.setOnClickListener(this);
        mRl_setting.setOnClickListener(this);
        mine_sv.setScrollViewListener(this);
        img_title.setOnClickListener(this);
        activity_not.setOnClickListener(this);
        mTv_go_login.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Any click while logged out opens the login screen; this is the only path for
        // tv_go_login, which has no case below and is hidden once the user is logged in.
        if (!SPUtil.getBoolean(getContext(), "isLogin")) {
            startLoginActivity();

        } else {
            switch (view.getId()) {
                case R.id.iv_person_details_avatar:                                            //个人中心点击头像
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PersonDetailsActivity.class);
                    startActivity(intent);//跳转到个人信息页面
                    break;
                case R.id.rl_member:                                                           //跳转到会员制度界面
                    startActivity(new Intent(getActivity(), VipSystemActivity.class));
                    break;
                // The title-bar image and the activity_not icon open the same notification screen.
                case R.id.img_title:
                case R.id.activity_not:
                    startActivity(new Intent(getActivity(), NotificationActivity.class));
                    break;
                case R.id.mine_my_shopping_rush:                                              //我的抢购
                    Intent intentToQingGou = new Intent(getActivity(), MineQGActivity.class);
                    startActivity(intentToQingGou);
                    break;
                case R.id.mine_my_car_loan:
                    startActivity(new Intent(getContext(), MineCXActivity.class));                   //我的车险列表
                    break;
                case R.id.mine_my_loan:                                                            //我的贷款
                    Intent intentToDaiKuan = new Intent(getActivity(), MineDKActivity.class);
                    startActivity(intentToDaiKuan);
                    break;
                case R.id.mine_my_repayment:
                    startActivity(new Intent(getActivity(), MineHKActivity.class));                  //跳转到 我的还款界面
                    break;
                case R.id.rl_xjye:                                                               //现金与余额
                    startActivity(new Intent(getActivity(), XJYEActivity.class));
                    break;
                case R.id.rl_smrz:                                                               //实名认证
                    // No screen opens here; the choice waits for the reply handled in
                    // smrzResponse.
                    postSMRZDetails();
                    break;
                case R.id.rl_wdzz:                                                               //我的凭证
                    startActivity(new Intent(getContext(), WDZZActivity.class));
                    break;
                case R.id.rl_setting:                                                            //设置
                    Intent intentToMineSetting = new Intent(getContext(), MineSettingActivity.class);
                    // The extras are added only after this session's user reply has set
                    // userEntity; before that the settings screen opens without them.
                    if (userEntity != null) {
                        int userPassword = userEntity.userPassword;
                        int payPassword = userEntity.payPassword;
                        intentToMineSetting.putExtra("userPassword", userPassword);
                        intentToMineSetting.putExtra("payPassword", payPassword);
                    }
                    startActivity(intentToMineSetting);
                    break;
            }
        }
    }

    private void initView() {
        // Each cast must match the view type in fragment_mine_layout, or the lookup throws.
        mTv_mine_dot_msg = (ImageView) mRootView.findViewById(R.id.tv_mine_dot_msg);
        mTv_mine_dot_msg_1 = (ImageView) mRootView.findViewById(R.id.tv_mine_dot_msg_1);
        mine_sv = (ObservableScrollView) mRootView.findViewById(R.id.mine_sv);
        rl_title = (RelativeLayout) mRootView.findViewById(R.id.rl_title);
        img_title = (ImageView) mRootView.findViewById(R.id.img_title);

        activity_not = (ImageView) mRootView.findViewById(R.id.activity_not);

        rl_image_top = (RelativeLayout) mRootView.findViewById(R.id.rl_image_top);
        mIv_person_details_avatar = (CircleImageView) mRootView.findViewById(R.id.iv_person_details_avatar);
        mIv_mine_anim = (ImageView) mRootView.findViewById(R.id.iv_mine_anim);
        mTv_reg_member = (TextView) mRootView.findViewById(R.id.tv_reg_member);
        mRl_member = (RelativeLayout) mRootView.findViewById(R.id.rl_member);
        mIv_member = (ImageView) mRootView.findViewById(R.id.iv_member);
        mTv_member = (TextView) mRootView.findViewById(R.id.tv_member);
        mMine_my_shopping_rush = (LinearLayout) mRootView.findViewById(R.id.mine_my_shopping_rush);
        mMine_my_car_loan = (LinearLayout) mRootView.findViewById(R.id.mine_my_car_loan);
        mMine_my_loan = (LinearLayout) mRootView.findViewById(R.id.mine_my_loan);
        mMine_my_repayment = (LinearLayout) mRootView.findViewById(R.id.mine_my_repayment);
        mRl_xjye = (RelativeLayout) mRootView.findViewById(R.id.rl_xjye);
        mRl_smrz = (RelativeLayout) mRootView.findViewById(R.id.rl_smrz);
        mRl_wdzz = (RelativeLayout) mRootView.findViewById(R.id.rl_wdzz);
        mRl_setting = (RelativeLayout) mRootView.findViewById(R.id.rl_setting);
        mTv_go_login = (TextView) mRootView.findViewById(R.id.tv_go_login);
        // The id is read here when the view is created; postSMRZDetails reads it again, so a later
        // log-in or switch of account is followed.
        userId = SPUtil.getInt(getActivity(), "key");
    }

    /**
     * 从assets中读取图片
     *
     * @param fileName
     * @return
     */
    private Drawable getDrawableFromAssetsFile(String fileName) {
        // Returns null when the asset cannot be opened or decoded, and prints the IOException.
        Drawable image = null;
        AssetManager am = getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Past 10 px the top image and its dot hide and the title bar shows, with the bar's dot
        // only when a push is pending.
        if (y > 10) {                                    //滑动距离大于10,显示标题
            img_title.setVisibility(View.GONE);
            mTv_mine_dot_msg_1.setVisibility(View.GONE);
            if (MyApplication.IS_NEWPUSH) {
                mTv_mine_dot_msg.setVisibility(View.VISIBLE);
            }
            // The bar reaches full opacity at two thirds of the header height: with a 300 px
            // header, y = 100 gives 100 / 300 × 3 / 2 = 0.5 and y = 200 gives 1.0.
            float alpha = ((float) y) / rl_image_top.getMeasuredHeight() * 3 / 2;
            rl_title.setAlpha(alpha);
            rl_title.setVisibility(View.VISIBLE);
        } else if (y >= 0 && y <= 10) {                  //否则不需要显示
            mTv_mine_dot_msg.setVisibility(View.GONE);
            if (MyApplication.IS_NEWPUSH) {
                mTv_mine_dot_msg_1.setVisibility(View.VISIBLE);
            }
            img_title.setVisibility(View.VISIBLE);
            rl_title.setVisibility(View.GONE);
        }
    }


    /**
     * 查询我的实名认证详情
     */
    private void postSMRZDetails() {
        Map<String, String> params = new HashMap<>();
        // Read again here so a log-in or account switch after initView sends the current id.
        userId = SPUtil.getInt(getContext(), "key");
        params.put("userId", String.valueOf(userId));
        httpPostRequest(SMRZApi.url_details, params, SMRZApi.SMRZAction);

    }

    /**
     * 实名认证详情的返回结果
     *
     * @param json
     */
    private void smrzResponse(String json) {
        Log.d("QpgLog", "SMRZ_------------------ json received");
        // An empty reply opens a blank verification form.
        if (StringUtils.isEmpty(json)) {
            Intent intent = new Intent(getActivity(), SMRZActivity.class);
            startActivity(intent);
        } else {
            SMRZDetailsBean bean = JSON.parseObject(json, SMRZDetailsBean.class);
            if (bean != null) {
                // State 0 opens the review-status screen; state 1 opens the form filled with the
                // returned name and id number; any other state opens nothing.
                if (bean.getApprState() == 0) {
                    //审核中
                    startActivity(new Intent(getActivity(), SMRZResponseActivity.class));
                } else if (bean.getApprState() == 1) {
                    Intent intent = new Intent(getActivity(), SMRZActivity.class);
                    intent.putExtra("apprRealname", bean.getApprRealname());
                    intent.putExtra("apprIdcard", bean.getApprIdcard());
                    startActivity(intent);
                }
            } else {
                // A reply that parses to null also opens a blank form.
                Intent intent = new Intent(getActivity(), SMRZActivity.class);
                startActivity(intent);
            }
        }
    }

    public void setHavePush() {
        // Shows only the top dot and leaves the push flag untouched, so the next onResume sets
        // both dots again from that flag.
        mTv_mine_dot_msg_1.setVisibility(View.VISIBLE);
    }
}
