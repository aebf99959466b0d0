/*
 * Performs one blocking GET. It builds the query string from a map, checks the status and reads
 * the whole body into a String, all on the calling thread.
 */
package com.elvotix.codescan.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具类
 */
public class HttpServiceUtil {
	/**
	 * Milliseconds, used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 以GET方式请求url，参数经URL编码后作为查询串
	 * @return 以UTF-8读出的返回内容；超时或任何错误时为null
	 */
	public static String getResult(String url, Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		HttpURLConnection connection = null;
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The first pair opens with ? and later ones join with &. For example, {code=690
				// 123} becomes ?code=690+123, because URLEncoder turns a space into +. An empty
				// map leaves url unchanged.
				query.append(query.length() == 0 ? "?" : "&")
						.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(url + query).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status other than 200 returns null without reading the body; the finally block
			// still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
