/*
 * Horizontal AdapterView that creates a view for every adapter item, lays them out left to right
 * and scrolls them with its scroll offset. Data changes set mDataChanged, and the next measure
 * pass rebuilds all children. A GestureDetector turns drags into scrollTo, flings into
 * OverScroller animation advanced in computeScroll, and taps into performItemClick. clamp and
 * maxScroll keep every scroll position between 0 and the end of the content.
 */
package com.veltavo.qpg_app.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * 横向排列适配器各项的列表，可左右拖动，点击某项回调 OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and by the observer, and cleared by rebuild(); it makes onMeasure recreate
     * the children.
     */
    private boolean mDataChanged;
    private final OverScroller mScroller;
    private final GestureDetector mGesture;

    /**
     * Both notifications take the same path: mark the data changed and ask for a new layout and
     * redraw.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching down stops a running fling at once.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only a mostly horizontal drag stops the parent from intercepting, so vertical
                // drags can still scroll an enclosing container.
                if (getParent() != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is positive when the finger moves left, which increases the scroll
                // offset.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because content moves against the finger; the fling range 0
                // to maxScroll() matches clamp.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Converts the tap from view to content coordinates by adding the current scroll.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position because rebuild() adds one
                        // child per item in order; with no adapter there are no children, so this
                        // line is never reached.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaching the old adapter's observer stops its later changes from reaching this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = true;
        // A new adapter always starts at the left edge.
        scrollTo(0, 0);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // There is no selection concept, so this always returns null.
        return null;
    }

    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            // Scrolls so the item's left edge meets the left padding, limited to the valid range.
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    /** 数据变化后按适配器重新取全部子项（图片列表一般只有几项） */
    private void rebuild() {
        mDataChanged = false;
        // Every child is discarded and recreated with a null convertView, so no views are
        // recycled.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // The ViewGroup default is wrap_content for both dimensions.
                lp = generateDefaultLayoutParams();
            }
            addViewInLayout(child, -1, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuild();
        }
        int vPad = getPaddingTop() + getPaddingBottom();
        int maxH = 0, totalW = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is honored exactly; any other width is measured unconstrained, so the
            // child takes its natural width.
            int childW = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childW, getChildMeasureSpec(heightMeasureSpec, vPad, lp.height));
            maxH = Math.max(maxH, child.getMeasuredHeight());
            totalW += child.getMeasuredWidth();
        }
        // The wanted width is the sum of the child widths plus padding, which the parent spec may
        // then cap. The height is the tallest child plus vertical padding.
        setMeasuredDimension(resolveSize(totalW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxH + vPad, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed side by side from the left padding, all aligned to the top
            // padding.
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps after layout so a shrunk list does not leave the offset past the new end.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int maxScroll() {
        int contentRight = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
        // For example, five 100px children with no padding in a 300px view end at 500, giving a
        // maximum of 200. Content narrower than the view gives 0.
        return Math.max(0, contentRight + getPaddingRight() - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(maxScroll(), x));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Runs each frame while a fling is active and posts the next frame until the scroller
            // finishes.
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 触摸全部由本控件处理：拖动滚动，轻点回调条目点击
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's return value is ignored; the whole gesture is always consumed.
        mGesture.onTouchEvent(event);
        return true;
    }
}
