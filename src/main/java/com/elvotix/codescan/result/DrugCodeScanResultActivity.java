/*
 * Builds the result screen for a Code 128 scan entirely in code and adds three blocks to the
 * gtin13_detail_layout container. The first is a header with a logo, the current time and a
 * query-count label, the second a box with the raw scanned text, and the third a scrolling box of
 * barcode notes. onCreate binds the back button first and then calls drawContent, which reads the
 * "result" and "mBarcodeFormat" extras straight from the intent. After drawing, HistoryTask saves
 * the scan in the background unless the intent marks it as reopened from history.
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

/**
 * 128条码结果页
 * 
 */
public class DrugCodeScanResultActivity extends Activity {

	private LinearLayout gtin13_detail_layout = null;
	private ImageButton backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult_activity);
		gtin13_detail_layout = (LinearLayout) findViewById(R.id.gtin13_detail_layout);
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrugCodeScanResultActivity.this.finish();
			}
		});
		drawContent();
	}

	private void drawContent() {
      
		// lp gives the header a fixed 100dp height, lp2 wraps the logo, and lp4 gives the notes
		// box a fixed 200dp height so its text scrolls inside it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DipToSpUtil.dip2px(this,100));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DipToSpUtil.dip2px(this,100));
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				DipToSpUtil.dip2px(this,200));
		// Every size goes through DipToSpUtil.dip2px, so spacing is given in dp and scales with
		// screen density.
		lp.setMargins(DipToSpUtil.dip2px(this,2), DipToSpUtil.dip2px(this,10), DipToSpUtil.dip2px(this,10), DipToSpUtil.dip2px(this,2));
		LinearLayout layout1 = new LinearLayout(this);
		layout1.setLayoutParams(lp);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setGravity(Gravity.CENTER_VERTICAL);
		
		// 添加logo
		ImageView imageView = new ImageView(this);
		lp2.setMargins(DipToSpUtil.dip2px(this,2), 0, 0, 0);
		imageView.setLayoutParams(lp2);
		imageView.setImageResource(R.drawable.druglogo);
		layout1.addView(imageView);

		// 查询时间区域
		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);
		// 查询时间
		TextView textView = new TextView(this);
		textView.setTextColor(Color.rgb(130, 130, 130));
		textView.setPadding(DipToSpUtil.dip2px(this,8), DipToSpUtil.dip2px(this,5), 0, 0);
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from zero, so 1 is added for display.
		int month = t.month + 1;
		int date = t.monthDay;
		int hour = t.hour;
		int min = t.minute;
		// Minutes under ten get a leading zero but the hour does not; for example, hour 9 and
		// minute 5 give "9:05".
		String searchTime = year+"年"+month+"月"+date+"日"+hour+":"+(min < 10 ? "0" : "")+min;		
		textView.setText(searchTime);
		layout2.addView(textView);
		// 横线
		ImageView im = new ImageView(this);
		im.setPadding(DipToSpUtil.dip2px(this,8), DipToSpUtil.dip2px(this,5), 0, 0);
		im.setImageResource(R.drawable.resultline);
		layout2.addView(im);
		// 查询次数
		TextView t2 = new TextView(this);
		t2.setPadding(DipToSpUtil.dip2px(this,8), DipToSpUtil.dip2px(this,5), 0, 0);
		t2.setTextColor(Color.rgb(130, 130, 130));
		t2.setText("查询次数:");
		layout2.addView(t2);
		layout1.addView(layout2);
		// 查询时间end
		gtin13_detail_layout.addView(layout1);
		// 详细片段
		LinearLayout detailinfolayout = new LinearLayout(this);
		// lp is copied first so that the new margins for the detail box do not change the params
		// already attached to layout1.
		lp = new LinearLayout.LayoutParams(lp);
		lp.setMargins(DipToSpUtil.dip2px(this,28), DipToSpUtil.dip2px(this,5), DipToSpUtil.dip2px(this,28), DipToSpUtil.dip2px(this,15));
		detailinfolayout.setLayoutParams(lp);
		detailinfolayout.setBackgroundResource(R.drawable.ysinforecf);
		detailinfolayout.setOrientation(LinearLayout.VERTICAL);

		// 原始信息
		TextView t5 = new TextView(this);
		t5.setPadding(DipToSpUtil.dip2px(this,10), DipToSpUtil.dip2px(this,10), 0, 0);
		t5.setText("原始信息");
		t5.setTextSize(17);
		t5.setTextColor(Color.rgb(5, 110, 165));
		detailinfolayout.addView(t5);

		// 详细
		TextView tx5 = new TextView(this);
		tx5.setPadding(DipToSpUtil.dip2px(this,20), DipToSpUtil.dip2px(this,5), 0, 0);
		tx5.setTextColor(Color.rgb(130, 130, 130));

		// The scanned text is shown as received; a missing extra leaves the view empty.
		tx5.setText(getIntent().getStringExtra("result"));
		detailinfolayout.addView(tx5);
		gtin13_detail_layout.addView(detailinfolayout);
		//条码知识
		LinearLayout codeKnowledge = new LinearLayout(this);
		lp4.setMargins(DipToSpUtil.dip2px(this,28), DipToSpUtil.dip2px(this,10), DipToSpUtil.dip2px(this,28), DipToSpUtil.dip2px(this,15));
		codeKnowledge.setLayoutParams(lp4);
		codeKnowledge.setBackgroundResource(R.drawable.ysinforecf);
		codeKnowledge.setOrientation(LinearLayout.VERTICAL);

		// 条码知识
		TextView codeKnowledgeTx = new TextView(this);
		codeKnowledgeTx.setPadding(DipToSpUtil.dip2px(this,15), DipToSpUtil.dip2px(this,10), 0, 0);
		codeKnowledgeTx.setText("条码知识");
		codeKnowledgeTx.setTextSize(17);
		codeKnowledgeTx.setTextColor(Color.rgb(5, 110, 165));
		codeKnowledge.addView(codeKnowledgeTx);
		
		//补充条码知识区域 -条码知识1
		//创建一个ScrollView包含的view
		ScrollView codeKnowledgeScrollView = new ScrollView(this);
		
		codeKnowledgeScrollView.setScrollbarFadingEnabled(true);
		TextView codeKnowledgeDetail = new TextView(this);
		codeKnowledgeDetail.setPadding(DipToSpUtil.dip2px(this,15), DipToSpUtil.dip2px(this,10), 0, 0);
		codeKnowledgeDetail.setTextColor(Color.rgb(130, 130, 130));
		// A fixed sentence about codes that start with 81 comes first, followed by the text
		// CodeDes.getCodeInfo returns for the format extra.
		codeKnowledgeDetail.setText("以81开头的128条码为电子药品监管码。"+CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat")));
		codeKnowledgeScrollView.addView(codeKnowledgeDetail);
		
		codeKnowledge.addView(codeKnowledgeScrollView);
		gtin13_detail_layout.addView(codeKnowledge);
		// Asking the parents not to intercept touches lets this inner ScrollView keep the drag
		// gesture and scroll its own text. Returning false leaves the normal touch handling to the
		// ScrollView.
		codeKnowledgeScrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
//		历史记录区域		

		if(!"1".equals(getIntent().getStringExtra("history"))){
			// The order matches the indexes HistoryTask reads: text, format, type code "5", local
			// timestamp, an empty slot, and device id.
			String params[]={
					getIntent().getStringExtra("result"),
					getIntent().getStringExtra("mBarcodeFormat"),
					"5",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					"",
					((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
			};		
			HistoryTask historyTask=new HistoryTask();
			historyTask.execute(params);
		}

	}
	/**
	 * Saves the record off the main thread. The address argument comes from the application
	 * object, not from params[4].
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HistoryService.addHistory(
					params[0],
					params[1],
					params[2],
					params[3],
					((CodeScanApplication) DrugCodeScanResultActivity.this.getApplication()).getAddress(),
					params[5]);		
			return null;
		}
	};
}
