/*
 * Shows one news item, passed as the serializable "news" extra, in a WebView. onCreate builds an
 * HTML head holding the title and time, plus a closing tail. It also installs a WebViewClient that
 * shrinks oversized images after each page load. onResume then loads head + content + tail, so the
 * page is reloaded every time the activity comes back to the foreground.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.example.codescan.R;
import com.elvotix.codescan.model.News;

public class NewsDetailWebViewActivity extends Activity{
	Intent intentDataUrl;
	private WebView webnews;
	private ImageButton mButton;
	private News mNewsInfo;
	/**
	 * head and tail are set in onCreate and read in onResume, which the Activity lifecycle runs
	 * after onCreate.
	 */
	private String head;
	private String tail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.capture_news_detail);   
	   intentDataUrl=this.getIntent();
	   mNewsInfo=(News)intentDataUrl.getSerializableExtra("news");
	   mButton=(ImageButton)findViewById(R.id.button_back_news);
	   
	   webnews=(WebView)findViewById(R.id.webnews);
	   webnews.getSettings().setBuiltInZoomControls(true);
	   // JavaScript must be enabled for the javascript: URL run in onPageFinished to take effect.
	   webnews.getSettings().setJavaScriptEnabled(true);
	   
	   //图片缩放，图片显示不下无法在webview中查看全的问题
	   webnews.setWebViewClient(new WebViewClient(){
	       @Override
	       public void onPageFinished(WebView view, String url) {
	           super.onPageFinished(view, url);
	           // Each image wider than window.innerWidth - 20 is scaled to that width, keeping its
	           // aspect ratio. With innerWidth 360 and an 800x600 image, maxwidth is 340 and the
	           // new height is 600 * 340 / 800 = 255.
	           webnews.loadUrl("javascript:(function(){ "+"alert(\"width:\"+window.innerWidth);"+
	                   "var objImages = document.getElementsByTagName(\"img\"); "+
	                   "var oldwidth; "+
	                   "var oldheight; "+
	                   "var maxwidth= window.innerWidth - 20;"+
	                   "for(i=0;i< objImages.length;i++){ "+
	                   "oldwidth =parseFloat(objImages[i].width);"+
	                   "oldheight=parseFloat(objImages[i].height); "+
	                   "if (oldwidth > maxwidth){ "+
	                   "objImages[i].style.width  = maxwidth;"+
	                   "objImages[i].style.height = oldheight *(maxwidth/oldwidth);"+
	                   "}"+
	                   "}"+
	                   "})()");
	       }
	   });

	   // The title goes into a centred h3 and the news time, in square brackets, into an h5.
	   head="<html>"+"\n"+
			   "<head>"+"\n"+
			   "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>"+"\n"+
			   "<h3 align='center'>"+mNewsInfo.getTitle()+"</b></h3>"+"\n"+
			   "<h5>"+"["+mNewsInfo.getNewsTime()+"]"+"</h5>"+"\n"+
			   "</head>"+"\n"+
			   "<body>"+"\n";
	   tail="</body>"+"\n"+"</html>"+"\n";

	   
	   mButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NewsDetailWebViewActivity.this.finish();
		}
	});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		String content=mNewsInfo.getContent();
		// With a null base URL, relative links in the content have no base to resolve against; the
		// string is loaded as text/html with UTF-8 encoding.
		webnews.loadDataWithBaseURL(null, head+content+tail, "text/html", "UTF-8", null);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
