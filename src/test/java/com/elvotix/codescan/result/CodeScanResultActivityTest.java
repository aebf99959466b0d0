/*
 * Tests the product lookup screen for EAN_13 codes against the local server, which the product
 * host reaches through the JVM proxy properties. lookUp opens the screen and waits for the detail
 * layout to gain children, which covers the found, not-found and timeout texts. With no network,
 * the screen finishes instead. The layout's last child opens the firm's MicroStation page.
 */
package com.elvotix.codescan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elvotix.codescan.TestSupport;
import com.elvotix.codescan.util.CodeDes;
import com.example.codescan.R;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodeScanResultActivityTest {
	@ClassRule
	public static final ExternalResource STUB = TestSupport.stub();

	private static ViewGroup lookUp(String code) throws Exception {
		Activity activity = ResultScreensTest.open(CodeScanResultActivity.class, code, "EAN_13");
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.gtin13_detail_layout);
		// The layout stays empty until the lookup's result is shown, whatever that result is.
		assertTrue(TestSupport.await(() -> layout.getChildCount() > 0));
		return layout;
	}

	@Test
	public void aKnownCodeShowsItsCompanyAndProduct() throws Exception {
		List<String> texts = TestSupport.texts(lookUp("6901234567892"));
		assertTrue(texts.contains("公司名称:示例食品有限公司"));
		assertTrue(texts.contains("地址:北京市朝阳区示例路1号"));
		assertTrue(texts.contains("产品名称:示例苏打饼干"));
		assertTrue(texts.contains("商品规格:400克"));
		assertTrue(texts.contains("6901234567892"));
		// The format's description from CodeDes is shown next to the code itself.
		assertTrue(texts.contains(CodeDes.getCodeInfo("EAN_13")));
	}

	@Test
	public void anUnknownCodeGivesNoResult() throws Exception {
		List<String> texts = TestSupport.texts(lookUp("6909999999999"));
		assertTrue(texts.contains("未查询到相关信息"));
	}

	@Test
	public void aServiceThatCanNotBeReachedGivesTheTimeoutText() throws Exception {
		// Pointing the proxy at port 9 refuses every connection. setProperty returns the server's
		// port, which the finally block restores.
		String stubPort = System.setProperty("http.proxyPort", "9");
		try {
			assertTrue(TestSupport.texts(lookUp("6901234567892")).contains("请求服务超时，请稍后再试"));
		} finally {
			System.setProperty("http.proxyPort", stubPort);
		}
	}

	@Test
	public void noNetworkClosesTheScreenWithItsToast() throws Exception {
		TestSupport.setNetwork(false);
		Activity activity = ResultScreensTest.open(CodeScanResultActivity.class, "6901234567892", "EAN_13");
		assertTrue(TestSupport.await(activity::isFinishing));
		assertEquals("网络链接错误，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMicroStationButtonOpensTheFirmsPage() throws Exception {
		// Each pair holds a code and the codeNumber the page must be opened with: the first seven
		// digits of the first code and the first eight of the second.
		String[][] cases = {{"6901234567892", "6901234"}, {"6921234567890", "69212345"}};
		for (String[] c : cases) {
			ViewGroup layout = lookUp(c[0]);
			// The MicroStation button is the layout's last child.
			layout.getChildAt(layout.getChildCount() - 1).performClick();
			Intent intent = shadowOf((Activity) layout.getContext()).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

			Activity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			WebView webView = (WebView) page.findViewById(R.id.wb_ecode);
			assertEquals("http://apps.gds.org.cn/MicroStation/Index?codeNumber=" + c[1], shadowOf(webView).getLastLoadedUrl());
		}
	}
}
