/*
 * Shows this device's scan history fetched from a server, and reopens a past scan in its result
 * screen when its row is tapped. onCreate checks the network, then builds the adapter on the list
 * returned by getHistoryList, which is the still-empty historyList field. The fetch runs on a
 * background thread and hands its parsed list to mHandler, which appends it to that same field and
 * refreshes the adapter on the main thread. A spinner dialog covers the wait and is closed by the
 * handler or by a 15-second timeout.
 */
package com.elvotix.codescan.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.codescan.R;
import com.elvotix.codescan.adapter.HistoryListViewAdapter;
import com.elvotix.codescan.model.History;
import com.elvotix.codescan.result.BookCodeScanResultActivity;
import com.elvotix.codescan.result.CodeScanResultActivity;
import com.elvotix.codescan.result.DeliveryInterfaceActivity;
import com.elvotix.codescan.result.DrugCodeScanResultActivity;
import com.elvotix.codescan.result.GtinAiCodeScanResultActivity;
import com.elvotix.codescan.result.HanXinCodeScanResultActivity;
import com.elvotix.codescan.result.MagazineCodeScanResultActivity;
import com.elvotix.codescan.result.NetCodeScanResultActivity;
import com.elvotix.codescan.result.OneECodeScanResultActivity;
import com.elvotix.codescan.result.OtherCodeScanResultActivity;
import com.elvotix.codescan.service.HistoryService;
import com.elvotix.codescan.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史记录页面
 */
