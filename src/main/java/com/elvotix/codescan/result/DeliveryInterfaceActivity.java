/*
 * Shows a grid of courier logos for a scanned order number and opens a tracking page for the logo
 * the user taps. onCreate reads the scan text and format from the launching intent and asks
 * ScanResultDecode for an ordered map from logo drawable ids to courier names. It copies the map's
 * keys into imageList so that ImageAdapter and the click handler can both index by grid position.
 * A tap builds a query URL from the chosen name and the order code, hands it to
 * DeliveryWebViewActivity and closes this screen. Unless the intent marks the scan as reopened
 * from history, HistoryTask records it in the background.
 */
package com.elvotix.codescan.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.codescan.R;
import com.elvotix.codescan.main.CodeScanApplication;
import com.elvotix.codescan.service.HistoryService;
import com.elvotix.codescan.util.ScanResultDecode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 物流信息
 */
public class DeliveryInterfaceActivity extends Activity {
	
	private ImageButton backBtn;

	/**
	 * Each map key is a drawable resource id shown as a grid logo. Its value is the name used in
	 * the toast and in the type query parameter.
	 * Replaced in onCreate by the map from ScanResultDecode. The LinkedHashMap iteration order of
	 * that map fixes the grid order.
	 */
	private Map<Integer,String> delivery_map= new LinkedHashMap<Integer, String>();
	/**
	 * Key view of delivery_map, read only to fill imageList.
	 */
	private Set<Integer> keySet;
	/**
	 * Logo resource ids in map order: grid position N shows imageList.get(N), and that id is also
	 * the key used to look up the courier name.
	 */
	private List<Integer> imageList =new ArrayList<Integer>();
	/**
	 * Scanned text from the "result" extra; it becomes the postid parameter and is passed on to
	 * the other-code screen.
	 */
	private String orderCode;
	
	/**
	 * Barcode format from the intent, passed to ScanResultDecode and forwarded unchanged.
	 */
	private String mBarcodeFormat;

	private LinearLayout otherLinearLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_expressdelivery);
		mBarcodeFormat=getIntent().getStringExtra("mBarcodeFormat");
		orderCode=getIntent().getStringExtra("result");
		delivery_map=ScanResultDecode.getDeliveryMap(mBarcodeFormat, orderCode);
		
		
		keySet=delivery_map.keySet();	
		// imageList is filled before the adapter is attached, so getCount sees every logo on the
		// first layout pass.
		for(int key:keySet){
			imageList.add(key);
		}
		
		GridView gView  = (GridView) findViewById(R.id.delivery_logo_View);

		gView.setAdapter(new ImageAdapter());
		//添加点击事件
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str="您选择了 "+delivery_map.get(imageList.get(position))+" 快递";
				Toast.makeText(DeliveryInterfaceActivity.this,str,Toast.LENGTH_LONG).show();
				Intent intent=new Intent();
				// Both values pass through Uri.encode, so spaces, ampersands or non-ASCII names
				// cannot break the query string; for example, a code "12 3" is sent as "12%203".
				String url="http://m.kuaidi100.com/index_all.html?type="+Uri.encode(delivery_map.get(imageList.get(position)))+"&postid="+Uri.encode(orderCode);
				intent.putExtra("url",url);
				intent.setClass(DeliveryInterfaceActivity.this,DeliveryWebViewActivity.class);
				startActivity(intent);
				// Finishing removes the grid from the back stack, so pressing back on the web page
				// skips this screen.
				DeliveryInterfaceActivity.this.finish();
			}
		});
		
		backBtn = (ImageButton) findViewById(R.id.button_back);
		 backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeliveryInterfaceActivity.this.finish();
			};
		});
		otherLinearLayout=(LinearLayout) findViewById(R.id.otherlogo);
		
		 ImageView otherline=(ImageView) findViewById(R.id.otherline);
		 // When "isHand" is "1", the other-code entry and its divider are hidden. Any other value,
		 // or a missing extra, keeps the entry and opens OtherCodeScanResultActivity with the same
		 // result and format extras.
		 if("1".equals(getIntent().getStringExtra("isHand"))){
			 otherLinearLayout.setVisibility(View.GONE);
			 otherline.setVisibility(View.GONE);
		 }else{
			 otherLinearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("result", orderCode);
						intent.putExtra("mBarcodeFormat", mBarcodeFormat);
						intent.setClass(DeliveryInterfaceActivity.this, OtherCodeScanResultActivity.class);
						startActivity(intent);
					}
				});
			 
		 }
		 // The array order matches the indexes HistoryTask reads: text, format, type code "9",
		 // local timestamp, an empty slot, and device id.
		 if(!"1".equals(getIntent().getStringExtra("history"))){
				String params[]={
						getIntent().getStringExtra("result"),
						getIntent().getStringExtra("mBarcodeFormat"),
						"9",
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
						"",
						((TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
				};		
				HistoryTask historyTask=new HistoryTask();
				historyTask.execute(params);
			}
	}
	

	private void drawContent(){
		
	}
	/**
	 * Calls HistoryService.addHistory off the main thread. In the address position it passes the
	 * application's getAddress() value instead of params[4].
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			HistoryService.addHistory(
					params[0],
					params[1],
					params[2],
					params[3],
					((CodeScanApplication) DeliveryInterfaceActivity.this.getApplication()).getAddress(),
					params[5]);		
			return null;
		}
	};
	 /**
	  * Creates a new ImageView on every getView call without reusing convertView, and sizes it to
	  * wrap the logo while keeping the image's aspect ratio.
	  */
	 class ImageAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(DeliveryInterfaceActivity.this);
			imageView.setAdjustViewBounds(true); //设置边界对齐
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);//设置刻度的类型
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,AbsListView.LayoutParams.WRAP_CONTENT));//设置ImageView对象布局
			imageView.setImageResource(imageList.get(position));

			return imageView;
		}
		
	}

}
