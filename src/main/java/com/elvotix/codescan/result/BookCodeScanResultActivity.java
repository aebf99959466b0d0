/*
 * Shows the result of scanning a book barcode by building its views in code and, unless the screen
 * was opened from history, saving the scan through a background task. onCreate inflates the base
 * layout, wires the back button to close the screen, then calls drawContent. drawContent appends
 * three sections to the layout's container: a header with an icon, the current time and a
 * query-count label; a card with the raw scanned text; and a scrollable barcode-knowledge card. It
 * reads the intent extras "result", "mBarcodeFormat" and "history", and passes the first two to
 * HistoryTask, which records them off the main thread.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class BookCodeScanResultActivity extends Activity {
	
	private ImageButton backBtn;
	
	/**
	 * Container from the inflated layout that receives every section drawContent builds, in the
	 * order they are added.
	 */
	private LinearLayout gtin13_detail_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_scanresult_activity);
		
		// Both lookups must come after setContentView; before it, findViewById finds no views and
		// the later addView calls would fail.
		gtin13_detail_layout = (LinearLayout)findViewById(R.id.gtin13_detail_layout);
		backBtn = (ImageButton)findViewById(R.id.button_back);
		
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		drawContent();
	}
	
	private void drawContent() {
		
		// The header row uses this 100dp-high params object, and the raw info card a copy of it.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 100));
		// Wrap-content params for the icon, so the image keeps its drawable size inside the 100dp
		// header row.
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 100));
		// Fixed 200dp height for the knowledge card; longer text scrolls inside it through the
		// ScrollView added below.
		LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 200));
		
		// Margins are left 2dp, top 10dp, right 10dp, bottom 2dp, each converted to pixels for the
		// device density.
		lp.setMargins(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 2), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 2));
		
		LinearLayout detail_layout = new LinearLayout(this);
		detail_layout.setLayoutParams(lp);
		detail_layout.setOrientation(LinearLayout.HORIZONTAL);
		detail_layout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView gtin13_pic = new ImageView(this);
		lp2.setMargins(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 2), 0, 0, 0);
		gtin13_pic.setLayoutParams(lp2);
		gtin13_pic.setImageResource(R.drawable.booklogo);
		detail_layout.addView(gtin13_pic);
		
		LinearLayout gtin13_pic_layout = new LinearLayout(this);
		gtin13_pic_layout.setOrientation(LinearLayout.VERTICAL);
		
		TextView gtin13_pic_checktime = new TextView(this);
		gtin13_pic_checktime.setTextColor(Color.rgb(130, 130, 130));
		gtin13_pic_checktime.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 8), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 5),0,0);
		
		Time t=new Time();
        t.setToNow();
        
        int year = t.year;
        // Time.month is zero-based, so one is added to show the calendar month; for example, a
        // stored 2 is shown as 3.
        int month = t.month+1;
        int date = t.monthDay;
        int hour = t.hour; 
        int min = t.minute;
        
        String minStr;
        // Pads single-digit minutes, so minute 5 becomes "05". Hours are not padded.
        if(min < 10){
        	minStr = "0"+min;
        }else{
        	minStr = String.valueOf(min);
        }
        
        // Text reads year, 年, month, 月, day, 日, then hour:minutes, built from the fields read
        // above.
        String searchTime = String.valueOf(year)+"年"+month+"月"+date+"日"+hour+":"+minStr;
		gtin13_pic_checktime.setText(searchTime);
		gtin13_pic_layout.addView(gtin13_pic_checktime);
		
		ImageView line = new ImageView(this);
		line.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 8), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 5),0,0);
		line.setImageResource(R.drawable.resultline);
		gtin13_pic_layout.addView(line);
		
		TextView gtin13_pic_checknum = new TextView(this);
		gtin13_pic_checknum.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 8), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 5),0,0);
		gtin13_pic_checknum.setTextColor(Color.rgb(130, 130, 130));
		// Only the label is set here; no count is appended anywhere in this class.
		gtin13_pic_checknum.setText("查询次数:");
		gtin13_pic_layout.addView(gtin13_pic_checknum);
		
		detail_layout.addView(gtin13_pic_layout);
		
		gtin13_detail_layout.addView(detail_layout);
		
		LinearLayout detailinfolayout = new LinearLayout(this);
		
		// Copying first leaves the header row's params unchanged; setting these wider margins on
		// the shared object would also shift the header, which already holds it.
		lp = new LayoutParams(lp);
		lp.setMargins(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 5), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 15));
		detailinfolayout.setLayoutParams(lp);
		
		detailinfolayout.setBackgroundResource(R.drawable.ysinforecf);
		detailinfolayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView t5 = new TextView(this);
		t5.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10),0,0);
		t5.setText("原始信息");
		t5.setTextSize(17);
		t5.setTextColor(Color.rgb(5, 110, 165));
		detailinfolayout.addView(t5);
		
		TextView tx5 = new TextView(this);
		tx5.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 20), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 5),0,0);
		tx5.setTextColor(Color.rgb(130, 130, 130));
		tx5.setText(this.getIntent().getStringExtra("result"));
		detailinfolayout.addView(tx5);
		
		gtin13_detail_layout.addView(detailinfolayout);
		
		LinearLayout codeKnowledge = new LinearLayout(this);
		lp4.setMargins(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 15));
		codeKnowledge.setLayoutParams(lp4);
		codeKnowledge.setBackgroundResource(R.drawable.ysinforecf);
		codeKnowledge.setOrientation(LinearLayout.VERTICAL);
		
		TextView codeKnowledgeTx = new TextView(this);
		codeKnowledgeTx.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 15), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10),0,0);
		codeKnowledgeTx.setText("条码知识");
		codeKnowledgeTx.setTextSize(17);
		codeKnowledgeTx.setTextColor(Color.rgb(5, 110, 165));
		codeKnowledge.addView(codeKnowledgeTx);
		
		ScrollView codeKnowledgeScrollView = new ScrollView(this);
		codeKnowledgeScrollView.setScrollbarFadingEnabled(true);
		
		TextView codeKnowledgeDetail = new TextView(this);
		codeKnowledgeDetail.setPadding(DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 15), DipToSpUtil.dip2px(BookCodeScanResultActivity.this, 10), 0, 0);
		codeKnowledgeDetail.setTextColor(Color.rgb(130, 130, 130));
		// A fixed note about EAN_13 codes starting with 978 or 979, followed by whatever
		// CodeDes.getCodeInfo returns for the scanned format name.
		codeKnowledgeDetail.setText("以978、979开头的EAN_13为图数码。"+CodeDes.getCodeInfo(this.getIntent().getStringExtra("mBarcodeFormat")));
		codeKnowledgeScrollView.addView(codeKnowledgeDetail);
		codeKnowledge.addView(codeKnowledgeScrollView);
		gtin13_detail_layout.addView(codeKnowledge);
		
		// Keep the outer scroll container from stealing touches from the inner scroll view
		codeKnowledgeScrollView.setOnTouchListener(new OnTouchListener(){
            @Override
			public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event unconsumed, so the ScrollView still performs
				// its own scrolling.
				return false;
			}
		});
		
		// A history extra of "1" means the scan is being re-shown from history, so it is not
		// recorded again. The constant-first equals also treats a missing extra as a new scan
		// instead of throwing.
		if(!"1".equals(this.getIntent().getStringExtra("history"))){
			String[] params = new String[6];
			params[0] = this.getIntent().getStringExtra("result");
			params[1] = this.getIntent().getStringExtra("mBarcodeFormat");
			params[2] = "2";
			params[3] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// Left empty; HistoryTask supplies the application's address in this position instead.
			params[4] = "";
			params[5] = ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).getDeviceId();
			HistoryTask historyTask = new HistoryTask();
			// execute runs doInBackground on a worker thread; the activity neither waits for nor
			// reads the outcome.
			historyTask.execute(params);
		}
		
	}
	
	/**
	 * Declared as an inner class so it can call the enclosing activity's getApplication. It
	 * expects the six parameters in the order drawContent builds them.
	 */
	class HistoryTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			// params[4] is ignored. The address is read from CodeScanApplication when the task
			// runs, not when the scan was displayed.
			HistoryService.addHistory(params[0], params[1], params[2], params[3], ((CodeScanApplication)getApplication()).getAddress(), params[5]);
			// Nothing uses the result, so null is returned and onPostExecute is not overridden.
			return null;
		}
	}
}
