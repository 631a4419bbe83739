package com.ixnovia.voicebook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ixnovia.voicebook.R;

/**
 * A row that slides sideways: swiped left past half the delete button, it settles open and shows
 * tv_delete; otherwise it settles closed.
 */
public class SlidingButtonView extends HorizontalScrollView {

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Super runs first so the drag is applied. settle then replaces any fling with its own
        // scroll.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            settle();
        }
        return handled;
    }

    private void settle() {
        View delete = findViewById(R.id.tv_delete);
        int width = delete.getWidth();
        // With a 120 px button, scrollX of 60 or more opens and 59 or less closes. tv_delete must
        // be inside this view.
        smoothScrollTo(getScrollX() >= width / 2 ? width : 0, 0);
    }
}
