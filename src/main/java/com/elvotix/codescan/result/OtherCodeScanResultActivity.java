/*
 * Builds a result screen at runtime from the intent extras "result" and "mBarcodeFormat", adding
 * three blocks to the gtin13_detail_layout container: a header row with an icon and the current
 * time, a box with the raw scanned text, and a scrollable box with the format text from CodeDes.
 * Unless the "history" extra equals "1", it then records the scan by handing the text, format,
 * scan type "0", a timestamp and the device id to HistoryTask. HistoryTask calls
 * HistoryService.addHistory off the main thread, using the address held by CodeScanApplication.
 * onCreate must set the content view and look up the container before drawContent runs, because
 * drawContent appends every view to that field.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.codescan.R;
import com.elvotix.codescan.main.CodeScanApplication;
import com.elvotix.codescan.service.HistoryService;
import com.elvotix.codescan.util.CodeDes;
import com.elvotix.codescan.util.DipToSpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OtherCodeScanResultActivity extends Activity {

	private ImageButton backBtn;
	/**
	 * Container from the layout that receives each block built by drawContent. It is assigned in
	 * onCreate before drawContent is called.
	 */
	private LinearLayout gtin13_detail_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult_activity);

		backBtn = (ImageButton)findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing returns to whatever screen started this activity, with no result set.
				OtherCodeScanResultActivity.this.finish();						
			}

		});
		gtin13_detail_layout = (LinearLayout)this.findViewById(R.id.gtin13_detail_layout);

		// Must come after gtin13_detail_layout is assigned above, otherwise the addView calls
		// inside drawContent would throw a NullPointerException.
		drawContent();
	}

	/**
	 * 解析后展示
	 */
	private void drawContent(){

		// The header row gets a fixed height of 100dp, and that height is carried into the
		// raw-text box by the copy below. The knowledge box gets a fixed 200dp height, so longer
		// format text has to scroll inside it.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 100));
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams layoutParamsimg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 200));

		// Margins are given as left 2dp, top 10dp, right 10dp, bottom 2dp. Each value is converted
		// to pixels for the current screen density.
		layoutParams.setMargins(DipToSpUtil.dip2px(this, 2), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 2));

		LinearLayout line1info = new LinearLayout(this);
		line1info.setLayoutParams(layoutParams);
		line1info.setOrientation(LinearLayout.HORIZONTAL);
		line1info.setGravity(Gravity.CENTER_VERTICAL);

		ImageView global = new ImageView(this);

		layoutParams2.setMargins(DipToSpUtil.dip2px(this, 2), 0, 0, 0);

		global.setLayoutParams(layoutParams2);

		// 给imageView设置图片资源
		global.setImageResource(R.drawable.otherlogo);
		line1info.addView(global);
		LinearLayout line1infodetail = new LinearLayout(this);
		line1infodetail.setOrientation(LinearLayout.VERTICAL);
		//查询时间
		TextView line1infodetailLine1Txt = new TextView(this); 
		line1infodetailLine1Txt.setPadding(DipToSpUtil.dip2px(this, 8),DipToSpUtil.dip2px(this, 5), 0, 0);
		
		Time time = new Time();   
		time.setToNow();   
		
		int year = time.year;   
		//time.month从0开始计数的,所以需要加1   
		int month = time.month + 1;   
		int date  = time.monthDay; 
		int hour = time.hour;
		int minute = time.minute;
		// Only the minute is zero-padded: minute 5 becomes "05" and 45 stays "45". The hour is not
		// padded, so five past nine reads "9:05".
		String minuteTxt = "";
		if(minute < 10){
			minuteTxt = "0"+minute;
		} else{
			minuteTxt = minute + "";
		}
		
		String searchTime = year + "年" + month + "月" + date + "日"+hour+":"+minuteTxt;
		line1infodetailLine1Txt.setText(searchTime);
		line1infodetail.addView(line1infodetailLine1Txt);
		
		//横线
		ImageView line1line = new ImageView(this);
		line1line.setPadding(DipToSpUtil.dip2px(this, 8),DipToSpUtil.dip2px(this, 5), 0, 0);
		line1line.setImageResource(R.drawable.resultline);
		line1infodetail.addView(line1line);
		//查询次数
		TextView line1infodetailLine2Txt = new TextView(this);
		line1infodetailLine2Txt.setPadding(DipToSpUtil.dip2px(this, 8),DipToSpUtil.dip2px(this, 5), 0, 0);
		line1infodetailLine2Txt.setText("查询次数:");
		line1infodetail.addView(line1infodetailLine2Txt);
		line1info.addView(line1infodetail);
		
		gtin13_detail_layout.addView(line1info);//添加第一行
		
		LinearLayout line2info = new LinearLayout(this);
		// The copy constructor creates a separate params object, so the new margins below do not
		// change line1info, which still holds the original. The 100dp height is kept in the copy.
		layoutParams = new LinearLayout.LayoutParams(layoutParams);
		layoutParams.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 5), DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 15));
		line2info.setLayoutParams(layoutParams);
		line2info.setBackgroundResource(R.drawable.ysinforecf);
		line2info.setOrientation(LinearLayout.VERTICAL);
		//原始信息
		TextView line2detailLine1Txt = new TextView(this); 
		line2detailLine1Txt.setPadding(DipToSpUtil.dip2px(this, 10),DipToSpUtil.dip2px(this, 10), 0, 0);
		line2detailLine1Txt.setText("原始信息");
		line2detailLine1Txt.setTextSize(17);
		line2detailLine1Txt.setTextColor(Color.rgb(5, 110, 165));
		line2info.addView(line2detailLine1Txt);
		
		TextView line2detailLine2Txt = new TextView(this); 
		line2detailLine2Txt.setPadding(DipToSpUtil.dip2px(this, 20),DipToSpUtil.dip2px(this, 5), 0, 0);
		// The raw text is shown exactly as decoded, with no parsing or trimming.
		line2detailLine2Txt.setText(getIntent().getStringExtra("result"));
		line2info.addView(line2detailLine2Txt);
		gtin13_detail_layout.addView(line2info);//添加第二行
		
		/**
		 * 条码知识
		 */
		LinearLayout line3info = new LinearLayout(this);
		layoutParamsimg.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 15));
		line3info.setLayoutParams(layoutParamsimg);
		line3info.setBackgroundResource(R.drawable.ysinforecf);
		line3info.setOrientation(LinearLayout.VERTICAL);
		
		TextView line3detailLine1Txt = new TextView(this); 
		line3detailLine1Txt.setPadding(DipToSpUtil.dip2px(this, 15),DipToSpUtil.dip2px(this, 10), 0, 0);
		line3detailLine1Txt.setText("条码知识");
		line3detailLine1Txt.setTextSize(17);
		line3detailLine1Txt.setTextColor(Color.rgb(5, 110, 165));
		line3info.addView(line3detailLine1Txt);
		
		ScrollView line3ScrollView = new ScrollView(this); 
		line3ScrollView.setScrollbarFadingEnabled(true); //滚动条淡入淡出模式开启
		
		TextView line3detailLine2Txt = new TextView(this); 
		line3detailLine2Txt.setPadding(DipToSpUtil.dip2px(this, 15),DipToSpUtil.dip2px(this, 10), 0, 0);
		// The box shows whatever CodeDes returns for the format name passed in the
		// "mBarcodeFormat" extra.
		line3detailLine2Txt.setText(CodeDes.getCodeInfo(this.getIntent().getStringExtra("mBarcodeFormat")));
		
		line3ScrollView.addView(line3detailLine2Txt);

		line3info.addView(line3ScrollView);
		gtin13_detail_layout.addView(line3info);
		
		line3ScrollView.setOnTouchListener(new View.OnTouchListener() {  
            @Override 
            public boolean onTouch(View v, MotionEvent event) {  
                // Asking the ancestors not to intercept keeps an enclosing scrolling view from
                // taking over the vertical drag. Returning false still lets the ScrollView handle
                // the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;  
            }  
        }); 
		
		// 添加记录
		if(!"1".equals(this.getIntent().getStringExtra("history"))){
			// Indices line up with the addHistory parameters: code, code type, scan type, scan
			// time, ip, mobile id. Slot 4 stays empty because doInBackground passes the
			// application's address in that position instead.
			String[] data = new String[6];
			data[0] = this.getIntent().getStringExtra("result");
			data[1] = this.getIntent().getStringExtra("mBarcodeFormat");
			data[2] = "0";
			// The timestamp uses the device's default time zone, for example a value shaped like
			// 2000-01-01 09:05:00.
			data[3] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
			.format(new Date());
			data[4] = "";
			TelephonyManager  mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			 // getDeviceId needs the READ_PHONE_STATE permission; without it, Android throws a
			 // SecurityException here.
			 data[5] = mTelephonyMgr.getDeviceId();
			HistoryTask historyTask = new HistoryTask();
			historyTask.execute(data);
		}
	}

	/**
	 * HistoryTask is a non-static inner class so that it can reach the activity's application
	 * object. The SOAP call runs in doInBackground because Android forbids network access on the
	 * main thread. There is no onPostExecute, so the returned value is ignored.
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... para) {
			// The first four arguments come straight from the array. The ip argument is read from
			// the application when the task runs, and the device id comes from slot 5.
			HistoryService.addHistory(para[0], para[1], para[2], para[3],
					((CodeScanApplication)OtherCodeScanResultActivity.this.getApplication()).getAddress(), para[5]);
			return null;
		}
	}
}
