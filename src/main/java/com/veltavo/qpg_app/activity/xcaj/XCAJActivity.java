/*
 * Drives a car-loan application as a stack of swipeable cards. The adapter inflates seven card
 * layouts and binds the first four: a form for car, city, name and ID; two cards of single-choice
 * tags; and an income tag card. The first submit builds the request parameters in mParams. It then
 * jumps straight to LoanActivity when a persisted flag says the user's details were already
 * uploaded, and otherwise swipes on to the detail cards. Tag listeners fill the shared fields
 * work, credit, home_state, sb, gjj and salary, which commit posts; a successful reply sets the
 * flag and opens LoanActivity. The car choice passes through SPUtil keys, which are cleared on
 * create and before each pick, and reread in onResume.
 */
package com.veltavo.qpg_app.activity.xcaj;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.activity.cddk.ChooseCityActivity;
import com.veltavo.qpg_app.activity.choosecar.CarTypeActivity;
import com.veltavo.qpg_app.activity.loan.LoanActivity;
import com.veltavo.qpg_app.api.UpDateUserDetail;
import com.veltavo.qpg_app.bean.CSDDetailsBean;
import com.veltavo.qpg_app.entity.UserLoanEntity;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.fling.SwipeFlingAdapterView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description：新车按揭
 */
public class XCAJActivity extends BaseActivity implements SwipeFlingAdapterView.onFlingListener, SwipeFlingAdapterView.OnItemClickListener, View.OnClickListener {
    private SwipeFlingAdapterView swipeView;
    private XCAJAdapter adapter;

    /**
     * Card list backing XCAJAdapter; each bean pairs a layout with a type from 0 to 6, and
     * removeFirstObjectInAdapter shrinks it from the front as cards leave.
     */
    private List<CSDDetailsBean> list = new ArrayList<>();
    private Button btDetail;
    private boolean isLoadingSwipe = true;
    private RelativeLayout rl_detail;
    private RelativeLayout rl_top_bg;
    private RelativeLayout rl;
    private Button btnCommit;
    private EditText mEt_car_name;
    private EditText mEd_id_card;// 身份证件号码
    private RelativeLayout mRl_choose_car_type;// 选择车型
    private TextView mTv_choose_car_type;
    private RelativeLayout mRl_choose_city_type;// 选择城市
    private TextView mTv_choose_city_type;
    private Button mBt_ok;
    private TagFlowLayout mFlowlayout_work;// 工作
    private TagFlowLayout mFlowlayout_credit;// 信用
    private TagFlowLayout mId_flowlayout_home_state;// 房屋状况
    private TagFlowLayout mId_flowlayout_sb;// 社保
    private TagFlowLayout mId_flowlayout_gjj;// 公积金
    private TagFlowLayout mId_flowlayout_salary;// 月工资
    /**
     * Request code checked in onActivityResult; a result with it switches the screen from the
     * cards to the detail view.
     */
    public static final int CAR_LOAN_CODE = 3;
    public static final int CAR_TYPE_CODE = 2;
    /**
     * Request code for the city picker, whose result carries the city under the extra key ADDRESS.
     */
    public static final int ADDRESS_CODE = 1;
    /**
     * Answers gathered by the tag listeners on cards two to four and sent by commit; they keep
     * their defaults (false, 0, null) until a tag is chosen.
     */
    public boolean sb;
    public boolean gjj;
    public int home_state;
    public int credit;
    public int salary;
    public String work;
    /**
     * Intent extra key under which the city picker returns the chosen city.
     */
    public static final String ADDRESS = "1";
    public String carLocation;
    /**
     * Loan kind from the "carType" extra. 1 gives the new-car title and loanType "1"; any other
     * value, including the default 0, gives the used-car title and loanType "2".
     */
    private int type;
    /**
     * Parameters from the first submit, kept so startLoanActivity can forward them after a later
     * server reply.
     */
    private HashMap<String, String> mParams;
    /**
     * Car image path and price, read back in onResume from SPUtil; they are added to the request
     * and the LoanActivity intent only when non-empty.
     */
    private String logoPath;
    private String price;

