/*
 * Shows a one-time swipeable introduction before the main screen. onCreate reads the "isShowGuide"
 * preference and, when it already holds "1", forwards straight to MainActivity. Otherwise it
 * builds a three-page ViewPager whose page-change listener enlarges the current indicator dot and,
 * on the last page, swaps the dot row for an enter button that stores "1" and opens MainActivity.
 */
package com.veltavo.qpg_app.activity.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.adapter.guide.GuidePageAdapter;
import com.veltavo.qpg_app.fragment.guide.Fragment1;
import com.veltavo.qpg_app.fragment.guide.Fragment2;
import com.veltavo.qpg_app.fragment.guide.Fragment3;
import com.veltavo.qpg_app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends FragmentActivity {

	private List<View> listImg;
	private View view1, view2, view3;
	private LinearLayout layoutGuide, layoutLoginMain;

	/**
	 * Must run after setContentView, since every findViewById here searches the guide layout;
	 * onCreate calls it only on the not-yet-seen path.
	 */
	protected void initView() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		GuidePageAdapter adapter = new GuidePageAdapter(getSupportFragmentManager(), listFragment());
		viewPager.setAdapter(adapter);
		layoutGuide = (LinearLayout) findViewById(R.id.layout_gudie);
		layoutLoginMain = (LinearLayout) findViewById(R.id.layout_login_main);
		TextView tvLoginMain = (TextView) findViewById(R.id.tv_login_main);
		tvLoginMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Storing "1" here is what makes the check in onCreate skip the guide on later
				// launches; finish() keeps Back from MainActivity from returning here.
				SPUtil.putString(GuidePageActivity.this, "isShowGuide", "1");
				startActivity(new Intent(GuidePageActivity.this, MainActivity.class));
				finish();
			}
		});

		listImg = new ArrayList<View>();

		view1 = findViewById(R.id.y1);
		view2 = findViewById(R.id.y2);
		view3 = findViewById(R.id.y3);

		listImg.add(view1);
		listImg.add(view2);
		listImg.add(view3);

		viewPager.setOnPageChangeListener(showPageChange);

	}

	/**
	 * Page 0 makes view1 20x20 and view2 10x10, and page 1 does the reverse; any other index, i.e.
	 * index 2, hides the dot row and shows the enter button, which paging back undoes.
	 */
	ViewPager.OnPageChangeListener showPageChange = new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int page) {

			if (page == 0) {

				layoutLoginMain.setVisibility(View.GONE);
				layoutGuide.setVisibility(View.VISIBLE);

				setViewWidHeight(view1, 20, 20);
				view1.setBackgroundResource(R.drawable.y_normal);
				setViewWidHeight(view2, 10, 10);
				view2.setBackgroundResource(R.drawable.y_normal);
			} else if (page == 1) {

				layoutLoginMain.setVisibility(View.GONE);
				layoutGuide.setVisibility(View.VISIBLE);

				setViewWidHeight(view2, 20, 20);
				view2.setBackgroundResource(R.drawable.y_normal);
				setViewWidHeight(view1, 10, 10);
				view1.setBackgroundResource(R.drawable.y_normal);
			} else {
				// last page: swap the indicator for the enter button
				layoutLoginMain.setVisibility(View.VISIBLE);
				layoutGuide.setVisibility(View.GONE);
			}

		}

		public void onPageScrolled(int page, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int page) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any setContentView, so this precedes the branch
		// that may set the layout.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// the guide is shown only until the user has left it once
		if (SPUtil.getString(this, "isShowGuide", "-1").equals("1")) {

			startActivity(new Intent(this, MainActivity.class));
			finish();
		} else {
			setContentView(R.layout.activity_guide_page);
			initView();
		}
	}

	/**
	 * List order fixes page order: index 0 shows Fragment2 and index 1 Fragment1, while the
	 * indicator logic goes only by index.
	 */
	private List<Fragment> listFragment() {
		List<Fragment> listFragment = new ArrayList<Fragment>();
		listFragment.add(new Fragment2());
		listFragment.add(new Fragment1());
		listFragment.add(new Fragment3());

		return listFragment;
	}

	/**
	 * Sizes are pixels, not dp; reassigning the edited params makes the parent lay the view out
	 * again.
	 */
	private void setViewWidHeight(View view, int width, int height) {
		ViewGroup.LayoutParams para = view.getLayoutParams();
		para.width = width;
		para.height = height;
		view.setLayoutParams(para);
	}
}
