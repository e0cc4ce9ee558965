/*
 * Shows a vendor's position on a map view from the vendorLon and vendorLat string extras, which
 * must both be present and numeric; longitude is passed to setPoint first.
 */
package com.veltavo.qpg_app.activity.map;

import android.os.Bundle;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;

import standin.map.MapView;

/**
 * 商家位置：在地图上标出经纬度
 */
public class ShowMapActivity extends BaseActivity {

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_map);
    }

    @Override
    protected void initData() {
        setTitile("商家位置");
        setBackShow();
        ((MapView) findViewById(R.id.map_view)).setPoint(
                Double.parseDouble(getIntent().getStringExtra("vendorLon")),
                Double.parseDouble(getIntent().getStringExtra("vendorLat")));
    }
}
