/*
 * Displays a web page whose title and URL come from the launching Intent, and hides a progress
 * wheel once loading ends. onCreate binds the views, sets the title, installs the WebViewClient
 * and only then loads the page. This order puts the finish callback in place before the load
 * begins.
 */
package com.melsarel.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsarel.library.BaseCompatActivity;
import com.melsarel.library.R;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.view.ProgressWheel;

public class UserAgreementActivity extends BaseCompatActivity {

	private WebView webView;
	private String url;
	private String title;
	private ProgressWheel mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_user_agreement);
		setView();
		setValue();
        setListener();
		init();
	}

	private void setValue() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		if(title != null){
			// The book-title marks 《 and 》 are removed, so 《Terms》 becomes Terms. A null title is
			// passed to the toolbar unchanged.
			title = title.replace("《", "").replace("》", "");
		}
		setTopTitle(title);
	}

	private void setView() {
		initToolbar();
		setTransparentStatusBar();
		webView = (WebView)findViewById(R.id.webView);
		mProgress = (ProgressWheel)findViewById(R.id.progress);
	}
	private void setListener(){
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgress.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

	private void init() {
		String loadUrlPath = LibCommonUtil.getUrl(url);
		System.out.println("UserAgreementActivity:"+loadUrlPath);
		webView.loadUrl(loadUrlPath);
	}
}