    /**
     * 第四次提交
     */
    private void commit() {
        // Every value is sent as text: booleans become "true"/"false", and indices already shifted
        // by the listeners go as numbers, e.g. credit 2 for "少量逾期" at tag index 1.
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + SPUtil.getInt(this, "key"));
        params.put("profession", work);
        params.put("creadit", credit + "");
        params.put("house", home_state + "");
        params.put("social", sb + "");
        params.put("fund", gjj + "");
        params.put("income", salary + "");
        // httpResponse handles this action by setting the uploaded flag and opening LoanActivity.
        httpPostRequest(UpDateUserDetail.url, params, UpDateUserDetail.UpDateUserDetailAction);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: initView has already assigned btDetail, rl, rl_detail, rl_top_bg and
        // swipeView, since these calls dereference them.
        initListener();
        showCardViewBackground(true);
        // Drops any car choice left in SPUtil so onResume shows no stale car name on a new
        // application.
        clearCarType();
    }

    private void clearCarType() {
        // Writes empty strings first and then removes each key, so the five car keys read back as
        // absent.
        SPUtil.putString(this, "carName", "");
        SPUtil.putString(this, "logoPath", "");
        SPUtil.putString(this, "time", "");
        SPUtil.putString(this, "price", "");
        SPUtil.putString(this, "yearType", "");
        SPUtil.remove(this, "carName");// 移除车型名称
        SPUtil.remove(this, "logoPath");// 移除车型图片
        SPUtil.remove(this, "time");
        SPUtil.remove(this, "price");
        SPUtil.remove(this, "yearType");
    }

    private void initListener() {
        // Only bt_detail is wired here; the card buttons and pickers get this listener when their
        // cards are bound in the init*CardView methods.
        btDetail.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        setBackShow();
        swipeView = findViewById(R.id.swipe_view);
        btDetail = findViewById(R.id.bt_detail);
        rl_detail = findViewById(R.id.rl_detail);
        rl_top_bg = findViewById(R.id.rl_top_bg);
        rl = findViewById(R.id.rl);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;

        if (swipeView != null) {
            // Cards advance from code through viewSwiped; this activity receives the fling
            // callbacks and item clicks.
            swipeView.setIsNeedSwipe(false);
            swipeView.setFlingListener(this);
            swipeView.setOnItemClickListener(this);
            adapter = new XCAJAdapter();
            swipeView.setAdapter(adapter);
        }
    }

    @Override
    protected void initData() {
        if (type == 1) {
            setTitile("新车贷款");
        } else {
            setTitile("二手车贷款");
        }
        // Seven cards: types 0 to 3 get bound form views in XCAJAdapter.getView, while types 4 to
        // 6 reuse layout5 and are inflated without binding.
        list.add(new CSDDetailsBean(R.layout.xcaj_layout1, 0));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout2, 1));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout3, 2));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout4, 3));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout5, 4));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout5, 5));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout5, 6));
        // Asks the server only while the persisted flag is false; a reply holding a profession
        // sets the flag, which lets firstCommit skip the detail cards.
        if (!SPUtil.getBoolean(this, "isUpUserDetail")) {
            Map<String, String> params = new HashMap<>();
            params.put("userId", SPUtil.getInt(this, "key", 0) + "");
            httpPostRequest(UpDateUserDetail.userUrl, params, UpDateUserDetail.UserUpDateUserDetailAction);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the car choice each time the screen returns, e.g. from CarTypeActivity opened in
        // onClick; the time and yearType reads are not kept.
        String carName = SPUtil.getString(this, "carName");
        logoPath = SPUtil.getString(this, "logoPath");
        SPUtil.getString(this, "time");
        price = SPUtil.getString(this, "price");
        SPUtil.getString(this, "yearType");
        // The label exists only once the first card is bound, and an empty name leaves the
        // placeholder so bt_ok's check still blocks.
        if (!StringUtils.isEmpty(carName) && this.mTv_choose_car_type != null) {
            this.mTv_choose_car_type.setText(carName);
        }
    }

    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xcaj);
        // Defaults to 0 when the extra is missing, which falls to the used-car branch.
        type = getIntent().getIntExtra("carType", 0);
    }

    @Override
    public void removeFirstObjectInAdapter() {
        // Called as each top card leaves; XCAJAdapter.remove ignores an out-of-range index, so an
        // empty list stays as is.
        adapter.remove(0);
    }

    @Override
    public void onLeftCardExit(Object dataObject) {

    }

    @Override
    public void onRightCardExit(Object dataObject) {

    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

    }

    @Override
    public void onScroll(float progress, float scrollXProgress) {

    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {

    }

    @Override
    public void onClick(View v) {
        // The car, city and submit views live on cards; their clicks arrive here because the
        // init*CardView methods register this activity.
        switch (v.getId()) {
            case R.id.bt_detail:
                startActivity(new Intent(this, LoanActivity.class));
                break;
            case R.id.rl_choose_car_type:// 选择车型
                // Clears the old choice before opening the picker, label too: a car whose price
                // was cleared can't be applied for.
                clearCarType();
                // This placeholder, four leading spaces included, is the exact string bt_ok
                // compares against to see that no car is chosen.
                mTv_choose_car_type.setText("    请选择");
                startActivity(new Intent(this, CarTypeActivity.class));
                break;
            case R.id.rl_choose_city_type:// 选择城市
                Intent intent = new Intent(this, ChooseCityActivity.class);
                startActivityForResult(intent, ADDRESS_CODE);
                break;
            case R.id.bt_ok:// 第一次提交
                // Checks car, city, name and ID in that order; the first failure shows its toast
                // and returns. Example: city still "    请选择" gives "请选择购车城市", and firstCommit
                // never runs.
                if (mTv_choose_car_type.getText().equals("    请选择")) {
                    Toast.makeText(this, "请选择心仪车型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (mTv_choose_city_type.getText().equals("    请选择")) {
                    Toast.makeText(this, "请选择购车城市", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(mEt_car_name.getText().toString())) {
                    Toast.makeText(this, "请输入车主姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(mEd_id_card.getText().toString())) {
                    Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }

                firstCommit();
                break;
            case R.id.bt_commit:// 第四次提交
                // Exactly one income tag must be selected; none gives the toast. Earlier detail
                // cards aren't rechecked, since they advance only once each of their groups has
                // one selection.
                if (mId_flowlayout_salary.getSelectedList().size() != 1) {
                    Toast.makeText(this, "请选择您的月收入范围", Toast.LENGTH_SHORT).show();
                    return;
                }


                commit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADDRESS_CODE:// 选择城市
                // Ignores a cancelled picker or an empty city, keeping the previous carLocation
                // and label.
                if (data != null && !StringUtils.isEmpty(data.getStringExtra(ADDRESS))) {

                    carLocation = data.getStringExtra(ADDRESS);
                    mTv_choose_city_type.setText(carLocation);
                }
                break;
            case CAR_LOAN_CODE:
                showCardViewBackground(false);
                break;
        }

    }

    /**
     * 第一次提交
     */
    private void firstCommit() {
        // A new map on each submit replaces earlier parameters.
        mParams = new HashMap<>();
        mParams.put("userId", "" + SPUtil.getInt(this, "key"));
        mParams.put("realname", mEt_car_name.getText().toString());
        mParams.put("idcardNum", mEd_id_card.getText().toString() + "");
        // carLocation is set only in onActivityResult, which is also the only place the city label
        // changes, so the city check in onClick implies it is filled.
        mParams.put("loanAddr", carLocation + "");
        // carType is the label text, i.e. the car name shown by onResume.
        mParams.put("carType", mTv_choose_car_type.getText().toString());
        mParams.put("loanPeroid", "3");
        if (type == 1) {
            mParams.put("loanType", "1");
        } else {
            mParams.put("loanType", "2");
        }
        if (!StringUtils.isEmpty(logoPath)) {
            mParams.put("carPic", logoPath);
        }

        // Users with details already uploaded go straight to LoanActivity with these parameters;
        // others move on to the work and credit card.
        if (SPUtil.getBoolean(this, "isUpUserDetail", false)) {
            startLoanActivity();
        } else {
            viewSwiped();
        }
    }

    @Override
    protected void httpResponse(String json, int action) {
        super.httpResponse(json, action);
        switch (action) {
            case UpDateUserDetail.UpDateUserDetailAction:// 第四次提交
                // Setting the flag makes later applications skip cards two to four.
                Toast.makeText(this, "用户资料已提交，审核中!", Toast.LENGTH_SHORT).show();
                SPUtil.putBoolean(this, "isUpUserDetail", true);
                startLoanActivity();
                // 提交成功，跳转贷款页面
                break;
            case UpDateUserDetail.UserUpDateUserDetailAction:// 查询是否已提交过用户详细内容
                // The lookup reply counts as details present only when profession is non-empty;
                // otherwise the flag stays false and the cards are shown.
                UserLoanEntity userEntity = JSON.parseObject(json, UserLoanEntity.class);
                if (!StringUtils.isEmpty(userEntity.getProfession())) {
                    SPUtil.putBoolean(this, "isUpUserDetail", true);
                }
                break;
        }
    }

    /**
     * 提交成功，去详情页
     */
    private void startLoanActivity() {
        Intent intent = new Intent(this, LoanActivity.class);
        // Needs firstCommit to have run, since it fills mParams; the HashMap travels as a
        // Serializable extra.
        intent.putExtra("params", mParams);
        if (!StringUtils.isEmpty(price)) {
            intent.putExtra("price", price);
        }
        if (!StringUtils.isEmpty(logoPath)) {
            intent.putExtra("imageUrl", logoPath);
        }
        startActivity(intent);
        // finish closes this screen, so Back from LoanActivity doesn't return to the cards.
        finish();
    }

    /**
     * 第一块布局加载数据
     *
     * @param convertView
     */
    private void initOneCardView(View convertView) {
        // Runs on every inflation of card type 0, so these fields always point at the latest such
        // card view.
        mRl_choose_car_type = convertView.findViewById(R.id.rl_choose_car_type);
        mTv_choose_car_type = convertView.findViewById(R.id.tv_choose_car_type);
        mRl_choose_city_type = convertView.findViewById(R.id.rl_choose_city_type);
        mTv_choose_city_type = convertView.findViewById(R.id.tv_choose_city_type);
        mEt_car_name = convertView.findViewById(R.id.et_car_name);
        mEd_id_card = convertView.findViewById(R.id.ed_id_card);
        mBt_ok = convertView.findViewById(R.id.bt_ok);

        mBt_ok.setOnClickListener(this);
        mRl_choose_city_type.setOnClickListener(this);
        mRl_choose_car_type.setOnClickListener(this);
    }

    /**
     * 第二块布局加载数据
     */
    private void initTwoCardView(View convertView) {
        mFlowlayout_work = convertView.findViewById(R.id.id_flowlayout_work);
        mFlowlayout_credit = convertView.findViewById(R.id.id_flowlayout_credit);
        List<String> professions = new ArrayList<>();
        professions.add("公务员/事业单位");
        professions.add("企业主");
        professions.add("个体户");
        professions.add("上班族");
        professions.add("自由职业者");

        List<String> creditRecords = new ArrayList<>();
        creditRecords.add("信用良好");
        creditRecords.add("少量逾期");
        creditRecords.add("多次逾期");
        creditRecords.add("无信用记录");

        setflowLayout(mFlowlayout_work, professions, 1);
        setflowLayout(mFlowlayout_credit, creditRecords, 1);
        mFlowlayout_work.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // 取消选中时集合为空
                if (selectPosSet.isEmpty()) {
                    return;
                }
                // Reads the single position from text: a set [3] prints "[3]", substring(1,2)
                // gives "3", and work becomes "上班族". Only one digit is read, which covers these
                // five indices.
                work = professions.get(Integer.valueOf(selectPosSet.toString().substring(1, 2)));

            }
        });

        mFlowlayout_credit.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    return;
                }
                // Stores the index plus one, e.g. [0] "信用良好" gives 1 and [3] "无信用记录" gives 4.
                credit = Integer.valueOf(selectPosSet.toString().substring(1, 2)) + 1;
            }
        });


    }

    /**
     * 第三块布局加载数据
     */
    private void initThirdCardView(View convertView) {
        mId_flowlayout_home_state = convertView.findViewById(R.id.id_flowlayout_home_state);
        mId_flowlayout_sb = convertView.findViewById(R.id.id_flowlayout_sb);
        mId_flowlayout_gjj = convertView.findViewById(R.id.id_flowlayout_gjj);
        List<String> housingStates = new ArrayList<>();
        housingStates.add("自有全款");
        housingStates.add("自有贷款");
        housingStates.add("租赁");

        List<String> socialInsuranceOptions = new ArrayList<>();
        socialInsuranceOptions.add("有社保");
        socialInsuranceOptions.add("无社保");

        List<String> housingFundOptions = new ArrayList<>();
        housingFundOptions.add("有公积金");
        housingFundOptions.add("无公积金");

        setflowLayout(mId_flowlayout_home_state, housingStates, 2);
        setflowLayout(mId_flowlayout_sb, socialInsuranceOptions, 2);
        setflowLayout(mId_flowlayout_gjj, housingFundOptions, 2);

        mId_flowlayout_home_state.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    return;
                }
                // Offsets by two: "自有全款" [0] gives 2, "自有贷款" gives 3, "租赁" gives 4.
                home_state = Integer.valueOf(selectPosSet.toString().substring(1, 2)) + 2;
            }
        });

        mId_flowlayout_sb.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // True only for exactly [0] "有社保"; [1] or an emptied set gives false, so unlike
                // the other listeners, deselecting changes the value.
                if (selectPosSet.toString().equals("[0]")) {
                    sb = true;
                } else {
                    sb = false;
                }

            }
        });

        mId_flowlayout_gjj.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Same rule for the housing fund: [0] "有公积金" gives true, anything else false.
                if (selectPosSet.toString().equals("[0]")) {
                    gjj = true;
                } else {
                    gjj = false;
                }
            }
        });
    }


    /**
     * 第四块布局加载数据
     */
    private void initfourCardView(View convertView) {
        mId_flowlayout_salary = convertView.findViewById(R.id.id_flowlayout_salary);
        btnCommit = convertView.findViewById(R.id.bt_commit);

        List<String> incomeRanges = new ArrayList<>();
        incomeRanges.add("20000以上");
        incomeRanges.add("12000-20000");
        incomeRanges.add("8000-12000");
        incomeRanges.add("5000-8000");
        incomeRanges.add("3000-5000");
        incomeRanges.add("3000以下");
        btnCommit.setOnClickListener(this);
        // Group 3 has no case in setflowLayout's auto-advance, so this card is left only through
        // bt_commit.
        setflowLayout(mId_flowlayout_salary, incomeRanges, 3);

        mId_flowlayout_salary.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (selectPosSet.isEmpty()) {
                    return;
                }
                // Index plus one across six ranges: "20000以上" [0] gives 1, "3000以下" [5] gives 6.
                salary = Integer.valueOf(selectPosSet.toString().substring(1, 2)) + 1;
            }
        });
    }

    /**
     * 滑走下一块
     */
    private void viewSwiped() {

        // Recolours the shadow of the child one below the last visible position before the top
        // card leaves; a missing child is skipped and the swipe still happens.
        View v = swipeView.getChildAt(swipeView.getLastVisiblePosition() - 1);

        if (v != null) {
            setShadowProperty(v, "#100e4521", "#ffffff");
        }

        swipeView.swipeLeft();
    }


    /**
     * 多选流式布局
     *
     * @param flowLayout
     * @param values
     * @param cardGroup
     */
    private void setflowLayout(TagFlowLayout flowLayout, List<String> values, int cardGroup) {
        // Collects each tag's TextView as the adapter creates it, so the click listener can
        // recolour the tags by position.
        final List<TextView> tvs = new ArrayList<>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        TagAdapter<String> adapter = new TagAdapter<String>(values) {


            @Override
            public View getView(FlowLayout parent, int position, String s) {
                final TextView tv = (TextView) mInflater.inflate(R.layout.flag_text_context,
                        flowLayout, false);
                tv.setText(s);
                tvs.add(tv);

                return tv;
            }
        };

        flowLayout.setAdapter(adapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            // Tag currently highlighted in this layout, or -1 for none; each call creates its own
            // listener, so groups don't share it.
            int checkedPosition = -1;

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Resets every tag to the normal colour first, so at most one tag per layout is
                // highlighted.
                for (TextView tv : tvs) {
                    tv.setTextColor(getApplicationContext().getResources().getColor(R.color.text_color_6));
                }

                // Clicking the highlighted tag again clears it: click 2 then 2 leaves -1, click 2
                // then 4 moves the highlight to 4.
                if (checkedPosition == position) {
                    tvs.get(position).setTextColor(getApplicationContext().getResources().getColor(R.color.text_color_6));
                    checkedPosition = -1;
                } else {
                    tvs.get(position).setTextColor(getApplicationContext().getResources().getColor(R.color.base_theme_color));
                    checkedPosition = position;

                    // After a new pick, the card advances once every group on it has exactly one
                    // selection: group 1 needs work and credit, group 2 needs housing, social
                    // insurance and fund.
                    switch (cardGroup) {
                        case 1:
                            if (mFlowlayout_work.getSelectedList().size() == 1 && mFlowlayout_credit.getSelectedList().size() == 1) {
                                viewSwiped();
                            }
                            break;
                        case 2:
                            if (mId_flowlayout_home_state.getSelectedList().size() == 1 && mId_flowlayout_sb.getSelectedList().size() == 1 && mId_flowlayout_gjj.getSelectedList().size() == 1) {
                                viewSwiped();
                            }
                            break;
                    }
                }

                return true;
            }
        });

    }

    /**
     * 是否显示卡片层
     *
     * @param isShowCard
     */
    private void showCardViewBackground(boolean isShowCard) {

        // true shows the cards and hides the detail view; false reverses all five views.
        if (isShowCard) {
            rl.setVisibility(View.GONE);
            btDetail.setVisibility(View.GONE);
            rl_detail.setVisibility(View.GONE);
            rl_top_bg.setVisibility(View.VISIBLE);
            swipeView.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.VISIBLE);
            btDetail.setVisibility(View.VISIBLE);
            rl_detail.setVisibility(View.VISIBLE);
            rl_top_bg.setVisibility(View.GONE);
            swipeView.setVisibility(View.GONE);
        }
    }

    /**
     * Description：卡牌Adapter
     */
    class XCAJAdapter extends BaseAdapter {


        /**
         * The bounds check makes the call a no-op for an index outside the list, e.g. 0 on an
         * empty list.
         */
        public void remove(int index) {
            if (index > -1 && index < list.size()) {
                list.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the current position, so after a removal each card's id shifts down by
            // one.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            // A fresh view is inflated on every call and convertView isn't reused, so the bind
            // methods rerun and reassign the activity's view fields.
            CSDDetailsBean csdDetailsBean = list.get(position);
            if (csdDetailsBean == null) {
                return null;
            }
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(csdDetailsBean.getLayout_id(), viewGroup, false);
            // Types 4 to 6 have no bind method and show layout5 as inflated.
            if (csdDetailsBean.getType() == 0) {
                initOneCardView(view);
            } else if (csdDetailsBean.getType() == 1) {
                initTwoCardView(view);
            } else if (csdDetailsBean.getType() == 2) {
                initThirdCardView(view);
            } else if (csdDetailsBean.getType() == 3) {
                initfourCardView(view);
            }

            thirdShadow(position, view);
            return view;
        }
    }


}
