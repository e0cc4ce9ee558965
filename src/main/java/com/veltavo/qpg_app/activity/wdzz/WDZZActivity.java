/*
 * Shows and edits a user's qualification profile in six collapsible tag groups: profession, credit
 * record, housing, monthly income, social insurance and housing fund. The layout is set in
 * onCreateCustom and the views are bound in initView. initData then fills each group through
 * setflowLayout and attaches selection listeners that turn a chosen index into the codes held in
 * the public fields. It also prefills the summary labels from the cached UserLoanEntity. Tapping a
 * group header shows or hides its tags and rotates its arrow. Leaving the screen posts only the
 * touched values and closes after the reply or an error, or closes at once when nothing was
 * selected.
 */
package com.veltavo.qpg_app.activity.wdzz;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.api.UpDateUserDetail;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.CacheObjUtils;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WDZZActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "WDZZActivity";
    private RelativeLayout mRl_wdzz_zy;
    private TagFlowLayout mTfl_wdzz_zy;
    private TextView mTv_wdzz_choose_zy;
    private RelativeLayout mRl_wdzz_xyjl;
    private TagFlowLayout mTfl_wdzz_xyjl;
    private TextView mTv_wdzz_choose_xyjl;
    private RelativeLayout mRl_wdzz_zfzt;
    private TagFlowLayout mTfl_wdzz_zfzt;
    private TextView mTv_wdzz_choose_zfzt;
    private ImageView mIv_wdzz_right1;
    private ImageView mIv_wdzz_right2;
    private ImageView mIv_wdzz_right3;
    private ImageView mIv_wdzz_right4;
    private ImageView mIv_wdzz_right5;
    private ImageView mIv_wdzz_right6;
    private RelativeLayout mRl_wdzz_ysr;
    private TagFlowLayout mTfl_wdzz_ysr;
    private TextView mTv_wdzz_choose_ysr;
    private RelativeLayout mRl_wdzz_sb;
    private TagFlowLayout mTfl_wdzz_sb;
    private TextView mTv_wdzz_choose_sb;
    private RelativeLayout mRl_wdzz_gjj;
    private TagFlowLayout mTfl_wdzz_gjj;
    private TextView mTv_wdzz_choose_gjj;
    /**
     * Shared by the profession, credit, housing and income groups; those groups use 0 or an empty
     * string to mean unset, so this one flag is enough to know that something may need sending.
     */
    private boolean isClick;
    /**
     * Social insurance and housing fund are booleans where false is a real answer, so each needs
     * its own flag to tell "chose no" from "never touched".
     */
    private boolean isClickSb;
    private boolean isClickGjj;
    /**
     * Holds the profession text itself, not an index, and is sent as-is.
     */
    public String work;
    /**
     * Credit code 1 to 4, in the order of creditRecords; 0 means not chosen in this session.
     */
    public int credit;
    /**
     * Housing code 2 to 4: the index plus two, so "自有全款" is 2 and "租赁" is 4, matching the cases in
     * userSecondHander; 0 means not chosen.
     */
    public int home_state;
    /**
     * Income code 1 to 6; 0 means not chosen.
     */
    public int salary;
    /**
     * True only when the first social insurance tag, "有社保", is the selection.
     */
    public boolean sb;
    public boolean gjj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The click targets must already be bound by initView at this point, otherwise every
        // setOnClickListener call dereferences a null field.
        initListener();
        mRl_wdzz_zy.setOnClickListener(this);
    }

    private void initListener() {
        mRl_wdzz_zy.setOnClickListener(this);
        mRl_wdzz_gjj.setOnClickListener(this);
        mRl_wdzz_zfzt.setOnClickListener(this);
        mRl_wdzz_sb.setOnClickListener(this);
        mRl_wdzz_ysr.setOnClickListener(this);
        mRl_wdzz_xyjl.setOnClickListener(this);
        mActivity_back.setOnClickListener(this);

    }


    @Override
    protected void initView() {
        super.initView();
        this.mRl_wdzz_zy = (RelativeLayout) this.findViewById(R.id.rl_wdzz_zy);
        this.mTv_wdzz_choose_zy = (TextView) this.findViewById(R.id.tv_wdzz_choose_zy);
        this.mTfl_wdzz_zy = (TagFlowLayout) this.findViewById(R.id.tfl_wdzz_zy);
        this.mRl_wdzz_xyjl = (RelativeLayout) this.findViewById(R.id.rl_wdzz_xyjl);
        this.mTv_wdzz_choose_xyjl = (TextView) this.findViewById(R.id.tv_wdzz_choose_xyjl);
        this.mTfl_wdzz_xyjl = (TagFlowLayout) this.findViewById(R.id.tfl_wdzz_xyjl);
        this.mRl_wdzz_zfzt = (RelativeLayout) this.findViewById(R.id.rl_wdzz_zfzt);
        this.mTv_wdzz_choose_zfzt = (TextView) this.findViewById(R.id.tv_wdzz_choose_zfzt);
        this.mTfl_wdzz_zfzt = (TagFlowLayout) this.findViewById(R.id.tfl_wdzz_zfzt);
        this.mRl_wdzz_ysr = (RelativeLayout) this.findViewById(R.id.rl_wdzz_ysr);
        this.mTv_wdzz_choose_ysr = (TextView) this.findViewById(R.id.tv_wdzz_choose_ysr);
        this.mTfl_wdzz_ysr = (TagFlowLayout) this.findViewById(R.id.tfl_wdzz_ysr);
        this.mRl_wdzz_sb = (RelativeLayout) this.findViewById(R.id.rl_wdzz_sb);
        this.mTv_wdzz_choose_sb = (TextView) this.findViewById(R.id.tv_wdzz_choose_sb);
        this.mTfl_wdzz_sb = (TagFlowLayout) this.findViewById(R.id.tfl_wdzz_sb);
        this.mRl_wdzz_gjj = (RelativeLayout) this.findViewById(R.id.rl_wdzz_gjj);
        this.mTv_wdzz_choose_gjj = (TextView) this.findViewById(R.id.tv_wdzz_choose_gjj);
        this.mTfl_wdzz_gjj = (TagFlowLayout) this.findViewById(R.id.tfl_wdzz_gjj);
        // The six arrow icons follow header order: 1 profession, 2 credit, 3 housing, 4 income, 5
        // social insurance, 6 housing fund; onClick pairs each header with its arrow by this
        // numbering.
        mIv_wdzz_right1 = (ImageView) this.findViewById(R.id.iv_wdzz_right);
        mIv_wdzz_right2 = (ImageView) this.findViewById(R.id.iv_wdzz_right2);
        mIv_wdzz_right3 = (ImageView) this.findViewById(R.id.iv_wdzz_right3);
        mIv_wdzz_right4 = (ImageView) this.findViewById(R.id.iv_wdzz_right4);
        mIv_wdzz_right5 = (ImageView) this.findViewById(R.id.iv_wdzz_right5);
        mIv_wdzz_right6 = (ImageView) this.findViewById(R.id.iv_wdzz_right6);
        setBackground(R.color.white);
        setBackShow();
    }

    @Override
    protected void initData() {
        setTitile("我的资质");
        // The option lists are final because the anonymous select listeners below read them to
        // turn a position into a value.
        final List<String> professions = new ArrayList<String>();
        professions.add("公务员/事业单位");
        professions.add("企业主");
        professions.add("个体户");
        professions.add("上班族");
        professions.add("自由职业者");

        final List<String> creditRecords = new ArrayList<String>();
        creditRecords.add("信用良好");
        creditRecords.add("少量逾期");
        creditRecords.add("多次逾期");
        creditRecords.add("无信用记录");

        final List<String> housingStates = new ArrayList<String>();
        housingStates.add("自有全款");
        housingStates.add("自有贷款");
        housingStates.add("租赁");

        final List<String> socialInsuranceOptions = new ArrayList<String>();
        socialInsuranceOptions.add("有社保");
        socialInsuranceOptions.add("无社保");

        final List<String> housingFundOptions = new ArrayList<String>();
        housingFundOptions.add("有公积金");
        housingFundOptions.add("无公积金");

        final List<String> incomeRanges = new ArrayList<String>();
        incomeRanges.add("20000以上");
        incomeRanges.add("12000-20000");
        incomeRanges.add("8000-12000");
        incomeRanges.add("5000-8000");
        incomeRanges.add("3000-5000");
        incomeRanges.add("3000以下");

        // Each call pairs a group with the summary TextView that echoes the tapped tag; the select
        // listeners are attached afterwards and keep the codes that commit sends.
        setflowLayout(mTfl_wdzz_zy, professions, mTv_wdzz_choose_zy);
        setflowLayout(mTfl_wdzz_xyjl, creditRecords, mTv_wdzz_choose_xyjl);
        setflowLayout(mTfl_wdzz_zfzt, housingStates, mTv_wdzz_choose_zfzt);
        setflowLayout(mTfl_wdzz_ysr, incomeRanges, mTv_wdzz_choose_ysr);
        setflowLayout(mTfl_wdzz_sb, socialInsuranceOptions, mTv_wdzz_choose_sb);
        setflowLayout(mTfl_wdzz_gjj, housingFundOptions, mTv_wdzz_choose_gjj);

        // A deselect yields an empty set; returning early keeps the previous value of work and
        // leaves isClick unchanged.
        mTfl_wdzz_zy.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // 取消选中时集合为空
                if (selectPosSet.isEmpty()) {
                    return;
                }
                isClick = true;
                // The selection set prints as "[n]", so characters 1..2 are the digit of the
                // single chosen index; this only holds while each group offers ten or fewer
                // options and one tag is selected.
                work = professions.get(Integer.valueOf(selectPosSet.toString().substring(1, 2)));

            }
        });
        mTfl_wdzz_xyjl.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    return;
                }
                isClick = true;
                // Index plus one, so "信用良好" at index 0 becomes 1 and "无信用记录" at index 3 becomes 4,
                // the same codes userSecondHander turns back into text.
                credit = Integer.valueOf(selectPosSet.toString().substring(1, 2)) + 1;
            }
        });
        mTfl_wdzz_zfzt.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    return;
                }
                isClick = true;
                // Index plus two: a tap on "自有贷款" at index 1 stores 3.
                home_state = Integer.valueOf(selectPosSet.toString().substring(1, 2)) + 2;
            }
        });
        mTfl_wdzz_sb.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Unlike the other groups there is no empty-set guard, so a deselect prints as
                // "[]", still marks the group as touched, and sets sb to false.
                isClickSb = true;
                // Compared as text: "[0]" is the single selection of "有社保"; "[1]" or "[]" both
                // give false.
                if (selectPosSet.toString().equals("[0]")) {
                    sb = true;
                } else {
                    sb = false;
                }
            }
        });
        mTfl_wdzz_gjj.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Same handling as the social insurance group: any selection change, including a
                // deselect, marks the fund answer as touched.
                isClickGjj = true;
                if (selectPosSet.toString().equals("[0]")) {
                    gjj = true;
                } else {
                    gjj = false;
                }
            }
        });
        mTfl_wdzz_ysr.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    return;
                }
                isClick = true;
                // Income code is index plus one, so "20000以上" at index 0 becomes 1 and "3000以下" at
                // index 5 becomes 6; the order of incomeRanges must stay aligned with the income
                // branches in userSecondHander.
                salary = Integer.valueOf(selectPosSet.toString().substring(1, 2)) + 1;
            }
        });

        // With the storage permission granted the base class's readExternalStorage path is taken;
        // without it the cached profile is read straight away.
        if (isGetPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            readExternalStorage();
        } else {
            readUserEntity();
        }

    }

    /**
     * Base hook after the storage read step; it ends in the same prefill as the no-permission
     * path.
     */
    @Override
    public void handleReadExternalStorage() {
        readUserEntity();
    }

    /**
     * Any exception from loading or applying the cached entity is only printed, so the labels keep
     * their layout defaults and the screen stays usable.
     */
    private void readUserEntity() {
        try {
            userSecondHander();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void userSecondHander() throws Exception {
        // The cache key joins "UserLoanEntity" with the user id stored under "key", e.g. id 42
        // gives "UserLoanEntity42", the same id that commit sends as userId.
        UserLoanEntity mUserLoanEntity = (UserLoanEntity) CacheObjUtils.getObj(this, "UserLoanEntity" + SPUtil.getInt(this, "key"));
        // Only the summary labels are filled; the tag selections and the public fields stay empty,
        // so prefilled values are not resent unless the user picks them again.
        if (!StringUtils.isEmpty(mUserLoanEntity.getProfession())) {
            mTv_wdzz_choose_zy.setTextColor(getResources().getColor(R.color.text_color_3));
            mTv_wdzz_choose_zy.setText(mUserLoanEntity.getProfession());
        }
        // House 0 means no value; codes outside 2 to 4 only change the text colour and keep the
        // existing text.
        if (mUserLoanEntity.getHouse() != 0) {
            mTv_wdzz_choose_zfzt.setTextColor(getResources().getColor(R.color.text_color_3));
            if (mUserLoanEntity.getHouse() == 2) {
                mTv_wdzz_choose_zfzt.setText("自有全款");
            } else if (mUserLoanEntity.getHouse() == 3) {
                mTv_wdzz_choose_zfzt.setText("自有贷款");
            } else if (mUserLoanEntity.getHouse() == 4) {
                mTv_wdzz_choose_zfzt.setText("租赁");
            }
        }
        // Credit codes 1 to 4 map back to the creditRecords order.
        if (mUserLoanEntity.getCreadit() != 0) {
            mTv_wdzz_choose_xyjl.setTextColor(getResources().getColor(R.color.text_color_3));
            if (mUserLoanEntity.getCreadit() == 1) {
                mTv_wdzz_choose_xyjl.setText("信用良好");
            } else if (mUserLoanEntity.getCreadit() == 2) {
                mTv_wdzz_choose_xyjl.setText("少量逾期");
            } else if (mUserLoanEntity.getCreadit() == 3) {
                mTv_wdzz_choose_xyjl.setText("多次逾期");
            } else if (mUserLoanEntity.getCreadit() == 4) {
                mTv_wdzz_choose_xyjl.setText("无信用记录");
            }
        }
        // Income codes 1 to 6 follow the incomeRanges order: 1 is "20000以上", 6 is "3000以下".
        if (mUserLoanEntity.getIncome() != 0) {
            mTv_wdzz_choose_ysr.setTextColor(getResources().getColor(R.color.text_color_3));
            if (mUserLoanEntity.getIncome() == 1) {
                mTv_wdzz_choose_ysr.setText("20000以上");
            } else if (mUserLoanEntity.getIncome() == 2) {
                mTv_wdzz_choose_ysr.setText("12000-20000");
            } else if (mUserLoanEntity.getIncome() == 3) {
                mTv_wdzz_choose_ysr.setText("8000-12000");
            } else if (mUserLoanEntity.getIncome() == 4) {
                mTv_wdzz_choose_ysr.setText("5000-8000");
            } else if (mUserLoanEntity.getIncome() == 5) {
                mTv_wdzz_choose_ysr.setText("3000-5000");
            } else if (mUserLoanEntity.getIncome() == 6) {
                mTv_wdzz_choose_ysr.setText("3000以下");
            }
        }
        // Social insurance and fund are booleans, so both labels always get a value, with false
        // shown as the "no" option.
        if (!mUserLoanEntity.isSocial()) {
            mTv_wdzz_choose_sb.setTextColor(getResources().getColor(R.color.text_color_3));
            mTv_wdzz_choose_sb.setText("无社保");
        } else {
            mTv_wdzz_choose_sb.setTextColor(getResources().getColor(R.color.text_color_3));
            mTv_wdzz_choose_sb.setText("有社保");
        }
        if (!mUserLoanEntity.isFund()) {
            mTv_wdzz_choose_gjj.setTextColor(getResources().getColor(R.color.text_color_3));
            mTv_wdzz_choose_gjj.setText("无公积金");
        } else {
            mTv_wdzz_choose_gjj.setTextColor(getResources().getColor(R.color.text_color_3));
            mTv_wdzz_choose_gjj.setText("有公积金");
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wdzz);
    }

    /**
     * Builds one tag group and drives its summary label. The adapter inflates one TextView per
     * option, and the click listener recolours them and mirrors the choice in textView. Selection
     * codes are kept separately by the OnSelectListener set in initData.
     */
    private void setflowLayout(final TagFlowLayout flowLayout, List<String> values, final TextView textView) {
        // Filled as the adapter creates each tag, so tvs.get(position) in the click listener
        // expects views created once per position and in position order.
        final List<TextView> tvs = new ArrayList<>();

        final LayoutInflater mInflater = LayoutInflater.from(this);
        TagAdapter<String> adapter = new TagAdapter<String>(values) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.flag_text_context, flowLayout, false);
                tv.setText(s);
                // Each created tag is kept so the click listener can recolour every tag later
                // without searching the layout.
                tvs.add(tv);
                return tv;
            }
        };

        flowLayout.setAdapter(adapter);

        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            // Per-group state, with -1 meaning no tag highlighted; each setflowLayout call creates
            // its own listener, so groups do not share it.
            int checkedPosition = -1;
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Every tag is reset to the neutral colour first, so at most one tag per group
                // ends up in the theme colour.
                for (TextView tv : tvs) {
                    tv.setTextColor(getApplicationContext().getResources().getColor(R.color.text_color_6));
                }
                // A second tap on the highlighted tag clears it: checkedPosition goes back to -1
                // and the label returns to the "请选择" placeholder in the lighter colour.
                if (checkedPosition == position) {
                    tvs.get(position).setTextColor(getApplicationContext().getResources().getColor(R.color.text_color_6));
                    checkedPosition = -1;
                    textView.setText("请选择");
                    textView.setTextColor(getResources().getColor(R.color.text_color_9));

                } else {
                    // A new tap, e.g. position 2 after 0, highlights the new tag, stores its
                    // position and copies its text into the summary label.
                    tvs.get(position).setTextColor(getApplicationContext().getResources().getColor(R.color.base_theme_color));
                    checkedPosition = position;
                    textView.setText(tvs.get(position).getText());
                    textView.setTextColor(getResources().getColor(R.color.text_color_3));
                }

                return true;
            }
        });

    }

    /**
     * Header clicks toggle their tag group between VISIBLE and GONE; the back button goes through
     * the same save-or-finish path as the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wdzz_zy:
                // Hiding shows icon_top and showing shows icon_bottom; both directions run the
                // same 0 to 180 degree rotation from startPropertyAnim.
                if (mTfl_wdzz_zy.getVisibility() == View.VISIBLE) {
                    mTfl_wdzz_zy.setVisibility(View.GONE);
                    startPropertyAnim(mIv_wdzz_right1);
                    mIv_wdzz_right1.setBackgroundResource(R.mipmap.icon_top);
                } else {
                    mTfl_wdzz_zy.setVisibility(View.VISIBLE);
                    startPropertyAnim(mIv_wdzz_right1);
                    mIv_wdzz_right1.setBackgroundResource(R.mipmap.icon_bottom);
                }
                break;
            case R.id.rl_wdzz_xyjl:
                if (mTfl_wdzz_xyjl.getVisibility() == View.VISIBLE) {
                    mTfl_wdzz_xyjl.setVisibility(View.GONE);
                    startPropertyAnim(mIv_wdzz_right2);
                    mIv_wdzz_right2.setBackgroundResource(R.mipmap.icon_top);
                } else {
                    mTfl_wdzz_xyjl.setVisibility(View.VISIBLE);
                    startPropertyAnim(mIv_wdzz_right2);
                    mIv_wdzz_right2.setBackgroundResource(R.mipmap.icon_bottom);
                }
                break;
            case R.id.rl_wdzz_zfzt:
                if (mTfl_wdzz_zfzt.getVisibility() == View.VISIBLE) {
                    mTfl_wdzz_zfzt.setVisibility(View.GONE);
                    startPropertyAnim(mIv_wdzz_right3);
                    mIv_wdzz_right3.setBackgroundResource(R.mipmap.icon_top);
                } else {
                    mTfl_wdzz_zfzt.setVisibility(View.VISIBLE);
                    startPropertyAnim(mIv_wdzz_right3);
                    mIv_wdzz_right3.setBackgroundResource(R.mipmap.icon_bottom);
                }
                break;
            case R.id.rl_wdzz_ysr:
                if (mTfl_wdzz_ysr.getVisibility() == View.VISIBLE) {
                    mTfl_wdzz_ysr.setVisibility(View.GONE);
                    startPropertyAnim(mIv_wdzz_right4);
                    mIv_wdzz_right4.setBackgroundResource(R.mipmap.icon_top);
                } else {
                    mTfl_wdzz_ysr.setVisibility(View.VISIBLE);
                    startPropertyAnim(mIv_wdzz_right4);
                    mIv_wdzz_right4.setBackgroundResource(R.mipmap.icon_bottom);
                }
                break;
            case R.id.rl_wdzz_sb:
                if (mTfl_wdzz_sb.getVisibility() == View.VISIBLE) {
                    mTfl_wdzz_sb.setVisibility(View.GONE);
                    startPropertyAnim(mIv_wdzz_right5);
                    mIv_wdzz_right5.setBackgroundResource(R.mipmap.icon_top);
                } else {
                    mTfl_wdzz_sb.setVisibility(View.VISIBLE);
                    startPropertyAnim(mIv_wdzz_right5);
                    mIv_wdzz_right5.setBackgroundResource(R.mipmap.icon_bottom);
                }
                break;
            case R.id.rl_wdzz_gjj:
                if (mTfl_wdzz_gjj.getVisibility() == View.VISIBLE) {
                    mTfl_wdzz_gjj.setVisibility(View.GONE);
                    startPropertyAnim(mIv_wdzz_right6);
                    mIv_wdzz_right6.setBackgroundResource(R.mipmap.icon_top);
                } else {
                    mTfl_wdzz_gjj.setVisibility(View.VISIBLE);
                    startPropertyAnim(mIv_wdzz_right6);
                    mIv_wdzz_right6.setBackgroundResource(R.mipmap.icon_bottom);
                }
                break;

            case R.id.activity_back:
                // Leaving through the toolbar button may send a request first, so the screen
                // closes only once the response or error arrives.
                onBackSave();
                break;

        }
    }

    /**
     * super.onBackPressed is not called, so the system back key never closes the screen directly;
     * onBackSave decides.
     */
    @Override
    public void onBackPressed() {
        onBackSave();
    }

    /**
     * If no select listener fired, nothing is sent and the screen closes at once.
     */
    private void onBackSave() {
        if (isClick || isClickSb || isClickGjj) {
            commit();
        } else {
            finish();
        }

    }

    /**
     * Builds the update from the fields changed in this session; groups left untouched are left
     * out, so their stored values are not overwritten.
     */
    private void commit() {

        Map<String, String> params = new HashMap<>();
        // The user id is read from the same preference key that userSecondHander uses for the
        // cache key.
        params.put("userId", SPUtil.getInt(this, "key") + "");
        if (!StringUtils.isEmpty(work)) {
            params.put("profession", work);
        }
        // Zero checks skip unset codes: a user who only picked a credit record sends userId and
        // creadit, plus any social or fund flag that was touched.
        if (credit != 0) {
            params.put("creadit", credit + "");
        }
        if (home_state != 0) {
            params.put("house", home_state + "");
        }
        // Booleans are sent as the text "true" or "false", and only when their group was touched,
        // since false alone cannot mean unset.
        if (isClickSb) {
            params.put("social", sb + "");
        }
        if (isClickGjj) {
            params.put("fund", gjj + "");
        }
        if (salary != 0) {
            params.put("income", salary + "");
        }

        // The loading indicator starts before the request; this class itself does not stop it in
        // httpResponse or errorResponseHandler.
        startUpdateBaseLoading();
        httpPostRequest(UpDateUserDetail.url, params, UpDateUserDetail.UpDateUserDetailAction);
    }

    /**
     * The base handling runs first; only the update action is handled here, and any other action
     * leaves the screen open.
     */
    @Override
    protected void httpResponse(String json, int action) {
        super.httpResponse(json, action);
        switch (action) {
            case UpDateUserDetail.UpDateUserDetailAction:
                Toast.makeText(this, "用户资料已更新!", Toast.LENGTH_SHORT).show();
                // The "isUpUserDetail" flag is set only on a successful update response, not on
                // the error path.
                SPUtil.putBoolean(this, "isUpUserDetail", true);
                finish();
                break;
        }

    }

    /**
     * The screen closes after the base error handling, so a failed update still leaves the screen,
     * and the chosen values are not saved.
     */
    @Override
    public void errorResponseHandler(int code, Throwable error, int action) {
        super.errorResponseHandler(code, error, action);
        finish();

    }

    /**
     * Each call creates a new animator that turns the arrow from 0 to 180 degrees over 500 ms.
     */
    private void startPropertyAnim(ImageView iv) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(iv, "rotation", 0, 180);
        anim.setDuration(500);
        anim.start();
    }
}
