package com.elvotix.codescan.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvotix.codescan.TestSupport;
import com.example.codescan.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HanXinCodeScanResultActivityTest {

	private static int logo(ViewGroup layout) {
		ImageView logo = TestSupport.views(layout.getChildAt(0), ImageView.class).get(0);
		return shadowOf(logo.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aCardShowsItsRowsAndAddsToContacts() {
		Activity activity = ResultScreensTest.open(HanXinCodeScanResultActivity.class,
				"MECARD:N:李雷;M:13800000000;TEL:010-12345678;COR:示例公司;", "HANXIN");
		ViewGroup layout = (ViewGroup) activity.findViewById(R.id.gtin13_detail_layout);
		List<String> texts = TestSupport.texts(layout);
		assertTrue(texts.contains("姓名:李雷"));
		assertTrue(texts.contains("移动电话:13800000000"));
		assertTrue(texts.contains("电话:010-12345678"));
		assertTrue(texts.contains("单位:示例公司"));
		assertEquals(R.drawable.mingpianlogo, logo(layout));

		layout.getChildAt(3).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsContract.Intents.Insert.ACTION, intent.getAction());
		assertEquals("李雷", intent.getStringExtra(ContactsContract.Intents.Insert.NAME));
		assertEquals("13800000000", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}

	@Test
	public void aTextThatIsNoCardGetsTheOtherLogoAndNoButton() {
		ViewGroup layout = (ViewGroup) ResultScreensTest.open(HanXinCodeScanResultActivity.class, "你好", "HANXIN")
				.findViewById(R.id.gtin13_detail_layout);
		assertEquals(R.drawable.otherlogo, logo(layout));
		assertTrue(TestSupport.texts(layout).contains("你好"));
		assertEquals(3, layout.getChildCount());
	}
}
