/*
 * Shows a paged list of announcements, filled first from a local object cache and then from a POST
 * request, with pull-to-refresh and load-more. onActivityCreated wires the views, shows any cached
 * rows and requests page pageNo. The reply comes back through httpOnResponse, matched by action,
 * to handlerAnnouncementListData, while failures go to errorResponseHandler. All these callbacks
 * share pageNo, hasMorePages and listBeen: the handler replaces or extends listBeen and decides
 * whether more pages exist, and onLoadMore and onRefresh use that state to choose the next page.
 * onScroll tells the swipe layout when the last row is on screen.
 */
package com.veltavo.qpg_app.fragment.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.adapter.notification.AnnouncementAdapter;
import com.veltavo.qpg_app.api.NotificationApi;
import com.veltavo.qpg_app.entity.MineProclamationEntity;
import com.veltavo.qpg_app.fragment.BaseFragment;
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

/*****************************************************
 * 公告页面
 *****************************************************/
public class AnnouncementFragment extends BaseFragment implements OnRefreshListener,OnLoadMoreListener,AbsListView.OnScrollListener {

    private SwipeRefreshLayout swipe_container;
    private ListView listview;

    /**
     * Page to request next. It starts at 1, pull-to-refresh and the retry tap reset it to 1,
     * onLoadMore raises it by one before each request, and a failed load-more lowers it again.
     */
    private int pageNo = 1;
    /**
     * Set after each parsed reply by comparing totalPage with pageNo; while it is false,
     * onLoadMore sends no request.
     */
    private boolean hasMorePages = true;

    private AnnouncementAdapter adapter;
    /**
     * Rows handed to the adapter: first the cached list, then replaced by a page-1 reply and
     * extended by later pages. While it is null or empty, a failed request shows a placeholder
     * instead.
     */
    private List<MineProclamationEntity.ListBean> listBeen;


    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_ann, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("D", "onViewCreated ---");
        mRootView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("D", "onActivityCreated ---");
        // initView must run before setData, because the cache read and the reply handler both use
        // the adapter and swipe_container that initView assigns; mRootView is already set by
        // onViewCreated, which runs earlier.
        initView();
        setData();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        // 获取布局资源
        swipe_container = (SwipeRefreshLayout) mRootView.findViewById(R.id.swiperefreshlayout);
        listview = (ListView) mRootView.findViewById(R.id.swipe_target);
        adapter = new AnnouncementAdapter(getContext());
        listview.setAdapter(adapter);
        // 下拉刷新
        swipe_container.setSwipeStyle(1);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadMoreListener(this);

        // 滚动监听

