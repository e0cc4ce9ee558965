/*
 * Shows a paged list of the user's orders requested with state 3 and type 2, following the same
 * flow as NoUseFragment. The rows cached under "yesuse_json" fill YetUseFragmentAdapter first, and
 * then page 1 is requested. Refresh and load-more requests end in httpOnResponse, which posts to
 * the handler, and the handler updates the adapter and stops the spinners. The flags swipeFlag,
 * swipeLoad and first and the page counter are shared between the request methods, the reply and
 * the handler, and the handler clears them.
 */
package com.veltavo.qpg_app.fragment.mineqg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.grxx.mineqg.QGDetailsActivity;
import com.veltavo.qpg_app.adapter.mineqg.YetUseFragmentAdapter;
import com.veltavo.qpg_app.api.MineQGApi;
import com.veltavo.qpg_app.bean.MineQGBean;
import com.veltavo.qpg_app.fragment.BaseFragment;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已使用的抵扣券
 */
public class YetUseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
    /**
     * These codes link httpOnResponse and errorResponseHandler to the handler's switch; only their
     * distinctness matters.
     */
    private static final int MSG_REQUEST_SUCESS = 1000;
    private static final int MSG_REQUEST_ERROR = 1001;// 请求失败
    private static final int MSG_REQUEST_LOAD_SUCESS = 1002;

    private View mRootView;

    private LinearLayout layoutBackground;// 背景图
    private RefreshLayout refreshLayout; // 刷新控件
    private ListView listView;
    private YetUseFragmentAdapter adapter;

    /**
     * The refresh flag lasts from onRefresh until the handler finishes the refresh, and the load
     * flag from onLoad until the handler finishes the load; first lasts until the first non-empty
     * reply that is not a load-more.
     */
    private boolean swipeFlag = false; // 是否刷新
    private boolean swipeLoad = false;// 是否加载更多
    private boolean first = false;    // 第一次过来

    /**
     * list is the latest reply's rows; listAll is what the adapter receives, replaced on refresh
     * or first load and extended on load-more.
     */
    private List<MineQGBean.ListEntity> list;
    private List<MineQGBean.ListEntity> listAll;
    /**
     * Until a reply parses this stays null, and onLoad then requests the next page without
     * checking the total page count.
     */
    private MineQGBean bean;    // 网络请求后的外层Bean
    /**
     * The last page requested: a refresh or rebuilt view resets it to 1, each load-more adds 1
     * before its request, and a failed load-more subtracts 1 again.
     */
    private int pageCount = 1;  // 分页加载 页码

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_yet_use_qg,container,false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Dong", "YetUseFragment ---------onActivityCreated");
        // Because this runs again on every view rebuild, first must be true again, or the
        // non-refresh page-1 reply would be ignored.
        swipeFlag = false; // 下拉刷新
        first = true;      // 刚打开界面加载
        pageCount = 1;     // 视图重建后从第一页重新开始
        // The adapter and listAll used by the cache branch below are created here.
        initView();
        // Cached rows from the last reply that was not a load-more appear before the network
        // answers; the page-1 reply then replaces listAll.
        String json = SPUtil.getString(getActivity(), "yesuse_json");
        if (!StringUtils.isEmpty(json)) {
            MineQGBean bean = JSON.parseObject(json, MineQGBean.class);
            listAll = bean.getList();
            adapter.addData(listAll);
            adapter.notifyDataSetChanged();
        }
        postYetUse(1);  // 获取已使用的抵扣券
    }

    /**
     * 初始化控件
     */
    private void initView() {
        list = new ArrayList<>();
        listAll = new ArrayList<>();
        layoutBackground = (LinearLayout) mRootView.findViewById(R.id.layout_background);
        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        // listView头布局
        View headview = getActivity().getLayoutInflater().inflate(R.layout.header,null);

        listView = (ListView) mRootView.findViewById(R.id.listview);
        adapter = new YetUseFragmentAdapter(getActivity(), listAll);
        // The header takes list position 0, so order rows occupy positions 1 to listAll.size().
        listView.addHeaderView(headview);           // 先添加头部布局，再setAdapter
        listView.setAdapter(adapter);


        // ListView的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 头部（位置 0）与加载中的尾部不是订单
                if (listAll != null && position >= 1 && position <= listAll.size()) {
                    listviewClick(position);
                }
            }
        });
    }

    // position   1 2 3 4 5 6 7
    // listAll   0 1 2 3 4 5 6
    private void listviewClick(int position) {
        Intent intentToQGDetails = new Intent(getActivity(), QGDetailsActivity.class);
        // The click listener lets only positions 1 to listAll.size() through, so position - 1 is a
        // valid index.
        MineQGBean.ListEntity bean = listAll.get(position - 1);
        // When the row or its product is null, each of these values is sent with its default.
        String productName = null;
        String productImg = null;
        String name2 = null;
        double money = 0;
        int state = 0;
        String time = null;
        if (bean != null) {
            MineQGBean.ListEntity.ProductEntity product = bean.getProduct();
            if (product != null) {
                productName = product.getProductName();
                productImg = product.getProductImg();
                name2 = product.getVendor() != null ? product.getVendor().getVendorName() : null;
            }
            money = bean.getOrderMoney();
            state = bean.getState();                    // 状态
            time = bean.getCreateTime();                // 时间
        }
        toastMessage("position =  " + position + " , state == " + state);
        intentToQGDetails.putExtra("productName", productName);
        intentToQGDetails.putExtra("productImg", productImg);
        intentToQGDetails.putExtra("name2", name2);
        intentToQGDetails.putExtra("money", money);
        intentToQGDetails.putExtra("state", state);
        intentToQGDetails.putExtra("time", time);
        intentToQGDetails.putExtra("productId", bean.getProduct().getId());
        startActivity(intentToQGDetails);
    }

    /**
     * 请求网络,state == 3，已使用的抵扣券
     */
    private void postYetUse(int pageCount) {
        int userId = SPUtil.getInt(getActivity(), "key");// 用户ID
        int type = 2;
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));// 用户id
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(pageCount));
        // Sending "3" rather than NoUseFragment's "1" selects this list; the page number comes
        // from the parameter, which shadows the field.
        params.put("state", "3");
        // The action constant is returned to httpOnResponse as action, which does not check it.
        httpPostRequest(MineQGApi.url,params,MineQGApi.MineQGAction);
    }

    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        Log.d("Dong", "YetUseFragment --------- json === " + json);
        if (!StringUtils.isEmpty(json)) {
            // Every parsed reply overwrites bean, so onLoad uses the total page count of the most
            // recent one.
            bean = JSON.parseObject(json, MineQGBean.class);
            if (bean != null) {
                // Every response but a load-more page is written to the cache.
                if (!swipeLoad) {
                    SPUtil.putString(getActivity(), "yesuse_json", json);
                }
                list = bean.getList();      // 里层，列表数据
                // A load-more with rows appends them and posts the load-success message.
                if (swipeLoad && list != null && list.size() > 0) {
                    // 上拉加载更多
                    listAll.addAll(list);
                    handler.sendEmptyMessage(MSG_REQUEST_LOAD_SUCESS);
                } else if (list != null && list.size() > 0) {
                    // 下拉刷新or第一次加载 都需要listAll数据
                    if (swipeFlag || first) {
                        // listAll and list are now the same object, so later appends extend this
                        // reply's list.
                        listAll = list; // 整个数据都传递过去
                        first = false;
                        handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
                    }
                } else if (swipeLoad) {
                    // 加载更多没有新数据：保留已有的列表
                    handler.sendEmptyMessage(MSG_REQUEST_ERROR);
                } else {
                    // 数据拉取失败
                    refreshLayout.setVisibility(View.GONE);
                    // An empty reply that is not a load-more swaps the list for the background,
                    // and no code here shows the list again.
                    layoutBackground.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(MSG_REQUEST_ERROR);
                }
            }
        } else {
            // 没有数据时显示背景页面
            refreshLayout.setVisibility(View.GONE);
            layoutBackground.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

    /**
     * This handler runs on the Looper of the thread that builds the fragment, and its view calls
     * expect the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 下拉刷新或第一次加载成功
                case MSG_REQUEST_SUCESS:
                    // The adapter is fed only when rows exist; the refresh spinner is stopped only
                    // if a refresh started it.
                    if (listAll != null && listAll.size() > 0) {
                        adapter.addData(listAll);
                        adapter.notifyDataSetChanged();
                    }
                    if (swipeFlag && refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }
                    break;

                case MSG_REQUEST_ERROR:// 网络请求失败
                    if (swipeFlag) {
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }

                    if (swipeLoad) {
                        refreshLayout.setLoading(false);
                        swipeLoad = false;
                        // This undoes onLoad's increment: a request for page 4 that fails brings
                        // pageCount back to 3, so the next load-more asks for page 4 again.
                        pageCount--;
                    }
                    toastMessage("数据拉取失败");
                    break;

                case MSG_REQUEST_LOAD_SUCESS:
                    // 上拉加载更多成功
                    if (swipeLoad && refreshLayout != null) {
                        refreshLayout.setLoading(false);
                        swipeLoad = false;
                    }

                    // The adapter receives the complete listAll, earlier pages included.
                    if (listAll != null && listAll.size() > 0) {
                        adapter.addData(listAll);
                        adapter.notifyDataSetChanged();
                    }

                    if (swipeFlag) {
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }
                    break;
            }
        }
    };

    /**
     * 下拉刷新网络请求
     */
    @Override
    public void onRefresh() {
        // The refresh flag makes the reply replace listAll and be cached, and the page counter
        // restarts at 1.
        swipeFlag = true;
        pageCount = 1;
        postYetUse(pageCount);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // The flag is set before the last-page check and cleared again when no request is made.
        swipeLoad = true;
        // 还没有响应数据时不知道最大页码，直接请求下一页
        if (bean != null && bean.getTotalPage() <= pageCount) {
            // With totalPage 2 and pageCount 2 nothing is requested; with pageCount 1 the counter
            // becomes 2 and page 2 is requested.
            refreshLayout.setLoading(false);
            swipeLoad = false;
        } else {
            // Unlike NoUseFragment, the loading indicator is turned on here even when no reply has
            // arrived yet.
            refreshLayout.setLoading(true);
            pageCount++;
            Log.d("Dong","pageCount ====" + pageCount);
            postYetUse(pageCount);
        }
    }

    @Override
    public void errorResponseHandler(int errCode, Throwable error, int action) {
        // Only a refresh or load-more failure is routed to the handler; a failed first load leaves
        // the flags as they are.
        super.errorResponseHandler(errCode, error, action);
        // 网络失败也要收起刷新或加载
        if (swipeFlag || swipeLoad) {
            handler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Dong", "YesUseFragment onDestroyView --- ");
    }
}
