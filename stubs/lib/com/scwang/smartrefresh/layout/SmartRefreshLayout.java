/*
 * Small stand-in for SmartRefreshLayout of the SmartRefreshLayout library
 * (com.scwang.smartrefresh.layout), written for this project; not that library. It wraps one
 * content view and fills itself with it. Pulling down past a threshold while the content is at its
 * top starts a refresh; pulling up past it while the content is at its bottom starts load-more,
 * unless the last load said there is no more data. A new refresh clears that state. Only one
 * refresh or load runs at a time; the finish calls end them.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshLoadMoreListener mListener;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private int mPull = PULL_NONE;
    private float mDownY;
    private float mPullStartY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Calls onRefresh at once, on the calling thread and with no header animation; the library's
     * autoRefresh first animates the header open and starts the refresh after that.
     */
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        mNoMoreData = false;
        if (mListener != null) {
            mListener.onRefresh(this);
        }
        return true;
    }

    private void startLoadMore() {
        mLoading = true;
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    /**
     * Ends the refresh at once; the library's finishRefresh with no arguments may wait a short
     * while and animates the header closed.
     */
    public SmartRefreshLayout finishRefresh() {
        mRefreshing = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPull = PULL_NONE;
                mDownY = ev.getY();
                super.dispatchTouchEvent(ev);
                // Kept even when no child takes the touch, so the rest of the gesture arrives here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mPull == PULL_NONE && content != null && !mRefreshing && !mLoading) {
                    if (dy > mTouchSlop && !content.canScrollVertically(-1)) {
                        mPull = PULL_DOWN;
                    } else if (dy < -mTouchSlop && !mNoMoreData && !content.canScrollVertically(1)) {
                        mPull = PULL_UP;
                    }
                    if (mPull != PULL_NONE) {
                        mPullStartY = ev.getY();
                        // The content loses the gesture from here on.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mPull == PULL_NONE) {
                    return super.dispatchTouchEvent(ev);
                }
                float pulled = ev.getY() - mPullStartY;
                float offset = mPull == PULL_DOWN ? Math.max(pulled, 0) : Math.min(pulled, 0);
                content.setTranslationY(offset / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull == PULL_NONE) {
                    return super.dispatchTouchEvent(ev);
                }
                int pull = mPull;
                mPull = PULL_NONE;
                content.setTranslationY(0);
                float distance = ev.getY() - mPullStartY;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (pull == PULL_DOWN && distance >= mTriggerDistance) {
                        autoRefresh();
                    } else if (pull == PULL_UP && -distance >= mTriggerDistance) {
                        startLoadMore();
                    }
                }
                return true;
            default:
                return mPull != PULL_NONE || super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && getChildCount() > 0) {
            // With no height given, the content's own height decides.
            View content = getChildAt(0);
            content.measure(MeasureSpec.makeMeasureSpec(Math.max(width - horizontalPadding, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = content.getMeasuredHeight() + verticalPadding;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(Math.max(width - horizontalPadding, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(height - verticalPadding, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(getPaddingLeft(), getPaddingTop(),
                    r - l - getPaddingRight(), b - t - getPaddingBottom());
        }
    }
}
