package com.elvotix.codescan.result;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elvotix.codescan.TestSupport;
import com.elvotix.codescan.util.CodeDes;
import com.example.codescan.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherCodeScanResultActivityTest {

	@Test
	public void showsTheTextAndTheFormatNoteAndBackFinishes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCodeScanResultActivity.class)
				.putExtra("result", "ABC-123").putExtra("mBarcodeFormat", "CODE_39");
		Activity activity = Robolectric.buildActivity(OtherCodeScanResultActivity.class, intent).setup().get();

		List<String> texts = TestSupport.texts(activity.findViewById(R.id.gtin13_detail_layout));
		assertTrue(texts.contains("ABC-123"));
		assertTrue(texts.contains(CodeDes.getCodeInfo("CODE_39")));

		activity.findViewById(R.id.button_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
