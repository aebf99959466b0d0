/*
 * Runs HistroyActivity against the local HTTP server, which the STUB rule starts once for the
 * class. A scan recorded by NetCodeScanResultActivity must appear as one list row and must reopen
 * the same result screen without adding a second record. The no-network path and the
 * unreachable-service path must each show their toast.
 */
package com.elvotix.codescan.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvotix.codescan.TestSupport;
import com.elvotix.codescan.result.NetCodeScanResultActivity;
import com.elvotix.codescan.service.HistoryService;
import com.example.codescan.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistroyActivityTest {
	@ClassRule
	public static final ExternalResource STUB = TestSupport.stub();

	private static int records(String deviceId) {
		// Counts records by the quoted key id in the service's reply: a reply with two records
		// splits into three pieces, giving 2.
		return HistoryService.getHistory(deviceId).split("\"id\"").length - 1;
	}

	@Test
	public void aRecordedScanShowsInTheHistoryListAndReopensWithoutANewRecord() throws Exception {
		TestSupport.setDeviceId("device-1");
		Intent scan = new Intent(RuntimeEnvironment.getApplication(), NetCodeScanResultActivity.class)
				.putExtra("result", "http://example.com/a").putExtra("mBarcodeFormat", "QR_CODE");
		Robolectric.buildActivity(NetCodeScanResultActivity.class, scan).setup();
		// Building the result screen records the scan, so the test polls until the service holds
		// exactly one record for device-1.
		assertTrue(TestSupport.await(() -> records("device-1") == 1));

		HistroyActivity history = Robolectric.buildActivity(HistroyActivity.class).create().get();
		ListView list = (ListView) history.findViewById(R.id.historyListView);
		// Sleeps while the main looper has nothing queued. It stops once the loaded history is
		// posted back, but before that task runs.
		for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// The posted task has not run yet, so the list must still be empty; a list filled from the
		// worker thread would fail this check.
		assertEquals("the list changes only on the main thread", 0, list.getAdapter().getCount());
		assertTrue(TestSupport.await(() -> list.getAdapter().getCount() == 1));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("http://example.com/a", ((TextView) row.findViewById(R.id.code)).getText().toString());
		// The scan time must read as yyyy-MM-dd HH:mm:ss.
		assertTrue(((TextView) row.findViewById(R.id.scantime)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(R.drawable.netlogo, shadowOf(((ImageView) row.findViewById(R.id.scantype)).getDrawable()).getCreatedFromResId());

		// Clicking the row reopens the screen for its format with history set to 1. Building that
		// screen and waiting 500 ms must leave the record count at one.
		list.performItemClick(row, 0, 0);
		Intent reopen = shadowOf(history).getNextStartedActivity();
		assertEquals(NetCodeScanResultActivity.class.getName(), reopen.getComponent().getClassName());
		assertEquals("1", reopen.getStringExtra("history"));
		assertEquals("QR_CODE", reopen.getStringExtra("mBarcodeFormat"));
		Robolectric.buildActivity(NetCodeScanResultActivity.class, reopen).setup();
		Thread.sleep(500);
		assertEquals(1, records("device-1"));
	}

	@Test
	public void noNetworkAndAServiceThatAnswersNothingGiveTheirToasts() throws Exception {
		TestSupport.setNetwork(false);
		Robolectric.buildActivity(HistroyActivity.class).setup();
		assertEquals("网络连接错误，请检查网络！", ShadowToast.getTextOfLatestToast());

		TestSupport.setNetwork(true);
		// Port 9 on localhost refuses the connection. setProperty returns the server's address,
		// which the finally block puts back.
		String stubUrl = System.setProperty("codescan.history.url", "http://127.0.0.1:9/Yst/services/HistoryService");
		try {
			Robolectric.buildActivity(HistroyActivity.class).setup();
			assertTrue(TestSupport.await(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			System.setProperty("codescan.history.url", stubUrl);
		}
	}
}
