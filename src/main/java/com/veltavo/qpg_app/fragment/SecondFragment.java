/*
 * Shows a car insurance card stack whose first card is a form for name, phone, plate and city, and
 * turns a valid form into parameters for the next screen. An inner adapter builds each card from
 * the shared list of beans. When it builds the form card, it stores that card's widgets in
 * fragment fields. The click handler reads those fields, checks login and then each input in turn,
 * and calls commit only when all pass. getLocation fills in the city and the plate prefix, and
 * must run before submitting can succeed, because carLocation starts out null.
 */
package com.veltavo.qpg_app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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

import com.veltavo.qpg_app.MainActivity;
import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.LoginActivity;
import com.veltavo.qpg_app.activity.cddk.ChooseCityActivity;
import com.veltavo.qpg_app.activity.insurance.InsurancePerfectActivity;
import com.veltavo.qpg_app.application.MyApplication;
import com.veltavo.qpg_app.bean.CSDDetailsBean;
import com.veltavo.qpg_app.utils.SPUtil;
import com.veltavo.qpg_app.utils.StringUtils;
import com.veltavo.qpg_app.widget.fling.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SecondFragment extends BaseFragment implements SwipeFlingAdapterView.onFlingListener
        , SwipeFlingAdapterView.OnItemClickListener {
    /**
     * Backing data for the adapter; each bean carries a layout id and a type, and type 0 marks the
     * form card. Removing an entry through the adapter shrinks the stack.
     */
    private List<CSDDetailsBean> list=new ArrayList();

    private QCBXAdapter adapter;

    /**
     * These form widgets are assigned in getView each time a type-0 card is inflated, so they
     * refer to the latest form card and stay null until one is built.
     */
    Button btnTouBao;

    TextView tvName;//姓名

    TextView tvCallNumber;//电话号码

    EditText tvLicence;//车牌号

    TextView tvArea;//选择区域

    EditText ed_choose_CarNum;

    /**
     * Raw location string from getLocation, null until a city is picked; commit sends it as the
     * address, and the submit button refuses to go on without it.
     */
    private String carLocation;

    private SwipeFlingAdapterView swipeView;

    RelativeLayout rlArea;


    @Override
    public View onCustomCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The widgets are looked up right after inflation, and the card list is filled after that.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_second_layout, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside it; the status bar is
     * recoloured on every resume.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).setStatusMainBar(R.color.background_color);
    }

    private void initView(View view) {
        TextView tvTitle= (TextView) view.findViewById(R.id.activity_title);
        RelativeLayout rl_child= (RelativeLayout) view.findViewById(R.id.rl_child);
        tvTitle.setText("汽车保险");
        rl_child.setBackgroundColor(getResources().getColor(R.color.background_color));
        swipeView= (SwipeFlingAdapterView) view.findViewById(R.id.swipe_view);
        if (swipeView!=null){
            swipeView.setIsNeedSwipe(false);

            swipeView.setFlingListener(this);
            swipeView.setOnItemClickListener(this);
            // The adapter reads the fragment's list directly, so changes made through it are shown
            // after notifyDataSetChanged.
            adapter=new QCBXAdapter();
            swipeView.setAdapter(adapter);
        }
    }

    private void initData() {
        // The first card is the form (type 0); the other three share one layout and type 1, so
        // getView only inflates them and binds no widgets.
        list.add(new CSDDetailsBean(R.layout.qcbx_layout1,0));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout5,1));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout5,1));
        list.add(new CSDDetailsBean(R.layout.xcaj_layout5,1));
    }


    @Override
    public void onLeftCardExit(Object dataObject) {

    }

    @Override
    public void onRightCardExit(Object dataObject) {

    }
    @Override
    public void removeFirstObjectInAdapter() {
        // Drops the front card when the stack asks; remove ignores indexes out of range, so an
        // empty list is left as it is.
        adapter.remove(0);
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {

    }

    @Override
    public void onScroll(float scrollProgressPercent, float scrollXProgress) {
    }

    @Override
    public void onItemClicked(MotionEvent event, View v, Object dataObject) {

    }


    private class QCBXAdapter extends BaseAdapter implements View.OnClickListener {

        public void remove(int index) {
            // With 4 items, indexes 0 to 3 are removed, while -1 or 4 do nothing.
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
            // Ids are positions, so after remove(0) each remaining card's id drops by one.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            CSDDetailsBean qcbxDetilsBean = list.get(position);

            if (qcbxDetilsBean == null) {
                return null;
            }
            // A new view is inflated on every call and convertView is not reused, so each call for
            // the form card creates fresh widgets and rebinds the fragment fields below.
            convertView = LayoutInflater.from(getActivity()).inflate(qcbxDetilsBean.getLayout_id(), viewGroup, false);
            switch (qcbxDetilsBean.getType()) {
                case 0:
                    btnTouBao = (Button) convertView.findViewById(R.id.btn_toubao);
                    tvArea = (TextView) convertView.findViewById(R.id.tv_choose_area);
                    rlArea=(RelativeLayout)convertView.findViewById(R.id.rl_area);

                    tvLicence = (EditText) convertView.findViewById(R.id.tv_carnum_location);
                    ed_choose_CarNum = (EditText) convertView.findViewById(R.id.tv_choose_CarNum);

                    tvName = (TextView) convertView.findViewById(R.id.tv_choose_name);
                    tvCallNumber = (TextView) convertView.findViewById(R.id.tv_choose_phone);

                    btnTouBao.setOnClickListener(this);
                    rlArea.setOnClickListener(this);

                    // The prefix field starts out not editable; getLocation makes it editable only
                    // when no prefix is known for the picked city.
                    tvLicence.setFocusable(false);
                    tvLicence.setFocusableInTouchMode(false);

                    thirdShadow(position,convertView);
                    break;
               default:
                    break;
            }

            return convertView;
        }
        @Override
        public void onClick(View view) {
            // A click on either widget first checks the saved login flag; without it the login
            // screen opens and the host activity is finished.
            if (!SPUtil.getBoolean(getContext(),"isLogin")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                Toast.makeText(getContext(), "请先登录!", Toast.LENGTH_SHORT).show();
            } else {
                switch (view.getId()) {
                    case R.id.btn_toubao:
                        // The checks run in a fixed order, and the first failure shows its toast
                        // and breaks out of the switch. commit therefore runs only when all pass:
                        // name, plate and phone are not empty, the phone has at least 11
                        // characters, the plate at least 6, and a city has been chosen.
                        if(StringUtils.isEmpty(tvName.getText().toString())){
                            Toast.makeText(getContext(), "请输入姓名", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        if(StringUtils.isEmpty(ed_choose_CarNum.getText().toString())){
                            Toast.makeText(getContext(), "请输入车牌号", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        if(StringUtils.isEmpty(tvCallNumber.getText().toString())){
                            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if(tvCallNumber.getText().length()<11){
                            Toast.makeText(getContext(), "号码输入有误，请重新输入!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Only the body field is measured, not the prefix: with prefix 'X' and
                        // body 'Y1234' (5 characters) the check fails.
                        if(ed_choose_CarNum.getText().length()<6){
                            Toast.makeText(getContext(), "车牌号输入有误，请重新输入!", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The city picked in getLocation gives the address and the plate's prefix.
                        if(StringUtils.isEmpty(carLocation)){
                            Toast.makeText(getContext(), "请选择投保城市", Toast.LENGTH_SHORT).show();
                            break;
                        }

                        commit();

                        break;

                    case R.id.rl_area:
                        // Started through the activity, so the result arrives in the activity's
                        // onActivityResult under REQUEST_CODE_PICK_CITY, not in this fragment.
                        getActivity().startActivityForResult(new Intent(getActivity(), ChooseCityActivity.class),MainActivity.REQUEST_CODE_PICK_CITY);
                        break;
                }

            }
        }
    }

    /**
     * Gathers the form into a map and passes it as a serializable extra to the next screen; no
     * request is sent from here.
     */
    private void commit() {
        HashMap params = new HashMap();

        // The stored user id is read as an int and turned into a string.
        params.put("userId", ""+SPUtil.getInt(getContext(),"key"));
        // The plate is the prefix field joined to the body, so 'X' and 'Y12345' give 'XY12345'.
        params.put("plate", tvLicence.getText().toString()+ed_choose_CarNum.getText());
        params.put("realname", tvName.getText().toString());
        params.put("mobilePhone", tvCallNumber.getText().toString());
        // The city picked through getLocation; the button checks that there is one.
        params.put("carAddr", carLocation);

        Intent intent=new Intent(getActivity(), InsurancePerfectActivity.class);
        intent.putExtra("params",params);
        startActivity(intent);
    }

    /**
     * Keeps the whole string for commit but shows only the part before the first '/'. It then
     * looks up a plate prefix for that city.
     */
    public void getLocation(String data) {
        carLocation=data;

        // For 'A市/B' the city is 'A市'; a string with no '/' is used whole.
        String city=carLocation.split("/")[0];

        tvArea.setText(city);

        String key = city;
        // When the city contains 市, its last character is dropped to form the lookup key, so 'A市'
        // becomes 'A'.
        if (city.contains("市")) {
            key = city.substring(0, city.length() - 1);
        }
        if(!StringUtils.isEmpty(MyApplication.carNumLocation.get(key))){

            // The stored value is split after its first character: 'XY' puts 'X' in the prefix
            // field and 'Y' in the plate body.
            String num=MyApplication.carNumLocation.get(key);
            tvLicence.setText(num.substring(0,1));
            ed_choose_CarNum.setText(num.substring(1));

            tvLicence.setFocusable(false);
            tvLicence.setFocusableInTouchMode(false);
        }else{
            // With no known prefix, the prefix field shows placeholder text, the body is cleared,
            // and the prefix becomes editable so the user can type it.
            tvLicence.setText("无");
            ed_choose_CarNum.setText("");

            tvLicence.setFocusable(true);
            tvLicence.setFocusableInTouchMode(true);
        }


    }
}
