/*
 * Shows the cash-balance records one page at a time. initData loads page 1, pull-to-refresh resets
 * to page 1, and load-more advances pageNo while hasMorePages allows it. Each reply goes through
 * handlerBalanceListData, which rebuilds listBeen for page 1 or appends to it for later pages,
 * drops type-3 records, and switches load-more on or off from the total page count. A failed later
 * page rolls pageNo back so that page is requested again. The top-up buttons open
 * TopUpPayModeActivity, and page 1 is reloaded after it returns.
 */
package com.veltavo.qpg_app.activity.grxx.mineye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.MineMoneyAdapter;
import com.veltavo.qpg_app.api.MoneyBalanceApi;
import com.veltavo.qpg_app.entity.MoneyFoundEntity;
import com.veltavo.qpg_app.utils.DpAndPxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xiao.free.refreshlayoutlib.SwipeRefreshLayout;
import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;
import xiao.free.refreshlayoutlib.base.OnRefreshListener;

public class XJYEActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AbsListView.OnScrollListener, View.OnClickListener {

    private SwipeRefreshLayout swipe_container;
    private ListView listview;
    private MineMoneyAdapter adapter;
    private List<MoneyFoundEntity.ListBean> listBeen;
    /**
     * Page to request next. It is raised before a load-more request and lowered again in
     * errorResponseHandler when that request fails.
     */
    private int pageNo = 1;
    private boolean hasMorePages = true;

    private RelativeLayout mRl_botton;
    private Button mBt_topup_pay;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        listview = (ListView) findViewById(R.id.swipe_target);
        mRl_botton = (RelativeLayout) findViewById(R.id.rl_botton);
        mBt_topup_pay = (Button) findViewById(R.id.bt_topup_pay);
        adapter = new MineMoneyAdapter(this);
        listview.setAdapter(adapter);
        swipe_container.setSwipeStyle(1);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadMoreListener(this);
        listview.setOnScrollListener(this);
        mRl_botton.setOnClickListener(this);
        mBt_topup_pay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("现金余额");
        getBalanceNetData();
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xjye);
    }

    private void getBalanceNetData() {
        Map<String, String> params = getUserIdParams();
        params.put("pageNo", "" + pageNo);
        startBaseLoading();
        httpPostRequest(MoneyBalanceApi.url, params, MoneyBalanceApi.MoneyBalancAction);
    }

    @Override
    public void httpOnResponse(String result, int requestCode) {
        super.httpOnResponse(result, requestCode);
        switch (requestCode) {
            case MoneyBalanceApi.MoneyBalancAction:
                handlerBalanceListData(result);
                break;
        }
    }

    private void handlerBalanceListData(String result) {
        MoneyFoundEntity entity = JSONObject.parseObject(result, MoneyFoundEntity.class);
        // A reply with page 0 or with no records leaves listBeen and the adapter untouched. It
        // only stops the refresh spinner and turns load-more off.
        if (entity.getPageNo() == 0 || entity.getList() == null || entity.getList().size() == 0) {
            swipe_container.setRefreshing(false);
            swipe_container.setLoadMoreEnabled(false);
            return;
        }
        // The branch follows the page number in the reply, not the local pageNo.
        if (entity.getPageNo() == 1) {
            listBeen = new ArrayList<>();
            for (int i = 0; i < entity.getList().size(); i++) {
                if (entity.getList().get(i).getType() != 3) {//跳过 type == 3 的记录
                    listBeen.add(entity.getList().get(i));
                }
            }
            swipe_container.setRefreshing(false);
        } else {
            swipe_container.setLoadingMore(false);
            // listBeen is still null whenever no first page has been stored, for example after
            // page 1 came back empty or failed.
            if (listBeen == null) {//第一页失败时从这里开始
                listBeen = new ArrayList<>();
            }
            for (int i = 0; i < entity.getList().size(); i++) {
                if (entity.getList().get(i).getType() != 3) {//跳过 type == 3 的记录
                    listBeen.add(entity.getList().get(i));
                }
            }
            // The list is also pushed to the adapter just below, and the end of the animation
            // pushes it again after the slide.
            upDateListAnimation();
        }
        // The check runs after filtering, so a first page that holds only type-3 records ends up
        // as a single placeholder row.
        if (listBeen.size() == 0) {
            MoneyFoundEntity.ListBean listBean = new MoneyFoundEntity.ListBean();
            listBean.setType(-1);//没有数据时，添加 type == -1 的空项
            listBeen.add(listBean);
        }
        adapter.setListData(listBeen);
        adapter.notifyDataSetChanged();
        // Compares the local pageNo with the total page count. For example, totalPage 3 with
        // pageNo 3 turns load-more off, while pageNo 2 keeps it on.
        if (entity.getTotalPage() <= pageNo) {
            hasMorePages = false;
            swipe_container.setLoadMoreEnabled(false);
        } else {
            hasMorePages = true;
            swipe_container.setLoadMoreEnabled(true);
        }
    }

    @Override
    public void errorResponseHandler(int code, Throwable throwable, int action) {
        super.errorResponseHandler(code, throwable, action);
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        // For example, a failed load of page 3 leaves pageNo at 2, and the next load-more asks for
        // page 3 again. A failed page 1 stays at 1.
        if (pageNo > 1) {//加载更多失败时退回页码，下次再取这一页
            pageNo--;
        }
    }

    @Override
    public void onLoadMore() {
        if (hasMorePages) {
            pageNo++;
            getBalanceNetData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes true to setIsUpLoad only when the last row is on screen, e.g. first visible 10
        // plus 5 visible equals 15 total rows.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            swipe_container.setIsUpLoad(true);
        } else {
            swipe_container.setIsUpLoad(false);
        }
    }


    public void upDateListAnimation() {
        // Slides the list down from 60 dp above its resting position over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DpAndPxUtils.dip2px(this, 60), 0);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter.setListData(listBeen);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listview.startAnimation(translateAnimation);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        getBalanceNetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_botton:
            case R.id.bt_topup_pay:
                //充值支付
                startActivityForResult(new Intent(this, TopUpPayModeActivity.class), 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Page 1 is reloaded whatever the request or result code, so coming back from the top-up
        // screen refreshes the balance even when nothing was paid.
        pageNo = 1;
        getBalanceNetData();
    }
}
