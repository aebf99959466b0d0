/*
 * Shows one web page, named by the url extra, in a WebView with JavaScript on, plus a back button
 * that closes the screen. CodeScanResultActivityTest opens it with a MicroStation address built
 * from the scanned code.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.example.codescan.R;

/**
 * 微站页面：显示"url"传入的网页
 */
public class WebViewActivity extends Activity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		ImageButton backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewActivity.this.finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.wb_ecode);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A wide viewport combined with overview mode lays a desktop-width page out and zooms it
		// to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 在本页面内打开链接
		mWebView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// finish only marks the activity for closing and does not end onCreate, so the else keeps
		// loadUrl from running with null.
		if (url == null) {
			finish();
		} else {
			mWebView.loadUrl(url);
		}
	}
}
