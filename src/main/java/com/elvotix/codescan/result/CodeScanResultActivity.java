/*
 * Shows product details for a scanned barcode. onCreate starts a worker thread that checks the
 * network, posts a progress message, queries a product web service with the barcode and a client
 * ID, and parses the XML reply into gtinMap. The worker reports each outcome as a message to the
 * handler, which either closes the screen or calls drawContent with one of the status strings.
 * drawContent builds the result views in code and adds a micro-station button for codes starting
 * with 69. Unless the screen was opened from history, it also saves a history record on an
 * AsyncTask.
 */
package com.elvotix.codescan.result;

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
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.codescan.R;
import com.elvotix.codescan.main.CodeScanApplication;
import com.elvotix.codescan.service.HistoryService;
import com.elvotix.codescan.util.CodeDes;
import com.elvotix.codescan.util.DipToSpUtil;
import com.elvotix.codescan.util.HttpServiceUtil;
import com.elvotix.codescan.util.NetUtil;
import com.elvotix.codescan.util.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CodeScanResultActivity extends Activity {
	
	private ImageButton backBtn;
	private LinearLayout gtin13_detail_layout;
	private ProgressDialog mpDialog;
	private Handler handler;
	/**
	 * Filled by the worker thread from the service XML before MSG_DATAFINISH is posted; on success
	 * drawContent lists every entry as key:value.
	 */
	private Map<String, String> gtinMap;
	/**
	 * code is the barcode from the intent extra "result", set as a side effect of getIntentData;
	 * wzcode is its manufacturer-prefix slice used in the micro-station link.
	 */
	private String code,wzcode;
	private Thread requestDataThread;
	/**
	 * Message codes sent from the worker thread; the TIMEOUT, RETURNNULL and DATAFINISH strings
	 * also serve as the status passed to drawContent, which compares them with equals.
	 */
	private static final int MSG_NONETWORK = 1;
	private static final String NONETWORK = "网络链接错误，请检查网络";
	private static final int MSG_TIMEOUT = 2;
	private static final String TIMEOUT = "请求服务超时";
	private static final int MSG_RETURNNULL = 3;
	private static final String RETURNNULL = "服务器返回数据为空";
	private static final int MSG_DATAFINISH = 4;
	private static final String DATAFINISH = "数据加载完成";
	private static final int MSG_STARTINTERNET = 5;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult_activity);
		mpDialog = new ProgressDialog(this);//创建进度条
		gtin13_detail_layout = (LinearLayout)findViewById(R.id.gtin13_detail_layout);
		backBtn =(ImageButton)findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//获取数据，并显示
		requestDataThread = new Thread(new Runnable() {
			@Override
			public void run() {
				requestThread();
			}
		});
		//创建ｈandler
		handler = new Handler(){
			// Runs on the main thread, because the no-argument Handler constructor binds to the
			// looper of the thread that ran onCreate; this is what lets the worker's messages
			// touch views and the dialog.
			@Override
			public void handleMessage(Message msg) {
				// Every message closes the dialog first. MSG_STARTINTERNET then opens it again.
				if(mpDialog.isShowing()){//当进度条在显示时关闭
					mpDialog.dismiss();
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_NONETWORK:
					// The toast uses the application context because this activity is already
					// finishing.
					finish();
					Toast.makeText(getApplicationContext(), NONETWORK, Toast.LENGTH_LONG).show();
					break;
				case MSG_TIMEOUT:
					drawContent(TIMEOUT);//画界面
					break;
				case MSG_RETURNNULL:
					drawContent(RETURNNULL);//画界面
					break;
				case MSG_DATAFINISH:
					drawContent(DATAFINISH);//画界面
					break;
				case MSG_STARTINTERNET:
					//显示正在链接网络对话框
					showDialog();
					break;
				default:
					break;
				}
			}	
		};
		// Started only after handler is assigned, since the worker posts every outcome through it.
		requestDataThread.start();//启动线程
	}
	/**
	 * 请求网络
	 */
	private void requestThread() {
		// Runs on the worker thread; with no network the request is skipped entirely and the
		// handler closes the activity.
		if(!NetUtil.checkNet(this)){
			Message.obtain(handler, MSG_NONETWORK).sendToTarget();
		}else{
			//网络可用
			//请求网络
			getData();
		}
	}  
	/**
	 * 开始请求数据并处理
	 */
	private void getData() {
		//显示链接网络进度条
		Message.obtain(handler, MSG_STARTINTERNET).sendToTarget();
		
		// The progress message is posted first so the dialog shows while the blocking HTTP call
		// below runs on this worker thread.
		Map<String,String> params = new HashMap<String, String>();
		// getIntentData also stores the barcode in code, which drawContent later reads; an absent
		// extra is sent as an empty barcode.
		params.put("barcode", getIntentData());
		params.put("clientID", "YOUR_CLIENT_ID");
		String result = HttpServiceUtil.getResult("http://ws2.gs1cn.org/anccService.asmx/getProductDataByBarCode",params);
		// A null result is reported as a timeout, whatever the cause.
		if(result == null){//超时或错误
			Message.obtain(handler, MSG_TIMEOUT).sendToTarget();
		}else{//对返回的结果进行解析显示
			Log.i("CodeScanResultActivity", "result"+result);
			gtinMap = XmlUtil.getGtinMapByXml(result);//将返回的xml解析为Map
			// A missing or empty company-name entry (key 公司名称) counts as no product found, even if
			// other entries were parsed.
			if(("".equals(gtinMap.get("公司名称")))||(gtinMap.get("公司名称") == null)){
				//返回数据为空
				//发送消息为数据为空
				Message.obtain(handler, MSG_RETURNNULL).sendToTarget();
			}else{//返回数据成功
				Message.obtain(handler, MSG_DATAFINISH).sendToTarget();
			}
		}
	}

	/**
	 * 显示结果
	 */
	private void drawContent(String status) {
		//定制布局属性
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Builds the result UI on the main thread from status. It adds, in order, layout1 with the
		// logo, query time and a query-count label; the detail box; the raw code box; an optional
		// barcode-knowledge box; and an optional micro-station button. It then saves history. Each
		// call appends to gtin13_detail_layout without clearing it.
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// The summary and knowledge boxes get fixed heights of 70 and 150 dp, converted to pixels;
		// the knowledge text scrolls inside its height.
		LinearLayout.LayoutParams summaryParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DipToSpUtil.dip2px(this, 70));
		LinearLayout.LayoutParams knowledgeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,DipToSpUtil.dip2px(this, 150));
		
		// layout1 keeps these margins; the detail block and the micro-station button share a copy
		// with margins of their own.
		contentParams.setMargins(DipToSpUtil.dip2px(this, 2), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 2));//左上右下
		
		/*布局一
		 * 生成logo，查询时间和查询次数
		 */
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setLayoutParams(contentParams);
		layout1.setOrientation(LinearLayout.HORIZONTAL);//水平
		layout1.setGravity(Gravity.CENTER_VERTICAL);//垂直居中
		
		ImageView imageView = new ImageView(this);
		iconParams.setMargins(DipToSpUtil.dip2px(this, 2), 0, 0, 0);
		imageView.setLayoutParams(iconParams);
		imageView.setImageResource(R.drawable.gtinlogo);
		layout1.addView(imageView);//添加图标
		
		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);//垂直
		TextView textView = new TextView(this);
		textView.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		Time time = new Time();
		time.setToNow(); 
		int year = time.year;
		// Time.month is zero-based, so one is added; only the minute is zero-padded, e.g. hour 9
		// and minute 5 show as 9:05.
		int month = time.month + 1; 
		int date = time.monthDay;
		int hour = time.hour; 
		int min = time.minute; 
		String minStr = null;
		if(min < 10){
			minStr ="0"+min;
		}else{
			minStr = min+"";
		}
		String searchTime = year+"年"+month+"月"+date+"日"+hour+":"+minStr;
		textView.setTextColor(Color.rgb(130, 130, 130));
		textView.setText(searchTime);
		layout2.addView(textView);//添加查询时间
		ImageView resultLine = new ImageView(this);
		resultLine.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		resultLine.setImageResource(R.drawable.resultline);
		layout2.addView(resultLine);//添加分割线
		
		TextView queryCountView = new TextView(this);
		queryCountView.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		queryCountView.setTextColor(Color.rgb(130, 130, 130));
		queryCountView.setText("查询次数:");
		layout2.addView(queryCountView);//添加查询次数
		
		layout1.addView(layout2);
		this.gtin13_detail_layout.addView(layout1);//添加布局一
		
		/*布局二
		 * 生成详细信息
		 */
		LinearLayout detailinfolayout = new LinearLayout(this);	
		// A copy is made so the new margins (28, 10, 28, 15 dp) do not change layout1, which still
		// holds the original object; the micro-station button reuses this copy.
		contentParams = new LinearLayout.LayoutParams(contentParams);
		contentParams.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 15));//左上右下
		detailinfolayout.setLayoutParams(contentParams);
		detailinfolayout.setBackgroundResource(R.drawable.ysinforecf);
		detailinfolayout.setOrientation(LinearLayout.VERTICAL);//垂直

		TextView detailTitle = new TextView(this);//标题
		detailTitle.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 10), 0, 0);
		detailTitle.setText("详细信息");
		detailTitle.setTextSize(17);
		detailTitle.setTextColor(Color.rgb(5, 110, 165));
		detailinfolayout.addView(detailTitle);
		
		// Statuses are matched by string equality against the constants; DATAFINISH, and any other
		// value, falls to the last branch, which reads gtinMap.
		if(CodeScanResultActivity.RETURNNULL.equals(status)){
			TextView noResultView = new TextView(this);
			noResultView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			noResultView.setTextColor(Color.rgb(130, 130, 130));
			noResultView.setTextSize(16);
			noResultView.setText(R.string.no_result);
			detailinfolayout.addView(noResultView);
		}else if(CodeScanResultActivity.TIMEOUT.equals(status)){
			//请求超时
			TextView timeoutView = new TextView(this);
			timeoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			timeoutView.setTextColor(Color.rgb(130, 130, 130));
			timeoutView.setTextSize(18);
			timeoutView.setText(R.string.timeout);
			detailinfolayout.addView(timeoutView);
		}else{
			//正常返回结果显示
			Iterator<Map.Entry<String,String>> entries = gtinMap.entrySet().iterator();
			// One gray TextView per map entry, formatted as key:value.
			while(entries.hasNext()){//遍历hashmap，同时生成textview
				TextView tx = new TextView(this);
				tx.setPadding(DipToSpUtil.dip2px(this, 20), DipToSpUtil.dip2px(this, 5), 0, 0);
				tx.setTextColor(Color.rgb(130, 130, 130));
				Map.Entry<String,String> entry = entries.next();
				String key = entry.getKey();//得到键
				String value = entry.getValue();//得到值
				tx.setText(key+":"+value+"");
				detailinfolayout.addView(tx);
			}
		}
		
		
		this.gtin13_detail_layout.addView(detailinfolayout);//添加布局二
		
		/*布局三
		 * 生成原始信息
		 */
		LinearLayout yslayout = new LinearLayout(this);
		summaryParams.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 5), DipToSpUtil.dip2px(this, 28), 0);//左上右下
		yslayout.setLayoutParams(summaryParams);
		yslayout.setBackgroundResource(R.drawable.ysinforecf);
		yslayout.setOrientation(LinearLayout.VERTICAL);//垂直
		//生成标题
		TextView rawTitle = new TextView(this);
		rawTitle.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 2), 0, 0);
		rawTitle.setText("原始信息");
		rawTitle.setTextSize(17);
		rawTitle.setTextColor(Color.rgb(5, 110, 165));
		yslayout.addView(rawTitle);
		//生成原始信息显示
		TextView rawContent = new TextView(this);
		rawContent.setPadding(DipToSpUtil.dip2px(this, 20), DipToSpUtil.dip2px(this, 5), 0, 0);
		rawContent.setTextColor(Color.rgb(130, 130, 130));
		// Shows the barcode exactly as received in the intent.
		rawContent.setText(code);
		yslayout.addView(rawContent);
		
		this.gtin13_detail_layout.addView(yslayout);//添加布局三
		
		/*布局四
		 * 生成条码知识
		 */
		//增加条码知识窗口
		if(!("1".equals(getIntent().getStringExtra("isHand")))){
			// Skipped when the extra isHand equals "1"; otherwise the descriptive text for the
			// extra mBarcodeFormat comes from CodeDes.
			LinearLayout codeKnowledge = new LinearLayout(this);
			knowledgeParams.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 15));//左上右下
			codeKnowledge.setLayoutParams(knowledgeParams);
			codeKnowledge.setBackgroundResource(R.drawable.ysinforecf);
			codeKnowledge.setOrientation(LinearLayout.VERTICAL);//垂直
			TextView codeKnowledgeTx = new TextView(this);
			codeKnowledgeTx.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 10), 0, 0);
			codeKnowledgeTx.setText("条码知识");
			codeKnowledgeTx.setTextSize(17);
			codeKnowledgeTx.setTextColor(Color.rgb(5, 110, 165));
			codeKnowledge.addView(codeKnowledgeTx);
			//设置滚动区域
			ScrollView codeKnowledgeScrollView = new ScrollView(this);
			codeKnowledgeScrollView.setScrollbarFadingEnabled(true);
			TextView codeKnowledgeDetail = new TextView(this);
			codeKnowledgeDetail.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 10), 0, 0);
			codeKnowledgeDetail.setTextColor(Color.rgb(130, 130, 130));
			codeKnowledgeDetail.setText(CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat")));
			codeKnowledgeScrollView.addView(codeKnowledgeDetail);
			codeKnowledge.addView(codeKnowledgeScrollView);
			this.gtin13_detail_layout.addView(codeKnowledge);//添加布局四
			//让条码知识滚动区域接管触摸事件
			codeKnowledgeScrollView.setOnTouchListener(new View.OnTouchListener() {
				
				// The request propagates up the view ancestors, so an outer scrolling container
				// does not take over drags that start on this box; returning false still lets the
				// ScrollView handle the event itself.
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//通知父控件不要拦截触摸事件
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});
		}
		
		
		/*布局五
		 * 增加进入微站按钮控件
		 */
		//判断是否以69开头
		if(code.startsWith("69")){//是
			//根据前缀确定厂商识别代码长度
			if(code.startsWith("690")||code.startsWith("691")){//7位厂商识别代码
				// Prefixes 690 and 691 take a 7-digit manufacturer code and 692 to 699 take 8,
				// e.g. 6901234567892 gives 6901234 and 6921234567892 gives 69212345; Math.min
				// keeps a short code such as 690 whole.
				wzcode = code.substring(0,Math.min(7, code.length()));
			}else if(code.startsWith("692")||code.startsWith("693")||code.startsWith("694")||code.startsWith("695")||code.startsWith("696")||code.startsWith("697")||code.startsWith("698")||code.startsWith("699")){
				//8位厂商识别代码
				wzcode = code.substring(0,Math.min(8, code.length()));
			}
			//增加进入微站控件
			ImageView entervzImageView = new ImageView(this);
			// Uses the copied detail-box params, so the button gets the same 28 dp side margins.
			entervzImageView.setLayoutParams(contentParams);
			entervzImageView.setBackgroundResource(R.drawable.btn_entervz_selector);
			entervzImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CodeScanResultActivity.this,WebViewActivity.class);
					// wzcode is read when the button is clicked, not when it is created, and is
					// URL-encoded before being appended.
					intent.putExtra("url", "http://apps.gds.org.cn/MicroStation/Index?codeNumber="+encodeParam(wzcode));
					startActivity(intent);
				}
			});
			this.gtin13_detail_layout.addView(entervzImageView);//添加布局五
		}
		
		/*保存扫描记录*/
		if(!("1".equals(getIntent().getStringExtra("history")))){
			// Record fields in order: barcode, format, a fixed "1", local timestamp, an empty
			// string and the device ID; skipped when the extra history equals "1".
			String[] params = {code, getIntent().getStringExtra("mBarcodeFormat"), "1", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "", ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()};
			new HistoryTask().execute(params);
		}
	}
	/**
	 * Writes the scan record off the main thread; params[4] is not passed on, the application's
	 * stored address takes its place, and the result is always null.
	 */
	class HistoryTask extends AsyncTask<String, Void, String>
	{
	
		@Override
		protected String doInBackground(String... params) {
			HistoryService.addHistory(params[0], params[1], params[2],
					params[3], ((CodeScanApplication)getApplication()).getAddress(), params[5]);
			return null;
		}
		
	}
	/**
	 * 获取intent传递的数据
	 * @return 条码，不存在时返回空字符串
	 */
	private String getIntentData() {
		// Side effect: sets the field code, which drawContent relies on; only the returned value
		// is mapped from null to empty.
		code = getIntent().getStringExtra("result");
		if(null == code){
			return "";
		}else{
			return code;
		}
	}	

	/**
	 * String.valueOf turns a null value into the text null before encoding; UTF-8 support is
	 * guaranteed, so the checked exception is rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Cancelable, so the user can dismiss the spinner with back; the next handler message also
	 * dismisses it if it is still showing.
	 */
	private void showDialog() {
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//进度样式
		mpDialog.setTitle("提示信息");//标题
		mpDialog.setMessage("正在访问服务...");//内容
		mpDialog.setIndeterminate(false);//是否不确定进度
		mpDialog.setCancelable(true);//是否能够取消
		mpDialog.show();
	}


}
