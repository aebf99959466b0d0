/*
 * Provides two static network helpers. checkNet asks the ConnectivityManager for the active
 * network and returns true only when that network exists, is connected and reports the CONNECTED
 * state; any missing piece or exception gives false. getLocalIpAddress walks the network
 * interfaces and returns the first non-loopback IPv4 address as text, or "" when none is found or
 * enumeration fails.
 */
package com.elvotix.codescan.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络检测工具类
 * 
 */
public class NetUtil {

	/**
	 * check network
	 * 
	 * @return return true if the network is accessable
	 */
	public static boolean checkNet(Context context) {
		boolean checkResult = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取当前活动的网络信息
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				
				// 判断当前网络是否已经连接
				if ((info != null) && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						checkResult = true;
					} else {
						checkResult = false;
					}
				} else {
					checkResult = false;
				}
			} else {
				checkResult = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return checkResult;
	}

	public static String getLocalIpAddress(){  
        String ip = "";  
        try{  
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
            while(en.hasMoreElements()){  
                NetworkInterface intf = en.nextElement();   
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();  
                while(enumIpAddr.hasMoreElements()){  
                    InetAddress inetAddress = enumIpAddr.nextElement();     
                    if(inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()){     
                        // The address is stored with a "\n\n" prefix, and the final substring(2)
                        // strips exactly those two characters, leaving just the address text. The
                        // inner break stops after the first match on an interface.
                        ip += "\n\n" + inetAddress.getHostAddress();     
                        break;
                    }   
                }  
                // Once an address has been found, the outer loop stops, so at most one address is
                // ever collected.
                if(!"".equals(ip) && ip != null){
                	break;
                }
            }  
        }catch(SocketException ex){  
            Log.e("WifiPreference IpAddress", ex.toString());  
        }  
     return ip.length()==0?"":ip.substring(2);  
	}
}
