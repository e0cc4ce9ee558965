/*
 * Shows the user's car insurance records as a paged list with pull-to-refresh and load-more.
 * initData first shows any first page cached for the current "key" value, then requests page 1.
 * Refresh resets pageNo to 1, and load-more raises it before requesting. httpOnResponse passes the
 * reply to handlerBaoXianListData, which replaces the list on page 1 and appends otherwise.
 * errorResponseHandler stops the spinners and rolls pageNo back. listBeen, pageNo and hasMorePages
 * are shared by all these paths, and tapping a row opens MineCxDetailActivity with that record's
 * id.
 */
package com.veltavo.qpg_app.activity.grxx.minecx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.MineCXAdapter;
import com.veltavo.qpg_app.api.BaoXianApi;
import com.veltavo.qpg_app.entity.MineCXEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.veltavo.qpg_app.utils.DpAndPxUtils;
import com.veltavo.qpg_app.utils.SPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xiao.free.refreshlayoutlib.SwipeRefreshLayout;
import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;
import xiao.free.refreshlayoutlib.base.OnRefreshListener;

public class MineCXActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipe_container;
    private ListView listview;


    /**
     * Rows on screen; null until the cache or a response fills it, and item clicks index into it
     * directly.
     */
    private List<MineCXEntity.ListBean> listBeen;

    private MineCXAdapter adapter;

    /**
     * Page most recently requested, not the page number the server returns.
     */
    private int pageNo = 1;

    /**
     * Gates onLoadMore; recomputed from totalPage after each successful list response.
     */
    private boolean hasMorePages = true;

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        listview = (ListView) findViewById(R.id.swipe_target);
        adapter = new MineCXAdapter(this);
        listview.setAdapter(adapter);
        swipe_container.setSwipeStyle(5);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadMoreListener(this);
        // The scroll listener tells the refresh layout when the last row is visible, see onScroll.
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        setTitile("我的车险");
        getCacheData();
        getCxNetData();
    }

    private void getCacheData() {
        try {
            // The cache key includes the int stored under "key", so each value keeps its own
            // cached list. Any exception while reading is swallowed, and the screen then relies on
            // the network request.
            listBeen = (List<MineCXEntity.ListBean>) CacheObjUtils.getObj(this, "MineCXEntityList" + SPUtil.getInt(this, "key"));
            if (listBeen != null && listBeen.size() != 0) {
                adapter.setListData(listBeen);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }


    /**
     * 获取车险数据
     */
    private void getCxNetData() {
        Map<String, String> params = getUserIdParams();
        // The page number travels as a string next to the user id params from BaseActivity.
        params.put("pageNo", pageNo + "");
        startBaseLoading();
        httpPostRequest(BaoXianApi.mineUrl, params, BaoXianApi.MINEBaoXianAction);
    }

    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        // Only the list action is handled here; other actions get just the base handling.
        switch (action){
            case BaoXianApi.MINEBaoXianAction:
                handlerBaoXianListData(json);
                break;
        }
    }

    @Override
    public void errorResponseHandler(int code, Throwable throwable, int action) {
        super.errorResponseHandler(code, throwable, action);
        // Both spinners stop because the failed request may have been either a refresh or a
        // load-more.
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        // A failed load more gives its page back, so the next one asks for that page again.
        if (pageNo > 1) {
            pageNo--;
        }
        // Placeholders appear only when no rows are shown. Code 0 shows setTitleTigNet, and any
        // other code shows setTitleTigFail's layout, whose tap retries from page 1.
        if (listBeen == null || listBeen.size() == 0) {
            switch (code) {
                case 0:
                    setTitleTigNet();
                    break;
                default:
                    RelativeLayout rl = setTitleTigFail();
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageNo = 1;
                            getCxNetData();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 处理车险列表数据
     */
    private void handlerBaoXianListData(String json) {
        MineCXEntity entity = JSONObject.parseObject(json, MineCXEntity.class);
        // A returned pageNo of 0, a null list or an empty list all count as no data. listBeen is
        // left as it was and is re-bound below.
        if (entity.getPageNo() == 0 || entity.getList() == null || entity.getList().size() == 0) {
            setTitleTig();
            Toast.makeText(MineCXActivity.this, "没有任何数据!", Toast.LENGTH_SHORT).show();
            swipe_container.setRefreshing(false);
            swipe_container.setLoadingMore(false);
        } else {
            //1为默认第一页否则为上拉加载api
            if (entity.getPageNo() == 1) {
                listBeen = new ArrayList<>();
                // Page 1 replaces the whole list with the parsed one.
                listBeen = entity.getList();
                swipe_container.setRefreshing(false);
                try {
                    // Only page 1 is cached, so a restart restores just the first page.
                    CacheObjUtils.saveObj(this, "MineCXEntityList" + SPUtil.getInt(MineCXActivity.this, "key"), entity.getList());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                swipe_container.setLoadingMore(false);
                // Appends in place, so the cached list is not changed after saving. With no first
                // page shown (it failed and nothing was cached) the list starts here.
                if (listBeen == null) {
                    listBeen = new ArrayList<>();
                }
                listBeen.addAll(entity.getList());
                // The animation re-binds the adapter again when it ends.
                upDateListAnimation();
            }
        }
        adapter.setListData(listBeen);
        adapter.notifyDataSetChanged();
        // Uses the requested pageNo. For example, totalPage 3 with pageNo 3 disables load-more,
        // while pageNo 2 keeps it on. This also runs after a no-data reply, where totalPage 0 ≤ 1
        // turns load-more off.
        if (entity.getTotalPage() <= pageNo) {
            hasMorePages = false;
            swipe_container.setLoadMoreEnabled(false);
        } else {
            hasMorePages = true;
            swipe_container.setLoadMoreEnabled(true);
        }

    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_cx);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The guard ignores taps while no rows are loaded; position maps one-to-one onto listBeen
        // because the adapter is fed that list.
        if (listBeen != null && listBeen.size() != 0) {
            Intent intent = new Intent(MineCXActivity.this, MineCxDetailActivity.class);
            intent.putExtra("id",listBeen.get(position).getId());
            startActivity(intent);
        }

    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // When no pages remain, a load-more gesture sends no request.
        if (hasMorePages) {
            // pageNo goes up before the request; errorResponseHandler takes it back if it fails.
            pageNo++;
            getCxNetData();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True only when the last row is on screen, e.g. first 10 + visible 5 == total 15; an
        // empty list gives 0 + 0 == 0, also true.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            swipe_container.setIsUpLoad(true);
        } else {
            swipe_container.setIsUpLoad(false);
        }
    }

    //下拉动画效果
    public void upDateListAnimation() {
        // Slides the list down from 60dp above its place over 500 ms, then rebinds listBeen when
        // the animation ends.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -DpAndPxUtils.dip2px(this, 60), 0);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        listview.startAnimation(animation);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts from page 1; hasMorePages is recomputed when the response
        // arrives.
        pageNo = 1;
        getCxNetData();
    }
}
