/*
 * Shows one notification. The title and HTML body come from intent extras keyed by title and
 * content, and the body is rendered in a WebView with JavaScript enabled.
 */
package com.lanveno.tylw.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lanveno.tylw.parent.R;
import com.melsarel.library.BaseCompatActivity;

/**
 * 描 述：    消息通知详情
 */

public class NotifyDetailActivity extends BaseCompatActivity {

    /**
     * These hold the extra key names that callers use, not a title or body.
     */
    public static String title = "title";
    public static String content = "content";
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify_detail);
        setView();
        setValue();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置WebView属性,运行执行js脚本
        // Sets UTF-8 as the default encoding, so text without a declared charset is not garbled.
        webSettings.setDefaultTextEncodingName("utf-8"); //不设置 乱码
    }

    private void setValue() {
        Intent intent = getIntent();
        if (intent != null) {
            setTopTitle(intent.getStringExtra(title));
            String contents = intent.getStringExtra(content);
            // With a null base URL the body is loaded as UTF-8 HTML with no page address for
            // relative links to resolve against.
            webView.loadDataWithBaseURL(null, contents, "text/html", "utf-8", null);
        } else {
            finish();
        }
    }
}
