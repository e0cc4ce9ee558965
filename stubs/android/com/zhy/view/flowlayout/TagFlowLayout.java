/* Stand-in for hongyang's flow layout (com.zhy.view.flowlayout), which no registry serves: only what the app calls. */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

/**
 * A FlowLayout of tags from a TagAdapter with single choice: a tap selects the tag (or clears it
 * when it is already selected), then calls onSelected, then onTagClick. The selected tag view has
 * setSelected(true), the others false.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final Set<Integer> mSelected = new TreeSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        addTags(adapter);
    }

    /** getView is called once per position, in order. */
    private <T> void addTags(TagAdapter<T> adapter) {
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(v, position);
                }
            });
            tag.setSelected(false);
            addView(tag);
        }
    }

    private void onTagTapped(View view, int position) {
        // 单选: 再点已选中的标签即取消
        boolean wasSelected = mSelected.contains(position);
        mSelected.clear();
        if (!wasSelected) {
            mSelected.add(position);
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(mSelected.contains(i));
        }
        // 先通知选中变化, 再回调点击 (调用方在 onTagClick 里读 getSelectedList)
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(getSelectedList());
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(view, position, this);
        }
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** A copy of the selected positions; prints like "[2]", or "[]" when none. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(mSelected);
    }
}
