/*
 * Shows the user's loans as a paged list: a cached copy is loaded first, then page 1 is requested
 * from the server. Replies pass through httpOnResponse into handlerListData, which replaces the
 * rows on page 1 (and rewrites the cache), appends them on later pages, and turns load-more on or
 * off from totalPage. pageNo and hasMorePages are shared by refresh, load-more and the error
 * handler: refresh resets pageNo to 1, load-more increments it before asking, and a failed
 * load-more steps it back. onScroll allows a pull-up only while the last row is visible, and
 * tapping a row opens MineDkDetailActivity with that row's id.
 */
package com.veltavo.qpg_app.activity.grxx.minedk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.veltavo.qpg_app.adapter.MineDKAdapter;
import com.veltavo.qpg_app.api.DaiKuanApi;
import com.veltavo.qpg_app.entity.MineDKEntity;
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

public class MineDKActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
    private SwipeRefreshLayout swipe_container;
    private ListView listview;

    /**
     * Page number of the latest request, sent as the pageNo parameter; handlerListData compares it
     * with totalPage.
     */
    private int pageNo=1;
    /**
     * Gate for onLoadMore, rewritten after every successful reply from totalPage.
     */
    private boolean hasMorePages=true;

    private MineDKAdapter adapter;
    /**
     * Rows on screen, also given to the adapter and indexed by onItemClick; null until the cache
     * or a reply fills it.
     */
    private List<MineDKEntity.ListBean> listBeen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        swipe_container = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        listview = (ListView) findViewById(R.id.swipe_target);

        adapter = new MineDKAdapter(this);
        listview.setAdapter(adapter);
        swipe_container.setSwipeStyle(5);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setOnLoadMoreListener(this);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
    }


    @Override
    protected void initData() {
        setTitile("我的贷款");
        // The cache is read before the request, so stored rows show while the network is busy; a
        // page-1 reply then replaces them.
        getCacheData();
        getDkNetData();
    }


    /**********缓存**********/
    /**
     * 获取缓存数据
     */
    private void getCacheData() {
        try {
            // The cache key adds the int stored under "key" to a fixed prefix, so each such value
            // has its own list; any exception here, including a bad cast, is ignored and listBeen
            // stays as it was.
            listBeen= (List<MineDKEntity.ListBean>) CacheObjUtils.getObj(MineDKActivity.this,"MineDKEntityList"+SPUtil.getInt(MineDKActivity.this,"key"));
            if(listBeen!=null && listBeen.size()!=0){
                adapter.setListData(listBeen);
                adapter.notifyDataSetChanged();
            }
        }catch (Exception e){
        }
    }


    /**********网络请求**********/
    /**
     * 请求网络
     */
    private void getDkNetData() {
        Map<String, String> params = getUserIdParams();
        // The page goes out as a decimal string, e.g. "2" on the first load-more.
        params.put("pageNo",""+pageNo);
        startBaseLoading();
        httpPostRequest(DaiKuanApi.mineUrl, params, DaiKuanApi.MINEDAIKUANAction);
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_dk);
    }

    @Override
    public void httpOnResponse(String json, int action) {
        switch (action) {
            case DaiKuanApi.MINEDAIKUANAction:
                Log.e("ssss",json);
                handlerListData(json);
                break;
        }

    }

    /**异常数据回调**/
    @Override
    public void errorResponseHandler(int code, Throwable throwable, int action) {
        super.errorResponseHandler(code, throwable, action);
        // Both spinners stop whichever request failed, since the error does not say whether it was
        // a refresh or a load-more.
        swipe_container.setRefreshing(false);
        swipe_container.setLoadingMore(false);
        // A failed load-more gives its page back, so the next pull-up asks for that page again.
        if (pageNo > 1) {
            pageNo--;
        }
        //如果列表没有数据
        if (listBeen==null || listBeen.size()==0){
            //暂无网络
            switch (code){
                case 0:
                    setTitleTigNet();
                    break;
                //请求失败
                default:
                    // This banner appears only when no rows are shown; tapping it restarts from
                    // page 1, as pull-to-refresh does.
                    RelativeLayout rl = setTitleTigFail();
                    rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pageNo=1;
                            getDkNetData();
                        }
                    });
                    break;
            }
        }
    }

    /**********请求数据处理**********/
    private void handlerListData(String json) {
        MineDKEntity entity = JSONObject.parseObject(json, MineDKEntity.class);
        // A page number of 0 or an empty list counts as no data, yet the code below still runs:
        // the adapter keeps the current rows and the totalPage check still applies.
        if (entity.getPageNo()==0 || entity.getList()==null || entity.getList().size()==0){

            setTitleTig();
            Toast.makeText(this, "没有任何数据!", Toast.LENGTH_SHORT).show();
            swipe_container.setRefreshing(false);
            swipe_container.setLoadingMore(false);


        }else if(entity.getPageNo()==1){
            //如果是第一页，替换列表数据并缓存
            listBeen = new ArrayList<>();
            // Page 1 replaces the whole list, so cached rows and appended pages are dropped.
            listBeen = entity.getList();
            swipe_container.setRefreshing(false);
            try {
                //缓存信息
                CacheObjUtils.saveObj(MineDKActivity.this, "MineDKEntityList"+ SPUtil.getInt(MineDKActivity.this,"key"), entity.getList());
            } catch (IOException e) {
                // A failed cache write is only printed; the rows are still shown below.
                e.printStackTrace();
            }
        }else{
            //后续页追加数据并做动画效果
            swipe_container.setLoadingMore(false);
            // Later pages are appended, so rows keep the order the server sent them in. With no
            // first page shown (it failed and nothing was cached) the list starts here.
            if (listBeen == null) {
                listBeen = new ArrayList<>();
            }
            listBeen.addAll(entity.getList());
            // The adapter is updated right after this call and again when the animation ends.
            upDateListAnimation();
        }

        adapter.setListData(listBeen);
        adapter.notifyDataSetChanged();
        // E.g. totalPage 3: after page 3, 3<=3 turns load-more off; after page 2 it stays on. A
        // totalPage of 0 turns it off at once.
        if (entity.getTotalPage()<=pageNo){
            hasMorePages=false;
            swipe_container.setLoadMoreEnabled(false);
        }else{
            hasMorePages=true;
            swipe_container.setLoadMoreEnabled(true);
        }
    }

    /**********开始动画**********/
    public void upDateListAnimation() {
        // Slides the list down from 60dp above its place to its place over 500 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DpAndPxUtils.dip2px(MineDKActivity.this, 60), 0);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reads the field when the animation ends, so a list replaced in the meantime is
                // the one shown.
                adapter.setListData(listBeen);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        listview.startAnimation(translateAnimation);
    }


    /**********SwipeRefreshLayout**********/
    @Override
    public void onRefresh() {
        // pageNo is reset before the request so the reply takes the page-1 branch and replaces the
        // list.
        pageNo=1;
        //网络请求数据
        getDkNetData();
    }

    /**********点击事件**********/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listBeen != null && listBeen.size()!= 0) {
            Intent intent = new Intent(MineDKActivity.this, MineDkDetailActivity.class);
            // position is used directly as an index into listBeen, the same list held by the
            // adapter.
            intent.putExtra("id", listBeen.get(position).getId());
            startActivity(intent);
        }
    }

    /**********上啦加载更多**********/
    @Override
    public void onLoadMore() {
        // With no pages left no request is made and pageNo stays where it is.
        if (hasMorePages){
            pageNo++;
            //网络请求数据
            getDkNetData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first 5, visible 10, total 15: 5+10 equals 15, so the last row is visible and a
        // pull-up is allowed; with total 20 it is not.
        if(firstVisibleItem+visibleItemCount==totalItemCount) {
            //底部区域可以上拉加载更多了
            swipe_container.setIsUpLoad(true);
        }else{
            //底部区域不可以上拉加载更多了
            swipe_container.setIsUpLoad(false);
        }
    }
}
