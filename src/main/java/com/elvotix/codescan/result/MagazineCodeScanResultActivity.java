/*
 * Shows a scan result for a magazine code, with every view built in code under the shared result
 * layout. onCreate wires the back button and then calls drawContent. drawContent appends a header
 * row with the magazine logo and scan time, a panel with the raw "result" text, and a scrollable
 * panel of barcode-format notes. The text is displayed as given and is not parsed. Unless the
 * "history" extra is "1", a HistoryTask then records the scan in the background with "3" as its
 * third field.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.codescan.R;
import com.elvotix.codescan.main.CodeScanApplication;
import com.elvotix.codescan.service.HistoryService;
import com.elvotix.codescan.util.CodeDes;
import com.elvotix.codescan.util.DipToSpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MagazineCodeScanResultActivity extends Activity {

	private String code;

	/**
	 * drawContent appends every view it builds here, in the order of its calls.
	 */
	private LinearLayout gtin13_detail_layout;

	private ImageButton backBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult_activity);
		gtin13_detail_layout = (LinearLayout)findViewById(R.id.gtin13_detail_layout);
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		drawContent();
	}

	/**
	 * 画成内容
	 */
	private void drawContent() {
		// lp is 100dp high and is used by the header row. It is then copied for the raw-text
		// panel, so that panel keeps the same fixed height. lp4 sets the knowledge panel to 200dp.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 100));
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 100));
		LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 200));

		lp.setMargins(DipToSpUtil.dip2px(this, 2), 
				DipToSpUtil.dip2px(this, 10), 
				DipToSpUtil.dip2px(this, 10), 
				DipToSpUtil.dip2px(this, 2));

		LinearLayout layout1 = new LinearLayout(this);
		layout1.setLayoutParams(lp);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setGravity(Gravity.CENTER_VERTICAL);

		ImageView imageView = new ImageView(this);
		lp2.setMargins(
				DipToSpUtil.dip2px(this, 2), 
				0, 
				0, 
				0);
		imageView.setLayoutParams(lp2);
		imageView.setImageResource(R.drawable.magazinelogo);

		layout1.addView(imageView);

		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(this);
		textView.setTextColor(Color.rgb(130, 130, 130));
		textView.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		Time t = new Time();
		t.setToNow(); 
		int year = t.year; 
		// Time.month is zero-based, hence the +1. Only minutes are padded, so minute 7 at hour 14
		// gives "14:07".
		int month = t.month+1; 
		int date = t.monthDay; 
		int hour = t.hour;
		int min = t.minute;
		String minStr = "";
		if (min < 10){
			minStr = "0"+min;
		}else {
			minStr = min+"";
		}
		String searchTime = year + "年" + month + "月" + date + "日" + hour + ":" + minStr;
		
		textView.setText(searchTime);
		layout2.addView(textView);

		ImageView im = new ImageView(this);
		im.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		im.setImageResource(R.drawable.resultline);
		layout2.addView(im);

		TextView t2 = new TextView(this);
		t2.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		t2.setTextColor(Color.rgb(130, 130, 130));
		// Only the label is set; no count value is appended in this class.
		t2.setText("查询次数:");
		layout2.addView(t2);

		layout1.addView(layout2);

		gtin13_detail_layout.addView(layout1);
		
		LinearLayout detailinfolayout = new LinearLayout(this);
		// Copy first, so the header row, which still holds the old lp, keeps its own margins.
		lp = new LayoutParams(lp);
		lp.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 5), DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 15));
		detailinfolayout.setLayoutParams(lp);
		detailinfolayout.setBackgroundResource(R.drawable.ysinforecf);
		detailinfolayout.setOrientation(LinearLayout.VERTICAL);

		TextView t5 = new TextView(this);
		t5.setPadding(DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 10), 0, 0);
		t5.setText("原始信息");
		t5.setTextSize(17);
		t5.setTextColor(Color.rgb(5, 110, 165));

		detailinfolayout.addView(t5);

		TextView tx5 = new TextView(this);
		tx5.setPadding(DipToSpUtil.dip2px(this, 20), DipToSpUtil.dip2px(this, 5), 0, 0);
		tx5.setTextColor(Color.rgb(130, 130, 130));
		// The raw scan text from the "result" extra is shown as given.
		tx5.setText(getIntent().getStringExtra("result"));
		detailinfolayout.addView(tx5);
		
		gtin13_detail_layout.addView(detailinfolayout);

		LinearLayout codeKnowledge = new LinearLayout(this);
		lp4.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 15));
		codeKnowledge.setLayoutParams(lp4);
		codeKnowledge.setBackgroundResource(R.drawable.ysinforecf);
		codeKnowledge.setOrientation(LinearLayout.VERTICAL);

		TextView codeKnowledgeTx = new TextView(this);
		codeKnowledgeTx.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 10), 0, 0);
		codeKnowledgeTx.setText("条码知识");
		codeKnowledgeTx.setTextSize(17);
		codeKnowledgeTx.setTextColor(Color.rgb(5, 110, 165));
		codeKnowledge.addView(codeKnowledgeTx);
		
		ScrollView codeKnowledgeScrollView = new ScrollView(this);
		codeKnowledgeScrollView.setScrollbarFadingEnabled(true);

		TextView codeKnowledgeDetail = new TextView(this);
		codeKnowledgeDetail.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 10), 0, 0);
		codeKnowledgeDetail.setTextColor(Color.rgb(130, 130, 130));
		// A fixed sentence saying that EAN-13 codes starting with 977 are magazine codes comes
		// before the format description from CodeDes.
		codeKnowledgeDetail.setText("以977开头的EAN_13为杂志码。" + CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat")));
		codeKnowledgeScrollView.addView(codeKnowledgeDetail);
		codeKnowledge.addView(codeKnowledgeScrollView);
		
		
		gtin13_detail_layout.addView(codeKnowledge);
		
		// Keeps ancestors from taking the gesture, so the notes can scroll inside the page.
		// Returning false lets the ScrollView still handle the event itself.
		codeKnowledgeScrollView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		// Any value but "1" records the scan, including a missing extra.
		if (!"1".equals(getIntent().getStringExtra("history"))){
			// HistoryTask reads these by position. Index 4 is empty and is not read there.
			String[] params = {getIntent().getStringExtra("result"),
					getIntent().getStringExtra("mBarcodeFormat"),
					"3",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					"",
					((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId()};
			HistoryTask historyTask = new HistoryTask();
			historyTask.execute(params);
		}
		
	}

	/**
	 * Records the scan off the main thread; the null result is not used.
	 */
	class HistoryTask extends AsyncTask<String,Void,String>{
		
		@Override
		protected String doInBackground(String... params) {
			// The fifth argument comes from CodeScanApplication at run time, not from params[4],
			// so the cast requires that Application class.
			HistoryService.addHistory(params[0], 
					params[1],
					params[2], 
					params[3], 
					((CodeScanApplication)getApplication()).getAddress(), 
					params[5]);
			
			return null;
		}
		
	}
}
