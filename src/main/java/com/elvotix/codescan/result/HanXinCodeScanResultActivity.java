/*
 * Shows the decoded result of a scan, read from the launching Intent's "result", "mBarcodeFormat"
 * and "history" extras. onCreate inflates the shared result layout, wires the back button to
 * finish, then calls drawContent. drawContent builds every panel in code and appends each one in
 * order to gtin13_detail_layout. When ScanResultDecode.getCardMap returns a map, the text is
 * handled as a card: its fields get a detail panel, and a button passes name and phoneNumber to
 * the system contact-insert screen. Unless the history extra is "1", drawContent ends by starting
 * HistoryTask to record the scan in the background.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import com.elvotix.codescan.util.ScanResultDecode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public class HanXinCodeScanResultActivity extends Activity {

	private String code;

	private LinearLayout gtin13_detail_layout;

	private ImageButton backBtn;
	private ImageView mImageView;
	/**
	 * Set from the card's "N" entry while drawContent lists the card fields, and read later by the
	 * add-contact click; it stays null if the card has no such key.
	 */
	private String name;
	/**
	 * Set from the card's "M" entry in the same loop and passed as the phone extra on add-contact;
	 * it stays null when "M" is absent.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanresult_activity);
		// drawContent appends every view it builds to this container, top to bottom in the order
		// the calls are made.
		gtin13_detail_layout = (LinearLayout)findViewById(R.id.gtin13_detail_layout);
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Has to run after gtin13_detail_layout is looked up, because every addView in drawContent
		// targets it.
		drawContent();
	}

	/**
	 * 画成内容
	 */
	private void drawContent() {
		// lp serves the header row and later the add-contact button. lp2 starts as the logo's
		// params and is copied before each panel reuses it. lp4 fixes the knowledge panel at 150dp
		// high.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 100));
		LayoutParams lp4 = new LayoutParams(LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(this, 150));

		lp.setMargins(DipToSpUtil.dip2px(this, 2), 
				DipToSpUtil.dip2px(this, 10), 
				DipToSpUtil.dip2px(this, 10), 
				DipToSpUtil.dip2px(this, 2));
		// Null means the text did not parse as a card. Every card-only step below tests this same
		// value: the logo choice, the detail panel and the contact button.
		final Map<String, String> cardMap = ScanResultDecode.getCardMap(getIntent().getStringExtra("result"));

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
		if (cardMap != null){
			imageView.setImageResource(R.drawable.mingpianlogo);
		}else {
			imageView.setImageResource(R.drawable.otherlogo);
		}

		layout1.addView(imageView);

		LinearLayout layout2 = new LinearLayout(this);
		layout2.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(this);
		textView.setTextColor(Color.rgb(130, 130, 130));
		textView.setPadding(DipToSpUtil.dip2px(this, 8), DipToSpUtil.dip2px(this, 5), 0, 0);
		// Time.month is zero-based, hence the +1. Only the minute is zero-padded, so minute 5 with
		// hour 9 gives "9:05".
		Time t = new Time();
		t.setToNow(); 
		int year = t.year; 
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
		// Only the label is set here; no count value is appended in this class.
		t2.setText("查询次数:");
		layout2.addView(t2);

		layout1.addView(layout2);

		gtin13_detail_layout.addView(layout1);

		if (cardMap != null){
			LinearLayout detaillayout = new LinearLayout(this);
			// Copy before changing margins, because imageView still holds the old lp2 object and
			// editing it in place would also shift the logo.
			lp2 = new LayoutParams(lp2);
			lp2.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 5), DipToSpUtil.dip2px(this, 28), 0);
			detaillayout.setLayoutParams(lp2);
			detaillayout.setBackgroundResource(R.drawable.ysinforecf);
			detaillayout.setOrientation(LinearLayout.VERTICAL);

			TextView t3 = new TextView(this);
			t3.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 10), 0, 0);
			t3.setText("详细信息");
			t3.setTextSize(17);
			t3.setTextColor(Color.rgb(5, 110, 165));

			detaillayout.addView(t3);
			
			// Rows follow the map's iteration order. A key outside the seven handled here still
			// adds a row, but that row has no text.
			for (Iterator<Map.Entry<String, String>> it = cardMap.entrySet().iterator(); it.hasNext();){
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();

				TextView tvkey = new TextView(this);
				tvkey.setPadding(DipToSpUtil.dip2px(this, 20), DipToSpUtil.dip2px(this, 5), 0, 0);
				tvkey.setTextColor(Color.rgb(130, 130, 130));
				if ("N".equals(key)){
					tvkey.setText("姓名:"+value);
					name = value;
				}else if ("M".equals(key)){
					tvkey.setText("移动电话:"+value);
					phoneNumber = value;
				}else if ("TEL".equals(key)){
					tvkey.setText("电话:"+value);
				}else if ("EM".equals(key)){
					tvkey.setText("E-mail:"+value);
				}else if ("TIL".equals(key)){
					tvkey.setText("职位:"+value);
				}else if ("DIV".equals(key)){
					tvkey.setText("部门:"+value);
				}else if ("COR".equals(key)){
					tvkey.setText("单位:"+value);
				}
				
				detaillayout.addView(tvkey);
			}
			gtin13_detail_layout.addView(detaillayout);
		}
		
		LinearLayout yslayout = new LinearLayout(this);
		lp2 = new LayoutParams(lp2);
		lp2.setMargins(DipToSpUtil.dip2px(this, 28), DipToSpUtil.dip2px(this, 10), DipToSpUtil.dip2px(this, 28), 0);
		yslayout.setLayoutParams(lp2);
		yslayout.setBackgroundResource(R.drawable.ysinforecf);
		yslayout.setOrientation(LinearLayout.VERTICAL);

		TextView t6 = new TextView(this);
		t6.setPadding(DipToSpUtil.dip2px(this, 15), DipToSpUtil.dip2px(this, 15), 0, 0);
		t6.setText("原始信息");
		t6.setTextSize(17);
		t6.setTextColor(Color.rgb(5, 110, 165));

		yslayout.addView(t6);

		TextView t7 = new TextView(this);
		t7.setPadding(DipToSpUtil.dip2px(this, 20), DipToSpUtil.dip2px(this, 5), 0, 0);
		t7.setTextColor(Color.rgb(130, 130, 130));
		// The raw scan text is shown unchanged, whether or not it parsed as a card.
		t7.setText(getIntent().getStringExtra("result"));
		yslayout.addView(t7);
		gtin13_detail_layout.addView(yslayout);
		
		if (cardMap != null){
			ImageView imgBtn = new ImageView(this);
			imgBtn.setLayoutParams(lp);
			imgBtn.setBackgroundResource(R.drawable.btn_addtxl_selector);
			imgBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					// Each setType replaces the one before, so the Intent goes out with the
					// raw_contact type. The name and phone extras are null when the card lacked
					// "N" or "M".
					Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
					intent.setType("vnd.android.cursor.dir/person");
					intent.setType("vnd.android.cursor.dir/contact");
					intent.setType("vnd.android.cursor.dir/raw_contact");

					intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
					intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);

					HanXinCodeScanResultActivity.this.startActivity(intent);
				}
			});
			gtin13_detail_layout.addView(imgBtn);
		}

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
		codeKnowledgeDetail.setText(CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat")));
		
		codeKnowledgeScrollView.addView(codeKnowledgeDetail);
		codeKnowledge.addView(codeKnowledgeScrollView);
		
		
		gtin13_detail_layout.addView(codeKnowledge);
		
		// Asks ancestors not to intercept the gesture, so the inner ScrollView can scroll its text
		// inside the outer page. Returning false leaves the event to the ScrollView's normal
		// handling.
		codeKnowledgeScrollView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		// Any value other than "1" records the scan, including a missing extra; calling equals on
		// the literal avoids a null check.
		if (!"1".equals(getIntent().getStringExtra("history"))){
			// HistoryTask reads these by index, so order matters. Index 4 is left empty and is not
			// read there. "8" is the fixed third field this screen sends.
			String[] params = {getIntent().getStringExtra("result"),
					getIntent().getStringExtra("mBarcodeFormat"),
					"8",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
					"",
					((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId()};
			HistoryTask historyTask = new HistoryTask();
			historyTask.execute(params);
		}
		
	}

	/**
	 * Calls HistoryService.addHistory off the main thread. It returns null and has no
	 * onPostExecute, so nothing on screen changes when it finishes.
	 */
	class HistoryTask extends AsyncTask<String,Void,String>{
		
		@Override
		protected String doInBackground(String... params) {
			// The fifth argument is read from the application object at run time instead of
			// params[4]. The Application class must therefore be CodeScanApplication, or the cast
			// throws.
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
