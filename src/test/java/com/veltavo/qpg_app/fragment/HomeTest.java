/*
 * Drives the home tab and the quote tab of MainActivity under Robolectric against the backend from
 * backend(), which each test builds anew. The tab helper switches the TabHost and waits for the
 * fragment tagged with that index to have a view. The tests cover the banner carousel and its
 * cached copy when the network fails, and the city picker result kept in SPUtil. They also check
 * that each tile starts its screen with the right carType, that tiles and the quote button send a
 * logged-out user to LoginActivity, and the quote card's field checks in their fixed order.
 */
package com.veltavo.qpg_app.fragment;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.login;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitForToast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.activity.cddk.CDDKActivity;
import com.veltavo.qpg_app.activity.cddk.ChooseCityActivity;
import com.veltavo.qpg_app.activity.csd.CSDActivity;
import com.veltavo.qpg_app.activity.insurance.InsurancePerfectActivity;
import com.veltavo.qpg_app.activity.notification.NotificationActivity;
import com.veltavo.qpg_app.activity.xcaj.XCAJActivity;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.widget.banner.ImageCycleView;
import com.zaaach.citypicker.CityPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The backend for the current test, so tests can reach baseUrl and call outage on it.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    /** MainActivity with the tab of this tag shown; the tab's fragment view. */
    private static View tab(MainActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(Integer.parseInt(tag));
        // The fragment is added and its view created after the tab switch, so both the fragment
        // lookup and getView must be non-null before the view is returned.
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void theBannerShowsTheStandInsPicturesAndIsCachedForTheNextVisit() throws Exception {
        login(RuntimeEnvironment.getApplication(), "13700137000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageCycleView banner = tab(main, "0").findViewById(R.id.viewpager_main);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        TextView title = (TextView) ((ViewGroup) banner.getChildAt(1)).getChildAt(0);
        // The banner list arrives from the server, so the test waits for the adapter to hold all
        // three pages before it reads the title.
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        assertEquals("新车贷款 低至首付两成", title.getText().toString());
        pager.setCurrentItem(2);
        // The title follows the pager: moving to page index 2 shows the third banner's text.
        assertEquals("砍价抢购 保养套餐", title.getText().toString());
        // Waits until banner3's image is in ImageLoader's memory cache, so the second visit below
        // has a picture to show.
        waitUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(backend.baseUrl + "/img/banner3.png",
                ImageLoader.getInstance().getMemoryCache()).isEmpty());

        backend.outage(0);
        // With the server down after outage(0), a new MainActivity still shows three pages and the
        // first title, so the carousel is built from its cache, and the failed request raises the
        // "网络连接失败" toast.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageCycleView cached = tab(again, "0").findViewById(R.id.viewpager_main);
        assertEquals(3, ((ViewPager) cached.getChildAt(0)).getAdapter().getCount());
        assertEquals("新车贷款 低至首付两成",
                ((TextView) ((ViewGroup) cached.getChildAt(1)).getChildAt(0)).getText().toString());
        waitForToast("网络连接失败");

        // banner.do answering an error object or an empty body leaves the carousel as it was
        FirstFragment home = (FirstFragment) again.getSupportFragmentManager().findFragmentByTag("0");
        // Request code 1 is the one the fragment uses for the banner answer. Backend.fail gives an
        // error body, and the empty string covers a blank reply.
        home.httpOnResponse(Backend.fail("系统繁忙"), 1);
        home.httpOnResponse("", 1);
        assertEquals(3, ((ViewPager) cached.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void thePickedCityIsKeptAndShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        login(RuntimeEnvironment.getApplication(), "13700137000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, "0");
        home.findViewById(R.id.activity_city).performClick();
        // The city tile starts CityPickerActivity for a result; feeding the result back runs the
        // fragment's result handling.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CityPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("picked_city", "杭州市"));
        // The picked city is written to SPUtil under "current_city" and shown on the tile at once.
        assertEquals("杭州市", SPUtil.getString(main, "current_city"));
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.activity_city)).getText().toString());

        // A fresh MainActivity shows the same city, so the tile reads the stored value when it is
        // built.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("杭州市", ((TextView) tab(again, "0").findViewById(R.id.activity_city)).getText().toString());
    }

    @Test
    public void theTilesOpenTheirScreens() {
        login(RuntimeEnvironment.getApplication(), "13700137000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = tab(main, "0");
        // The three arrays are parallel: tile i must start screens[i] with the extra carType equal
        // to carTypes[i].
        int[] tiles = {R.id.csdk, R.id.cldydk, R.id.escdk, R.id.xcdk, R.id.activity_set};
        Class<?>[] screens = {CSDActivity.class, CDDKActivity.class, XCAJActivity.class, XCAJActivity.class,
                NotificationActivity.class};
        // Two tiles open XCAJActivity and differ only by carType 2 and 1. getIntExtra defaults to
        // 0, so for the entries expecting 0 a missing extra also passes.
        int[] carTypes = {0, 0, 2, 1, 0};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Intent started = nextStarted(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(carTypes[i], started.getIntExtra("carType", 0));
        }
    }

    @Test
    public void loggedOutTheHomeTilesAndTheQuoteAskForALogIn() {
        // No login call here, so the app starts with nobody logged in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "0").findViewById(R.id.xcdk).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Asking for a login also finishes MainActivity and shows the "请先登录!" toast.
        assertTrue(main.isFinishing());
        assertEquals("请先登录!", toast());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        View insurance = tab(again, "1");
        // The insurance tab fills in its button after the fragment view exists, so the test waits
        // for btn_toubao before clicking.
        waitUntil(() -> insurance.findViewById(R.id.btn_toubao) != null);
        insurance.findViewById(R.id.btn_toubao).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theQuoteCardChecksItsFieldsThenTakesTheCitysPlateToTheDetails() {
        JSONObject user = login(RuntimeEnvironment.getApplication(), "13700137000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = tab(main, "1");
        waitUntil(() -> card.findViewById(R.id.btn_toubao) != null);
        View send = card.findViewById(R.id.btn_toubao);
        TextView name = card.findViewById(R.id.tv_choose_name);
        TextView phone = card.findViewById(R.id.tv_choose_phone);
        TextView number = card.findViewById(R.id.tv_choose_CarNum);
        // Each click reports the first problem in a fixed order: name, plate, phone present, phone
        // format, plate format, then city. Every field is filled one at a time to reach the next
        // message.
        send.performClick();
        assertEquals("请输入姓名", toast());
        name.setText("钱八");
        send.performClick();
        assertEquals("请输入车牌号", toast());
        number.setText("B123");
        send.performClick();
        assertEquals("请输入手机号", toast());
        // Ten digits are rejected as a phone number; the eleven-digit number below passes.
        phone.setText("1370013700");
        send.performClick();
        assertEquals("号码输入有误，请重新输入!", toast());
        phone.setText("13700137000");
        send.performClick();
        // "B123" is rejected as a plate, while "B12345" passes.
        assertEquals("车牌号输入有误，请重新输入!", toast());
        number.setText("B12345");
        send.performClick();
        assertEquals("请选择投保城市", toast());
        // With every field valid but no city chosen, no screen is started.
        assertEquals(null, nextStarted(main));

        card.findViewById(R.id.rl_area).performClick();
        ShadowActivity.IntentForResult city = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ChooseCityActivity.class.getName(), city.intent.getComponent().getClassName());
        // ChooseCityActivity answers under the extra key "1" with "city/district". The area label
        // keeps only the part before the slash, the plate prefix shows "粤", and the number field
        // is reset to "B".
        shadowOf(main).receiveResult(city.intent, Activity.RESULT_OK, new Intent().putExtra("1", "深圳市/南山区"));
        assertEquals("深圳市", ((TextView) card.findViewById(R.id.tv_choose_area)).getText().toString());
        assertEquals("粤", ((TextView) card.findViewById(R.id.tv_carnum_location)).getText().toString());
        assertEquals("B", number.getText().toString());

        // The number field has to be entered again because choosing the city reset it.
        number.setText("B12345");
        send.performClick();
        Intent details = nextStarted(main);
        assertEquals(InsurancePerfectActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets one serializable map. The plate joins the province prefix with
        // the typed number ("粤" + "B12345"), and carAddr keeps the full "深圳市/南山区" string.
        HashMap<String, String> expected = new HashMap<>();
        expected.put("userId", user.getString("id"));
        expected.put("plate", "粤B12345");
        expected.put("realname", "钱八");
        expected.put("mobilePhone", "13700137000");
        expected.put("carAddr", "深圳市/南山区");
        assertEquals(expected, details.getSerializableExtra("params"));
    }
}
