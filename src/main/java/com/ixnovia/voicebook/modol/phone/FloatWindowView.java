/*
 * A RelativeLayout for the call popup. It inflates the popup layout, fills in the name, department
 * and the text passed as gender, and shows the head image if one is given. It stores the root
 * view's declared size in static fields. The close button asks PhoneWindowManager to remove the
 * big window.
 */
package com.ixnovia.voicebook.modol.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.view.CircleImageView;

public class FloatWindowView extends RelativeLayout {


    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    public FloatWindowView(final Context context, String phoneName, String userDep, String gender, Bitmap headImg) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.window_over_flow3, this);
        View  view = findViewById(R.id.rl_root_view);
        final TextView userName = (TextView) view.findViewById(R.id.tv_username);
        userName.setText(phoneName);
        final TextView department = (TextView) view.findViewById(R.id.tv_department);
        department.setText(userDep);
        final TextView userPotion = (TextView) view.findViewById(R.id.tv_gender);
        userPotion.setText(gender);
        CircleImageView mheadImg = (CircleImageView) view.findViewById(R.id.iv_user);
        // When no bitmap is given, the image from the layout is kept.
        if (headImg!=null) {
            mheadImg.setImageBitmap(headImg);
        }
        // Read from the layout params, so these are the sizes declared in the layout: pixel
        // values, or the negative MATCH_PARENT/WRAP_CONTENT constants. They are not measured
        // sizes. Each new instance overwrites them.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        ImageView close = (ImageView)findViewById(R.id.iv_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneWindowManager.removeBigWindow(context);
            }
        });
    }
}
