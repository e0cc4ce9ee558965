/*
 * Shows one user's orders of type "2" in a list that grows page by page. onActivityCreated draws
 * any cached rows and then asks for page 1. onRefresh and onLoad set swipeFlag or swipeLoad before
 * calling postAllQG. httpOnResponse reads those flags to decide whether the reply replaces
 * listAll, is appended to it, or hides the list, and then posts a message. handler gives listAll
 * to the adapter, stops the spinner of the running gesture and clears its flag. pageCount, bean
 * and the three flags are shared by all these steps, and onLoad depends on a bean set earlier.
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
import com.veltavo.qpg_app.adapter.mineqg.AllQGFragmentAdapter;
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
 * Shows one user's order list, paged from MineQGApi with an empty "state" filter. The last
 * first-page response is cached under "allqg_json" so the list can be drawn before the network
 * returns.
 */
public class AllQGFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * initView finds every child view through this root.
     */
    private View mRootView;
    private LinearLayout layoutBackground;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private AllQGFragmentAdapter adapter;
    /**
     * Set by onRefresh and cleared by handler once the refresh reply, or its failure, has been
     * handled; while it is set, a nonempty page 1 replaces listAll.
     */
    private boolean swipeFlag = false;
    /**
     * Set by onLoad for one load-more request. It makes httpOnResponse append instead of replace
     * and skip the cache write, and it makes an error roll pageCount back.
     */
    private boolean swipeLoad = false;
    /**
     * True from onActivityCreated until the first nonempty reply is shown, so the initial
     * request's rows replace any cached rows without a refresh gesture.
     */
    private boolean first = false;
    /**
     * The last parsed reply, or the cached one; onLoad reads its totalPage.
     */
    private MineQGBean bean;
    private List<MineQGBean.ListEntity> list;
    /**
     * Rows behind both the adapter and item clicks: replaced by a fresh first page, extended by
     * load-more pages.
     */
    private List<MineQGBean.ListEntity> listAll;
    /**
     * Message codes that httpOnResponse and errorResponseHandler send to handler.
     */
    private static final int MSG_REQUEST_SUCESS = 1000;
    private static final int MSG_REQUEST_ERROR = 1001;
    private static final int MSG_REQUEST_LOAD_SUCESS = 1002;
    /**
     * Last page requested. Reset to 1 on refresh and when the view is made again, raised by one on
     * each load that passes the totalPage check and lowered again when that load fails.
     */
    private int pageCount = 1;
    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_all_qg, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Dong","AllQGFragment ---------onActivityCreated 只会加载一次----");
        // Each new view starts at page 1 with no gesture in progress.
        swipeFlag = false;
        first = true;
        pageCount = 1;
        initView();
        String allQGJson = SPUtil.getString(getActivity(),"allqg_json");
        // With a cached reply, bean is set before the network answers, so onLoad has a totalPage
        // to check even before page 1 returns.
        if(!StringUtils.isEmpty(allQGJson)){
            bean = JSON.parseObject(allQGJson, MineQGBean.class);
            listAll = bean.getList();
            adapter.addData(listAll);
            adapter.notifyDataSetChanged();
        }
        // Page 1 is requested whether or not the cache filled the list; first makes its reply
        // replace the cached rows.
        postAllQG(1);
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
        // The adapter starts on the empty listAll made above; later rows reach it through addData.
        adapter = new AllQGFragmentAdapter(getActivity(), listAll);
        // The header makes position 0 the header row, so order rows start at position 1.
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
     * Copies the clicked order's fields into extras for QGDetailsActivity; any field absent from
     * the entry keeps its default of null, 0 or 0.0. Example: position 3 opens listAll index 2.
     */
    private void listviewClick(int position) {
        Intent intentToQGDetails = new Intent(getActivity(), QGDetailsActivity.class);
        String productName = null;
        String productImg = null;
        String name2 = null;
        double money = 0.0;
        int state = 0;
        String time = null;
        int productId = 0;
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
                productId = product.getId();
            }
            money = bean.getOrderMoney();
            state = bean.getState();
            time = bean.getCreateTime();
        }
        intentToQGDetails.putExtra("productName",productName);
        intentToQGDetails.putExtra("productImg",productImg);
        intentToQGDetails.putExtra("name2",name2);
        intentToQGDetails.putExtra("money",money);
        intentToQGDetails.putExtra("state",state);
        intentToQGDetails.putExtra("time",time);
        intentToQGDetails.putExtra("productId",productId);
        startActivity(intentToQGDetails);
    }

    private void postAllQG(int pageNo) {
        // userId is the int stored under "key"; pageNo is the 1-based page to fetch.
        int key = SPUtil.getInt(getActivity(), "key");
        String type = "2";
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(key));
        map.put("type", type);
        map.put("pageNo", String.valueOf(pageNo));
        map.put("state", "");
        // The last argument, 1, is passed through to httpOnResponse as action, which this class
        // never reads.
        httpPostRequest(MineQGApi.url, map, MineQGApi.MineQGAction);
    }

    /**
     * A reply ends in one of four ways. A load-more with rows appends them. A refresh or first
     * load with rows replaces listAll. A load-more with no rows keeps the list and reports an
     * error. Any other empty or blank reply shows the empty background and reports an error.
     */
    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        Log.d("Dong","AllQGFragment --------- json === "+json );
        if (!StringUtils.isEmpty(json)) {
            bean = JSON.parseObject(json, MineQGBean.class);
            if (bean != null) {
                Log.d("Dong","AllQGFragment --------bean != null");
                // Any parsable response but a load-more page overwrites the cache.
                if (!swipeLoad) {
                    SPUtil.putString(getActivity(), "allqg_json", json);
                }
                list = bean.getList();
                if (swipeLoad && (list != null) && (list.size() > 0)) {
                    Log.d("Dong","AllQGFragment ---------swipeLoad && list != null " );
                    // A loaded page is appended to listAll, after the rows already there.
                    listAll.addAll(list);
                    handler.sendEmptyMessage(MSG_REQUEST_LOAD_SUCESS);
                } else {
                    if ((list != null) && (list.size() > 0)) {
                        // A nonempty page that arrives with neither flag set is cached but not
                        // shown.
                        if (swipeFlag || first) {
                            Log.d("Dong","AllQGFragment --------- swipeFlag || first === "  );
                            listAll = list;
                            first = false;
                            handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
                        }
                    } else if (swipeLoad) {
                        // An empty next page keeps the rows already shown.
                        Log.d("Dong","AllQGFragment -0 "  );
                        handler.sendEmptyMessage(MSG_REQUEST_ERROR);
                    } else {
                        Log.d("Dong","AllQGFragment --------- list == null && list.size() <= 0 ");
                        // The list is hidden and the empty background is shown before the error
                        // message runs.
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
     * The no-arg Handler runs handleMessage on the looper of the thread that builds the fragment,
     * so each list update happens after httpOnResponse has returned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stops the spinner of the running gesture. For a failed load-more it also steps
                // pageCount back so the same page is asked for next time. Example: onLoad raises
                // pageCount from 2 to 3, and the failure puts it back to 2.
                case MSG_REQUEST_ERROR:
                    if (swipeFlag) {
                        Log.d("Dong","MSG_REQUEST_ERROR ---- "  );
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
                    // listAll now holds the first page.
                    if ((listAll != null) && (listAll.size() > 0)) {
                        adapter.addData(listAll);
                        adapter.notifyDataSetChanged();
                    }
                    if (swipeFlag && (refreshLayout != null)) {
                        Log.d("Dong","MSG_REQUEST_SUCESS ---- " );
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }
                    break;
                // listAll now holds the earlier rows followed by the new page; the load spinner
                // stops before the adapter is fed.
                case MSG_REQUEST_LOAD_SUCESS:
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
        Log.d("Dong","ALLQGFRAGMENT onDestroyView --- ");

    }

    @Override
    public void onRefresh() {
        // pageCount is reset at once, but page 1 is requested only after the one-second delay
        // posted on refreshLayout.
        swipeFlag = true;
        pageCount = 1;
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                postAllQG(1);
            }
        }, 1000);
    }

    @Override
    public void onLoad() {
        // The flag is set before the page check, so the branch with no more pages has to clear it
        // again.
        swipeLoad = true;
        // bean is the cached reply or the last parsed response; the rows this load follows come
        // from one of them. Example: totalPage 3 and pageCount 3 ends the load with no request.
        if (bean.getTotalPage() <= pageCount) {
            refreshLayout.setLoading(false);
            swipeLoad = false;
        } else {
            refreshLayout.setLoading(true);
            pageCount++;
            Log.d("Dong","pageCount ===="+pageCount);
            postAllQG(pageCount);
        }
    }
}
