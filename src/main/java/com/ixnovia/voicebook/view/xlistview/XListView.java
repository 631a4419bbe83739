package com.ixnovia.voicebook.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with pull down to refresh and pull up (or, with auto load, reaching the end) to load
 * more; the listener is told, and stopRefresh / stopLoadMore end each.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener listener;
    private boolean pullRefreshEnable, pullLoadEnable, autoLoadEnable;
    private boolean refreshing, loadingMore;
    private float downY;
    private String refreshTime;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This list listens to its own scrolling, which auto load needs. A later
        // setOnScrollListener replaces it and turns auto load off.
        super.setOnScrollListener(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * The time of the last refresh, given out as the list's description for accessibility.
     */
    public void setRefreshTime(String time) {
        refreshTime = time;
        setContentDescription("最近更新：" + refreshTime);
    }

    public void stopRefresh() {
        // Only clears the flag. Until this is called, further pulls to refresh are ignored.
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pull = ev.getY() - downY;
                // The pull must exceed 60 dp, which is 180 px at density 3.
                float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                // Measured from down to up across the whole gesture. Down at the top refreshes,
                // and up at the end loads more.
                if (pull > threshold && atTop()) {
                    startRefresh();
                } else if (-pull > threshold && atEnd()) {
                    startLoadMore();
                }
                break;
        }
        // Every event still reaches super, so scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // The top means the first row is visible and not above the top padding. An empty list
        // counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private boolean atEnd() {
        // An empty list counts as at the end.
        return getCount() == 0 || getLastVisiblePosition() == getCount() - 1;
    }

    private void startRefresh() {
        if (pullRefreshEnable && !refreshing && listener != null) {
            refreshing = true;
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // No load starts while a refresh is running.
        if (pullLoadEnable && !loadingMore && !refreshing && listener != null) {
            loadingMore = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // An empty list never auto loads.
        if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getCount() > 0 && atEnd()) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
