/*
 * Shows product information for a scanned code by loading a remote page, built from the "result"
 * extra, into a WebView. The WebView is created in code and added to the gtin13_detail_layout
 * container. Loading follows the same sequence as DeliveryWebViewActivity: loadUrl shows a
 * cancelable progress dialog and then posts the load, and the client's onPageFinished cancels that
 * dialog. The scan is also saved in the background with type code "4" unless the intent marks it
 * as reopened from history.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.codescan.R;
import com.elvotix.codescan.main.CodeScanApplication;
import com.elvotix.codescan.service.HistoryService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 条码产品信息页
 * 
 */
public class GtinAiCodeScanResultActivity extends Activity {

	private WebView mWebView = null;
	private String mProductInfoUrl = null;
	private ProgressDialog mDialog = null;
	private String code = null;
	private LinearLayout gtin13_detail_layout = null;
	private ImageButton backBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_scanresult_activity);
		backBtn=(ImageButton)this.findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				GtinAiCodeScanResultActivity.this.finish();
			}
		});
		mDialog = new ProgressDialog(this);
		gtin13_detail_layout = (LinearLayout) findViewById(R.id.gtin13_detail_layout);
		// The WebView is created here rather than taken from the layout, so it appears only after
		// it is added to the container below.
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);// 设置是否显示缩放控件。
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);// 表明WebView的缩放比例
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		gtin13_detail_layout.addView(mWebView);
		
		// Uri.encode keeps characters such as & or spaces inside the code parameter; a missing
		// extra gives an empty code value.
		mProductInfoUrl = "http://webapi.chinatrace.org/app/?code="+Uri.encode(getIntentData());
		Log.i("gtinai", mProductInfoUrl);
		if (mProductInfoUrl != null) {
			if (mWebView != null) {
				mWebView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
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
			if(!"1".equals(getIntent().getStringExtra("history"))){
				String params[]={
						getIntent().getStringExtra("result"),
						getIntent().getStringExtra("mBarcodeFormat"),
						"4",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
						"",
						((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
				};		
				HistoryTask historyTask=new HistoryTask();
				historyTask.execute(params);
			}
		} else {
			finish();
		}
	}

	/**
	 * Stores the extra in code and substitutes an empty string when the extra is missing.
	 */
	private String getIntentData() {
		code = getIntent().getStringExtra("result");	
		return (code == null ? "" : code);
	}

	public void loadUrl(final String url) {
		if (mWebView != null) {
			Runnable load = new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl(mProductInfoUrl);
				}
			};     
			// Assigned before the page starts loading, so onPageFinished cancels this shown dialog.
			mDialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			// Being cancelable lets the back key dismiss the dialog if the page never finishes
			// loading.
			mDialog.setCancelable(true);
			mWebView.reload();
			runOnUiThread(load);
		}
	}
	
	/**
	 * Runs HistoryService.addHistory on a background thread, passing the application's
	 * getAddress() value in the address position instead of params[4].
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HistoryService.addHistory(
					params[0],
					params[1],
					params[2],
					params[3],
					((CodeScanApplication) GtinAiCodeScanResultActivity.this.getApplication()).getAddress(),
					params[5]);		
			return null;
		}
	};
}
