package com.elvotix.codescan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elvotix.codescan.TestSupport;
import com.example.codescan.R;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OneECodeScanResultActivityTest {
	@ClassRule
	public static final ExternalResource STUB = TestSupport.stub();

	private static ViewGroup lookUp(String code) throws Exception {
		ViewGroup layout = (ViewGroup) ResultScreensTest.open(OneECodeScanResultActivity.class, code, "QR_CODE")
				.findViewById(R.id.gtin13_detail_layout);
		assertTrue(TestSupport.await(() -> layout.getChildCount() > 0));
		return layout;
	}

	@Test
	public void eachLinkFormOfAKnownCodeShowsItsRowsServiceAndReadCount() throws Exception {
		String[] forms = {"E=10012345000000000001", "http://iotroot.com/E=10012345000000000001",
				"http://www.iotroot.com/E=10012345000000000001", "http://iotroot.com/?E=10012345000000000001&S=abc",
				"http://iotroot.com?E=10012345000000000001&S=abc"};
		for (int i = 0; i < forms.length; i++) {
			ViewGroup layout = lookUp(forms[i]);
			List<String> texts = TestSupport.texts(layout);
			assertTrue(texts.contains("示例绿茶"));
			assertTrue(texts.contains("250克"));
			assertTrue(texts.contains("示例茶业有限公司"));
			assertFalse(texts.contains("010-00000000"));
			assertTrue(texts.contains("以下信息由\"示例追溯平台\"提供,请进入追溯详情,查看详细追溯信息"));
			assertTrue(texts.contains(String.valueOf(i + 1)));

			WebView block = TestSupport.views(layout, WebView.class).get(0);
			assertEquals("http://trace.example/block?code=10012345000000000001", shadowOf(block).getLastLoadedUrl());
			TextView more = TestSupport.views(layout, TextView.class).get(texts.indexOf("追溯详情"));
			URLSpan link = ((Spanned) more.getText()).getSpans(0, more.length(), URLSpan.class)[0];
			assertEquals("http://trace.example/page?code=10012345000000000001&" + (i < 3 ? "" : "S=abc"), link.getURL());
		}
	}

	@Test
	public void aCodeWithNoServiceHasNoServiceBlockAndAnUnknownCodeGivesNoResult() throws Exception {
		ViewGroup layout = lookUp("E=10012345000000000002");
		assertTrue(TestSupport.texts(layout).contains("示例大米"));
		assertTrue(TestSupport.views(layout, WebView.class).isEmpty());

		assertTrue(TestSupport.texts(lookUp("E=999")).contains("未查询到相关信息"));
	}
}
