/*
 * Gathers the remaining insurance details on a stack of cards and posts them to BaoXianApi.url
 * together with the params map received from the starting intent. The type-0 card takes a
 * driving-licence photo: tapping the image runs the permission chain into the camera,
 * onActivityResult shows the thumbnail and calls uploadImg, and getImageUrl keeps the returned
 * URL, without which its button refuses to advance. The type-1 card holds an ID-card field and two
 * switches; its button validates the number before commit fills params. A BaoXianAction response
 * opens InsuranceCompleteActivity and finishes this one.
 */
package com.veltavo.qpg_app.activity.insurance;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alanapi.switchbutton.SwitchButton;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.BaoXianApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.CSDDetailsBean;
import com.veltavo.qpg_app.utils.RegexUtil;
import com.veltavo.qpg_app.utils.SDCardUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.fling.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InsurancePerfectActivity extends BaseActivity implements SwipeFlingAdapterView.onFlingListener,
		SwipeFlingAdapterView.OnItemClickListener {
	private SwipeFlingAdapterView swipeView;
	private List<CSDDetailsBean> list = new ArrayList<CSDDetailsBean>();
	private Perdapter adapter;

	private TextView mTv_choose_type;
	private SwitchButton mTb_ershouche, mTb_cpyjsp;
	private Button mBtn_toubao;

	private ImageView mIv_yyzz;
	private Button mBtn_step2;

	/**
	 * Flipped by the switches' click listeners and turned into "1" or "0" only in commit; both
	 * start false, so an untouched switch posts "0".
	 */
	private boolean isShangPai = false, isErshouche = false;
	/**
	 * Set only by getImageUrl; upImageUrl blocks the licence step while it is empty.
	 */
	private String imgUrl;

	/**
	 * Request fields from the "params" extra; driverLicense, idcard, listing and second are added
	 * to it here before the post.
	 */
	private Map<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		super.initView();
		swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
		if (null != swipeView) {
			swipeView.setIsNeedSwipe(false);
			swipeView.setFlingListener(this);
			swipeView.setOnItemClickListener(this);
			adapter = new Perdapter();
			swipeView.setAdapter(adapter);
		}
	}

	@Override
	protected void initData() {
		setTitile("完善资料");
		list.add(new CSDDetailsBean(R.layout.qcbx_layout2, 0));
		list.add(new CSDDetailsBean(R.layout.qcbx_layout3, 1));
		list.add(new CSDDetailsBean(R.layout.qcbx_layout5, 3));
		list.add(new CSDDetailsBean(R.layout.qcbx_layout5, 3));
		list.add(new CSDDetailsBean(R.layout.qcbx_layout5, 3));
	}

	@Override
	protected void onCreateCustom(Bundle savedInstanceState) {
		setContentView(R.layout.activity_insurance);
		// The cast is unchecked against the map's key and value types.
		params = (Map<String, String>) getIntent().getSerializableExtra("params");
	}

	@Override
	public void removeFirstObjectInAdapter() {
		adapter.remove(0);
	}

	@Override
	public void onLeftCardExit(Object dataObject) {
	}

	@Override
	public void onRightCardExit(Object dataObject) {
	}

	@Override
	public void onAdapterAboutToEmpty(int itemsInAdapter) {

	}

	@Override
	public void onScroll(float progress, float scrollXProgress) {
	}

	@Override
	public void onItemClicked(MotionEvent event, View v, Object dataObject) {
	}

	/**
	 * Reached only from the type-1 button once the ID number has passed validation; e.g.
	 * second-hand on and listing off post second=1 and listing=0.
	 */
	private void commit() {

		params.put("idcard", mTv_choose_type.getText().toString());
		if (isShangPai) {
			params.put("listing", "1");
		} else {
			params.put("listing", "0");
		}

		if (isErshouche) {
			params.put("second", "1");
		} else {
			params.put("second", "0");
		}

		httpPostRequest(BaoXianApi.url, params, BaoXianApi.BaoXianAction);
	}

	/**
	 * When isGetPermission(CAMERA) is true, showCamera runs and handleShowCamera continues to
	 * readExternal; otherwise readExternal is called directly. readExternal does the same for
	 * READ_EXTERNAL_STORAGE, reaching GoTakePhoto directly or through handleReadExternalStorage.
	 */
	private void handlerCamera() {
		if (isGetPermission(Manifest.permission.CAMERA)) {
			showCamera();
		} else {
			readExternal();
		}
	}

	@Override
	public void handleShowCamera() {
		super.handleShowCamera();
		readExternal();
	}

	@Override
	public void handleReadExternalStorage() {
		GoTakePhoto();
	}

	private void readExternal() {
		if (isGetPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			readExternalStorage();
		} else {
			GoTakePhoto();
		}
	}

	private void GoTakePhoto() {
		if (SDCardUtil.cheekSDCardIsMounted()) {
			Intent intentToCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// onActivityResult does not branch on this request code.
			startActivityForResult(intentToCamera, 2);
		} else {
			toastMessage("请检查sdcard是否存在");
		}
	}

	private void upImageUrl() {
		// Advancing needs a URL from getImageUrl, not just a taken photo; once present it goes
		// into params and the front card is swiped away.
		if (StringUtils.isEmpty(imgUrl)) {
			Toast.makeText(InsurancePerfectActivity.this, "请上传行驶证!", Toast.LENGTH_SHORT).show();
		} else {
			params.put("driverLicense", imgUrl);
			viewSwiped();
		}
	}

	@Override
	protected void httpResponse(String json, int action) {
		super.httpResponse(json, action);
		switch (action) {
		// Only the submit response is handled here, after BaseActivity's httpResponse has run for
		// every action.
		case BaoXianApi.BaoXianAction:
			Toast.makeText(InsurancePerfectActivity.this, "资料上传成功,审核中!", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(InsurancePerfectActivity.this, InsuranceCompleteActivity.class));
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// no photo came back, e.g. the camera was cancelled
		if (data == null || data.getExtras() == null) {
			return;
		}
		// With no EXTRA_OUTPUT, the camera returns a thumbnail Bitmap under "data"; it is saved to
		// PHOTO_PATH, shown on the licence card and then uploaded.
		Bitmap bitmap = (Bitmap) data.getExtras().getParcelable("data");
		SDCardUtil.saveBitmap(bitmap, MyApplication.PHOTO_PATH);
		mIv_yyzz.setImageBitmap(bitmap);
		uploadImg();
	}

	@Override
	protected void getImageUrl(String url) {
		// An empty URL leaves any earlier imgUrl in place.
		if (!StringUtils.isEmpty(url)) {
			imgUrl = url;
		}
	}

	private void viewSwiped() {
		View view = swipeView.getChildAt(swipeView.getLastVisiblePosition() - 1);
		if (null != view) {
			setShadowProperty(view, "#100e4521", "#ffffff");
		}
		swipeView.swipeLeft();
	}

	class Perdapter extends BaseAdapter {

		public void remove(int index) {
			if (index > -1 && index < list.size()) {
				list.remove(index);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			View view = null;
			CSDDetailsBean card = list.get(position);
			if (card == null) {
				return view;
			} else {
				// Each call inflates a fresh view and reassigns the card's fields from it, so
				// mIv_yyzz, mTv_choose_type and the buttons point at the latest inflation of their
				// card.
				view = LayoutInflater.from(viewGroup.getContext()).inflate(card.getLayout_id(), viewGroup, false);
				if (card.getType() == 0) {
					mIv_yyzz = (ImageView) view.findViewById(R.id.iv_yyzz);
					mBtn_step2 = (Button) view.findViewById(R.id.btn_step2);
					mBtn_step2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							upImageUrl();

						}
					});
					mIv_yyzz.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							handlerCamera();
						}
					});

				} else if (card.getType() == 1) {
					mTv_choose_type = (TextView) view.findViewById(R.id.tv_choose_type);
					mTb_ershouche = (SwitchButton) view.findViewById(R.id.tb_ershouche);
					mTb_cpyjsp = (SwitchButton) view.findViewById(R.id.tb_cpyjsp);
					mBtn_toubao = (Button) view.findViewById(R.id.btn_toubao);

					mTb_ershouche.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// Flips the flag on each click instead of reading the switch's own
							// state.
							if (isErshouche) {
								isErshouche = false;
							} else {
								isErshouche = true;
							}
						}
					});
					mTb_cpyjsp.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (isShangPai) {
								isShangPai = false;
							} else {
								isShangPai = true;
							}
						}
					});

					mBtn_toubao.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Empty input and a number rejected by RegexUtil.isRealIDCard each get
							// their own toast; only a valid number reaches commit.
							if (StringUtils.isEmpty(mTv_choose_type.getText().toString())) {
								Toast.makeText(InsurancePerfectActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
							} else if (!RegexUtil.isRealIDCard(mTv_choose_type.getText().toString())) {
								Toast.makeText(InsurancePerfectActivity.this, "请输入正确身份证号", Toast.LENGTH_SHORT).show();
							} else {
								commit();
							}
						}
					});
				} else if (card.getType() == 2) {

				} else if (card.getType() == 3) {

				}
				thirdShadow(position, view);
			}
			return view;
		}
	}
}
