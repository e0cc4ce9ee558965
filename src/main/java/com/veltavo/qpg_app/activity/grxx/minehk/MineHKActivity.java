/*
 * Shows a horizontally paged ViewPager of five fixed entries, with a row of dot indicators and
 * four text tabs above it. initView fills the list, builds the pager, finds the tabs, registers
 * this activity as click and page listener, and then builds the dots. The list, the pager adapter
 * and the dot row all share one list, so its size sets both the page count and the dot count. Page
 * changes move the focused dot. Clicks on three of the tabs enlarge and recolour the tapped tab
 * and shrink the other two.
 */
package com.veltavo.qpg_app.activity.grxx.minehk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.MineHkAdapter;

import java.util.ArrayList;
import java.util.List;

public class MineHKActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private MineHkAdapter adapter;
    /**
     * Its size fixes how many pager pages and how many indicator dots there are, so both stay in
     * step only while nothing adds to or removes from it after addPoint runs.
     */
    private List<String> list;
    /**
     * Holds the dot indicators. Child i is assumed to be the dot for page i, so it must hold no
     * other children.
     */
    private LinearLayout layoutGuide;
    private TextView tvCsdHK;
    private TextView tvNewCarHK;
    private TextView tvOldCarHK;
    private TextView tvCDDHK;

    @Override
    protected void initView() {
        super.initView();
        setTitile("我的还款", true);

        list = new ArrayList<>();
        list.add("1111111111");
        list.add("22222");
        list.add("33333");
        list.add("44444");
        list.add("55555");

        layoutGuide = (LinearLayout) findViewById(R.id.layout_gudie);

        adapter = new MineHkAdapter(this, list);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);

        // The dimension is read in pixels and gives the gap between adjacent pages.
        int margin = getResources().getDimensionPixelSize(R.dimen.page_magin);
        viewPager.setPageMargin(margin);
        // With a limit of 3, pages up to three away from the current one are kept alive. From page
        // 0, pages 1 to 3 are retained and page 4 is not. From page 1 or 2, all five pages of this
        // list stay in memory.
        viewPager.setOffscreenPageLimit(3);

        tvCsdHK = (TextView) findViewById(R.id.tv_csd_hk);
        tvNewCarHK = (TextView) findViewById(R.id.tv_newcar_hk);
        tvOldCarHK = (TextView) findViewById(R.id.tv_oldcar_hk);
        tvCDDHK = (TextView) findViewById(R.id.tv_cdd_hk);

        // Listeners and dots are set up last, because both need the pager, the tab views, the list
        // and layoutGuide found above.
        setListener();
        addPoint();
    }

    private void setListener() {
        tvCsdHK.setOnClickListener(this);
        tvNewCarHK.setOnClickListener(this);
        tvOldCarHK.setOnClickListener(this);
        tvCDDHK.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
        setBackShow();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_hk);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_csd_hk:
                CsdHkTextViewStyle();
                break;
            case R.id.tv_newcar_hk:
                NewCarHkTextViewStyle();
                break;
            case R.id.tv_oldcar_hk:
                OldCarHKTextViewStyle();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Only selection matters here. Scroll progress and scroll-state callbacks are left empty.
     */
    @Override
    public void onPageSelected(int position) {
        monitorPoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds one ImageView per list entry to layoutGuide, each wrapping its background drawable. The
     * first dot gets no left margin and every later one gets 10 px, since setMargins takes raw
     * pixels. For five entries that is margins 0, 10, 10, 10, 10 px.
     */
    private void addPoint() {

        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i < 1) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(10, 0, 0, 0);
            }
            ImageView iv = new ImageView(this);
            iv.setLayoutParams(params);

            iv.setBackgroundResource(R.drawable.cicle_normal);
            layoutGuide.addView(iv);
        }

        // Page 0 is the page shown first, so its dot starts focused. This needs at least one
        // entry: with an empty list, getChildAt(0) returns null and this call throws.
        layoutGuide.getChildAt(0).setBackgroundResource(R.drawable.cicle_foucs);
    }

    /**
     * Walks every dot and gives only the one at the selected position the focused drawable. For
     * position 2 of 5, dots 0, 1, 3 and 4 get the normal drawable and dot 2 gets the focused one.
     */
    private void monitorPoint(int position) {
        for (int i = 0; i < list.size(); i++) {
            if (i == position) {
                layoutGuide.getChildAt(position).setBackgroundResource(
                        R.drawable.cicle_foucs);
            } else {
                layoutGuide.getChildAt(i).setBackgroundResource(
                        R.drawable.cicle_normal);
            }
        }
    }

    /**
     * Marks the old-car tab as selected: 68 px tall, text_size_32 and the theme colour. The
     * new-car and csd tabs drop back to 58 px, text_size_28 and text_color_6. Text sizes use
     * COMPLEX_UNIT_PX because getDimension already returns pixels, so no second scaling is
     * applied. setLayoutParams re-applies the changed height so the view is laid out again.
     */
    private void OldCarHKTextViewStyle() {

        LinearLayout.LayoutParams oldparm1 = (LinearLayout.LayoutParams) tvOldCarHK.getLayoutParams();
        oldparm1.height = 68;
        tvOldCarHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_32));
        tvOldCarHK.setLayoutParams(oldparm1);
        tvOldCarHK.setTextColor(getResources().getColor(R.color.base_theme_color));

        LinearLayout.LayoutParams oldparm2 = (LinearLayout.LayoutParams) tvCsdHK.getLayoutParams();
        oldparm2.height = 58;
        tvCsdHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        tvCsdHK.setLayoutParams(oldparm2);
        tvCsdHK.setTextColor(getResources().getColor(R.color.text_color_6));

        LinearLayout.LayoutParams oldparm3 = (LinearLayout.LayoutParams) tvNewCarHK.getLayoutParams();
        oldparm3.height = 58;
        tvNewCarHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        tvNewCarHK.setLayoutParams(oldparm3);
        tvNewCarHK.setTextColor(getResources().getColor(R.color.text_color_6));

    }

    /**
     * Same pattern as the old-car method, with the new-car tab as the selected 68 px one and the
     * other two at 58 px.
     */
    private void NewCarHkTextViewStyle() {
        LinearLayout.LayoutParams newparm1 = (LinearLayout.LayoutParams) tvNewCarHK.getLayoutParams();
        newparm1.height = 68;
        tvNewCarHK.setLayoutParams(newparm1);
        tvNewCarHK.setTextColor(getResources().getColor(R.color.base_theme_color));
        tvNewCarHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_32));

        LinearLayout.LayoutParams newparm2 = (LinearLayout.LayoutParams) tvCsdHK.getLayoutParams();
        newparm2.height = 58;
        tvCsdHK.setLayoutParams(newparm2);
        tvCsdHK.setTextColor(getResources().getColor(R.color.text_color_6));
        tvCsdHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));

        LinearLayout.LayoutParams newparm3 = (LinearLayout.LayoutParams) tvOldCarHK.getLayoutParams();
        newparm3.height = 58;
        tvOldCarHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        tvOldCarHK.setLayoutParams(newparm3);
        tvOldCarHK.setTextColor(getResources().getColor(R.color.text_color_6));

    }

    /**
     * Same pattern, with the csd tab selected and the new-car and old-car tabs reset.
     */
    private void CsdHkTextViewStyle() {
        LinearLayout.LayoutParams csdparm1 = (LinearLayout.LayoutParams) tvCsdHK.getLayoutParams();
        csdparm1.height = 68;
        tvCsdHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_32));
        tvCsdHK.setLayoutParams(csdparm1);
        tvCsdHK.setTextColor(getResources().getColor(R.color.base_theme_color));

        LinearLayout.LayoutParams csdparm2 = (LinearLayout.LayoutParams) tvNewCarHK.getLayoutParams();
        csdparm2.height = 58;
        tvNewCarHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        tvNewCarHK.setLayoutParams(csdparm2);
        tvNewCarHK.setTextColor(getResources().getColor(R.color.text_color_6));

        LinearLayout.LayoutParams csdparm3 = (LinearLayout.LayoutParams) tvOldCarHK.getLayoutParams();
        csdparm3.height = 58;
        tvOldCarHK.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        tvOldCarHK.setLayoutParams(csdparm3);
        tvOldCarHK.setTextColor(getResources().getColor(R.color.text_color_6));

    }

}
