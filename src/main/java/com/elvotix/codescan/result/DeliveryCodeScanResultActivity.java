/*
 * Shows a parcel-tracking web page for a courier name and tracking number passed in the intent.
 * onCreate adds a WebView to the shared result layout and builds the query URL from the
 * URL-encoded extras deliveryName and code. It then calls loadUrl, which shows a progress dialog
 * and loads the page. The WebViewClient cancels that dialog when the page finishes.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.example.codescan.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeliveryCodeScanResultActivity extends Activity {
	private WebView mWebView;
	/**
	 * Replaced in loadUrl by the dialog that ProgressDialog.show returns; onPageFinished cancels
	 * whichever dialog the field holds at that moment.
	 */
	private ProgressDialog mDialog = null;
	private LinearLayout gtin13_detail_layout = null;
	private String mProductInfoUrl;
	private String code;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult_activity);
		mDialog = new ProgressDialog(this);
		gtin13_detail_layout = (LinearLayout)findViewById(R.id.gtin13_detail_layout);
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		gtin13_detail_layout.addView(mWebView);
		
		// encodeParam turns a missing extra into the text null, so the URL is always built.
		mProductInfoUrl = "http://m.kuaidi100.com/index_all.html?type="+ encodeParam(getIntent().getStringExtra("deliveryName")) +"&postid=" + encodeParam(getIntent().getStringExtra("code"));
		if (mProductInfoUrl!=null)
		{
			if(null!=mWebView)
			{
				mWebView.setWebViewClient(new WebViewClient() 
				{
					@Override
					public void onPageFinished(WebView view, String url) {
						
						//页面加载完成后关闭进度框
						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run() 
							{
								mDialog.cancel();
							}
						});
						thread.start();
					}
				});
				loadUrl(mProductInfoUrl);
			}
		}
		else
		{
			finish();
		}
	
	}
    
    private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

    /**
	 * 获取intent传递的数据
	 * @return 条码，不存在时返回空字符串
	 */
	private String getIntentData() {
		code = getIntent().getStringExtra("result");
		if(null == code){
			return "";
		}else{
			return code;
		}
	}	

	/**
	 * The load goes through runOnUiThread because WebView calls belong on the main thread; when
	 * already on it, as from onCreate, the runnable runs at once, after the dialog is shown.
	 */
	public void loadUrl(final String url){
		if(null!=mWebView){
			final Runnable load = new Runnable() {
				@Override
				public void run() {
					//加载快递查询页面
					mWebView.loadUrl(mProductInfoUrl);
				}
			};
			mDialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			mDialog.setCancelable(true);
			mWebView.reload();
			runOnUiThread(load);
		}
	}

}
