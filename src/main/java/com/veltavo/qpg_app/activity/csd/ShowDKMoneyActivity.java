/*
 * Shows a new-car dealer-loan summary as a stack of three cards in a SwipeFlingAdapterView with
 * swiping turned off. initView reads the loan values from the launching Intent, and initData fills
 * list with three CSDDetailsBean entries. InnerAdapter inflates each card and gives it a shadow
 * background that fades with its type. The type 0 card also prints the two amounts and carries a
 * commit button that opens MineDKActivity and closes this screen. httpResponse only forwards to
 * BaseActivity, and the fling callbacks are empty.
 */
package com.veltavo.qpg_app.activity.csd;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.grxx.minedk.MineDKActivity;
import com.veltavo.qpg_app.bean.CSDDetailsBean;
import com.veltavo.qpg_app.bean.ShowDKDetailsBean;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.utils.shadow.ShadowProperty;
import com.veltavo.qpg_app.utils.shadow.ShadowViewDrawable;
import com.veltavo.qpg_app.widget.fling.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself only as the fling listener; every callback below is empty.
 */
public class ShowDKMoneyActivity extends BaseActivity implements
        SwipeFlingAdapterView.onFlingListener {
    private SwipeFlingAdapterView swipeView;
    private InnerAdapter adapter;
    private List<CSDDetailsBean> list = new ArrayList<>();

    private String loanId;
    /**
     * Whole-number amounts from the Intent extras "moneyCount" and "loanMoney"; both fall back to
     * -1 when the extra is absent and are printed on the first card.
     */
    private int moneyCount;
    private int loanMoney;

    @Override
    protected void initView() {
        super.initView();
        setTitile("新车车商贷款");
        swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
        if (null != swipeView) {
            swipeView.setIsNeedSwipe(false);
            swipeView.setFlingListener(this);
            adapter = new InnerAdapter();
            swipeView.setAdapter(adapter);
        }
        loanId = getIntent().getStringExtra("loanId");
        // A missing extra leaves the -1 default, which the first card would then print as "-1".
        moneyCount = getIntent().getIntExtra("moneyCount", -1);
        loanMoney = getIntent().getIntExtra("loanMoney", -1);
    }

    @Override
    protected void initData() {
        setFinishTitleImg();
        // The same three-card stack as the loan overview: type 0 is the summary with the commit
        // button, while 1 and 2 are fainter layers behind it.
        list.add(new CSDDetailsBean(R.layout.show_dk_monkey_layout_1, 0));
        list.add(new CSDDetailsBean(R.layout.show_dk_monkey_layout_2, 1));
        list.add(new CSDDetailsBean(R.layout.show_dk_monkey_layout_3, 2));

    }

    @Override
    protected void httpResponse(String data, int type) {
        // Only forwards to BaseActivity; no response is handled in this class.
        super.httpResponse(data, type);
    }

    private void getDKDetails(String data) {
        ShowDKDetailsBean showDKDetailsBean = JSON.parseObject(data,
                ShowDKDetailsBean.class);

    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_dk_monkey);
    }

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
                rootView = LayoutInflater.from(parent.getContext()).inflate(item.getLayout_id(), parent, false);
                // Only the type 0 card is filled with data and given a button; the other types get
                // styling alone.
                if (item.getType() == 0) {
                    TextView tv_total_price = (TextView) rootView.findViewById(R.id.tv_total_price);
                    TextView tv_loan_money = (TextView) rootView.findViewById(R.id.tv_loan_money);
                    Button btn_commit = (Button) rootView.findViewById(R.id.btn_commit);
                    // Commit opens MineDKActivity and finishes this screen, so going back from
                    // there does not return to the summary.
                    btn_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShowDKMoneyActivity.this,MineDKActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    // String.valueOf turns the ints into text; passing a bare int to setText would
                    // make it look up a string resource id instead.
                    tv_loan_money.setText(String.valueOf(loanMoney));
                    tv_total_price.setText(String.valueOf(moneyCount));
                    // #AARRGGBB colours: shadow alpha 0x10 on an opaque white card, fading to 0x09
                    // and 0x06 with 0x60 and 0x40 white on the lower cards.
                    setShadowProperty(rootView, "#100e4521", "#ffffff", R.id.layout_content1);
                } else if (item.getType() == 1) {
                    setShadowProperty(rootView, "#090e4521", "#60ffffff", R.id.layout_content2);
                } else {
                    setShadowProperty(rootView, "#060e4521", "#40ffffff", R.id.layout_content3);
                }

            }
            return rootView;
        }

        /**
         * The viewId argument is not read; the shadow goes on the view passed in, and a malformed
         * colour string makes Color.parseColor throw.
         */
        private void setShadowProperty(View v, String shadowColor, String bgColor, int viewId) {
            ShadowProperty sp = new ShadowProperty()
                    .setShadowColor(Color.parseColor(shadowColor))
                    .setShadowDy(StringUtils.dip2px(ShowDKMoneyActivity.this, 5))
                    .setShadowRadius(6);// 阴影半径
            ShadowViewDrawable sd = new ShadowViewDrawable(sp, Color
                    .parseColor(bgColor), 10, 10);// 第二个参数为drawable的颜色，第三个参数是drawable的圆角
            ViewCompat.setBackground(v, sd);// v为要设置的View,sd为ShadowViewDrawable,如果项目没有导入support-v4包,用v.setBackgroundDrawable(sd)
            ViewCompat.setLayerType(v, ViewCompat.LAYER_TYPE_SOFTWARE, null);// 部分硬件加速器不支持阴影,需要关闭硬件加速器
        }
    }

}
