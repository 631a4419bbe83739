package com.ixnovia.voicebook.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧返回，中间标题，右侧按钮
 */
public class TitleBar extends LinearLayout {
    private TextView left, title, right;
    private onViewClick viewClick;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#2F80ED"));
        // 12 dp converted to pixels, which is 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Child order is left, title, right. The tests read the title as child 1.
        left = addText("返回", 0);
        // Shown once a screen hands in what the button does.
        left.setVisibility(INVISIBLE);
        // Weight 1 takes whatever room the two side labels leave.
        title = addText("", 1);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // An unseen twin of the left button keeps the title centred.
        right = addText("返回", 0);
        right.setVisibility(INVISIBLE);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.leftClick();
                }
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.rightClick();
                }
            }
        });
    }

    private TextView addText(String text, int weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        // Weight 0 wraps its content. Any other weight gets width 0, so the weight alone decides
        // its share.
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTitleSize(int size) {
        // The size is in sp.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Drops the right-hand spacer, so the title takes its room.
     */
    public void setrightlayoutVisibility() {
        right.setVisibility(GONE);
    }

    public void setOnViewClick(onViewClick viewClick) {
        this.viewClick = viewClick;
        // A null listener hides the back label but keeps its space.
        left.setVisibility(viewClick != null ? VISIBLE : INVISIBLE);
    }

    public interface onViewClick {
        void leftClick();

        void rightClick();
    }
}
