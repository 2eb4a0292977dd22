/*
 * Stand-in for the SwipeToLoadLayout library (not served by any registry here): a layout around
 * one scrolling child that calls onLoadMore() when the user pulls up past the child's end.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Fires onLoadMore once per gesture, after a pull of over three touch slops at the child's end;
 * unlike the library, no footer view is shown or animated.
 */
public class SwipeToLoadLayout extends FrameLayout {
    private OnLoadMoreListener listener;
    private boolean loadingMore;
    private boolean pulled;
    private float downY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !loadingMore && !pulled && listener != null) {
            View target = getChildAt(0);
            boolean pulledUp = downY - ev.getY() > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (pulledUp && target != null && !target.canScrollVertically(1)) {
                loadingMore = true;
                pulled = true;
                listener.onLoadMore();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
