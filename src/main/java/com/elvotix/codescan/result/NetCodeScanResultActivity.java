/*
 * Builds the result screen for a scanned code entirely in code, appending three parts to a
 * container from the layout file. The parts are a header row with an icon, the current time and a
 * query-count label, then a card showing the scanned text as a tappable link, then a card with a
 * scrollable description of the barcode format. The text and the format come from the launching
 * intent's "result" and "mBarcodeFormat" extras. Unless the "history" extra is "1", the scan is
 * also recorded through HistoryService on a background AsyncTask.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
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

/****
 * 网络查询结果页面
 ***/
public class NetCodeScanResultActivity extends Activity {
	/**
	 * Container inflated from the layout file; drawContent appends the header row, the raw-info
	 * card and the knowledge card to it, in that order.
	 */
	private LinearLayout gtin13_detail_layout;
	private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult_activity);
        
        // Must be looked up before drawContent runs, because drawContent adds every view it builds
        // to this container.
        gtin13_detail_layout=(LinearLayout)findViewById(R.id.gtin13_detail_layout);
        backBtn=(ImageButton)findViewById(R.id.button_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        //将查询结果显示在页面
        drawContent();
 
    }

    /**
     * Builds all result views top to bottom, passing each length through DipToSpUtil.dip2px, and
     * then starts the history record if one is needed.
     */
    private void drawContent(){
        // import_layoutparams (height 100) is used for the header row and the raw-info card, and
        // import_layoutparams_1 (height 200) for the knowledge card.
        LinearLayout.LayoutParams import_layoutparams = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 100));  
        LinearLayout.LayoutParams layoutParamsim = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams import_layoutparams_1 = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT, DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 200));
        // These margins are the header row's: 2 on the left, 10 on the top, 10 on the right and 2
        // on the bottom.
        import_layoutparams.setMargins(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 2), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 2));

        LinearLayout historyinfo_ll_line=new LinearLayout(NetCodeScanResultActivity.this);     
        historyinfo_ll_line.setLayoutParams(import_layoutparams);
        historyinfo_ll_line.setOrientation(LinearLayout.HORIZONTAL);
        historyinfo_ll_line.setGravity(Gravity.CENTER_VERTICAL);
        
        ImageView historyinfo_iv_line=new ImageView(NetCodeScanResultActivity.this);
        layoutParamsim.setMargins(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 2), 0, 0, 0);
        historyinfo_iv_line.setLayoutParams(layoutParamsim);
        historyinfo_iv_line.setImageResource(R.drawable.netlogo);
        historyinfo_ll_line.addView(historyinfo_iv_line);
        
        LinearLayout historyinfo_ll_line_right=new LinearLayout(NetCodeScanResultActivity.this);
        historyinfo_ll_line_right.setOrientation(LinearLayout.VERTICAL);
        
        TextView historyinfo_tv_time=new TextView(NetCodeScanResultActivity.this);  
        historyinfo_tv_time.setTextColor(Color.rgb(130, 130, 130));
        historyinfo_tv_time.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 8), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 5), 0, 0);
        // The time is read once, when the views are built, so the label shows when this screen was
        // drawn.
        Time t=new Time(); 
        t.setToNow(); 
        int year = t.year;
        // Time.month counts from 0 for January, so 1 is added to get the calendar month.
        int month = t.month+1;
        int day = t.monthDay;
        int hour = t.hour; 
        int minute = t.minute; 
        String dateTime=null;
        String minTmp;
        // Only the minute is zero-padded: hour 9 and minute 5 give "9:05", while hour 14 and
        // minute 30 give "14:30".
        if (minute < 10) {
        	minTmp = "0" + minute;
		}else {
			minTmp = minute + "";
		}
        dateTime = year + "年" + month + "月" + day + "日" + hour + ":" + minTmp;
        historyinfo_tv_time.setText(dateTime);                     
        historyinfo_ll_line_right.addView(historyinfo_tv_time);  
        
        ImageView historyinfo_iv_line_line=new ImageView(NetCodeScanResultActivity.this);
        historyinfo_iv_line_line.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 8), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 5), 0, 0);
        historyinfo_iv_line_line.setImageResource(R.drawable.resultline);
        historyinfo_ll_line_right.addView(historyinfo_iv_line_line);
        
        
        TextView historyinfo_tv_query=new TextView(NetCodeScanResultActivity.this);  
        historyinfo_tv_query.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 8), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 5), 0, 0);
        historyinfo_tv_query.setTextColor(Color.rgb(130, 130, 130));
        // Only the label text is set here; nothing in this file appends a count to it.
        historyinfo_tv_query.setText("查询次数:");
        historyinfo_ll_line_right.addView(historyinfo_tv_query);
        
        historyinfo_ll_line.addView(historyinfo_ll_line_right);  
        gtin13_detail_layout.addView(historyinfo_ll_line);
        
        LinearLayout detailinfolayout=new LinearLayout(NetCodeScanResultActivity.this);
        // import_layoutparams is the same object already given to the header row, so these margins
        // (28, 5, 28, 15) apply to both layouts.
        import_layoutparams.setMargins(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 5), 
        		DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 15));
        detailinfolayout.setLayoutParams(import_layoutparams);
        detailinfolayout.setBackgroundResource(R.drawable.ysinforecf);
        detailinfolayout.setOrientation(LinearLayout.VERTICAL);
        
        TextView detailinfotitle=new TextView(NetCodeScanResultActivity.this);
        detailinfotitle.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), 0, 0);
        detailinfotitle.setText("原始信息");
        detailinfotitle.setTextSize(17);		
        detailinfotitle.setTextColor(Color.rgb(5, 110, 165));
        detailinfolayout.addView(detailinfotitle);
        
        TextView detailinfodetail=new TextView(NetCodeScanResultActivity.this);
        detailinfodetail.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 20), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 5), 0, 0);
        // If the "result" extra is missing, String.valueOf yields the text "null". htmlEncode
        // turns &, <, >, ' and " into entities, so the scanned text appears literally both in the
        // href and in the link text.
        String encodedResult = TextUtils.htmlEncode(String.valueOf(this.getIntent().getStringExtra("result")));
        detailinfodetail.setText(Html.fromHtml("<a href='"+encodedResult +"'>"+encodedResult+"</a>"));
        // Without LinkMovementMethod the anchor would render but would not respond to taps.
        detailinfodetail.setMovementMethod(LinkMovementMethod.getInstance());
        detailinfolayout.addView(detailinfodetail);
        
        gtin13_detail_layout.addView(detailinfolayout);

        LinearLayout codeknowledgelayout=new LinearLayout(NetCodeScanResultActivity.this);
        // The knowledge card has a fixed height of 200, so a long description scrolls inside the
        // inner ScrollView instead of stretching the card.
        import_layoutparams_1.setMargins(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), 
        		DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 28), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 15));
        codeknowledgelayout.setLayoutParams(import_layoutparams_1);
        codeknowledgelayout.setBackgroundResource(R.drawable.ysinforecf);
        codeknowledgelayout.setOrientation(LinearLayout.VERTICAL);
        
        TextView codeknowledgetitle=new TextView(NetCodeScanResultActivity.this);
        codeknowledgetitle.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 15), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), 0, 0);
        codeknowledgetitle.setText("条码知识");
        codeknowledgetitle.setTextSize(17);		
        codeknowledgetitle.setTextColor(Color.rgb(5, 110, 165));
        codeknowledgelayout.addView(codeknowledgetitle);
        ScrollView knowledgescrollview=new ScrollView(NetCodeScanResultActivity.this);
        knowledgescrollview.setScrollbarFadingEnabled(true);
        TextView codeknowledgedetail=new TextView(NetCodeScanResultActivity.this);
        codeknowledgedetail.setPadding(DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 15), DipToSpUtil.dip2px(NetCodeScanResultActivity.this, 10), 0, 0);
        codeknowledgedetail.setTextColor(Color.rgb(130, 130, 130));
        // The description shown is whatever CodeDes.getCodeInfo returns for the format extra.
        codeknowledgedetail.setText(CodeDes.getCodeInfo(this.getIntent().getStringExtra("mBarcodeFormat")));
        knowledgescrollview.addView(codeknowledgedetail);
        codeknowledgelayout.addView(knowledgescrollview);
        gtin13_detail_layout.addView(codeknowledgelayout);
        
        //解决ScrollView嵌套ScrollView时子ScrollView不能正常滚动的问题
        knowledgescrollview.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This stops the enclosing scroll container from taking over the drag, so the
				// inner ScrollView receives the move events.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event unconsumed, so the ScrollView's own touch
				// handling still runs.
				return false;
			}
		});

        // Calling "1".equals on the constant avoids a null check: when the "history" extra is
        // missing, a record is added.
        if (!"1".equals(this.getIntent().getStringExtra("history"))) {
        	 //添加扫描历史记录
            HistoryTask historyTask = new HistoryTask();  
            // The argument order must match the params indexes read in doInBackground: result,
            // format, "7", the formatted timestamp, "", and the device ID from TelephonyManager.
            historyTask.execute(this.getIntent().getStringExtra("result"),
    			this.getIntent().getStringExtra("mBarcodeFormat"),
    			"7",
    			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis())),
    			"",
    			((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).getDeviceId());
            
        }
    }
    
    /**
     * Runs HistoryService.addHistory on a background thread so the UI thread does not wait for it.
     */
    class HistoryTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// The fifth argument comes from CodeScanApplication.getAddress(), not from params[4].
			HistoryService.addHistory(params[0],
	    			params[1],
	    			params[2],
	    			params[3],
	    			((CodeScanApplication)getApplication()).getAddress(),
					params[5]);
			// The result is always null and there is no onPostExecute, so nothing is reported back
			// to the screen.
			return null;
		}
		
	}
}
