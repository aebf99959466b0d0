package com.elvotix.codescan.util;

import static org.junit.Assert.assertEquals;

import com.example.codescan.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The rules that sort a decoded code to its screen and a tracking number to its couriers. */
public class ScanResultDecodeTest {

	@Test
	public void eachKindOfCodeGetsItsType() {
		Object[][] cases = {
				{"9787111123456", "EAN_13", 11}, {"9771234567003", "EAN_13", 12}, {"6901234567892", "UPC_A", 1},
				{"978711112345", "CODE_128", 16}, {"0106901234567892101234", "CODE_128", 13},
				{"81234567890123456789", "CODE_128", 15}, {"81234567890123456789", "CODE_39", 16},
				{"http://iotroot.com/?E=1&S=2", "QR_CODE", 14}, {"E=10012345", "", 14},
				{"https://example.com", "QR_CODE", 22}, {"www.example.com", "", 22},
				{"MECARD:N:Li;", "HANXIN", 23}, {"hello", "QR_CODE", 0}};
		for (Object[] c : cases) {
			assertEquals(Arrays.toString(c), c[2], ScanResultDecode.getCodeType((String) c[0], 0, (String) c[1]));
		}
	}

	@Test
	public void aTrackingNumbersLengthPicksItsCouriers() {
		assertEquals(Arrays.asList(R.drawable.zhongyouwuliu), new ArrayList<>(ScanResultDecode.getDeliveryMap("", "12345678901234567890").keySet()));
		assertEquals(Arrays.asList("ems", "yunda"), new ArrayList<>(ScanResultDecode.getDeliveryMap("", "1234567890123").values()));
		assertEquals(Arrays.asList("tnt"), new ArrayList<>(ScanResultDecode.getDeliveryMap("", "123456789").values()));
		assertEquals(Arrays.asList("debangwuliu"), new ArrayList<>(ScanResultDecode.getDeliveryMap("", "12345678").values()));
		assertEquals(0, ScanResultDecode.getDeliveryMap("", "12345678901").size());
	}

	@Test
	public void aCardValueKeepsItsColonsAndAFieldWithNoValueIsSkipped() {
		assertEquals("{N=Li, URL=http://a.example:8080/x}",
				ScanResultDecode.getCardMap("MECARD:N:Li;URL:http://a.example:8080/x;TEL;;").toString());
		assertEquals("{TEL=123}", ScanResultDecode.getCardMap("N:Li;TEL:123").toString());
	}
}
