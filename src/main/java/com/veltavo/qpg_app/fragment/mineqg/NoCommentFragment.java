/*
 * Shows one user's orders of type "2" that have state "2", a page at a time, backed by a cached
 * first page stored under "comment_json". onActivityCreated draws any cached rows and then asks
 * for page 1. onRefresh and onLoad set swipeFlag or swipeLoad before calling postNoComment.
 * httpOnResponse reads those flags to replace, extend or empty the list, and then posts a message
 * to handler, which feeds listAll to the adapter and stops the spinner. pageCount, bean and the
 * flags are shared by these steps, and onLoad needs bean from the cache or an earlier reply.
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
import com.veltavo.qpg_app.adapter.mineqg.NoCommentFragmentAdapter;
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

public class NoCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private View mRootView;
    private LinearLayout layoutBackground;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private NoCommentFragmentAdapter adapter;
    /**
     * True from onRefresh until handler has handled the refresh reply or its failure.
     */
    private boolean swipeFlag = false;
    /**
     * True for one load-more request. It makes httpOnResponse append and skip the cache, and makes
     * an error undo the page step.
     */
    private boolean swipeLoad = false;
    /**
     * True until the first nonempty reply is shown, so the initial request's page replaces cached
     * rows.
     */
    private boolean first = false;
    private MineQGBean bean;
    private List<MineQGBean.ListEntity> list;
    /**
     * Rows behind the adapter and item clicks. A fresh first page replaces this list, and a
     * load-more page is added to its end.
     */
    private List<MineQGBean.ListEntity> listAll;
    private static final int MSG_REQUEST_SUCESS = 1000;
    private static final int MSG_REQUEST_ERROR = 1001;
    private static final int MSG_REQUEST_LOAD_SUCESS = 1002;
    /**
     * The last page requested; reset to 1 on refresh and for each new view.
     */
    private int pageCount = 1;
    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_no_comment_qg, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Dong","NoCommentFragment ---------onActivityCreated");
        // Each new view starts at page 1 with no gesture in progress.
        swipeFlag = false;
        first = true;
        pageCount = 1;
        initView();
        String commentJson = SPUtil.getString(getActivity(),"comment_json");
        // A cached reply sets bean and shows its rows before page 1 arrives, so onLoad can check
        // totalPage early.
        if (!StringUtils.isEmpty(commentJson)) {
            bean = JSON.parseObject(commentJson,MineQGBean.class);
            listAll = bean.getList();
            adapter.addData(listAll);
            adapter.notifyDataSetChanged();
        }
        // Page 1 is requested even when the cache filled the list; first makes its reply replace
        // those rows.
        postNoComment(1);
    }

    private void initView() {
        list = new ArrayList<>();
        listAll = new ArrayList<>();
        layoutBackground = (LinearLayout) mRootView.findViewById(R.id.layout_background);
        refreshLayout = (RefreshLayout) mRootView.findViewById(R.id.swipe_container);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        listView = (ListView) mRootView.findViewById(R.id.listview);
        // The adapter starts on the empty list made above; rows reach it only through addData.
        adapter = new NoCommentFragmentAdapter(getActivity(), list);
        // The header takes position 0, so order rows start at position 1.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 头部（位置 0）与加载中的尾部不是订单
                if (listAll != null && position >= 1 && position <= listAll.size()) {
                    listviewClick(position);
                }
            }
        });
    }

    /**
     * Copies the clicked order's fields into extras for QGDetailsActivity; fields absent from the
     * entry keep null, 0 or 0.0. Example: position 4 opens listAll index 3.
     */
    private void listviewClick(int position) {
        Intent intentToQGDetails = new Intent(getActivity(), QGDetailsActivity.class);
        String productName = null;
        String productImg = null;
        String name2 = null;
        double money = 0.0;
        int state = 0;
        String time = null;
        // the list has a header view, so item positions are shifted by one
        MineQGBean.ListEntity bean = listAll.get(position -1);
        if(bean != null){
            MineQGBean.ListEntity.ProductEntity product = bean.getProduct();
            if(product != null){
                productName = product.getProductName();
                productImg = product.getProductImg();
                // A product without a vendor opens the details with no vendor name.
                MineQGBean.ListEntity.ProductEntity.VendorEntity vendor = product.getVendor();
                name2 = vendor != null ? vendor.getVendorName() : null;
            }
            money = bean.getOrderMoney();
            state = bean.getState();
            time = bean.getCreateTime();
        }
        // Shows the clicked position and the order's state before the details open.
        toastMessage("position =  " + position + " , state == "+ state);
        intentToQGDetails.putExtra("productName",productName);
        intentToQGDetails.putExtra("productImg",productImg);
        intentToQGDetails.putExtra("name2",name2);
        intentToQGDetails.putExtra("money",money);
        intentToQGDetails.putExtra("state",state);
        intentToQGDetails.putExtra("time",time);
        intentToQGDetails.putExtra("productId",bean.getProduct().getId());
        startActivity(intentToQGDetails);
    }

    private void postNoComment(int pageNo) {
        // userId is the int stored under "key"; the "state" value "2" narrows the list on the
        // server side.
        int key = SPUtil.getInt(getActivity(), "key");
        String type = "2";
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(key));
        map.put("type", type);
        map.put("pageNo", String.valueOf(pageNo));
        map.put("state", "2");
        httpPostRequest(MineQGApi.url, map, MineQGApi.MineQGAction);
    }

    /**
     * A load-more with rows appends them. A refresh or first load with rows replaces listAll. A
     * load-more with no rows keeps the list and reports an error. Any other empty or blank reply
     * hides the list, shows the background and reports an error.
     */
    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        Log.d("Dong","NoCommentFragment --------- json === "+json );
        if (!StringUtils.isEmpty(json)) {
            bean = JSON.parseObject(json, MineQGBean.class);
            if (bean != null) {
                // Every parsable reply but a load-more page replaces the cache.
                if (!swipeLoad) {
                    SPUtil.putString(getActivity(), "comment_json", json);
                }
                list = bean.getList();
                if (swipeLoad && (list != null) && (list.size() > 0)) {
                    // The new page goes to the end of listAll.
                    listAll.addAll(list);
                    handler.sendEmptyMessage(MSG_REQUEST_LOAD_SUCESS);
                } else {
                    if ((list != null) && (list.size() > 0)) {
                        // A nonempty page with neither flag set is cached but not shown.
                        if (swipeFlag || first) {
                            listAll = list;
                            first = false;
                            handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
                        }
                    } else if (swipeLoad) {
                          // An empty next page keeps the rows already shown.
                          handler.sendEmptyMessage(MSG_REQUEST_ERROR);
                    } else {
                        refreshLayout.setVisibility(View.GONE);
                        layoutBackground.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(MSG_REQUEST_ERROR);
                    }
                }
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            layoutBackground.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

    /**
     * The no-arg Handler runs on the looper of the thread that builds the fragment, so list
     * updates happen after httpOnResponse returns.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stops whichever spinner is active. A failed load-more also takes pageCount back
                // one step. Example: onLoad raises it from 3 to 4, and the failure returns it to
                // 3.
                case MSG_REQUEST_ERROR:
                    if (swipeFlag) {
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }
                    if (swipeLoad) {
                        refreshLayout.setLoading(false);
                        swipeLoad = false;
                        pageCount--;
                    }
                    toastMessage("数据拉取失败");
                    break;
                case MSG_REQUEST_SUCESS:
                    // listAll now holds page 1 only.
                    if ((listAll != null) && (listAll.size() > 0)) {
                        adapter.addData(listAll);
                        adapter.notifyDataSetChanged();
                    }
                    if (swipeFlag && (refreshLayout != null)) {
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }
                    break;
                case MSG_REQUEST_LOAD_SUCESS:
                    // listAll is the earlier rows plus the new page; the load spinner stops before
                    // the adapter gets them.
                    if (swipeLoad && (refreshLayout != null)) {
                        refreshLayout.setLoading(false);
                        swipeLoad = false;
                    }
                    if ((listAll != null) && (listAll.size() > 0)) {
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

    @Override
    public void onRefresh() {
        // pageCount drops to 1 now, but the request waits one second on refreshLayout.
        swipeFlag = true;
        pageCount = 1;
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postNoComment(1);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // Set before the check, so the no-more-pages branch must clear it. Example: totalPage 2
        // with pageCount 2 sends nothing.
        swipeLoad = true;
        // bean comes from the cache or an earlier response. A failed load lowers pageCount again.
        if (bean.getTotalPage() <= pageCount) {
            refreshLayout.setLoading(false);
            swipeLoad = false;
        } else {
            refreshLayout.setLoading(true);
            pageCount++;
            Log.d("Dong","pageCount ===="+pageCount);
            postNoComment(pageCount);
        }
    }

    @Override
    public void errorResponseHandler(int errCode, Throwable error, int action) {
        super.errorResponseHandler(errCode, error, action);
        // 网络失败也要收起刷新或加载
        if (swipeFlag || swipeLoad) {
            handler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Dong","NoCommentFragment onDestroyView --- ");
    }
}
