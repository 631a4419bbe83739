package com.ixnovia.voicebook.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnovia.voicebook.R;
import com.ixnovia.voicebook.util.tool.ToolUtil;
import com.ixnovia.voicebook.view.TitleBar;

/**
 * 显示服务器页面：extras "title" 与 "Url"
 */
public class PublicWebviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ToolUtil.titleBar(this, getIntent().getStringExtra("title"), (TitleBar) findViewById(R.id.title));
        WebView webView = (WebView) findViewById(R.id.webview);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        // The key is "Url" with a capital U, and callers must use the same spelling.
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }
}
