/*
 * Tests the courier screens. DeliveryInterfaceActivity shows a grid of courier logos whose count
 * depends on the code's length. Picking a logo opens DeliveryWebViewActivity on a tracking page
 * and finishes the chooser. A separate entry leads to the general result screen, except for typed
 * input, where it is hidden.
 */
package com.elvotix.codescan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.elvotix.codescan.TestSupport;
import com.example.codescan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Under this shadow, WebView loads must run on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.UiThreadWebView.class)
public class DeliveryTest {

	@Test
	public void theChooserShowsTheCouriersForTheLengthAndOpensTheTrackingPage() {
		Activity chooser = ResultScreensTest.open(DeliveryInterfaceActivity.class, "123456789012", "CODE_128");
		GridView grid = (GridView) chooser.findViewById(R.id.delivery_logo_View);
		// A 12-digit code lists 11 couriers, with shentong first.
		assertEquals(11, grid.getAdapter().getCount());
		ImageView first = (ImageView) grid.getAdapter().getView(0, null, grid);
		assertEquals(R.drawable.shentong, shadowOf(first.getDrawable()).getCreatedFromResId());

		// Position 1 is shunfeng, as the URL below shows; the chooser finishes once a courier is
		// picked.
		grid.performItemClick(first, 1, 0);
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(DeliveryWebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(chooser.isFinishing());

		Activity page = Robolectric.buildActivity(DeliveryWebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.delivery_webview1);
		String url = "http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=123456789012";
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		// include2 stays hidden while the page loads.
		assertEquals(View.GONE, page.findViewById(R.id.include2).getVisibility());
		// Robolectric loads no real page, so the test calls the client's onPageFinished itself,
		// and that call must make include2 visible.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
		assertEquals(View.VISIBLE, page.findViewById(R.id.include2).getVisibility());
	}

	@Test
	public void theOtherCodeEntryOpensTheOtherScreenAndIsHiddenForHandInput() {
		Activity chooser = ResultScreensTest.open(DeliveryInterfaceActivity.class, "1234567890", "CODE_128");
		// A 10-digit code lists only 5 couriers.
		assertEquals(5, ((GridView) chooser.findViewById(R.id.delivery_logo_View)).getAdapter().getCount());
		// The otherlogo entry passes the code and its format on unchanged.
		chooser.findViewById(R.id.otherlogo).performClick();
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(OtherCodeScanResultActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1234567890", intent.getStringExtra("result"));
		assertEquals("CODE_128", intent.getStringExtra("mBarcodeFormat"));

		// isHand set to 1 with an empty format is what MainActivity sends for typed input. In that
		// case both otherlogo and otherline are hidden.
		Intent hand = new Intent(RuntimeEnvironment.getApplication(), DeliveryInterfaceActivity.class)
				.putExtra("result", "1234567890").putExtra("mBarcodeFormat", "").putExtra("isHand", "1");
		Activity handChooser = Robolectric.buildActivity(DeliveryInterfaceActivity.class, hand).setup().get();
		assertEquals(View.GONE, handChooser.findViewById(R.id.otherlogo).getVisibility());
		assertEquals(View.GONE, handChooser.findViewById(R.id.otherline).getVisibility());
	}

	@Test
	public void theTrackingScreenLoadsThePageOfItsCourierAndCode() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryCodeScanResultActivity.class)
				.putExtra("deliveryName", "yuantong").putExtra("code", "1234567890");
		Activity activity = Robolectric.buildActivity(DeliveryCodeScanResultActivity.class, intent).setup().get();
		// The tracking screen places its WebView inside gtin13_detail_layout, so the test finds it
		// by type. The URL's type and postid come from the deliveryName and code extras.
		WebView webView = TestSupport.views(activity.findViewById(R.id.gtin13_detail_layout), WebView.class).get(0);
		assertEquals("http://m.kuaidi100.com/index_all.html?type=yuantong&postid=1234567890", shadowOf(webView).getLastLoadedUrl());
	}
}
