package com.ixnovia.voicebook.Activity;

import android.os.Bundle;

/**
 * 通知详情页；关闭时以结果码 2 返回，首页据此重新获取未读数
 */
public class NewsNoticeWebviewActivity extends PublicWebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set at once, so every way of closing, back included, returns code 2.
        setResult(2);
    }
}
