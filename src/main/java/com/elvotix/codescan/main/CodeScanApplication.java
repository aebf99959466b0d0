/*
 * Reads the local IP address once, when the process starts, and returns that same string from
 * every later getAddress call.
 */
package com.elvotix.codescan.main;

import android.app.Application;

import com.elvotix.codescan.util.NetUtil;

/**
 * 应用程序：启动时记下本机地址，扫描记录以它为ip
 */
public class CodeScanApplication extends Application {
	private String address;

	@Override
	public void onCreate() {
		super.onCreate();
		address = NetUtil.getLocalIpAddress();
	}

	public String getAddress() {
		return address;
	}
}
