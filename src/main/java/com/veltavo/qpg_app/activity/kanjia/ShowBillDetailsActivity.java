/*
 * Displays one posted review entirely from values in the launching Intent: reviewer avatar and
 * name, formatted time, text, a star rating and a horizontal strip of review images. Nothing is
 * requested from the network, and initData only sets the title. Tapping an image shows a toast
 * naming its position.
 */
package com.veltavo.qpg_app.activity.kanjia;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.adapter.kanjia.ShowBillDetailsAdapter;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.CircleImageView;
import com.veltavo.qpg_app.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒单详情
 */
public class ShowBillDetailsActivity extends BaseActivity {
    private HorizontalListView horizontalListView;
    // 适配器  声明
    private ShowBillDetailsAdapter adapter;
    /**
     * Starts as an empty list so the adapter below always gets a non-null list even when no image
     * string is passed.
     */
    List<String> list=new ArrayList<>();
    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        // 获取数据
        String reviewImgs = getIntent().getStringExtra("reviewImgs");  // 晒单图片
        String reviewContent = getIntent().getStringExtra("reviewContent"); // 晒单内容
        // -1 when missing, which matches no case in setStarVisiable, so no star is changed.
        int reviewStar = getIntent().getIntExtra("reviewStar", -1); // 评分  满星是 5星
        String reviewCreateTime = getIntent().getStringExtra("reviewCreateTime"); // 晒单时间
        String userAvatar = getIntent().getStringExtra("userAvatar"); // 晒单人头像
        String userName = getIntent().getStringExtra("userName"); // 晒单人姓名

        // 查找控件

        CircleImageView avatar = (CircleImageView) findViewById(R.id.iv_person_details_avatar);
        TextView tvUserName = (TextView) findViewById(R.id.tv_user_name);
        TextView tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivStart1 = (ImageView) findViewById(R.id.iv_start1);
        ImageView ivStart2 = (ImageView) findViewById(R.id.iv_start2);
        ImageView ivStart3 = (ImageView) findViewById(R.id.iv_start3);
        ImageView ivStart4 = (ImageView) findViewById(R.id.iv_start4);
        ImageView ivStart5 = (ImageView) findViewById(R.id.iv_start5);

        // 设置值
        MyApplication.imageLoader.displayImage(userAvatar,avatar);
        tvUserName.setText(userName);
        tvCreateTime.setText(StringUtils.stringSpacingToString(reviewCreateTime));
        tvTitle.setText(reviewContent);
        setStarVisiable(reviewStar, ivStart1, ivStart2, ivStart3, ivStart4, ivStart5);

        // Parsing is skipped for a null or empty string, leaving the empty list in place.
        if (!StringUtils.isEmpty(reviewImgs)) {
            list = StringUtils.stringsToList(reviewImgs);
        }
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        // The adapter is set even with zero images, unlike the bargain detail screen, which skips
        // it.
        adapter = new ShowBillDetailsAdapter(ShowBillDetailsActivity.this, list);
        horizontalListView.setAdapter(adapter);

        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // position is the zero-based index in the adapter, so tapping the first image
                // reports 0.
                toastMessage("您点击了第"+position+"图片~~~~");
            }
        });
    }

    /**
     * Makes the first reviewStar star images visible and never hides any; e.g. 3 shows stars 1 to
     * 3 and leaves 4 and 5 as the layout set them. Any value outside 1 to 5, including the -1
     * default, changes nothing.
     */
    private void setStarVisiable(int reviewStar, ImageView ivStart1, ImageView ivStart2, ImageView ivStart3, ImageView ivStart4, ImageView ivStart5) {
        switch (reviewStar){
            case 1:
                ivStart1.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivStart1.setVisibility(View.VISIBLE);
                ivStart2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivStart1.setVisibility(View.VISIBLE);
                ivStart2.setVisibility(View.VISIBLE);
                ivStart3.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivStart1.setVisibility(View.VISIBLE);
                ivStart2.setVisibility(View.VISIBLE);
                ivStart3.setVisibility(View.VISIBLE);
                ivStart4.setVisibility(View.VISIBLE);
                break;
            case 5:
                ivStart1.setVisibility(View.VISIBLE);
                ivStart2.setVisibility(View.VISIBLE);
                ivStart3.setVisibility(View.VISIBLE);
                ivStart4.setVisibility(View.VISIBLE);
                ivStart5.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        // Only the title is set here; all shown data was already filled in initView from the
        // Intent.
        setTitile("晒单详情");

    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_bill_details);

    }

}
