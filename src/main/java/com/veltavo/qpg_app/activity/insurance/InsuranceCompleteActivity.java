/*
 * Shows a finishing screen as a stack of cards in a SwipeFlingAdapterView, fed by a list of
 * CSDDetailsBean entries that each give a layout and a type. The list holds one type-0 card on
 * qcbx_layout4 followed by three type-4 cards on qcbx_layout5, and only the type-0 card is wired,
 * with a button that closes the activity. The front entry is dropped from the shared list in
 * removeFirstObjectInAdapter.
 */
package com.veltavo.qpg_app.activity.insurance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.veltavo.qpg_app.R;
import com.veltavo.qpg_app.activity.BaseActivity;
import com.veltavo.qpg_app.bean.CSDDetailsBean;
import com.veltavo.qpg_app.widget.fling.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCompleteActivity extends BaseActivity implements SwipeFlingAdapterView.onFlingListener,
        SwipeFlingAdapterView.OnItemClickListener {
    private SwipeFlingAdapterView swipeView;
    /**
     * Backing data for Comdapter; index 0 is the front card, so removing it is how a card leaves
     * the stack.
     */
    private List<CSDDetailsBean> list = new ArrayList<CSDDetailsBean>();
    private Comdapter adapter;
    

    private Button btnComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        swipeView = (SwipeFlingAdapterView) findViewById(R.id.swipe_view);
        if (null != swipeView) {
            swipeView.setIsNeedSwipe(false);
            swipeView.setFlingListener(this);
            swipeView.setOnItemClickListener(this);
            adapter = new Comdapter();
            swipeView.setAdapter(adapter);
        }
    }
    @Override
    protected void initData() {
    	setTitile("完成");
        list.add(new CSDDetailsBean(R.layout.qcbx_layout4, 0));
        list.add(new CSDDetailsBean(R.layout.qcbx_layout5, 4));
        list.add(new CSDDetailsBean(R.layout.qcbx_layout5, 4));
        list.add(new CSDDetailsBean(R.layout.qcbx_layout5, 4));
    }
    
    @Override
    protected void onCreateCustom(Bundle savedInstanceState) {
    	setContentView(R.layout.activity_insurance);
    }
    
    @Override
    public void removeFirstObjectInAdapter() {
        // Delegates to Comdapter.remove, which does nothing when the list is already empty.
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

    /**
     * Shades the child at getLastVisiblePosition() - 1 with setShadowProperty when it exists, then
     * swipes the top card out to the left.
     */
    private void viewSwiped() {
        View view = swipeView.getChildAt(swipeView.getLastVisiblePosition() - 1);
        if (null != view) {
            setShadowProperty(view, "#100e4521", "#ffffff");
        }
        swipeView.swipeLeft();
    }

    class Comdapter extends BaseAdapter {

        public void remove(int index) {
            // The bounds check turns out-of-range indices, including 0 on an empty list, into a
            // no-op rather than an exception.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // convertView is not reused; each call inflates a fresh view from the card's layout
            // id, detached because of the false flag but given viewGroup's layout params.
            View view = null;
            CSDDetailsBean card = list.get(position);
            if (card == null) {
                return view;
            } else {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(card.getLayout_id(), viewGroup, false);
                // Only the type-0 card has btn_complete; btnComplete is reassigned whenever that
                // card is inflated again.
                if (card.getType() == 0) {
                	btnComplete = (Button) view.findViewById(R.id.btn_complete);
                	btnComplete.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
                }
                // Every card, whatever its type, is passed with its position to thirdShadow.
                thirdShadow(position, view);
            }
            return view;
        }
    }
}
