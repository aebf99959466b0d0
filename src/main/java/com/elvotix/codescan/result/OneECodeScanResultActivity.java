/*
 * Shows the lookup result for a scanned code, taken from the launching intent's "result" extra. A
 * background thread checks the network, pulls a value out of the scanned text and requests a JSON
 * record for it. It fills the lists and the service fields, then posts message codes to a Handler
 * built on the UI thread. That Handler closes the progress dialog and either finishes with a toast
 * or calls drawContent, which appends every view by hand. After drawing, unless the intent's
 * "history" extra is "1", a HistoryTask stores the scan off the UI thread.
 */
package com.elvotix.codescan.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.codescan.R;
import com.elvotix.codescan.main.CodeScanApplication;
import com.elvotix.codescan.model.EcodeModel;
import com.elvotix.codescan.service.HistoryService;
import com.elvotix.codescan.util.DipToSpUtil;
import com.elvotix.codescan.util.HttpServiceUtil;
import com.elvotix.codescan.util.NetUtil;
import com.elvotix.codescan.util.ScrollAlwaysTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class OneECodeScanResultActivity extends Activity{
	private LinearLayout gtin13_detail_layout;
	private ImageButton backBtn;
	private Thread requestDataThread;
	private Handler handler;
	private ProgressDialog mpDialog;
	private String serviceTitle;  //服务标题
	private String serviceDes;    //服务描述
	private String moreUrl;       //详情访问链接
	private String blockUrl;      //详情网页嵌入链接
	private String serverName;    //服务提供方名称
	private String btnTitle;      //按钮标题
	/**
	 * Query suffix cut from the scanned text, starting at its first "S", and appended after "&" to
	 * the detail link; it stays empty unless one of the two "?E=" forms matched.
	 */
	String valueS = "";
	private static final int MSG_NONETWORK = 1;
	private static final String NONETWORK = "网络链接错误，请检查网络";
	private static final int MSG_TIMEOUT = 2;
	private static final String TIMEOUT = "请求服务超时";
	private static final int MSG_RETURNNULL = 3;
	private static final String RETURNNULL = "服务器返回数据为空";
	private static final int MSG_DATAFINISH = 4;
	private static final String DATAFINISH = "数据加载完成";
	private static final int MSG_STARTINTERNET = 5;
	private String code;
	/**
	 * Filled from the response's "readCount" and shown as the query count; it stays 0 when the
	 * request fails before that field is read.
	 */
	private long readCount=0;
	/**
	 * Number of company entries at the front of list, so product entries begin at this index; it
	 * stays 0 when the response has no company array.
	 */
	private int companyinfolength = 0;
	/**
	 * Company entries, minus the contact entry, followed by every product entry, in response
	 * order; drawContent shows only their values.
	 */
	private ArrayList<EcodeModel> list = new ArrayList<EcodeModel>();
	/**
	 * Every "mores" entry in response order, including keys that map to none of the service
	 * fields.
	 */
	private ArrayList<EcodeModel> listmore = new ArrayList<EcodeModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecodescanresult_activity);
		mpDialog=new ProgressDialog(this);
		gtin13_detail_layout = (LinearLayout) findViewById(R.id.gtin13_detail_layout);
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Built before the Handler but started only after it exists, so the first message the
		// thread posts never finds a null handler.
		requestDataThread = new Thread(new Runnable(){
			public void run() {
				requestThread();
			}
		});
		// Created on the UI thread, so each message is handled there, in the order the worker
		// posted it.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Every message closes a showing dialog first, so the spinner from
				// MSG_STARTINTERNET is gone once a result code arrives.
				if(mpDialog.isShowing()){
					mpDialog.dismiss();
				}
				super.handleMessage(msg);
				switch(msg.what){
					case MSG_NONETWORK:
						// The toast uses the application context so it still shows after this
						// activity finishes.
						finish();
						Toast.makeText(getApplicationContext(), NONETWORK,  Toast.LENGTH_LONG).show();
						break;
					case MSG_TIMEOUT:
						drawContent(TIMEOUT);
					    break;
					case MSG_RETURNNULL:
						 drawContent(RETURNNULL);
						 break;
					case MSG_DATAFINISH:
						 drawContent(DATAFINISH);
						 break;
					case MSG_STARTINTERNET:
						 showDialog();
					   break;
				 }
			}
		};
		//启动线程，用于处理网络请求,异步获取商品信息
		requestDataThread.start();
	}
	/**
	 * 处理网络状况，用于http请求商品信息
	 */
	private void requestThread(){
		// Runs on the worker thread; with no network it only posts MSG_NONETWORK, and no request
		// is made.
		if(!NetUtil.checkNet(this)){
			 Message.obtain(OneECodeScanResultActivity.this.handler, MSG_NONETWORK).sendToTarget();
			}else{
			 getData();
			}
	}
	/***
	 * 用于http请求获取商品信息
	 */
	private void getData(){
		// Never null, because getIntentData turns a missing extra into "", so the indexOf checks
		// below are safe on empty input.
		String resultData=getIntentData();
		// Position of the first "S" anywhere in the text, used only by the two "?E=" branches to
		// split off valueS.
		int index= resultData.indexOf("S");
		String Evalue="";
		if(resultData.indexOf("http://iotroot.com/E=")>-1){
			// Each recognized prefix is removed by a fixed offset, and the rest of the text
			// becomes the lookup value.
			Evalue=resultData.substring(19, resultData.length());
		}else if(resultData.indexOf("http://www.iotroot.com/E=")>-1){
			Evalue=resultData.substring(23, resultData.length());
		}else if(resultData.indexOf("http://iotroot.com/?E=")>-1&&index>-1){
			// The end index is index-1, so the character just before "S" belongs to neither part;
			// with "...E=abc&S1" the value ends at "c" and valueS is "S1".
			Evalue=resultData.substring(20, index-1);
			valueS = resultData.substring(index, resultData.length());
		}else if(resultData.indexOf("http://iotroot.com?E=")>-1&&index>-1){
			Evalue=resultData.substring(19, index-1);
			valueS = resultData.substring(index, resultData.length());
		}else{
			// Text with no recognized prefix is used whole as the lookup value.
			Evalue=resultData;
		}
		// Posted before the blocking request, so the spinner shows while the call runs.
		Message.obtain(OneECodeScanResultActivity.this.handler, MSG_STARTINTERNET).sendToTarget();
		Map<String,String> params = new HashMap<String, String>();
		String result = HttpServiceUtil.getResult("http://www.iotroot.com/api/" + Evalue + "/usr=user/pwd=PASSWORD_PLACEHOLDER",params);
		if (result == null) {
			Message.obtain(OneECodeScanResultActivity.this.handler,MSG_RETURNNULL).sendToTarget();
		} else{
			// HttpServiceUtil signals a timeout by returning this exact string, which draws the
			// timeout text and not the no-result text.
			if ("timout".equals(result)) {
				Message.obtain(OneECodeScanResultActivity.this.handler, MSG_TIMEOUT).sendToTarget();
			} else{
				try {
					JSONObject json = new JSONObject(result);
					// Any status other than 200 draws the no-result text, even when the body
					// parsed.
					if(json.getInt("status")==200){
						readCount=json.getLong("readCount");
						// The company array is optional; a missing or null one leaves
						// companyinfolength at 0.
						if(!json.getJSONObject("info").isNull("company")){
						JSONArray companyinfo = json.getJSONObject("info").getJSONArray("company");
						for(int j=0;j<companyinfo.length();j++){
							if (!"联系方式".equals(companyinfo.getJSONObject(j).getString("key"))){
								EcodeModel model = new EcodeModel();
								model.setKey(companyinfo.getJSONObject(j).getString("key"));
								model.setValue(companyinfo.getJSONObject(j).getString("value"));
								model.setType(companyinfo.getJSONObject(j).getString("type"));
								list.add(model);
							}
						}
						companyinfolength=list.size();
						}
						
						// The products array is required; if it is missing, getJSONArray throws
						// and the catch posts MSG_RETURNNULL.
						JSONArray array = json.getJSONObject("info").getJSONArray("products");
						for(int i=0;i<array.length();i++){
							EcodeModel model = new EcodeModel();
							model.setKey(array.getJSONObject(i).getString("key"));
							model.setValue(array.getJSONObject(i).getString("value"));
							model.setType(array.getJSONObject(i).getString("type"));
							list.add(model);
						}
						if(!json.getJSONObject("info").isNull("mores")){
							JSONArray mores = json.getJSONObject("info").getJSONArray("mores");
							for(int k=0;k<mores.length();k++){
								EcodeModel e=new EcodeModel();
								e.setKey(mores.getJSONObject(k).getString("key"));
								e.setType(mores.getJSONObject(k).getString("type"));
								e.setValue(mores.getJSONObject(k).getString("value"));
								listmore.add(e);
								// Known keys copy their value into the matching field; a repeated
								// key keeps the last value seen.
								if(e.getKey().equals("title")){
									serviceTitle=e.getValue();
								}else if(e.getKey().equals("memo")){
									serviceDes=e.getValue();
								}else if(e.getKey().equals("comName")){
									serverName=e.getValue();
								}else if(e.getKey().equals("buttonTitle")){
									btnTitle=e.getValue();
								}else if(e.getKey().equals("blockURL")){
									blockUrl=e.getValue();
								}else if(e.getKey().equals("pageURL")){
									moreUrl=e.getValue();
								}
							}
						}
						Message.obtain(OneECodeScanResultActivity.this.handler, MSG_DATAFINISH).sendToTarget();
					}else{
						Message.obtain(OneECodeScanResultActivity.this.handler, MSG_RETURNNULL).sendToTarget();
					}
					
				}catch (Exception e) {
					// A parse failure partway through may leave list partly filled and readCount
					// set, but MSG_RETURNNULL draws only the no-result text.
					Message.obtain(OneECodeScanResultActivity.this.handler, MSG_RETURNNULL).sendToTarget();
				}
			}
		}
	}
		
	/**
	 * Called once per result message and always appends to gtin13_detail_layout, never clearing
	 * it. The status string picks the middle block: the no-result text, the timeout text or one
	 * row per list value.
	 */
	private void drawContent(String status){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Product image box of 100x100 dp, beside a scroll area 100 dp tall (lp3).
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(DipToSpUtil.dip2px(this, 100),DipToSpUtil.dip2px(this, 100));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,DipToSpUtil.dip2px(this, 100));
		LinearLayout.LayoutParams lp4  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout detailinfolayout;
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setOrientation(LinearLayout.VERTICAL);
		layout1.setGravity(Gravity.LEFT);
		layout1.setPadding(30, 20, 30, 0);
		TextView result= new TextView(this);
		result.setTextColor(Color.rgb(130,130,130));
		result.setText("产品查询结果");
		result.setTextSize(19);
		layout1.addView(result);
		gtin13_detail_layout.addView(layout1);
		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout2.setGravity(Gravity.LEFT);
		layout2.setPadding(30, 20, 30, 0);
		ImageView line = new ImageView(this);
		line.setBackgroundResource(R.drawable.ecode_lan1);
		line.setLayoutParams(lp);
		layout2.addView(line);
		gtin13_detail_layout.addView(layout2);

		detailinfolayout=new LinearLayout(this);
		detailinfolayout.setOrientation(LinearLayout.HORIZONTAL);
		detailinfolayout.setPadding(30, 20, 30, 0);
		ImageView product = new ImageView(this);
		product.setBackgroundResource(R.drawable.product);
		product.setLayoutParams(lp2);
		detailinfolayout.addView(product);
		ScrollView productDetail = new ScrollView(this);
		productDetail.setLayoutParams(lp3);
		productDetail.setScrollbarFadingEnabled(true);
		LinearLayout productInfo = new LinearLayout(this);
		productInfo.setOrientation(LinearLayout.VERTICAL);
		if(RETURNNULL.equals(status)){
			TextView tv3= new TextView(this);
			tv3.setTextColor(Color.rgb(130,130,130));
			ViewGroup.LayoutParams lpt3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			tv3.setLayoutParams(lpt3);
			tv3.setTextSize(16);
			tv3.setText(R.string.no_result);
			productInfo.addView(tv3);
		}else if (TIMEOUT.equals(status)) {
			TextView tv4= new TextView(this);
			tv4.setTextColor(Color.rgb(130,130,130));
			ViewGroup.LayoutParams lpt4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			tv4.setLayoutParams(lpt4);
			tv4.setTextSize(18);
			tv4.setText(R.string.timeout);
			productInfo.addView(tv4);
		}else{
			// Each value is followed by a divider image, so n entries make 2n children in
			// productInfo.
			for(int i=0;i<list.size();i++){
				TextView tx5 = new TextView(this);
				tx5.setPadding(30, 0, 0, 0);
				tx5.setTextColor(Color.rgb(130,130,130));
				tx5.setText(list.get(i).getValue());
				productInfo.addView(tx5);
				LinearLayout layout3 = new LinearLayout(this);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout3.setGravity(Gravity.LEFT);
				layout3.setPadding(30, 0, 0, 0);
				ImageView line1 = new ImageView(this);
				line1.setBackgroundResource(R.drawable.ecode_lan1);
				line1.setLayoutParams(lp);
				layout3.addView(line1);
				productInfo.addView(layout3);
			}
		}
		productDetail.addView(productInfo);
		detailinfolayout.addView(productDetail);
		gtin13_detail_layout.addView(detailinfolayout);
		productDetail.setOnTouchListener(new View.OnTouchListener() {   
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	            // Keeps the enclosing layout from taking the gesture so this 100 dp box can
	            // scroll; returning false leaves normal touch handling in place.
	            v.getParent().requestDisallowInterceptTouchEvent(true);  
	            return false;  
	        }  
	    }); 
		LinearLayout layout4 = new LinearLayout(this);
		layout4.setOrientation(LinearLayout.VERTICAL);
		layout4.setGravity(Gravity.LEFT);
		layout4.setPadding(30, 20, 30, 0);
		ImageView line3 = new ImageView(this);
		line3.setBackgroundResource(R.drawable.ecode_lan1);
		line3.setLayoutParams(lp);
		layout4.addView(line3);
		gtin13_detail_layout.addView(layout4);
		// The provider block (name marquee, embedded page, detail link, divider) appears only when
		// "mores" supplied a non-empty comName.
		if(serverName!=null && !"".equals(serverName)){
			LinearLayout layout5 = new LinearLayout(this);
			layout5.setOrientation(LinearLayout.VERTICAL);
			layout5.setGravity(Gravity.LEFT);
			layout5.setPadding(30, 40, 30, 0);
			ScrollAlwaysTextView comName = new ScrollAlwaysTextView(this);
			comName.setSingleLine(true);
			comName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of -1 makes the marquee scroll forever.
			comName.setMarqueeRepeatLimit(-1);
			comName.setTextColor(Color.rgb(130,130,130));
			comName.setText("以下信息由\""+serverName+"\"提供,请进入"+btnTitle+",查看详细追溯信息");
			comName.setTextSize(16);
			layout5.addView(comName);
			gtin13_detail_layout.addView(layout5);
			
			LinearLayout layout6 = new LinearLayout(this);
			layout6.setOrientation(LinearLayout.VERTICAL);
			layout6.setGravity(Gravity.LEFT);
			layout6.setPadding(30, 10, 30, 0);
			final WebView mWebView = new WebView(this);
			// The embedded page gets a fixed height of 550 pixels, not dp.
			mWebView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 550));
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.loadUrl(blockUrl);
			mWebView.setWebViewClient(new WebViewClient() {  
			     @Override  
			     public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			            // Loads every followed link inside this WebView and returns true, so
			            // navigation never leaves the activity.
			            view.loadUrl(url);     
			            return true;  
			     } 
			});  
			mWebView.setOnTouchListener(new View.OnTouchListener() {   
			        @Override  
			        public boolean onTouch(View v, MotionEvent event) {  
			            v.getParent().requestDisallowInterceptTouchEvent(true);  
			            return false;  
			        }  
			}); 
			layout6.addView(mWebView);
			gtin13_detail_layout.addView(layout6);
			
			LinearLayout layout7 = new LinearLayout(this);
			layout7.setOrientation(LinearLayout.HORIZONTAL);
			layout7.setGravity(Gravity.RIGHT);
			layout7.setPadding(30, 30, 30, 0);
			TextView moreTextView = new TextView(this);
			moreTextView.setLayoutParams(lp);
			// Link target is pageURL plus "&" plus valueS; with an empty valueS the URL simply
			// ends in "&".
			moreTextView.setText(Html.fromHtml("<a href='"+moreUrl+"&"+valueS+"'>"+btnTitle+"</a>"));
			moreTextView.setTextSize(17);
			moreTextView.setMovementMethod(LinkMovementMethod.getInstance());   
			layout7.addView(moreTextView);
			gtin13_detail_layout.addView(layout7);
			
			LinearLayout layout8 = new LinearLayout(this);
			layout8.setOrientation(LinearLayout.VERTICAL);
			layout8.setGravity(Gravity.LEFT);
			layout8.setPadding(30, 60, 30, 0);
			ImageView line4 = new ImageView(this);
			line4.setBackgroundResource(R.drawable.ecode_lan1);
			line4.setLayoutParams(lp);
			layout8.addView(line4);
			gtin13_detail_layout.addView(layout8);
		}

		LinearLayout layout9 = new LinearLayout(this);
		layout9.setOrientation(LinearLayout.HORIZONTAL);
		layout9.setGravity(Gravity.CENTER_VERTICAL);
		layout9.setPadding(30, 15, 30, 10);
		TextView reTv=new TextView(this);
		reTv.setTextSize(16);
		reTv.setTextColor(Color.rgb(130,130,130));
		reTv.setText("查询次数:");
		layout9.addView(reTv);
		TextView countTextView = new TextView(this);
		countTextView.setTextSize(16);
		countTextView.setTextColor(Color.RED);
		countTextView.setText(readCount+"");
		layout9.addView(countTextView);
		LinearLayout layout10 = new LinearLayout(this);
		layout10.setLayoutParams(lp4);
		layout10.setGravity(Gravity.RIGHT);
		TextView textViewLogo = new TextView(this);
		// Placed under the count; when no comName was received this is null and the view shows
		// nothing.
		textViewLogo.setText(serverName);
		textViewLogo.setTextColor(Color.rgb(130, 130, 130));
		textViewLogo.setTextSize(15);
		layout10.addView(textViewLogo);
		layout9.addView(layout10);
		gtin13_detail_layout.addView(layout9);
		// Scans opened again from history pass "history" = "1" and are not recorded twice; any
		// other value or a missing extra records this scan.
		if(!"1".equals(getIntent().getStringExtra("history"))){
			String[] params = new String[6]; 
			params[0] = getIntent().getStringExtra("result");
			params[1] = getIntent().getStringExtra("mBarcodeFormat");
			params[2] = "6";
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			params[3] = sdf.format(new Date());
			// Left empty; HistoryTask reads the address from the application object in its place.
			params[4] = "";  
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);//取得相关系统服务 
			// getDeviceId needs the phone-state permission on the calling app.
			params[5] = tm.getDeviceId(); //取得IMEI
			HistoryTask historyTask = new HistoryTask();
			// Runs addHistory on a background thread so the database or network work stays off the
			// UI thread.
			historyTask.execute(params);
			}
		}
	/***
	 * 用于接收获取上一个界面的传递的数据
	 * @return
	 */
    private String getIntentData(){
    	Intent intent = getIntent();
    	// Also stored in the code field; a missing extra becomes "" so later string work never
    	// sees null.
    	code=intent.getStringExtra("result");
       	if(code==null){
    		code="";
    		return code;
    	}
    	return code;
    }

	/***
	 * 用于http访问时等待页面显示
	 */
	@SuppressWarnings("deprecation")
	private void showDialog() {
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置成旋转的样式
		mpDialog.setTitle("提示信息");// 标题
		mpDialog.setMessage("正在访问服务..."); // 显示的内容
		mpDialog.setIndeterminate(false); //是否模糊  
		// Back can cancel the dialog, but the worker keeps going and its result message is still
		// drawn.
		mpDialog.setCancelable(true);// 设置是否可以通过按返回键取消  
		mpDialog.show();  
	}
	/**
	 * Background task whose only job is to pass one scan record to HistoryService; it returns null
	 * and has no onPostExecute.
	 */
	class HistoryTask extends AsyncTask<String,Void,String> {
	 	
	 	/**
	 	 * params[0]=查询商品编码
	 	 * params[1]=查询类型
	 	 * params[2]=查询结果
	 	 * params[3]=查询时间
	 	 * Address =地址
	 	 * params[5]=手机唯一标识符IMEI
	 	 */
	    @Override
	 	protected String doInBackground(String... params) {
	 		// Uses params[0], [1], [2], [3] and [5] in that order, with the application's address
	 		// standing in for params[4].
	 		HistoryService
	 				.addHistory(params[0], params[1], params[2], params[3],
	 						((CodeScanApplication) getApplication())
	 								.getAddress(), params[5]);
	 		return null;
	 	}
	}


}
