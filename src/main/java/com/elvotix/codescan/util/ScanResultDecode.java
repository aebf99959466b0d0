/*
 * Classifies decoded codes and parses some of their payloads. getCodeType maps a format name and
 * the decoded text to a category number by testing rules in a fixed order, where the first match
 * wins. getDeliveryMap lists candidate couriers, as drawable id to name, chosen by tracking-number
 * length. getCardMap splits a semicolon-separated card string into ordered key-value pairs.
 */
package com.elvotix.codescan.util;

import com.example.codescan.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanResultDecode {
	/**
	 * These are the category numbers returned by getCodeType, and a caller must compare its result
	 * against these same values.
	 */
	private static int other  = 0;//其他条码
	private static int ONEGTIN = 1;//一维国际码
    private static int ONEGTINBook = 11;//一维国际图书码
    private static int ONEGTINMagazine = 12;//一维国际杂志码
    private static int ONEGTINAI = 13;//一维国际AI
    private static int ONEECODE = 14;//一维国内码
    private static int ONEDRUGCODE = 15;//一维医药码
    private static int DELIVERY = 16;//物流码
    private static int ECODE = 21;//电码
    private static int NETCODE = 22;//网址码
	private static int HANXIN = 23;//汉信码
	/**
	 * 区分条码类型
	 * 
	 * @param result
	 * @param codeType
	 * @return
	 */
	public static int getCodeType(String result, int codeType,String mBarcodeFormat) {
		if ("EAN_13".equals(mBarcodeFormat) || "EAN_8".equals(mBarcodeFormat)
				|| "UPC_A".equals(mBarcodeFormat) || "UPC_E".equals(mBarcodeFormat) || "ITF".equals(mBarcodeFormat)) {
			if (result.startsWith("978")) {
				return ONEGTINBook;
			} else if(result.startsWith("977")) {
				return ONEGTINMagazine;
			} else {
				return ONEGTIN;
			}
		} else if(result.length() > 20 && result.startsWith("01")) {
			return ONEGTINAI;
		} else if(result.length() == 20 && result.startsWith("8") && "CODE_128".equals(mBarcodeFormat)){
			return ONEDRUGCODE;
		} else if (result.startsWith("E=") || result.startsWith("http://iotroot.com/E=")
				|| result.startsWith("http://www.iotroot.com/E=") || result.startsWith("http://iotroot.com/?E=")
				|| result.startsWith("http://iotroot.com?E=")) {
			return ONEECODE;
		} else if (result.startsWith("http://") || result.startsWith("www.")
				|| result.startsWith("https://")) {
			return NETCODE;
		} else if ("HANXIN".equals(mBarcodeFormat)) {
			return HANXIN;
		} else if (result.length() == 8 || result.length() == 10 || result.length() == 12 || result.length() == 13 || result.length() == 20 || result.length() == 9) {
			return DELIVERY;
		} else {
			return other;
		}
	}
	/**
	 * 根据条码的长度不同返回对应的物流公司的图片Id与代码
	 * @param mBarcodeFormat
	 * @param deliverCode //物流码
	 * @return
	 */
	public static Map<Integer, String> getDeliveryMap(String mBarcodeFormat, String deliverCode){
		// LinkedHashMap keeps insertion order, so candidates come out in the order they are listed
		// below.
		Map<Integer, String> deliveryMap = new LinkedHashMap<Integer, String>();
		// Length 20 matches none of the else-if branches that follow, so it yields exactly one
		// entry. A length outside 8, 9, 10, 12, 13 and 20 yields an empty map rather than null.
		if(deliverCode.length() == 20){
			deliveryMap.put(R.drawable.zhongyouwuliu, "zhongyouwuliu");
		}
		if(deliverCode.length() == 13){
			deliveryMap.put(R.drawable.ems, "ems");
			deliveryMap.put(R.drawable.yunda, "yunda");
			
		}
		else if(deliverCode.length() == 12){
			deliveryMap.put(R.drawable.shentong, "shentong");
			deliveryMap.put(R.drawable.shunfeng, "shunfeng");
			deliveryMap.put(R.drawable.huitongkuaidi, "huitongkuaidi");
			deliveryMap.put(R.drawable.tiantian, "tiantian");
			deliveryMap.put(R.drawable.zhongtong, "zhongtong");
			deliveryMap.put(R.drawable.quanyikuaidi, "quanyikuaidi");
			deliveryMap.put(R.drawable.quanfengkuaidi, "quanfengkuaidi");
			deliveryMap.put(R.drawable.zhongtiekuaiyun, "zhongtiekuaiyun");
			deliveryMap.put(R.drawable.youshuwuliu, "youshuwuliu");
			deliveryMap.put(R.drawable.ganzhongnengda, "ganzhongnengda");
			deliveryMap.put(R.drawable.yuantong, "yuantong");
		}else if(deliverCode.length() == 10){
			deliveryMap.put(R.drawable.yuantong, "yuantong");
			deliveryMap.put(R.drawable.zhaijisong, "zhaijisong");
			deliveryMap.put(R.drawable.dhl, "dhl");
			deliveryMap.put(R.drawable.quanfengkuaidi, "quanfengkuaidi");
			deliveryMap.put(R.drawable.ganzhongnengda, "ganzhongnengda");
		}
		else if(deliverCode.length() == 9){
			deliveryMap.put(R.drawable.tnt, "tnt");
		}
		else if(deliverCode.length() == 8){
			deliveryMap.put(R.drawable.debangwuliu, "debangwuliu");
		}
		
		return deliveryMap;
	}
	
	public static Map<String, String> getCardMap(String cardResult){
		
		if(""!= cardResult && null != cardResult){
			String[]cards = cardResult.split(";");//以分号分离
			// There must be at least two parts after split, which drops trailing empty parts. So
			// "MECARD:N:Li;" yields a single part and the method returns null, as it also does for
			// null input.
			if(cards.length > 1){
				Map<String, String> map = new LinkedHashMap<String, String>();
				for (int i = 0 ;i< cards.length; i++) {
					String[] temp = cards[i].split(":", i == 0 ? 3 : 2);//以冒号分离
					if (temp.length > (i == 0 ? 2 : 1)) {
						// "MECARD:N:Li;TEL:123;" splits its first part into MECARD, N, Li, giving
						// {N=Li, TEL=123}. A value keeps any further colons, a field with no key and
						// value is skipped, and a repeated key keeps the last value.
						if(i == 0){//第一个字段MECARD 丢弃不用
							map.put(temp[1], temp[2]);//第二个字段为字段的key， 第三个字段为字段值value
						}
						else {
							map.put(temp[0], temp[1]);
						}
						
					}
				}
				
				return map;
				
			}
		}
		
		return null;
	}
}
