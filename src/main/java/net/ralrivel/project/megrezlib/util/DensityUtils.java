/*
 * Static helpers for dp-to-pixel conversion and for two device values, the Android ID and a local
 * IPv4 address. Each returns a plain value and needs no setup.
 */
package net.ralrivel.project.megrezlib.util;

import android.content.Context;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 屏幕密度转换及设备信息工具类
 */
public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which becomes 5 rather than 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 设备标识(ANDROID_ID)
	 */
	public static String getDeviceId(Context context) {
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return deviceId == null ? "" : deviceId;
	}

	/**
	 * 本机IPv4地址(非回环地址),取不到时返回空字符串
	 */
	public static String getIpAddress(Context context) {
		// Returns the first non-loopback IPv4 address in interface enumeration order and skips
		// IPv6. No match or any exception gives an empty string.
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
