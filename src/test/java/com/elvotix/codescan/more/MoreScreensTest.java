/*
 * Tests the settings, app download and news screens under Robolectric. Switch state is read from
 * the resource id each drawable was built from. Web pages are read from what the shadow WebView
 * recorded, since Robolectric renders no page.
 */
package com.elvotix.codescan.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.elvotix.codescan.TestSupport;
import com.elvotix.codescan.model.News;
import com.elvotix.codescan.result.NewsDetailWebViewActivity;
import com.example.codescan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * With this shadow, any loadUrl off the main thread throws, so a screen that loads a page from a
 * worker thread fails the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.UiThreadWebView.class)
public class MoreScreensTest {

	private static int art(Activity settings, int id) {
		// Returns the drawable resource the view's background was built from, which is
		// R.drawable.open or R.drawable.close for a switch.
		return shadowOf(((ImageView) settings.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aSettingsSwitchFlipsItsArtAndStoredValueAndIsShownAgain() {
		Activity settings = Robolectric.buildActivity(AppszActivity.class).setup().get();
		assertEquals(R.drawable.close, art(settings, R.id.lightImage));
		settings.findViewById(R.id.soundimage).performClick();
		assertEquals(R.drawable.open, art(settings, R.id.soundimage));
		// The switch writes soundIsOn to the preferences file named setup. The default of false
		// makes this check fail if nothing was written.
		assertTrue(settings.getSharedPreferences("setup", 0).getBoolean("soundIsOn", false));

		// A fresh instance must draw each switch from the stored value: sound is now open, and
		// shock is still closed.
		Activity again = Robolectric.buildActivity(AppszActivity.class).setup().get();
		assertEquals(R.drawable.open, art(again, R.id.soundimage));
		assertEquals(R.drawable.close, art(again, R.id.shockimage));
		again.findViewById(R.id.soundimage).performClick();
		assertEquals(R.drawable.close, art(again, R.id.soundimage));
		// The default here is true, so only a stored false passes.
		assertFalse(again.getSharedPreferences("setup", 0).getBoolean("soundIsOn", true));
	}

	@Test
	public void appDownloadLinksViewTheirApps() {
		Activity download = Robolectric.buildActivity(AppDownloadActivity.class).setup().get();
		download.findViewById(R.id.tmzsLayout).performClick();
		Intent intent = shadowOf(download).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.tracecenter.example/download/tmzs.apk", intent.getDataString());
		// Each link starts an ACTION_VIEW Intent whose data is the app's download URL.
		download.findViewById(R.id.hanxinLayout).performClick();
		assertEquals("http://apk.hiapk.com/m/downloads?id=cn.org.ancc.hanxincode&vcode=2",
				shadowOf(download).getNextStartedActivity().getDataString());
	}

	@Test
	public void theAppDownloadPageLoadsItsUrlAndFinishesWithoutOne() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDownloadWebViewActivity.class)
				.putExtra("url", "http://www.tracecenter.example/download/");
		Activity page = Robolectric.buildActivity(AppDownloadWebViewActivity.class, intent).setup().get();
		WebView webView = (WebView) page.findViewById(R.id.appdownload_webview);
		assertEquals("http://www.tracecenter.example/download/", shadowOf(webView).getLastLoadedUrl());

		// Without a url extra, the page finishes during setup.
		assertTrue(Robolectric.buildActivity(AppDownloadWebViewActivity.class).setup().get().isFinishing());
	}

	@Test
	public void theNewsPageShowsTitleTimeAndContent() {
		News news = new News();
		news.setTitle("条码新闻");
		news.setNewsTime("2026-12-01");
		news.setContent("<p>正文内容</p>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailWebViewActivity.class).putExtra("news", news);
		Activity page = Robolectric.buildActivity(NewsDetailWebViewActivity.class, intent).setup().get();
		// The news page renders through loadDataWithBaseURL, and the time appears wrapped in
		// square brackets.
		String html = shadowOf((WebView) page.findViewById(R.id.webnews)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("条码新闻"));
		assertTrue(html.contains("[2026-12-01]"));
		assertTrue(html.contains("<p>正文内容</p>"));
	}
}