        listview.setOnScrollListener(this);
    }

    private void setData() {
        // Cached rows go on screen before the request is sent, so the list is not blank while the
        // reply is pending.
        getCacheData();
        getAnnouncementNetData();
    }


    /**
     * 获取缓存数据
     */
    private void getCacheData() {
        try{
            // The cache key joins a fixed prefix with the int stored under "key" in SPUtil, so
            // each such value reads its own list. Any exception, such as a missing or unreadable
            // entry, is swallowed and leaves the list to the network reply.
            listBeen = (List<MineProclamationEntity.ListBean>) CacheObjUtils.getObj(getContext(), "MineProclamationEntityList"+ SPUtil.getInt(getContext(), "key"));
            if(listBeen!=null&&listBeen.size()!=0){
                adapter.setListData(listBeen);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
        }
    }

    /**
     * 网络请求获取数据
     */
    private void getAnnouncementNetData() {
        Map<String, String> params = getParams();
        // The page number is sent as a decimal string, e.g. page 3 becomes "3"; the request is
        // tagged with ProclamationAction so the reply can be routed in httpOnResponse.
        params.put("pageNo", pageNo + "");
        httpPostRequest(NotificationApi.proclamationUrl, params, NotificationApi.ProclamationAction);
    }

    @Override
    public void httpOnResponse(String response, int action) {
        super.httpOnResponse(response, action);
        // Only the announcement action is handled; replies tagged with any other action are
        // ignored here.
        switch (action) {
            case NotificationApi.ProclamationAction:   // 公告数据缓存, 存入到本地
                handlerAnnouncementListData(response);
                break;
            default:
                break;
        }
    }

    @Override
    public void errorResponseHandler(int code, Throwable throwable, int action) {
        super.errorResponseHandler(code, throwable, action);
        // Both spinners are stopped because the failed call may have come from either a refresh or
        // a load-more.
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        // The page that failed is asked for again by the next load-more.
        if (pageNo > 1) {
            pageNo--;
        }
        // The placeholder replaces the list only when no rows are shown, so rows from the cache or
        // earlier pages stay visible. Code 0 gets the setTitleTigNet view; any other code gets the
        // setTitleTigFail view, whose tap starts over from page 1.
        if(listBeen==null||listBeen.size()==0) {
            switch (code) {
                case 0:
                    setTitleTigNet();
                    break;
                default:
                    RelativeLayout rl = setTitleTigFail();
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pageNo = 1;
                            getAnnouncementNetData();
                        }
                    });
                    break;
            }
        }
    }

    private void handlerAnnouncementListData(String response) {
        MineProclamationEntity entity = JSONObject.parseObject(response, MineProclamationEntity.class);
        // A reply counts as data only if it names a non-zero page and carries at least one row;
        // anything else takes the empty branch below.
        if (entity.getPageNo() != 0 && entity.getList() != null && entity.getList().size() != 0) {
            // Page 1 replaces the whole list and is the only page written to the cache, so the
            // cache holds just the first page.
            if (entity.getPageNo() == 1) {
                listBeen=new ArrayList<MineProclamationEntity.ListBean>();
                listBeen = entity.getList();
                swipe_container.setRefreshing(false);
                try {
                    CacheObjUtils.saveObj(getContext(), "MineProclamationEntityList"+ SPUtil.getInt(getContext(), "key"),entity.getList());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                swipe_container.setLoadingMore(false);
                // Later pages are appended, so rows keep the order in which the pages arrived.
                listBeen.addAll(entity.getList());
                upDateListAnimation();

            }
        } else {
            // The empty branch leaves listBeen as it was, so rows from the cache or earlier pages
            // are bound again below.
            setTitleTig();
            Toast.makeText(getContext(), "没有任何数据!", Toast.LENGTH_SHORT).show();
            swipe_container.setRefreshing(false);
            swipe_container.setLoadingMore(false);
        }
        adapter.setListData(listBeen);
        adapter.notifyDataSetChanged();

        // Example: with totalPage 3, pageNo is 3 after the third page loads, so load-more is
        // turned off; after page 2 it stays on. A reply with totalPage 0 turns it off as well.
        if (entity.getTotalPage() <= pageNo) {
            hasMorePages = false;
            swipe_container.setLoadMoreEnabled(false);
        } else {
            hasMorePages = true;
            swipe_container.setLoadMoreEnabled(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Without this check, a swipe past the last page would raise pageNo and request a page
        // beyond totalPage.
        if (hasMorePages) {
            pageNo++;
            getAnnouncementNetData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row is visible. For example, first 10 plus 5 visible equals 15 total.
        // An empty list (0 + 0 == 0) also counts as at the bottom.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            swipe_container.setIsUpLoad(true);
        } else {
            swipe_container.setIsUpLoad(false);
        }
    }

    /**
     * 更新列表，
     */
    public void upDateListAnimation(){
        // The list slides down from 60 dp above its place to its place over 500 ms, and the rows
        // are bound again when the slide ends.
        TranslateAnimation animation = new TranslateAnimation(0,0,-DpAndPxUtils.dip2px(getContext(),60) ,0);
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
        //下拉刷新
        pageNo = 1;
        // Resetting to page 1 makes the reply replace the list and rewrite the cache instead of
        // appending.
        getAnnouncementNetData();
    }
}
