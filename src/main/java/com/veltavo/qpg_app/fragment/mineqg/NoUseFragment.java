/*
 * Shows a paged list of the user's orders requested with state 1 and type 2 from MineQGApi.url.
 * When the view is created it first fills the adapter from the JSON cached in SPUtil under
 * "nouse_json", then requests page 1; pull-to-refresh (onRefresh) and load-more (onLoad) send
 * further requests. httpOnResponse parses each reply with fastjson and posts a message to the
 * handler, which feeds the adapter and stops the spinners. The flags swipeFlag, swipeLoad and
 * first, together with pageCount, are state shared by these methods: they are set before a
 * request, tell the reply which kind of request it answers, and are cleared in the handler.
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
import com.veltavo.qpg_app.adapter.mineqg.NoUseFragmentAdapter;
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
 * 未使用的抵扣券
 */
public class NoUseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * httpOnResponse and errorResponseHandler post these codes and the handler's switch consumes
     * them, so their values only have to differ from one another.
     */
    private static final int MSG_REQUEST_SUCESS = 1000;
    private static final int MSG_REQUEST_ERROR = 1001;// 请求失败
    private static final int MSG_REQUEST_LOAD_SUCESS = 1002;
    private View mRootView ;
    private LinearLayout layoutBackground;// 背景图
    private RefreshLayout refreshLayout; // 刷新控件
    private ListView listView;
    private NoUseFragmentAdapter adapter;

    /**
     * swipeFlag stays true from onRefresh until the handler ends the refresh, and swipeLoad stays
     * true from onLoad until the handler ends the load; first stays true from onActivityCreated
     * until the first non-empty reply that is not a load-more.
     */
    private boolean swipeFlag = false;// 是否刷新
    private boolean swipeLoad = false;// 是否加载更多
    private boolean first = false;    // 第一次过来

    /**
     * list holds only the rows of the latest reply, while listAll is what gets passed to the
     * adapter: a refresh or first reply replaces it and a load-more reply appends to it.
     */
    private List<MineQGBean.ListEntity> list;
    private List<MineQGBean.ListEntity> listAll;
    /**
     * onLoad reads this reply's total page count to decide whether another page exists; while it
     * is still null, onLoad requests the next page without that check.
     */
    private MineQGBean bean;    // 网络请求后的外层Bean
    /**
     * The page that was last requested. Pull-to-refresh and a new view reset it to 1 and each
     * load-more adds 1 before requesting; a failed load-more takes the 1 off again.
     */
    private int pageCount = 1;  // 分页加载 页码


    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_no_use_qg,container,false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("Dong", "NoUseFragment ---------onActivityCreated");
        // These resets matter because this method runs again whenever the view is rebuilt; without
        // first set to true, a non-empty page-1 reply that is neither a refresh nor a load-more
        // would be dropped by httpOnResponse.
        swipeFlag = false;      // 下拉刷新
        first = true;          // 刚打开界面加载
        pageCount = 1;         // 视图重建后从第一页重新开始
        // initView has to run before the cache read below, since it creates the adapter and
        // listAll that the cached rows are put into.
        initView();
        // The cached rows are shown at once, before the network reply; listAll now points to them
        // until the page-1 reply below replaces it, which it does because first is true.
        String json = SPUtil.getString(getActivity(), "nouse_json");
        if (!StringUtils.isEmpty(json)) {
            MineQGBean bean = JSON.parseObject(json, MineQGBean.class);
            listAll = bean.getList();
            adapter.addData(listAll);
            adapter.notifyDataSetChanged();
        }
        // The literal 1 is passed here; the field was already reset to 1 above, so both agree.
        postNoUse(1); // 获取未使用的抵扣券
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
        adapter = new NoUseFragmentAdapter(getActivity(), listAll);
        // The header occupies list position 0, so the order rows start at position 1, which is why
        // the click path subtracts one.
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
        // The listener passes only order rows (1..listAll.size()), so the index is in range.
        MineQGBean.ListEntity bean = listAll.get(position - 1);
        // Each of these extras keeps its default, null or 0, when the row or product that supplies
        // it is null.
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
                // The vendor name is read only when a vendor object is present; otherwise name2
                // stays null.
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
     * 请求网络,state == 1，未使用的抵扣券
     */
    private void postNoUse(int pageCount) {
        int userId = SPUtil.getInt(getActivity(), "key");// 用户ID
        int type = 2;
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));// 用户id
        params.put("type", String.valueOf(type));
        // The parameter shadows the field, so the page sent is whatever the caller passes:
        // onActivityCreated passes 1, while onRefresh and onLoad pass the field.
        params.put("pageNo", String.valueOf(pageCount));
        // State "1" is what separates this list from YetUseFragment, which sends "3" with
        // otherwise the same parameters.
        params.put("state", "1");
        // The third argument 1 is handed to the base request call, and it comes back as
        // action. This method does not check it.
        httpPostRequest(MineQGApi.url,params,MineQGApi.MineQGAction);
    }


    @Override
    public void httpOnResponse(String json, int action) {
        super.httpOnResponse(json, action);
        Log.d("Dong", "NoUseFragment --------- json === " + json);
        // An empty or missing reply hides the list, shows the background and posts the error
        // message.
        if (!StringUtils.isEmpty(json)) {
            // The bean field is replaced by every parsed reply, load-more pages included, so
            // onLoad always compares against the total page count of the latest reply.
            bean = JSON.parseObject(json, MineQGBean.class);
            if (bean != null) {
                Log.d("Dong", "NoUseFragment --------bean != null");
                // Every parsed response but a load-more page is cached, so the next cold start
                // shows the first page that arrived last.
                if (!swipeLoad) {
                    SPUtil.putString(getActivity(), "nouse_json", json);
                }
                // The reply is then sorted into one of four cases: a load-more with rows, a
                // refresh or first load with rows, a load-more with no rows, and any other reply
                // with no rows.
                list = bean.getList();      // 里层，列表数据

                if (swipeLoad && list != null && list.size() > 0) {
                    // 上拉加载更多
                    Log.d("Dong", "NoUseFragment ---------swipeLoad && list != null ");
                    // Load-more rows are appended, so a later page ends up below the earlier rows.
                    // The handler then passes the whole listAll to the adapter again.
                    listAll.addAll(list);
                    handler.sendEmptyMessage(MSG_REQUEST_LOAD_SUCESS);
                } else if (list != null && list.size() > 0) {
                    // 下拉刷新or第一次加载 都需要listAll数据
                    if (swipeFlag || first) {
                        Log.d("Dong", "NoUseFragment --------- swipeFlag || first === ");
                        // listAll now refers to the very list object parsed from this reply, so a
                        // later load-more extends that list in place.
                        listAll = list; // 整个数据都传递过去
                        first = false;
                        handler.sendEmptyMessage(MSG_REQUEST_SUCESS);
                    }
                } else if (swipeLoad) {
                    // 加载更多没有新数据：保留已有的列表
                    Log.d("Dong", "NoUseFragment -0 ");
                    // The error message makes the handler clear swipeLoad and take back the page
                    // increment, so listAll is kept and the next load-more asks for the same page
                    // again.
                    handler.sendEmptyMessage(MSG_REQUEST_ERROR);
                } else {
                    // 数据拉取失败
                    Log.d("Dong", "NoUseFragment --------- list == null && list.size() <= 0 ");
                    // An empty or missing first page hides the list and shows the background.
                    // Nothing in this class makes it visible again, not even a later successful
                    // refresh.
                    refreshLayout.setVisibility(View.GONE);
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

    @Override
    public void errorResponseHandler(int errCode, Throwable error, int action) {
        // Only a failure during a refresh or load-more posts the error message; a failed first
        // load posts nothing and leaves first set to true.
        super.errorResponseHandler(errCode, error, action);
        // 网络失败也要收起刷新或加载
        if (swipeFlag || swipeLoad) {
            handler.sendEmptyMessage(MSG_REQUEST_ERROR);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("Dong", "NoUseFragment onDestroyView --- ");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the view updates in handleMessage rely on that thread being the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 下拉刷新或第一次加载成功
                case MSG_REQUEST_SUCESS:
                    // An empty listAll leaves the adapter untouched; the refresh spinner is
                    // stopped only for a refresh, because the first load never started it.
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
                        // This takes back the increment made in onLoad: for example, pageCount 2
                        // becomes 3 for the request, and after a failure it returns to 2, so the
                        // next load-more asks for page 3 again.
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

                    // The whole of listAll, old rows plus the appended page, is passed to the
                    // adapter, not just the new rows.
                    if (listAll != null && listAll.size() > 0) {
                        adapter.addData(listAll);
                        adapter.notifyDataSetChanged();
                    }

                    // A refresh that is still flagged when a load-more succeeds is also ended
                    // here.
                    if (swipeFlag) {
                        refreshLayout.setRefreshing(false);
                        swipeFlag = false;
                    }
                    break;
            }
        }
    };

    /**
     * 下拉刷新时候网络请求
     */
    @Override
    public void onRefresh() {
        // Setting swipeFlag first makes the reply take the replace path, and because swipeLoad is
        // false the reply is also cached.
        swipeFlag = true;
        // Resetting to 1 makes the next load-more request page 2.
        pageCount = 1;
        postNoUse(pageCount);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoad() {
        // The flag is set before the last-page check and cleared again when no request is sent.
        swipeLoad = true;
        // When totalPage is 3, a pageCount of 3 stops the load without sending a request, while a
        // pageCount of 2 goes on to request page 3.
        if (bean != null) {
            int totalPage = bean.getTotalPage();        // 网络的最大页码
            if (refreshLayout != null && totalPage <= pageCount) {
                refreshLayout.setLoading(false);
                swipeLoad = false;
                return;
            }
            // The loading indicator is turned on only when a reply has already arrived; before
            // that, the next page is requested without it.
            refreshLayout.setLoading(true);
        }
        pageCount++;
        Log.d("Dong","pageCount ====" + pageCount);
        postNoUse(pageCount);
    }


}
