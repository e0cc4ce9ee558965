/*
 * Lists bargain products page by page, lets a logged-in user cut a product's price, and opens a
 * product's details on tap. The list request and the bargain request both go through
 * httpPostRequest with different action codes, and httpResponse and errorResponseHandler branch on
 * that code. pageNo, hasMorePages and the list are shared by the refresh, load-more and response
 * handlers; pageNo is changed before each request so the response reads it as the page just
 * loaded.
 */
package com.veltavo.qpg_app.fragment.kanjia;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.kanjia.BargainDetailsActivity;
import com.veltavo.qpg_app.adapter.kanjia.BargainFragmentAdapter;
import com.veltavo.qpg_app.api.BargainApi;
import com.veltavo.qpg_app.bean.BargainFragmentBean;
import com.veltavo.qpg_app.fragment.BaseFragment;
import com.veltavo.qpg_app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xiao.free.refreshlayoutlib.SwipeRefreshLayout;
import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;
import xiao.free.refreshlayoutlib.base.OnRefreshListener;

/**
 * 砍价：商品列表，砍一刀，点击进入商品详情
 */
public class BargainFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        AbsListView.OnScrollListener, BargainFragmentAdapter.OnBargainClickListener, AdapterView.OnItemClickListener {
    /**
     * Action codes tell the two kinds of reply apart; they must differ, since a switch cannot hold
     * two equal case labels.
     */
    private static final int LIST_ACTION = BargainApi.BargainAction;
    private static final int BARGAIN_ACTION = 2;

    private SwipeRefreshLayout swipe_container;
    private BargainFragmentAdapter adapter;
    private List<BargainFragmentBean.ListEntity> list = new ArrayList<>();
    /**
     * 正在砍价的那一行
     */
    private BargainFragmentBean.ListEntity bargaining;
    /**
     * 下一次请求的页码：下拉刷新回到 1，上拉加载前加一，加载失败时退回
     */
    private int pageNo = 1;
    /**
     * 还有下一页时才允许上拉加载
     */
    private boolean hasMorePages = true;

    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bargain, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after the root view exists; the list gets its adapter and
        // listeners before the first page is requested.
        swipe_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefreshlayout);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadMoreListener(this);
        ListView listview = (ListView) mRootView.findViewById(R.id.swipe_target);
        adapter = new BargainFragmentAdapter(getContext(), list);
        adapter.setBargainClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        getBargainList();
    }

    private void getBargainList() {
        Map<String, String> params = getParams();
        // The page number is sent as a string, for example pageNo 2 becomes "2".
        params.put("pageNo", pageNo + "");
        httpPostRequest(BargainApi.url, params, LIST_ACTION);
    }

    @Override
    protected void httpResponse(String json, int action) {
        switch (action) {
            case LIST_ACTION:
                swipe_container.setRefreshing(false);
                swipe_container.setLoadingMore(false);
                BargainFragmentBean page = JSON.parseObject(json, BargainFragmentBean.class);
                // Page 1 replaces the row list with the parsed page, while later pages are
                // appended; the whole list is then handed to the adapter.
                if (pageNo == 1) {
                    list = page.getList();
                } else {
                    list.addAll(page.getList());
                }
                if (list.isEmpty()) {
                    setTitleTig();
                }
                adapter.addData(list);
                adapter.notifyDataSetChanged();
                // For example with totalPage 3: after page 2 more pages remain, after page 3
                // load-more is switched off.
                hasMorePages = page.getTotalPage() > pageNo;
                swipe_container.setLoadMoreEnabled(hasMorePages);
                break;
            case BARGAIN_ACTION:
                // 砍价后更新这一行：现价、砍价人数，按钮变为“再砍”
                JSONObject result = JSON.parseObject(json);
                // Updates the tapped row with the price and bargain count from the reply and marks
                // it bargained, then shows the cut amount from kanPrice.
                bargaining.setCurPrice(result.getIntValue("curPrice"));
                bargaining.setCurKanPrice(result.getIntValue("curPrice"));
                bargaining.setKanCount(result.getIntValue("kanCount"));
                bargaining.setIsKan(true);
                adapter.notifyDataSetChanged();
                Toast.makeText(getContext(), "成功砍掉" + result.getIntValue("kanPrice") + "元!", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void errorResponseHandler(int errCode, Throwable error, int action) {
        super.errorResponseHandler(errCode, error, action);
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        // 加载失败的那一页，下次上拉时再请求
        if (action == LIST_ACTION && pageNo > 1) {
            // Example: a failed page 3 sets pageNo to 2, so the next load-more asks for 3 again; a
            // failed bargain request leaves pageNo alone.
            pageNo--;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, which makes the response replace the list instead of
        // appending.
        pageNo = 1;
        getBargainList();
    }

    @Override
    public void onLoadMore() {
        // Skips the request when the last reply showed no further page, leaving pageNo unchanged.
        if (hasMorePages) {
            pageNo++;
            getBargainList();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Example: first visible 5 plus 6 visible equals 11 rows in total, so load-more is allowed; an
     * empty list gives 0 + 0 == 0 and also allows it.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一行可见时才允许上拉加载
        swipe_container.setIsUpLoad(firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onBargainClick(int position, View view) {
        // Without the saved login flag the login screen opens and no bargain request is sent.
        if (!SPUtil.getBoolean(getContext(), "isLogin")) {
            startLoginActivity();
            return;
        }
        // The reply updates whichever row was stored here last.
        bargaining = list.get(position);
        Map<String, String> params = getParams();
        params.put("kanId", String.valueOf(bargaining.getId()));
        httpPostRequest(BargainApi.bargainUrl, params, BARGAIN_ACTION);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BargainFragmentBean.ListEntity item = list.get(position);
        // The details screen gets the product and vendor fields as separate extras, read one by
        // one from this row.
        BargainFragmentBean.ListEntity.VendorEntity vendor = item.getVendor();
        startActivity(new Intent(getActivity(), BargainDetailsActivity.class)
                .putExtra("productId", item.getId())
                .putExtra("productName", item.getProductName())
                .putExtra("productImgs", item.getProductImgs())
                .putExtra("curPrice", item.getCurPrice())
                .putExtra("normalPrice", item.getNormalPrice())
                .putExtra("hitsCount", item.getHitsCount())
                .putExtra("kanCount", item.getKanCount())
                .putExtra("dist", vendor.getDist())
                .putExtra("vendorName", vendor.getVendorName())
                .putExtra("vendorPhone", vendor.getVendorPhone())
                .putExtra("vendorAddrDetail", vendor.getVendorAddrDetail())
                .putExtra("vendorLon", vendor.getVendorLon())
                .putExtra("vendorLat", vendor.getVendorLat()));
    }
}
