/*
 * Shows buyers' reviews page by page and opens a review's details on tap. Refresh, load-more and
 * error handlers share pageNo and hasMorePages, and pageNo is set before each request so
 * httpResponse reads it as the page just loaded. The ArrayAdapter wraps the same list object that
 * the response clears and fills, so notifyDataSetChanged alone redraws the rows.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.kanjia.ShowBillDetailsActivity;
import com.veltavo.qpg_app.api.ShowBillFragmentApi;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.ShowBillFragmentBean;
import com.veltavo.qpg_app.fragment.BaseFragment;
import com.veltavo.qpg_app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import xiao.free.refreshlayoutlib.SwipeRefreshLayout;
import xiao.free.refreshlayoutlib.base.OnLoadMoreListener;
import xiao.free.refreshlayoutlib.base.OnRefreshListener;

/**
 * 晒单：买家评价列表，点击查看详情
 */
public class ShowBillFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout swipe_container;
    private ListView listview;
    private ArrayAdapter<ShowBillFragmentBean.ListEntity> adapter;
    private List<ShowBillFragmentBean.ListEntity> list = new ArrayList<>();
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
        return inflater.inflate(R.layout.fragment_show_bill, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        swipe_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefreshlayout);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadMoreListener(this);
        listview = (ListView) mRootView.findViewById(R.id.swipe_target);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        // Because getView is overridden, this adapter inflates item_show_bill itself instead of
        // relying on ArrayAdapter's default row.
        adapter = new ArrayAdapter<ShowBillFragmentBean.ListEntity>(getContext(), R.layout.item_show_bill, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when given one; otherwise inflates a new row without
                // attaching it to the list.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_show_bill, parent, false);
                }
                ShowBillFragmentBean.ListEntity item = getItem(position);
                // The avatar is loaded through the shared imageLoader, and the time text passes
                // through StringUtils.stringSpacingToString before display.
                MyApplication.imageLoader.displayImage(item.getUser().getUserAvatar(),
                        (ImageView) convertView.findViewById(R.id.iv_avatar));
                ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(item.getUser().getUserName());
                ((TextView) convertView.findViewById(R.id.tv_create_time))
                        .setText(StringUtils.stringSpacingToString(item.getReviewCreateTime()));
                ((TextView) convertView.findViewById(R.id.tv_content)).setText(item.getReviewContent());
                return convertView;
            }
        };
        listview.setAdapter(adapter);
        getReviews();
    }

    private void getReviews() {
        Map<String, String> params = getParams();
        params.put("pageNo", pageNo + "");
        httpPostRequest(ShowBillFragmentApi.url, params, ShowBillFragmentApi.ShowBillAction);
    }

    @Override
    protected void httpResponse(String json, int action) {
        // Every reply is handled as a review page; the action code is not checked.
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        ShowBillFragmentBean page = JSON.parseObject(json, ShowBillFragmentBean.class);
        // Page 1 clears the list so a refresh replaces the rows; later pages are appended in
        // place, keeping the adapter's list reference valid.
        if (pageNo == 1) {
            list.clear();
        }
        list.addAll(page.getList());
        if (list.isEmpty()) {
            setTitleTig();
        }
        adapter.notifyDataSetChanged();
        // For example with totalPage 2: after page 1 load-more stays on, after page 2 it is
        // switched off.
        hasMorePages = page.getTotalPage() > pageNo;
        swipe_container.setLoadMoreEnabled(hasMorePages);
    }

    @Override
    public void errorResponseHandler(int errCode, Throwable error, int action) {
        super.errorResponseHandler(errCode, error, action);
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        // 加载失败的那一页，下次上拉时再请求
        if (pageNo > 1) {
            // Example: a failed page 2 sets pageNo back to 1, so the next load-more asks for page
            // 2 again; unlike the bargain list, any action rolls back here.
            pageNo--;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 1, which makes httpResponse clear the list.
        pageNo = 1;
        getReviews();
    }

    @Override
    public void onLoadMore() {
        // No request is sent once the last reply showed no further page.
        if (hasMorePages) {
            pageNo++;
            getReviews();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Example: 4 + 6 == 10 rows in total, so the last row is visible and load-more may start.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 最后一行可见时才允许上拉加载
        swipe_container.setIsUpLoad(firstVisibleItem + visibleItemCount == totalItemCount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShowBillFragmentBean.ListEntity item = list.get(position);
        // Passes the review and user fields to the details screen as separate extras.
        startActivity(new Intent(getActivity(), ShowBillDetailsActivity.class)
                .putExtra("reviewImgs", item.getReviewImages())
                .putExtra("reviewContent", item.getReviewContent())
                .putExtra("reviewStar", item.getReviewStar())
                .putExtra("reviewCreateTime", item.getReviewCreateTime())
                .putExtra("userAvatar", item.getUser().getUserAvatar())
                .putExtra("userName", item.getUser().getUserName()));
    }
}
