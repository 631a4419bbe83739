/*
 * Stand-in for the WakeHao bottom navigation bar (com.wakehao.bar), which no registry here
 * serves: only the members this app calls. Its tabs come from the menu named by bnb_menu, each
 * item with a title, an icon and the fragment class (bnb_fragment) that it shows in the container
 * named by bnb_container. A tap asks the listener, and when it agrees, shows that item's
 * fragment through the support FragmentManager; the first item is shown at start.
 */
package com.wakehao.bar;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends LinearLayout {
    private static final String TAG = "bottom_bar_tab_";
    private final List<BottomNavigationItemWithDot> items = new ArrayList<>();
    private final int containerId;
    private OnNavigationItemSelectedListener listener;
    private int selectedPosition = -1;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(@NonNull BottomNavigationItemWithDot item, int selectedPosition);

        void onNavigationItemSelectedAgain(@NonNull BottomNavigationItemWithDot item, int reSelectedPosition);
    }

    public BottomNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationBar);
        int menuId = a.getResourceId(R.styleable.BottomNavigationBar_bnb_menu, 0);
        containerId = a.getResourceId(R.styleable.BottomNavigationBar_bnb_container, 0);
        a.recycle();
        try {
            XmlResourceParser parser = getResources().getXml(menuId);
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && parser.getName().equals("item")) {
                    TypedArray item = context.obtainStyledAttributes(Xml.asAttributeSet(parser), R.styleable.BottomNavigationBarItem);
                    addItem(new BottomNavigationItemWithDot(context,
                            item.getText(R.styleable.BottomNavigationBarItem_android_title),
                            item.getDrawable(R.styleable.BottomNavigationBarItem_android_icon),
                            item.getString(R.styleable.BottomNavigationBarItem_bnb_fragment)));
                    item.recycle();
                }
            }
            parser.close();
        } catch (Exception e) {
            throw new IllegalStateException("bottom bar menu", e);
        }
    }

    private void addItem(BottomNavigationItemWithDot item) {
        final int position = items.size();
        items.add(item);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position);
            }
        });
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (selectedPosition < 0 && !items.isEmpty()) {
            select(0);
        }
    }

    private void select(int position) {
        BottomNavigationItemWithDot item = items.get(position);
        if (position == selectedPosition) {
            if (listener != null) {
                listener.onNavigationItemSelectedAgain(item, position);
            }
            return;
        }
        if (listener != null && !listener.onNavigationItemSelected(item, position)) {
            return;
        }
        selectedPosition = position;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
        FragmentManager manager = activity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < items.size(); i++) {
            Fragment fragment = manager.findFragmentByTag(TAG + i);
            if (i == position && fragment == null) {
                transaction.add(containerId, Fragment.instantiate(getContext(), items.get(i).getFragmentClass()), TAG + i);
            } else if (i == position) {
                transaction.show(fragment);
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private FragmentActivity activity() {
        Context context = getContext();
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    public void showNum(int position, int num) {
        items.get(position).showNum(num);
    }

    public void disMissNum(int position) {
        items.get(position).dismissNum();
    }
}
