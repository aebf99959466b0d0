/*
 * Entry screen that takes a barcode's text and its format name, as a scanner would hand them over,
 * and routes them to a result screen. onCreate wires four views to the single onClick, which
 * either runs search or opens the history, settings or app download screen. search trims both
 * fields and stops with a toast on empty text. Otherwise it packs the values into an Intent and
 * lets the number from ScanResultDecode.getCodeType choose the target activity.
 */
package com.elvotix.codescan.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.example.codescan.R;
import com.elvotix.codescan.more.AppDownloadActivity;
import com.elvotix.codescan.more.AppszActivity;
import com.elvotix.codescan.more.HistroyActivity;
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
import com.elvotix.codescan.util.ScanResultDecode;

/**
 * 启动页面：输入扫描器交出的条码内容与码制，打开对应的识别结果页面
 */
public class MainActivity extends Activity implements OnClickListener {
	private EditText codeValue;
	private EditText formatValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		codeValue = (EditText) findViewById(R.id.handcodevalue);
		formatValue = (EditText) findViewById(R.id.textviewvalue);
		findViewById(R.id.searchBtn).setOnClickListener(this);
		findViewById(R.id.history).setOnClickListener(this);
		findViewById(R.id.appszlayout).setOnClickListener(this);
		findViewById(R.id.appdownloadlayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchBtn:
			search();
			break;
		case R.id.history:
			startActivity(new Intent(this, HistroyActivity.class));
			break;
		case R.id.appszlayout:
			startActivity(new Intent(this, AppszActivity.class));
			break;
		case R.id.appdownloadlayout:
			startActivity(new Intent(this, AppDownloadActivity.class));
			break;
		}
	}

	private void search() {
		// Both fields are trimmed, so text made only of spaces counts as empty, and a padded
		// format name is passed on without its padding.
		String result = codeValue.getText().toString().trim();
		String mBarcodeFormat = formatValue.getText().toString().trim();
		if ("".equals(result)) {
			Toast.makeText(this, "请输入条码内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// Result screens read these extras by the keys result, mBarcodeFormat and, for typed
		// input, isHand. The key strings must match on both sides.
		intent.putExtra("result", result);
		intent.putExtra("mBarcodeFormat", mBarcodeFormat);
		// 码制为空时标记为手工输入
		if ("".equals(mBarcodeFormat)) {
			intent.putExtra("isHand", "1");
		}
		// Each known number picks one screen. For example, MainActivityTest expects 6901234567892
		// with EAN_13 to open CodeScanResultActivity, and 123456789012 with no format to open
		// DeliveryInterfaceActivity.
		switch (ScanResultDecode.getCodeType(result, 0, mBarcodeFormat)) {
		case 1:
			intent.setClass(this, CodeScanResultActivity.class);
			break;
		case 11:
			intent.setClass(this, BookCodeScanResultActivity.class);
			break;
		case 12:
			intent.setClass(this, MagazineCodeScanResultActivity.class);
			break;
		case 13:
			intent.setClass(this, GtinAiCodeScanResultActivity.class);
			break;
		case 14:
			intent.setClass(this, OneECodeScanResultActivity.class);
			break;
		case 15:
			intent.setClass(this, DrugCodeScanResultActivity.class);
			break;
		case 16:
			intent.setClass(this, DeliveryInterfaceActivity.class);
			break;
		case 22:
			intent.setClass(this, NetCodeScanResultActivity.class);
			break;
		case 23:
			intent.setClass(this, HanXinCodeScanResultActivity.class);
			break;
		// Any other number, including one not listed here, falls back to
		// OtherCodeScanResultActivity, so search always starts some screen once the text is
		// non-empty.
		default:
			intent.setClass(this, OtherCodeScanResultActivity.class);
			break;
		}
		startActivity(intent);
	}
}
