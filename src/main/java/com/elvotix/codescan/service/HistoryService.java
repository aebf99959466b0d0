/*
 * Wraps two blocking SOAP 1.1 calls made through ksoap2 to a history web service. getHistory sends
 * a device id and returns the response body as text, while addHistory sends one scan record and
 * ignores any reply. Both build an envelope the same way, post it to the URL in the system
 * property codescan.history.url (or a fixed default) with a 2000 ms timeout, and swallow any
 * failure after printing its stack trace. Both methods are static and do network I/O, so callers
 * must run them off the UI thread, as HistoryTask does.
 */
package com.elvotix.codescan.service;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HistoryService {

	private static String nameSpace = "http://service.codescan.example";
	
	public static String getHistory(String deviceId){
		
		//1.创建SoapObject对象
        String methodName = "getHistory";
        // The SOAP action is the namespace followed immediately by the method name, with no
        // separator between them.
        String soapaction = nameSpace + methodName;
        SoapObject soapObject = new SoapObject(nameSpace,methodName);

        //2.设置调用方法的参数
        soapObject.addProperty("deviceId",deviceId);
        //3.获得SoapSerializationEnvelope对象,并且设置Soap的版本号
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Setting dotNet to false keeps ksoap2's standard SOAP encoding rather than the
        // .NET-specific style.
        envelope.dotNet = false;
        envelope.bodyOut = soapObject;
        //设置envelope对象中的要行调用的soapObject对象
        envelope.setOutputSoapObject(soapObject);

        //4.创建HttpTransportSE ，传入WebServices的URL地址
		 // 2000 is the timeout in milliseconds.
		 HttpTransportSE transport = new HttpTransportSE(
				System.getProperty("codescan.history.url", "http://203.0.113.10:8088/Yst/services/HistoryService"), 2000);
     
        //5.调用WebServices
        try {
			// On a timeout or any other failure, the exception is only printed. bodyIn then stays
			// null, so the method returns an empty string.
			transport.call(soapaction,envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

        //6.读取响应
        String resultStr = "";
        Object result =  envelope.bodyIn;
        if(result!=null){
        	// The reply is returned as ksoap2's string rendering of the body object, not as parsed
        	// fields.
        	resultStr = result.toString();
        }
		return resultStr;
	}

	public static void addHistory(String code, String codeType, String scanType,
			String scanTime, String ip, String mobileId) {
		//1.创建SoapObject对象
        String methodName = "addHistory";
        String soapaction = nameSpace + methodName;
        SoapObject soapObject = new SoapObject(nameSpace,methodName);

        //2.设置调用方法的参数
        soapObject.addProperty("code",code);
        soapObject.addProperty("codeType",codeType);
        soapObject.addProperty("scanType",scanType);
        soapObject.addProperty("scanTime",scanTime);
        soapObject.addProperty("ip",ip);
        soapObject.addProperty("mobileId",mobileId);
        //3.获得SoapSerializationEnvelope对象,并且设置Soap的版本号
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;
        envelope.bodyOut = soapObject;
        //设置envelope对象中的要行调用的soapObject对象
        envelope.setOutputSoapObject(soapObject);

        //4.创建HttpTransportSE ，传入WebServices的URL地址
		 HttpTransportSE transport = new HttpTransportSE(
				System.getProperty("codescan.history.url", "http://203.0.113.10:8088/Yst/services/HistoryService"), 2000);
     
        //5.调用WebServices
        try {
			// No result is read back, so a failed or rejected record is only visible as a printed
			// stack trace.
			transport.call(soapaction,envelope);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
