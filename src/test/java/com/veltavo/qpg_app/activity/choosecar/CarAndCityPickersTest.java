/*
 * Tests the car picker chain brand → series → model, and the city → district picker. The brand
 * list loads from the Backend's catalogue after the screen opens, so seriesOf waits for its
 * adapter, scans for the wanted brand and returns the intent the brand screen started. Each later
 * screen is built from the intent of the screen before it. The model screen leaves its choice in
 * SPUtil preferences (carName, price, yearType, logoPath), and the city picker hands back its
 * choice as the "1" extra of its result.
 */
package com.veltavo.qpg_app.activity.choosecar;

import static com.veltavo.qpg_app.AppDriver.backend;
import static com.veltavo.qpg_app.AppDriver.nextStarted;
import static com.veltavo.qpg_app.AppDriver.toast;
import static com.veltavo.qpg_app.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.cddk.ChooseCityActivity;
import com.veltavo.qpg_app.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class CarAndCityPickersTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = backend();
    }

    /**
     * Every picker here uses the listview_all_city list and the same row layout, so one lookup
     * serves them all.
     */
    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview_all_city);
    }

    /**
     * Builds a fresh row view for the position and reads its name text, instead of relying on
     * views the list has already laid out.
     */
    private static String rowName(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.tv_item_city_listview_name)).getText().toString();
    }

    /** Brand → series → model: the pick lands in the preferences its callers read. */
    private Intent seriesOf(String brand) {
        CarTypeActivity brands = Robolectric.buildActivity(CarTypeActivity.class).setup().get();
        waitUntil(() -> list(brands).getAdapter() != null);
        // Checks that the list starts at 奥迪 before the scan; the loop below stops only at a match.
        assertEquals("奥迪", rowName(list(brands), 0));
        int position = 0;
        while (!brand.equals(rowName(list(brands), position))) {
            position++;
        }
        shadowOf(list(brands)).performItemClick(position);
        // Choosing a brand finishes the brand screen and starts the series screen.
        waitUntil(brands::isFinishing);
        return nextStarted(brands);
    }

    @Test
    public void aModelIsPickedThroughBrandAndSeries() {
        CarBrandListActivity series = Robolectric.buildActivity(CarBrandListActivity.class, seriesOf("大众")).setup().get();
        // 大众 has two series here, with 速腾 first; its click passes on the brand-qualified name as
        // fullName.
        assertEquals(2, list(series).getAdapter().getCount());
        assertEquals("速腾", rowName(list(series), 0));
        shadowOf(list(series)).performItemClick(0);
        Intent models = nextStarted(series);
        assertEquals("一汽-大众速腾", models.getStringExtra("fullName"));

        CarDetailsListActivity detail = Robolectric.buildActivity(CarDetailsListActivity.class, models).setup().get();
        shadowOf(list(detail)).performItemClick(0);
        assertTrue(detail.isFinishing());
        // The stored car name is fullName and the model name joined by a dash, and the price keeps
        // its 万 suffix as shown.
        assertEquals("一汽-大众速腾-2017款 1.6L 自动舒适型", SPUtil.getString(detail, "carName"));
        assertEquals("13.18万", SPUtil.getString(detail, "price"));
        assertEquals("2017", SPUtil.getString(detail, "yearType"));
        assertTrue(SPUtil.getString(detail, "logoPath").endsWith("/img/car.png"));
    }

    /** A brand list that came back with an error is not kept: the next visit asks again. */
    @Test
    public void aFailedBrandListIsFetchedAgainNextTime() {
        // An empty brands entry makes the first load come back unusable.
        backend.catalogue.put("brands", new JSONArray());
        Robolectric.buildActivity(CarTypeActivity.class).setup();
        // Waits until no thread named HttpUtils is alive, so the failed request is fully done
        // before the catalogue is reset.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "HttpUtils".equals(t.getName())));
        // Restores the catalogue; had the failed list been kept, the second screen would not show
        // 奥迪 in its first row.
        backend.reset();
        CarTypeActivity brands = Robolectric.buildActivity(CarTypeActivity.class).setup().get();
        waitUntil(() -> list(brands).getAdapter() != null);
        assertEquals("奥迪", rowName(list(brands), 0));
    }

    @Test
    public void aModelWithoutAPriceIsRefused() {
        CarBrandListActivity series = Robolectric.buildActivity(CarBrandListActivity.class, seriesOf("本田")).setup().get();
        // Series row 1 of 本田 leads to a model list whose row 1 has no price.
        shadowOf(list(series)).performItemClick(1);
        CarDetailsListActivity detail = Robolectric.buildActivity(CarDetailsListActivity.class, nextStarted(series)).setup().get();
        shadowOf(list(detail)).performItemClick(1);
        assertEquals("车型暂无报价，请选择其它车型~", toast());
        // The refusal stores an empty price and leaves the screen for another choice.
        assertEquals("", SPUtil.getString(detail, "price"));
    }

    @Test
    public void aCityThenADistrictIsHandedBack() {
        ChooseCityActivity activity = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
        ListView list = list(activity);
        // Sixteen city rows at first; clicking a city replaces them with its districts.
        assertEquals(16, list.getAdapter().getCount());
        assertEquals("北京市", rowName(list, 0));
        // 连点两下城市：区县只列一遍
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_city_listview_name).performClick();
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_city_listview_name).performClick();
        // Waits for the districts to replace the cities; seven rows after two clicks shows the
        // districts were listed only once.
        waitUntil(() -> list.getAdapter().getCount() != 16);
        assertEquals(7, list.getAdapter().getCount());
        // Clicking a district finishes the picker with a "city/district" path in the "1" result
        // extra.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_city_listview_name).performClick();
        assertTrue(activity.isFinishing());
        String picked = shadowOf(activity).getResultIntent().getStringExtra("1");
        // The first district row is a real district, not an entry containing 其他.
        assertTrue(picked, picked.startsWith("北京市/") && !picked.contains("其他"));
    }
}
