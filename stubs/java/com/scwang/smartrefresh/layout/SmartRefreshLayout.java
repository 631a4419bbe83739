/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry here
 * serves: only the members this app calls. It wraps one list: a pull down while the list is at
 * its top calls onRefresh, a pull up while it is at its end calls onLoadmore, unless there is no
 * more data; the list follows the finger while pulling.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnRefreshLoadmoreListener loadmoreListener;
    private boolean refreshing, loading, noMoreData;
    private float downY;
    private final int touchSlop;
    private final float threshold;

    /**
     * Unlike the library, reads none of its XML attributes. Only the listeners that are set decide
     * which pulls work.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        noMoreData = false;
        return this;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshing = false;
            }
        }, delayed);
    }

    public void finishLoadmore() {
        loading = false;
    }

    public void finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    private View list() {
        return getChildAt(0);
    }

    private boolean canPullDown() {
        return refreshListener != null && !refreshing && !list().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return loadmoreListener != null && !loading && !noMoreData && !list().canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return (dy > touchSlop && canPullDown()) || (-dy > touchSlop && canPullUp());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Unlike the library, no header or footer is shown: only the list moves, by half
                // the pull.
                list().setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                list().setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy > threshold && canPullDown()) {
                        refreshing = true;
                        refreshListener.onRefresh(this);
                    } else if (-dy > threshold && canPullUp()) {
                        loading = true;
                        loadmoreListener.onLoadmore(this);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
