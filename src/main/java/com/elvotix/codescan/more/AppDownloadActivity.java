/*
 * Shows a list of downloadable apps. The back button closes the screen, and each of the two
 * clickable rows opens its download address in whatever app handles a VIEW intent for it. Both
 * rows go through the same onClick.
 */
package com.elvotix.codescan.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.codescan.R;

/**
 * 程序下载主页面
 */
public class AppDownloadActivity extends Activity implements OnClickListener {
	private ImageButton backBtn;
	private LinearLayout tmzsLayout;
	private LinearLayout hanxinLayout;
	private LinearLayout wwlLayout;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_appdownload);
		
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AppDownloadActivity.this.finish();
			}
		});
		
		tmzsLayout = (LinearLayout) findViewById(R.id.tmzsLayout);
		hanxinLayout = (LinearLayout) findViewById(R.id.hanxinLayout);
		
		// Both rows share this activity's onClick, which tells them apart by view id.
		tmzsLayout.setOnClickListener(this);
		hanxinLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is built before the id is known, and each case only adds its address as the
		// data.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		switch (v.getId()) {
		case R.id.tmzsLayout:
			intent.setData(Uri.parse("http://www.tracecenter.example/download/tmzs.apk"));
			break;
		case R.id.hanxinLayout:
			intent.setData(Uri.parse("http://apk.hiapk.com/m/downloads?id=cn.org.ancc.hanxincode&vcode=2"));
			break;
		}
		
		startActivity(intent);
	}
}
