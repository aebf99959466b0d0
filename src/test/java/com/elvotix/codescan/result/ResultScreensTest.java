package com.elvotix.codescan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvotix.codescan.TestSupport;
import com.elvotix.codescan.util.CodeDes;
import com.example.codescan.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens that show the scanned text and the format's note, and the GS1 AI page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.UiThreadWebView.class)
public class ResultScreensTest {

	static Activity open(Class<? extends Activity> screen, String result, String format) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("result", result).putExtra("mBarcodeFormat", format);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static List<String> texts(Class<? extends Activity> screen, String result, String format) {
		return TestSupport.texts(open(screen, result, format).findViewById(R.id.gtin13_detail_layout));
	}

	@Test
	public void bookCodeShowsTheTextAndTheBookLineBeforeTheNote() {
		List<String> texts = texts(BookCodeScanResultActivity.class, "9787111123456", "EAN_13");
		assertTrue(texts.contains("9787111123456"));
		assertTrue(texts.contains("以978、979开头的EAN_13为图数码。" + CodeDes.getCodeInfo("EAN_13")));
	}

	@Test
	public void magazineCodeShowsTheTextAndTheMagazineLineBeforeTheNote() {
		List<String> texts = texts(MagazineCodeScanResultActivity.class, "9771234567003", "EAN_13");
		assertTrue(texts.contains("9771234567003"));
		assertTrue(texts.contains("以977开头的EAN_13为杂志码。" + CodeDes.getCodeInfo("EAN_13")));
	}

	@Test
	public void drugCodeShowsTheTextAndTheDrugLineBeforeTheNote() {
		List<String> texts = texts(DrugCodeScanResultActivity.class, "81234567890123456789", "CODE_128");
		assertTrue(texts.contains("81234567890123456789"));
		assertTrue(texts.contains("以81开头的128条码为电子药品监管码。" + CodeDes.getCodeInfo("CODE_128")));
	}

	@Test
	public void webAddressIsShownAsALink() {
		Activity activity = open(NetCodeScanResultActivity.class, "http://example.com/?a=1&b=2", "QR_CODE");
		List<String> texts = TestSupport.texts(activity.findViewById(R.id.gtin13_detail_layout));
		assertTrue(texts.contains("http://example.com/?a=1&b=2"));
		assertTrue(texts.contains(CodeDes.getCodeInfo("QR_CODE")));
		TextView link = null;
		for (TextView view : TestSupport.views(activity.findViewById(R.id.gtin13_detail_layout), TextView.class)) {
			if (view.getText().toString().startsWith("http://")) {
				link = view;
			}
		}
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
		assertEquals("http://example.com/?a=1&b=2", spans[0].getURL());
	}

	@Test
	public void theGs1AiScreenLoadsTheTracePageOfTheCode() {
		Activity activity = open(GtinAiCodeScanResultActivity.class, "0106901234567892(10)AB 12", "CODE_128");
		WebView webView = TestSupport.views(activity.findViewById(R.id.gtin13_detail_layout), WebView.class).get(0);
		assertEquals("http://webapi.chinatrace.org/app/?code=0106901234567892(10)AB%2012", shadowOf(webView).getLastLoadedUrl());
	}
}
