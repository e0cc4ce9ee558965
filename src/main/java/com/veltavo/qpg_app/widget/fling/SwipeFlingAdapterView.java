/*
 * Shows the first items of an adapter as a stack of up to four cards, with item 0 on top and each
 * later card shifted down and narrowed. ensureCards rebuilds the stack whenever it is marked
 * dirty: by a data change, a new adapter or an exit the listener did not refresh. Children are
 * laid out like a FrameLayout. A horizontal drag on the top card moves and tilts it while
 * reporting progress. Releasing it beyond a third of the width flies it out, and exitTopCard tells
 * the onFlingListener which side it left by and asks it to remove the first adapter item.
 */
package com.veltavo.qpg_app.widget.fling;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * 卡片堆叠的AdapterView：适配器第0项在最前面，后面几张略微下移、缩小
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    private static final int MAX_VISIBLE = 4;      // 最多叠放的卡片数
    private static final float SCALE_STEP = 0.05f; // 每往后一张缩小 5%

    private Adapter mAdapter;
    /**
     * Any adapter change rebuilds the cards right away and requests a new layout; invalidation is
     * handled the same way.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDirty = true;
            ensureCards(true);
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };
    private onFlingListener mFlingListener;
    private OnItemClickListener mItemClickListener;
    private boolean mNeedSwipe = true;
    private boolean mDirty;      // 卡片需要按适配器重建
    /**
     * Guards exitTopCard against being entered again from inside its own listener callbacks.
     */
    private boolean mExiting;    // 顶部卡片正在移出
    /**
     * Incremented by every rebuild; exitTopCard compares it before and after its callbacks to see
     * whether the stack was already rebuilt.
     */
    private int mBuildCount;     // 重建次数，用来判断回调里是否已刷新

    private final int mTouchSlop;
    private final float mOffsetStep;
    private float mDownX, mDownY;
    private boolean mDragging;
    /**
     * Set when a gesture starts outside the top card, or when there is no card; such gestures are
     * consumed without dragging.
     */
    private boolean mBlockTouch; // 按在后面卡片露出的部分上
    /**
     * Copy of the latest down event, handed to the item click listener.
     */
    private MotionEvent mLastDown;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mOffsetStep = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setIsNeedSwipe(boolean isNeedSwipe) {
        mNeedSwipe = isNeedSwipe;
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
        // Only the current top card is updated here; cards built later get the listener in
        // ensureCards.
        View top = getTopCard();
        if (top != null) {
            top.setOnClickListener(listener == null ? null : mCardClick);
        }
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops changes in the old adapter from rebuilding this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // 延迟到测量时再取卡片，调用方常在 setAdapter 之后才填充数据
        mDirty = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return getTopCard();
    }

    @Override
    public void setSelection(int position) {
        // 卡片堆没有选中项
    }

    /**
     * 顶部卡片的下标，getChildAt(getLastVisiblePosition() - 1) 是紧挨在它后面的那张
     */
    @Override
    public int getLastVisiblePosition() {
        // Builds pending cards first; with 3 items the children are 0..2, and 2, the top card, is
        // returned.
        ensureCards(true);
        return getChildCount() - 1;
    }

    /**
     * 把顶部卡片向左移走（不受 setIsNeedSwipe 限制），立即回调
     */
    public void swipeLeft() {
        // Pending cards are built first, so the adapter item reported is the one shown on top.
        ensureCards(true);
        exitTopCard(true);
    }

    private View getTopCard() {
        int n = getChildCount();
        return n == 0 ? null : getChildAt(n - 1);
    }

    private void exitTopCard(boolean left) {
        if (mExiting || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        mExiting = true;
        int builds = mBuildCount;
        try {
            // Item 0 is always the top card, since ensureCards adds it last.
            Object item = mAdapter.getItem(0);
            if (mFlingListener != null) {
                if (left) {
                    mFlingListener.onLeftCardExit(item);
                } else {
                    mFlingListener.onRightCardExit(item);
                }
                // 调用方在这里删掉第0项并 notifyDataSetChanged，卡片随之重建
                mFlingListener.removeFirstObjectInAdapter();
                int count = mAdapter.getCount();
                // Read after the removal: if 3 items remain, onAdapterAboutToEmpty(3) is called.
                if (count <= MAX_VISIBLE) {
                    mFlingListener.onAdapterAboutToEmpty(count);
                }
            }
        } finally {
            // Cleared in finally, so a throwing callback does not block later exits.
            mExiting = false;
        }
        if (builds == mBuildCount) {
            // 调用方没有刷新适配器：按适配器现状重建，移出的卡片回到原位
            mDirty = true;
            ensureCards(true);
        }
    }

    /** 按适配器前几项重建卡片：最后加入的子View（第0项）画在最上面 */
    private void ensureCards(boolean relayout) {
        if (!mDirty) {
            return;
        }
        mDirty = false;
        mBuildCount++;
        mDragging = false;
        // Old children are dropped without a layout request, and getView is asked with a null
        // convertView for every card.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : Math.min(mAdapter.getCount(), MAX_VISIBLE);
        // Adding from the last shown item down to item 0 gives item 0 the highest child index, so
        // it draws on top and is what getTopCard returns.
        for (int i = count - 1; i >= 0; i--) {
            View card = mAdapter.getView(i, null, this);
            if (card == null) {
                continue;
            }
            ViewGroup.LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(lp)) {
                lp = generateLayoutParams(lp);
            }
            // Resetting transforms clears any drag offset a returned view still carries.
            card.setTranslationX(0);
            card.setRotation(0);
            // Card i moves down i × 8 dp and loses 5% of its width per step: the fourth card (i =
            // 3) sits 24 dp lower at 85% width.
            card.setTranslationY(i * mOffsetStep);
            card.setScaleX(1f - i * SCALE_STEP);
            addViewInLayout(card, -1, lp, true);
        }
        View top = getTopCard();
        if (top != null && mItemClickListener != null) {
            top.setOnClickListener(mCardClick);
        }
        // onMeasure passes false because it is already inside a layout pass.
        if (relayout) {
            requestLayout();
            invalidate();
        }
    }

    private final OnClickListener mCardClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks report adapter item 0, the item of the top card.
            if (mItemClickListener != null && mAdapter != null && mAdapter.getCount() > 0) {
                mItemClickListener.onItemClicked(mLastDown, v, mAdapter.getItem(0));
            }
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureCards(false);
        int maxW = 0, maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxW += getPaddingLeft() + getPaddingRight();
        // Extra height leaves room for the downward shift of the back cards: 4 cards at density 2
        // add 3 × 16 = 48 px.
        maxH += getPaddingTop() + getPaddingBottom() + (int) (mOffsetStep * Math.max(0, getChildCount() - 1));
        setMeasuredDimension(resolveSize(Math.max(maxW, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(maxH, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = r - l - getPaddingRight(), bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // -1 means no gravity was set, which is treated as top-start, as in FrameLayout.
            int gravity = lp.gravity == -1 ? Gravity.TOP | Gravity.START : lp.gravity;
            gravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
            int cl;
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    cl = left + (right - left - w) / 2 + lp.leftMargin - lp.rightMargin;
                    break;
                case Gravity.RIGHT:
                    cl = right - w - lp.rightMargin;
                    break;
                default:
                    cl = left + lp.leftMargin;
            }
            int ct;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    ct = top + (bottom - top - h) / 2 + lp.topMargin - lp.bottomMargin;
                    break;
                case Gravity.BOTTOM:
                    ct = bottom - h - lp.bottomMargin;
                    break;
                default:
                    ct = top + lp.topMargin;
            }
            child.layout(cl, ct, cl + w, ct + h);
            // 以底边为缩放中心，后面的卡片从顶部卡片下方露出一条
            child.setPivotX(w / 2f);
            // The same pivot makes the drag rotation turn around the card's bottom centre.
            child.setPivotY(h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mLastDown != null) {
                mLastDown.recycle();
            }
            // A copy is kept because the framework reuses the event object after dispatch.
            mLastDown = MotionEvent.obtain(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View top = getTopCard();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // 只有顶部卡片可以操作，按在后面卡片上的事件由自己吃掉
                mBlockTouch = top == null || !isOnCard(top, ev.getX(), ev.getY());
                // Intercepting the down sends the whole gesture to onTouchEvent here, so no card
                // content receives it.
                return mBlockTouch;
            case MotionEvent.ACTION_MOVE:
                // Once a horizontal drag starts, the gesture is taken away from the top card's own
                // children.
                return startDragIfNeeded(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = getTopCard();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Claims the gesture when swiping is on or the gesture is blocked; otherwise later
                // events of this gesture are not delivered here.
                return mNeedSwipe || mBlockTouch;
            case MotionEvent.ACTION_MOVE:
                // Blocked gestures and moves below the drag threshold are consumed without moving
                // the card.
                if (mBlockTouch || top == null || !(mDragging || startDragIfNeeded(ev))) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                top.setTranslationX(dx);
                // The tilt grows with distance: dragging half the width turns the card 7.5
                // degrees. Math.max(1, ...) avoids dividing by zero before layout.
                top.setRotation(15f * dx / Math.max(1, getWidth()));
                if (mFlingListener != null) {
                    // progress：-1..1，到 ±1 时松手即移出；scrollXProgress：位移占宽度的比例
                    float progress = Math.max(-1f, Math.min(1f, dx * 3 / Math.max(1, getWidth())));
                    mFlingListener.onScroll(progress, dx / Math.max(1, getWidth()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && top != null) {
                    mDragging = false;
                    // The settle animation starts from where the finger left the card.
                    settle(top, top.getTranslationX());
                }
                mBlockTouch = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfNeeded(MotionEvent ev) {
        if (!mNeedSwipe || mBlockTouch || getTopCard() == null) {
            return false;
        }
        float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
        // A drag starts only past the touch slop and mostly sideways: dx 30, dy 10 with a slop of
        // 24 qualifies; dx 30, dy 40 does not.
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mDragging = true;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the gesture once the card is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    /** 松手：拖过宽度的三分之一就飞出，否则弹回 */
    private void settle(final View top, float dx) {
        if (Math.abs(dx) > getWidth() / 3f) {
            final boolean left = dx < 0;
            // Moves the card 1.5 widths out in 200 ms; exitTopCard runs only after the animation
            // ends.
            top.animate().translationX(left ? -getWidth() * 1.5f : getWidth() * 1.5f)
                    .setDuration(200).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            exitTopCard(left);
                        }
                    }).start();
        } else {
            // Springs back and reports zero progress, so listeners can reset their own state.
            top.animate().translationX(0).rotation(0).setDuration(200).start();
            if (mFlingListener != null) {
                mFlingListener.onScroll(0, 0);
            }
        }
    }

    private static boolean isOnCard(View card, float x, float y) {
        // Compares against layout bounds, ignoring translation and scale.
        return x >= card.getLeft() && x < card.getRight() && y >= card.getTop() && y < card.getBottom();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Cards without params fill the width and wrap their height.
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Margins are kept when the given params carry them.
        return p instanceof MarginLayoutParams
                ? new FrameLayout.LayoutParams((MarginLayoutParams) p) : new FrameLayout.LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FrameLayout.LayoutParams;
    }

    /**
     * For each exit the callbacks arrive in this order: the left or right exit, then
     * removeFirstObjectInAdapter, then onAdapterAboutToEmpty when four or fewer items remain.
     */
    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float progress, float scrollXProgress);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }
}
