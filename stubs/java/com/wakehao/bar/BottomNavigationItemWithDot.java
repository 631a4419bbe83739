/*
 * Stand-in for the WakeHao bottom navigation bar (com.wakehao.bar), which no registry here
 * serves: one tab, with its icon, its title and a count badge; selected, its title turns blue
 * and its icon full strength.
 */
package com.wakehao.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomNavigationItemWithDot extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;
    private final String fragmentClass;

    BottomNavigationItemWithDot(Context context, CharSequence titleText, Drawable iconDrawable, String fragmentClass) {
        super(context);
        this.fragmentClass = fragmentClass;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageDrawable(iconDrawable);
        title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        content.addView(icon);
        content.addView(title);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badge.setBackground(dot);
        badge.setMinWidth(36);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setSelected(false);
    }

    String getFragmentClass() {
        return fragmentClass;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        title.setTextColor(selected ? Color.parseColor("#2F80ED") : Color.DKGRAY);
        icon.setImageAlpha(selected ? 255 : 110);
    }

    void showNum(int num) {
        badge.setText(num > 99 ? "99+" : String.valueOf(num));
        badge.setVisibility(VISIBLE);
    }

    void dismissNum() {
        badge.setVisibility(GONE);
    }
}
