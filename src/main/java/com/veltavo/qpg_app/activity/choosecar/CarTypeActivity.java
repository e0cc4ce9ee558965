/*
 * Shows car brands in an alphabetically sorted list with a side letter bar for jumping between
 * initials. initView takes the brand list from the JSON cached under "all_brand_list" when
 * present, otherwise from a GET request; either way it then posts MSG_REQUEST_SUCESS so the
 * handler can sort the list, build the adapter and wire the letter bar. Tapping a brand requests
 * that brand's car list and passes the raw JSON to CarBrandListActivity before closing this
 * screen. Only an "ok" network reply is written to the cache, so later launches skip the brand
 * request.
 */
package com.veltavo.qpg_app.activity.choosecar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.cddk.CarTypeListAdapter;
import com.veltavo.qpg_app.bean.AllBrandListBean;
import com.veltavo.qpg_app.bean.CarBrandListBean;
import com.veltavo.qpg_app.utils.ConfigUtil;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.cddk.SideLetterBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CarTypeActivity extends BaseActivity {

	/**
	 * Intent extra key under which back(String) hands the chosen name to the caller with
	 * RESULT_OK.
	 */
	public static final String KEY_PICKED_CAR_TYPE = "picked_car_type";

	private ListView mListView;
	/**
	 * Replaced wholesale by the parsed result from the cache or the network, then sorted in place
	 * by the handler; the item click reads it by clicked position, so its order must match what
	 * the adapter was built from.
	 */
	private List<AllBrandListBean.ResultEntity> mAllBrandList = new ArrayList<>();
	private CarTypeListAdapter mBrandAdapter;
	private TextView overlay; // 对话框首字母textview
	private List<CarBrandListBean.ResultEntity.CarlistEntity> carList = new ArrayList<>();

	/**
	 * The only message the handler acts on; any other what value falls to default and does
	 * nothing.
	 */
	private static final int MSG_REQUEST_SUCESS = 200;

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity; every path that fills mAllBrandList posts here rather than touching
	 * the views itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REQUEST_SUCESS:
				// 根据a-z进行排序源数据
				Collections.sort(mAllBrandList);
				// The adapter receives the list object that was just sorted, not a copy made here.
				mBrandAdapter = new CarTypeListAdapter(CarTypeActivity.this,
						mAllBrandList);
				mListView.setAdapter(mBrandAdapter);

				// The letter bar is wired only once data has arrived, so it does nothing before
				// the first list is shown; setOverlay relies on overlay having been found in
				// initView before this message is handled.
				mLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
				mLetterBar.setOverlay(overlay);
				mLetterBar
						.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
							@Override
							public void onLetterChanged(String letter) {
								// Maps a tapped letter to the row index the adapter reports for it
								// and jumps the list to that row.
								int position = mBrandAdapter.getLetterPosition(letter);
								mListView.setSelection(position);
							}
						});

				break;
			default:
				break;
			}
		}
	};

	private SideLetterBar mLetterBar;

	@Override
	protected void initView() {
		super.initView();
		setTitile("请选择汽车类型");
		mListView = (ListView) findViewById(R.id.listview_all_city);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The clicked brand's id becomes the parentid query value of the car-list request.
				String brandId = mAllBrandList.get(position).getId();
				geCarBrandList(brandId);
			}
		});
		// A cached reply skips the network; only an empty or missing cache entry triggers
		// getAllCarBrandList.
		String stringJSON = SPUtil.getString(this,"all_brand_list");
		if(!StringUtils.isEmpty(stringJSON)) {
			AllBrandListBean allBrandListBean = JSON.parseObject(stringJSON, AllBrandListBean.class);
			// The cached JSON is used only when its msg field is "ok"; otherwise nothing is loaded
			// on this launch.
			if(allBrandListBean.getMsg().equals("ok")) {
				mAllBrandList = allBrandListBean.getResult();
				// sendEmptyMessage only queues the message, so when initView runs on the handler's
				// thread the handler runs after it returns, by which time overlay below has been
				// found.
				handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
			}
		} else {
			getAllCarBrandList();
		}
		overlay = (TextView) findViewById(R.id.tv_letter_overlay);
	}

	/**
	 * Fetches the full brand list as UTF-8 text; on an "ok" reply it caches the raw body, swaps in
	 * the parsed list and posts to the handler, and on failure it only logs.
	 */
	private void getAllCarBrandList() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("utf-8");
		RequestParams requestParams = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConfigUtil.CAR_API_URL +
						"/car/brand?appkey=YOUR_APP_KEY",
				requestParams, new RequestCallBack<Object>() {
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				// With a RequestCallBack<Object> the body is read as text, hence the String cast
				// before fastjson parses it.
				String allBrandList = (String) responseInfo.result;
				AllBrandListBean allBrandListBean = JSON.parseObject(allBrandList, AllBrandListBean.class);
				if(allBrandListBean.getMsg().equals("ok")) {
					// Only a list that came back "ok" is cached for later launches.
					SPUtil.putString(CarTypeActivity.this, "all_brand_list", allBrandList);
					mAllBrandList = allBrandListBean.getResult();
					handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.d("Dong", "onFailure = " + e.getMessage());
			}
		});
	}

	@Override
	protected void initData() {
		setBackShow();
	}

	@Override
	protected void onCreateCustom(Bundle savedInstanceState) {
		setContentView(R.layout.activity_car_type);
	}


	private void back(String name) {
		Intent data = new Intent();
		data.putExtra(KEY_PICKED_CAR_TYPE, name);
		setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * Requests the models under one brand: onStart shows the loading indicator, onSuccess hands
	 * the raw body to CarBrandListActivity as "json_list" and finishes this screen, and onFailure
	 * hides the indicator and logs.
	 */
	private void geCarBrandList(String parentId) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configResponseTextCharset("utf-8");
		RequestParams requestParams = new RequestParams();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConfigUtil.CAR_API_URL +
						"/car/carlist?appkey=YOUR_APP_KEY&parentid="
				+ parentId,
				requestParams, new RequestCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						startLoading(CarTypeActivity.this);
					}

					@Override
					public void onLoading
							(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String carBrandList = (String) responseInfo.result;
						Intent intent = new Intent(CarTypeActivity.this, CarBrandListActivity.class);
						intent.putExtra("json_list", carBrandList);
						startActivity(intent);
						// Loading is stopped on success and on failure alike, so the indicator
						// started in onStart is cleared on both outcomes.
						stopLoading(CarTypeActivity.this);
						finish();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						stopLoading(CarTypeActivity.this);
						Log.d("Dong", "onFailure = " + e.getMessage());
					}
				});
	}
}
