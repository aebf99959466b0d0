/*
 * Robolectric tests of MainActivity's routing. Each test types into the two fields or presses a
 * button. It then checks the Intent the activity asked to start, including its target class and
 * extras, or the toast when nothing starts.
 */
package com.elvotix.codescan.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elvotix.codescan.more.AppDownloadActivity;
import com.elvotix.codescan.more.AppszActivity;
import com.elvotix.codescan.more.HistroyActivity;
import com.elvotix.codescan.result.CodeScanResultActivity;
import com.elvotix.codescan.result.DeliveryInterfaceActivity;
import com.elvotix.codescan.result.HanXinCodeScanResultActivity;
import com.example.codescan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Activity activity;

	@Before
	public void launch() {
		// setup drives create, start and resume, so onCreate has wired the click listeners before
		// each test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent search(String code, String format) {
		((EditText) activity.findViewById(R.id.handcodevalue)).setText(code);
		((EditText) activity.findViewById(R.id.textviewvalue)).setText(format);
		activity.findViewById(R.id.searchBtn).performClick();
		// getNextStartedActivity returns and removes the oldest started Intent, or returns null
		// when none was started; anEmptyTextOpensNothing relies on that null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aCodeWithItsFormatOpensTheScreenThatGetCodeTypePicks() {
		Intent intent = search("6901234567892", "EAN_13");
		assertEquals(CodeScanResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("6901234567892", intent.getStringExtra("result"));
		assertEquals("EAN_13", intent.getStringExtra("mBarcodeFormat"));
		// A non-empty format means scanner input, so isHand is not set at all.
		assertNull(intent.getStringExtra("isHand"));

		// The same activity is reused here. The earlier Intent was already taken off the queue, so
		// this call reads the new one.
		intent = search("MECARD:N:Li;M:123;", "HANXIN");
		assertEquals(HanXinCodeScanResultActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void aCodeWithNoFormatIsMarkedAsHandInput() {
		Intent intent = search("123456789012", "");
		assertEquals(DeliveryInterfaceActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("isHand"));
	}

	@Test
	public void anEmptyTextOpensNothing() {
		// Two spaces trim to empty, so no Intent is started and the latest toast is the one asking
		// for barcode content.
		assertNull(search("  ", "EAN_13"));
		assertEquals("请输入条码内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void opensHistorySettingsAndAppDownload() {
		int[] buttons = {R.id.history, R.id.appszlayout, R.id.appdownloadlayout};
		Class<?>[] screens = {HistroyActivity.class, AppszActivity.class, AppDownloadActivity.class};
		// buttons[i] must open screens[i]; the two arrays are matched by index.
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
