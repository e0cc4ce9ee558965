/*
 * Shows the dealer-loan entry screen as a stack of three cards in a SwipeFlingAdapterView with
 * swiping turned off. initData fills list with three CSDDetailsBean entries, each pairing a card
 * layout with a type. InnerAdapter reads that outer list directly and, for each card, inflates the
 * layout and gives it a rounded shadow background whose strength depends on the type. Only the
 * type 0 card is interactive: its two text links open the new-car and second-hand-car detail
 * screens. The fling and click callbacks the activity registers are all empty.
 */
package com.veltavo.qpg_app.activity.csd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.bean.CSDDetailsBean;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.utils.shadow.ShadowProperty;
import com.veltavo.qpg_app.utils.shadow.ShadowViewDrawable;
import com.veltavo.qpg_app.widget.fling.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces only so it can register itself with swipeView; every
 * callback body below is empty.
 */
public class CSDActivity extends BaseActivity implements
        SwipeFlingAdapterView.onFlingListener,
        SwipeFlingAdapterView.OnItemClickListener {
    private SwipeFlingAdapterView swipeView;
    private InnerAdapter adapter;
    /**
     * Card descriptors read directly by InnerAdapter; initData adds three entries of types 0, 1
     * and 2.
     */
    private List<CSDDetailsBean> list = new ArrayList<>();

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.activity_title)).setText("车商贷款");
        ImageView btnBack = (ImageView) findViewById(R.id.activity_back);
        btnBack.setVisibility(View.VISIBLE);

        // If the layout has no swipe_view_csd, no adapter or listeners are installed and no cards
        // are shown.
        swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view_csd);
        getResources().getDisplayMetrics();
        if (null != swipeView) {
            // Swiping is disabled on the stack; only the links inside the first card lead
            // anywhere.
            swipeView.setIsNeedSwipe(false);
            swipeView.setFlingListener(this);
            swipeView.setOnItemClickListener(this);
            adapter = new InnerAdapter();
            swipeView.setAdapter(adapter);
        }
    }


    @Override
    protected void initData() {
        // Each bean pairs a card layout with the type getView branches on: 0 gets the links and
        // the strongest shadow, while 1 and 2 get only fainter styling.
        list.add(new CSDDetailsBean(R.layout.csd_layout_1, 0));
        list.add(new CSDDetailsBean(R.layout.csd_layout_2, 1));
        list.add(new CSDDetailsBean(R.layout.csd_layout_3, 2));
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_csd);
    }

    /**
     * The fling callbacks below leave list untouched, so they never remove any of the three cards.
     */
    @Override
    public void removeFirstObjectInAdapter() {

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
    public void onScroll(float scrollProgressPercent, float scrollXProgress) {
    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {

    }

    private class InnerAdapter extends BaseAdapter {

        /**
         * Bounds-checked removal: with three items, positions 0 to 2 are removed and the view
         * refreshed, while -1 or 3 are ignored.
         */
        public void remove(int position) {
            if (position > -1 && position < list.size()) {
                list.remove(position);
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
            // The position doubles as the id, so an id names the same card only while the list is
            // unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; every call inflates a fresh card from the item's layout
            // id.
            View rootView = null;
            CSDDetailsBean item = (CSDDetailsBean) getItem(position);
            if (item == null) {
                return null;
            } else {
                // attachToRoot false applies the parent's layout params but leaves adding the card
                // to the adapter view.
                rootView = LayoutInflater.from(parent.getContext()).inflate(item.getLayout_id(), parent, false);
                // Colours are #AARRGGBB: the shadow alpha falls from 0x10 to 0x09 to 0x06, and the
                // background goes from opaque white to 0x60 and then 0x40 alpha, so lower cards
                // look fainter.
                if (item.getType() == 0) {
                    setShadowProperty(rootView, "#100e4521", "#ffffff", R.id.csd_layout1);
                    TextView tv_new_car_loan = (TextView) rootView.findViewById(R.id.tv_new_car_loan);
                    TextView tv_old_car_loan = (TextView) rootView.findViewById(R.id.tv_old_car_loan);
                    // Each link starts a detail screen without finishing this one, so going back
                    // returns to the cards.
                    tv_new_car_loan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CSDActivity.this,
                                    NewCarCSDDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
                    tv_old_car_loan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(CSDActivity.this,
                                    SecondHandCarCSDDetailsActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (item.getType() == 1) {
                    setShadowProperty(rootView, "#090e4521", "#60ffffff", R.id.csd_layout2);
                } else {
                    setShadowProperty(rootView, "#060e4521", "#40ffffff", R.id.csd_layout3);
                }

            }
            return rootView;
        }

        /**
         * The viewId argument is not read; the shadow always goes on the inflated root view. The
         * colour strings must be valid for Color.parseColor, which throws otherwise.
         */
        private void setShadowProperty(View v, String shadowColor, String bgColor, int viewId) {
            // The offset passes 5 through dip2px, while the blur radius 6 is passed in
            // unconverted.
            ShadowProperty sp = new ShadowProperty()
                    .setShadowColor(Color.parseColor(shadowColor))
                    .setShadowDy(StringUtils.dip2px(CSDActivity.this, 5))
                    .setShadowRadius(6);// 阴影半径
            ShadowViewDrawable sd = new ShadowViewDrawable(sp, Color
                    .parseColor(bgColor), 10, 10);// 第二个参数为drawable的颜色，第三个参数是drawable的圆角
            ViewCompat.setBackground(v, sd);// v为要设置的View,sd为ShadowViewDrawable,如果项目没有导入support-v4包,用v.setBackgroundDrawable(sd)
            ViewCompat.setLayerType(v, ViewCompat.LAYER_TYPE_SOFTWARE, null);// 部分硬件加速器不支持阴影,需要关闭硬件加速器
        }
    }

}
