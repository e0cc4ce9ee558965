/*
 * Hosts the app's four-tab home screen. initView builds a FragmentTabHost whose tabs are tagged
 * "0" to "3", and onTabChanged swaps each tab's icon between its normal and _pre image through the
 * icons list, which is kept in the same order. onCreate registers the saved login key with JPush
 * as both alias and tag. onKeyDown needs two back presses to exit, and onActivityResult hands
 * results to Umeng sharing and passes a picked address to the tab-1 fragment. A static reference
 * lets other code reach the running instance, for example to call havePush, which finds fragments
 * by those same tags.
 */
package com.veltavo.qpg_app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.fragment.FirstFragment;
import com.veltavo.qpg_app.fragment.MineFragment;
import com.veltavo.qpg_app.fragment.SecondFragment;
import com.veltavo.qpg_app.fragment.ThreeFragment;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends BaseActivity implements FragmentTabHost.OnTabChangeListener {
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    /**
     * Request code handled in onActivityResult; a result with this code carries the picked address
     * under the ADDRESS extra.
     */
    public static final int REQUEST_CODE_PICK_CITY = 1;

    private FragmentTabHost mTabHost;

    private Class[] tabFragments;
    /**
     * tabTitles, tadIcons and tabFragments are read together by index in initView, so all three
     * must keep the same length and order; each index also becomes that tab's tag.
     */
    private final int tabTitles[] = {
            R.string.tab_first,
            R.string.tab_second, R.string.tab_three, R.string.tab_mine
    };

    private final int tadIcons[] = {R.mipmap.tabbar_icon_home,
            R.mipmap.tabbar_icon_bx, R.mipmap.tabbar_icon_kj,
            R.mipmap.tabbar_icon_me
    };

    private LayoutInflater inflater;
    private RelativeLayout mRl_status;
    private List<ImageView> icons;
    private static MainActivity activity;

    /**
     * The running instance, stored by onCreate and cleared by onDestroy; null while none is shown.
     */
    public static MainActivity getMainActivity() {
        return activity;
    }

    public static final String ADDRESS = "1";
    /**
     * A set, so the alias added in onCreate is kept only once even if it is added again.
     */
    private Set<String> tags = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        if (SPUtil.getBoolean(this, "isLogin")) {
            // The alias is the stored integer user key as a string, and the same string is sent as
            // the only tag.
            String alias = SPUtil.getInt(this, "key") + "";
            tags.add(alias);
            JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags, tagAliasCallback);
        }
    }

    TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String s, Set<String> set) {
            switch (code) {
                case 0:

                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mRl_status = (RelativeLayout) findViewById(R.id.rl_status);
        // setup must run before any addTab; each tab's fragment is placed in the realtabcontent
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);
        tabFragments = new Class[]{FirstFragment.class, SecondFragment.class, ThreeFragment.class,
                MineFragment.class};
        icons = new ArrayList<ImageView>();
        // Tab i gets the tag String.valueOf(i), which setTabIcon, onActivityResult and havePush
        // depend on.
        for (int i = 0; i < tabTitles.length; i++) {
            addTabs(i, tabTitles[i], tadIcons[i], tabFragments[i]);
        }
        // The change listener is only registered on the next line, after all tabs exist, so the
        // first tab's highlight is set here directly.
        icons.get(0).setImageResource(R.mipmap.tabbar_icon_home_pre);
        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * 设置StatusBar背景色
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setStatusMainBar(int color) {
        // 字体及状态栏图标颜色变深，需要 6.0 以上版本的系统支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // color is a color resource id. The whole body runs only on API 23 and up, so on 21
            // and 22 the method does nothing; it requests dark status bar icons and lets content
            // lay out under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            Window window = this.getWindow();
            //由应用绘制状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //改变状态栏的背景色
            window.setStatusBarColor(getResources().getColor(color));

            //添加Margin，状态栏占用控件的部分空间的解决方案
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mRl_status.getLayoutParams();

            // Pushes rl_status down by the status bar height so the fullscreen layout does not
            // draw it under the bar; the cast requires rl_status to sit inside a LinearLayout.
            linearParams.setMargins(0, getStatusBarHeight(), 0, 0);

        }
    }


    @Override
    protected void initData() {
        isUpdateApk();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        inflater = LayoutInflater.from(this);
    }

    /**
     * Inflates one tab_item indicator, registers it with the tab index as its tag, and keeps its
     * ImageView so the icon can be swapped later.
     */
    private void addTabs(int tab, int title, int icon, Class fragmentClass) {
        View view = inflater.inflate(R.layout.tab_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        TextView tv = (TextView) view.findViewById(R.id.text);
        iv.setImageResource(icon);
        tv.setText(title);
        addTab(tab + "", view, fragmentClass);
        this.icons.add(iv);
    }

    /**
     * 添加Tab
     */
    public void addTab(String tag, View view, Class fragmentClass) {
        // FragmentTabHost also uses this tag as the fragment's tag, which is what
        // findFragmentByTag looks up.
        TabHost.TabSpec tabspec = mTabHost.newTabSpec(tag);
        tabspec.setIndicator(view);
        mTabHost.addTab(tabspec, fragmentClass, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second press within 2000 ms exits. With a hint at 9000 ms, a press at 10000 ms
            // finishes; a press at 11500 ms shows the hint again and starts a new window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                toastMessage("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                MyApplication.stopLocation();
            }

        } else {
            // Back presses return false in both branches; every other key goes to the default
            // handler, and its result is returned.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void onTabChanged(String tabId) {
        // Order matters: all four icons are reset first, and then only the selected tab's icon
        // gets its _pre image.
        hintTabIcon();
        setTabIcon(tabId);
    }

    /**
     * 重置背景
     */
    private void hintTabIcon() {
        icons.get(0).setImageResource(R.mipmap.tabbar_icon_home);
        icons.get(1).setImageResource(R.mipmap.tabbar_icon_bx);
        icons.get(2).setImageResource(R.mipmap.tabbar_icon_kj);
        icons.get(3).setImageResource(R.mipmap.tabbar_icon_me);
    }

    public void setTabIcon(String tabId) {
        if (tabId.equals("0")) {
            icons.get(0).setImageResource(R.mipmap.tabbar_icon_home_pre);
        } else if (tabId.equals("1")) {
            icons.get(1).setImageResource(R.mipmap.tabbar_icon_bx_pre);
        } else if (tabId.equals("2")) {
            icons.get(2).setImageResource(R.mipmap.tabbar_icon_kj_pre);
        } else if (tabId.equals("3")) {
            icons.get(3).setImageResource(R.mipmap.tabbar_icon_me_pre);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_CITY:
                // Acts only when the returned intent has a non-empty ADDRESS extra; tag "1" is the
                // SecondFragment tab.
                if (data != null && !StringUtils.isEmpty(data.getStringExtra(MainActivity.ADDRESS))) {
                    //通过tag的值找到对应的Fragment
                    SecondFragment secondFragment = (SecondFragment) getSupportFragmentManager().findFragmentByTag("1");
                    secondFragment.getLocation(data.getStringExtra(MainActivity.ADDRESS));
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so a newer instance created
        // before this one is destroyed stays reachable.
        if (activity == this)
            activity = null;
    }

    /**
     * findFragmentByTag returns null when no fragment with that tag has been added. The first
     * fragment is notified if it is present, and the mine fragment only as a fallback; if neither
     * is found, nothing happens.
     */
    public void havePush() {
        FirstFragment firstFragment = (FirstFragment) getSupportFragmentManager().findFragmentByTag("0");
        MineFragment mineFragment = (MineFragment) getSupportFragmentManager().findFragmentByTag("3");
        if (firstFragment != null) {
            firstFragment.setHavePush();
        } else {
            if (mineFragment != null) {
                mineFragment.setHavePush();
            }
        }
    }
}