public class HistroyActivity extends Activity {
	/**
	 * Passed to the adapter in onCreate and filled only by the handler on the main thread,
	 * followed by notifyDataSetChanged.
	 */
	private List<History> historyList = new ArrayList<History>();
	private ImageButton backBtn;
	private ListView historyListView;
	private HistoryListViewAdapter historyAdapter;
	private ProgressDialog mDialog;
	/**
	 * Created on the main thread, so messages from the worker thread are handled there. 200
	 * carries the loaded list in obj, and 500 means the fetch or parse failed.
	 */
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==200){
				mDialog.dismiss();
				// Appends rather than replaces, so each successful fetch adds to what is already
				// shown.
				historyList.addAll((List<History>) msg.obj);
				historyAdapter.notifyDataSetChanged();
			} else if (msg.what == 500){
				mDialog.dismiss();
				Toast.makeText(HistroyActivity.this, "网络异常！", Toast.LENGTH_LONG).show();
			}	
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_history);
		
		backBtn = (ImageButton) findViewById(R.id.button_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				HistroyActivity.this.finish();
			}
		});
		
		if (!NetUtil.checkNet(this)) {
			Toast.makeText(this, "网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
		} else {
			historyListView = (ListView) findViewById(R.id.historyListView);
			// The returned list is the field itself, still empty at this point; rows appear when
			// the handler fills it.
			historyAdapter = new HistoryListViewAdapter(this, (ArrayList<History>) getHistoryList());
			historyListView.setAdapter(historyAdapter);
			
			/**
			 * 历史记录项点击跳转事件
			 */
			historyListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					History history = (History) parent.getItemAtPosition(position);
					
					Intent intent = new Intent();
					String code = history.getCode();
					String codeType = history.getCodeType();
					intent.putExtra("result", code);
					intent.putExtra("mBarcodeFormat", codeType);
					intent.putExtra("history", "1");
					
					// 码制为空时标记为手工输入
					if ("".equals(history.getCodeType())) {
						intent.putExtra("isHand", "1");
					}
					
					// scanType "0" to "9" each select one result screen, the same codes used to
					// pick icons when loading. Any other value opens nothing.
					String scanType = history.getScanType();
					
					// 跳转至相应的识别结果
					if ("1".equals(scanType)) {
						intent.setClass(HistroyActivity.this, CodeScanResultActivity.class);
						startActivity(intent);
					} else if ("2".equals(scanType)) {
						intent.setClass(HistroyActivity.this, BookCodeScanResultActivity.class);
						startActivity(intent);
					} else if ("3".equals(scanType)) {
						intent.setClass(HistroyActivity.this, MagazineCodeScanResultActivity.class);
						startActivity(intent);
					} else if ("4".equals(scanType)) {
						intent.setClass(HistroyActivity.this, GtinAiCodeScanResultActivity.class);
						startActivity(intent);
					} else if ("5".equals(scanType)) {
						intent.setClass(HistroyActivity.this, DrugCodeScanResultActivity.class);
						startActivity(intent);
					} else if ("6".equals(scanType)) {
						intent.setClass(HistroyActivity.this, OneECodeScanResultActivity.class);
						startActivity(intent);
					} else if ("7".equals(scanType)) {
						intent.setClass(HistroyActivity.this, NetCodeScanResultActivity.class);
						startActivity(intent);
					} else if ("8".equals(scanType)) {
						intent.setClass(HistroyActivity.this, HanXinCodeScanResultActivity.class);
						startActivity(intent);
					} else if ("9".equals(scanType)) {
						intent.setClass(HistroyActivity.this, DeliveryInterfaceActivity.class);
						startActivity(intent);
					} else if ("0".equals(scanType)) {
						intent.setClass(HistroyActivity.this, OtherCodeScanResultActivity.class);
						startActivity(intent);
					}
				}
			});
		}
	}

	//获取历史记录
	private List<History> getHistoryList() {
		if (!NetUtil.checkNet(this)) {
			Toast.makeText(this, "网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
			return null;
		} else {
			// The dialog is shown before the timeout and the worker start, since both later test
			// or dismiss it.
			showWaitingDialog();
			
			/**
			 * 15秒超时取消
			 */
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Still showing after 15000 ms means no 200 or 500 message has arrived and the
					// user has not cancelled. The worker keeps running and may still deliver its
					// result later.
					if (mDialog.isShowing()) {
						mDialog.dismiss();
						Toast.makeText(HistroyActivity.this, "网络请求超时，请检查网络！", Toast.LENGTH_LONG).show();
					}
				}
			}, 15000);

			new Thread() {
				// These field initializers run on the calling main thread when the thread object
				// is constructed. So the device id is read before start, not inside run.
				TelephonyManager telephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
				String deviceId = telephonyMgr.getDeviceId();
					
				@Override
				public void run() {
					super.run();
					
					String response = HistoryService.getHistory(deviceId);
					// Takes the last bracket pair of the reply. For a reply like
					// {"rows":[{"id":"1"}]}, the text kept is [{"id":"1"}].
					int arrayStart = response.lastIndexOf("[");
					int arrayEnd = response.lastIndexOf("]");
					
					if (arrayStart == -1 || arrayEnd == -1) {
						mHandler.sendEmptyMessage(500);
					} else {
						response = response.substring(arrayStart, arrayEnd + 1);
						
						// The array passes if it starts with [{ or ends with }]. An empty []
						// matches neither and is reported as 500, the same as a failure.
						if (response == null || (!response.startsWith("[{") && !response.endsWith("}]"))) {
							mHandler.sendEmptyMessage(500);
						} else {
							try {
								JSONArray jsArray = new JSONArray(response);
								List<History> loaded = new ArrayList<History>();

								for (int i = 0; i < jsArray.length(); i++) {
	
									// 获取数据类结构对象
									JSONObject js = jsArray.getJSONObject(i);
	
									History history = new History();
	
									// getString throws if any of these keys is missing, so one bad
									// item fails the whole load with a 500.
									history.setId(js.getString("id"));
									history.setCode(js.getString("code"));
									// 去掉时间结尾的最后一个字符
									history.setScanTime(js.getString("scanTime").substring(0, js.getString("scanTime").length() - 1));
									history.setCodeType(js.getString("codeType"));
									history.setRegion(js.getString("region"));
									
									String scanType = js.getString("scanType");
									history.setScanType(scanType);
									// 图标以资源编号字符串保存
									if ("1".equals(scanType)) {
										// An unmatched scanType leaves the icon unset.
										history.setImgUrl(String.valueOf(R.drawable.gtinlogo));
									} else if ("2".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.booklogo));
									} else if ("3".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.magazinelogo));
									} else if ("4".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.gtinailogo));
									} else if ("5".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.druglogo));
									} else if ("6".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.ecodelogo));
									} else if ("7".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.netlogo));
									} else if ("8".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.hanxinlogo));
									} else if ("9".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.deliverylogo));
									} else if ("0".equals(scanType)) {
										history.setImgUrl(String.valueOf(R.drawable.otherlogo));
									}
									
									loaded.add(history);
								}
								
								// The finished list is handed over in one message, so historyList
								// is touched only on the main thread.
								mHandler.obtainMessage(200, loaded).sendToTarget();
								} catch (Exception e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(500);
								}
						}
					}
				}
			}.start();
		}
		// On the network path this returns at once, before the worker finishes, giving the caller
		// the field that the handler later fills.
		return historyList;
	}
	
	private void showWaitingDialog() {
		// Built once and reused, so later calls only show it again.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("提示信息");
			mDialog.setIcon(R.drawable.notification);
			mDialog.setMessage("正在访问网络数据...");//对话框显示的内容
			mDialog.setIndeterminate(false);//设置 ProgressDialog 的进度条是否不明确
			mDialog.setCancelable(true);
		}
		mDialog.show();
	}
}
