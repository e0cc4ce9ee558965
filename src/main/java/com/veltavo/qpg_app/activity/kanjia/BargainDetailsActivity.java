/*
 * Shows a bargain product's details from values passed in the launching Intent, then refreshes the
 * current price from the server. initView reads the extras, fills the text views and the image
 * strip, and wires click handling. initData sets the title and starts a thread that posts the
 * product id. The response callback parses the JSON and overwrites only the price text. Clicks
 * open a map with the stored coordinates, open the dialer with the stored phone number, or start
 * the payment-mode screen with the product id.
 */
package com.veltavo.qpg_app.activity.kanjia;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.map.ShowMapActivity;
import com.veltavo.qpg_app.adapter.kanjia.BargainDetailsAdapter;
import com.veltavo.qpg_app.api.BargainDetailsApi;
import com.veltavo.qpg_app.bean.BargainDetailsBean;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 砍价详情
 */

public class BargainDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Image addresses for the horizontal strip; replaced in initView by the list parsed from the
     * productImgs extra, which may be null.
     */
    List<String> list = new ArrayList<>();
    private HorizontalListView horizontalListView;
    // 适配器  声明
    private BargainDetailsAdapter adapter;
    private TextView tvPrice; // 商品现价
    private RelativeLayout rlLJQG;
    private String vendorPhone; // 商家电话
    /**
     * Set in initView and read later by both the detail request and the purchase click, so it must
     * be set before either runs; -1 when the extra is missing.
     */
    private int productId; // 商品id   点击立即抢购  需要传
    private ImageView ivPhone;
    private TextView tvAddrDetails; // 商家地址详情
    /**
     * Kept as strings and passed unchanged to ShowMapActivity under the same extra keys.
     */
    private String vendorLon; // 经度
    private String vendorLat; // 纬度

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        String productImgs = getIntent().getStringExtra("productImgs"); // 商品图片列表
        list = StringUtils.stringsToList(productImgs); // 将图片地址字符串转换成列表

        // Integer extras fall back to -1 when absent, so a missing value shows as "-1" in the
        // views below.
        int curPrice = getIntent().getIntExtra("curPrice", -1); // 商品现价
        String productName = getIntent().getStringExtra("productName"); // 商品名称
        int dist = getIntent().getIntExtra("dist", -1); // 距离
        int hitsCount = getIntent().getIntExtra("hitsCount", -1); // 点击数
        int kanCount = getIntent().getIntExtra("kanCount", -1);  // 已经砍价人数
        String vendorAddrDetail = getIntent().getStringExtra("vendorAddrDetail");// 地址详情
        String vendorName = getIntent().getStringExtra("vendorName"); // 商家名称
        vendorPhone = getIntent().getStringExtra("vendorPhone");      // 商家电话
        int normalPrice = getIntent().getIntExtra("normalPrice", -1); // 商品市场价

        productId = getIntent().getIntExtra("productId", -1); // 商品id
        vendorLon = getIntent().getStringExtra("vendorLon"); // 经度
        vendorLat = getIntent().getStringExtra("vendorLat"); // 纬度

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        TextView tvPrice2 = (TextView) findViewById(R.id.tv_price2);
        TextView tvDis = (TextView) findViewById(R.id.tv_distance);
        TextView tvBrowse = (TextView) findViewById(R.id.tv_browse_num);
        TextView tvBargainCount = (TextView) findViewById(R.id.tv_bargain_count);
        TextView tvVendorName = (TextView) findViewById(R.id.tv_vendor_name);
        tvAddrDetails = (TextView) findViewById(R.id.tv_loction);
        // OR-ing in the strike-through flag keeps the paint's other flags, so the market price is
        // drawn crossed out beside the current price.
        tvPrice2.getPaint().setFlags(tvPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中间划线

        ivPhone = (ImageView) findViewById(R.id.iv_phone);

        tvTitle.setText(productName);
        // Appending "" turns the int into its decimal text, e.g. 25 becomes "25"; setText(int)
        // would instead look up a string resource.
        tvPrice.setText(curPrice + "");
        tvPrice2.setText("￥" + normalPrice + "");
        tvDis.setText(StringUtils.formatDistance(dist));
        tvBrowse.setText(hitsCount + "");
        tvBargainCount.setText(kanCount + "");
        tvVendorName.setText(vendorName);
        tvAddrDetails.setText(vendorAddrDetail);


        // 轮播图片
        horizontalListView = (HorizontalListView) findViewById(R.id.listview_bargain_details);
        // The adapter is created only when at least one image address exists; otherwise the strip
        // gets no adapter at all.
        if (list != null && list.size() != 0) {
            adapter = new BargainDetailsAdapter(BargainDetailsActivity.this, list);
            horizontalListView.setAdapter(adapter);
        }
        // 立即抢购
        rlLJQG = (RelativeLayout) findViewById(R.id.rl_ljqg);

        // Listeners are registered last because they need ivPhone, rlLJQG and tvAddrDetails
        // already looked up above.
        setListener();
    }

    private void setListener() {
        ivPhone.setOnClickListener(this);
        rlLJQG.setOnClickListener(this);
        tvAddrDetails.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("砍价详情");
        // The request runs on a new thread rather than the caller's thread; it reads productId, so
        // initView must already have filled it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                postKanDetails();
            }
        }).start();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bargain_details);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_loction:
                Intent intent = new Intent(this, ShowMapActivity.class);
                intent.putExtra("vendorLon", vendorLon);
                intent.putExtra("vendorLat", vendorLat);
                startActivity(intent);
                break;
            case R.id.iv_phone: // 打电话
                // A null or empty phone number makes the tap do nothing.
                if (!StringUtils.isEmpty(vendorPhone)) {
                    call(vendorPhone);
                }
                break;
            case R.id.rl_ljqg:  // 立即抢购
                startActivity(new Intent(this, ChoosePayModeActivity.class)
                        .putExtra("productId", productId));
                break;
            default:
                break;
        }
    }

    // 打电话
    private void call(String phone) {
        // The dial action opens the dialer with the number filled in; it does not place the call
        // itself.
        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + phone));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }

    // 请求砍价详情
    private void postKanDetails() {
        Map<String, String> map = new HashMap<>();
        // The server gets the product id under the key kanId; e.g. productId 42 is sent as
        // kanId=42, and a missing extra sends -1.
        map.put("kanId", String.valueOf(productId));
        httpPostRequest(BargainDetailsApi.url, map, BargainDetailsApi.BargainDetailsAction);

    }
    /**
     * 请求完成以后的回调
     */
    @Override
    public void httpOnResponse(String jsonString, int code) {
        super.httpOnResponse(jsonString, code);

        // Only data.product.curPrice is used from the reply; a null bean or null data leaves the
        // price taken from the Intent in place.
        BargainDetailsBean mDataBean = JSON.parseObject(jsonString, BargainDetailsBean.class);
        if (mDataBean != null) {
            BargainDetailsBean.DataEntity mDataEntity = mDataBean.getData();
            if (mDataEntity != null) {
                int curPrice = mDataEntity.getProduct().getCurPrice();
                // The null check skips the update when the price view has not been looked up.
                if(tvPrice!=null){
                    tvPrice.setText(curPrice+""); // 给商品价格设置值
                    Log.d("Tavi", "设置商品价格 == " + curPrice);
                }
            }
        }
    }
}
