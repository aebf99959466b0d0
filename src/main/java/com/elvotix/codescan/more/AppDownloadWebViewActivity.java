/*
 * Loads a page given by the caller in an embedded WebView while a progress dialog shows. onCreate
 * reads the address from the "url" extra, installs a client that cancels the dialog when the page
 * finishes, then calls loadUrl. With no address the screen closes at once.
 */
package com.elvotix.codescan.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.codescan.R;

/**
 * 程序下载过渡页面
 */
public class AppDownloadWebViewActivity extends Activity {
	private ProgressDialog mDialog = null;
	private WebView webview;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appdownload_webview_activity);
		
		mDialog = new ProgressDialog(this);
		webview = (WebView) findViewById(R.id.appdownload_webview);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
	    webSettings.setAllowFileAccess(true);
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setUseWideViewPort(true);
		// Wide viewport with overview mode lays the page out at its full width, then zooms out so
		// it fits the screen.
		webSettings.setLoadWithOverviewMode(true);
		
		Intent intent = this.getIntent();
		url = intent.getStringExtra("url");
		
		if (url != null) {
			if (webview != null) {
				webview.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageFinished(WebView view, String url) {
						// 手动关闭“页面加载中”进度对话框
						Thread closedialog = new Thread(new Runnable() {
							@Override
							public void run() {
								// Cancels whatever dialog the field holds when the page finishes.
								// After loadUrl, that is the dialog loadUrl showed, not the one
								// created in onCreate.
								mDialog.cancel();
							}
						});
						closedialog.start();
					}
				});
				loadUrl(url);
			}
		} else {
			this.finish();
		}
	}

	public void loadUrl(final String url) {
		if (webview != null) {
			Runnable loadurl = new Runnable() {

				@Override
				public void run() {
					webview.loadUrl(url);
				}
			};
			
			// 显示进度对话框，并设置为可取消
			mDialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			mDialog.setCancelable(true);

			webview.reload();
			runOnUiThread(loadurl);
		}
	}
}
