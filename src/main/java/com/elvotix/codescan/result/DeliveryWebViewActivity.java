/*
 * Displays the page whose address arrives in the "url" extra and shows a progress dialog while it
 * loads. onCreate configures the WebView settings, installs a client whose onPageFinished reveals
 * the include2 view and cancels the dialog, and then calls loadUrl. loadUrl shows and stores the
 * dialog before it posts the actual load, so the client cancels the dialog that is on screen.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.example.codescan.R;

/**
 * show Delivery info
 *
 */
public class DeliveryWebViewActivity extends Activity {

	private WebView mWebView = null;
	private String mProductInfoUrl = null;
	private ProgressDialog mDialog = null;
	private String code = null;
	private ImageButton delivery_button_back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.delivery_webview_activity);
		this.delivery_button_back=(ImageButton)this.findViewById(R.id.delivery_button_back);
		this.delivery_button_back.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				DeliveryWebViewActivity.this.finish();
			}
		});
		mDialog = new ProgressDialog(this);
		mWebView = (WebView) this.findViewById(R.id.delivery_webview1);
		mProductInfoUrl = getIntentData();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);// 设置是否显示缩放控件。
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 表明WebView的缩放比例
		// Wide viewport together with overview mode lays the page out at full width and opens it
		// zoomed out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		if (mProductInfoUrl != null) {
			if (mWebView != null) {
				mWebView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						// include2 is made visible when a page finishes loading.
						findViewById(R.id.include2).setVisibility(View.VISIBLE);
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								mDialog.cancel();
							}
						});
						thread.start();
					}	
				});
				loadUrl(mProductInfoUrl);
			}
		} else {
			finish();
		}
	}
	
	/**
	 * Stores the extra in code and returns an empty string when the extra is absent, so the caller
	 * never receives null.
	 */
	private String getIntentData(){
		code = getIntent().getStringExtra("url");	
		return (code == null ? "" : code);
	}
	
	public void loadUrl(final String url) {
		if (mWebView != null) {
			Runnable load = new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(url);
				}
			};  
			// The dialog is assigned before the page starts loading, so onPageFinished finds it.
			// Being cancelable lets the back key dismiss it if the page never finishes.
			mDialog = ProgressDialog.show(this,null,"页面加载中，请稍后..");
			mDialog.setCancelable(true); 
			mWebView.reload();
			runOnUiThread(load);
		}
	}
}
