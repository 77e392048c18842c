/*
 * Reads facts about the device and the installed package. Each method returns an empty string
 * rather than null when a value cannot be had, so callers can send the results without checking
 * for null.
 */
package com.syvitia.bzbee.magiccarddeluxe.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Facts about the device and the installed game that the handlers send to servers.
 */
public class DeviceUtil {
	/** The game's versionName from its package, or "" when it cannot be read. */
	public static String getApkVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be unset, which gives null here; that case is mapped to "" just like
			// a missing package.
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** The Wi-Fi MAC address the system reports, or "" when there is none. */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Either the Wi-Fi service or its connection info may be absent, and each null falls
		// through to the empty result.
		WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
		String mac = info != null ? info.getMacAddress() : null;
		return mac != null ? mac : "";
	}

	/** The first IPv4 address of an interface other than loopback, or "" when there is none. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when there are no interfaces, which ends the
			// scan at once with "".
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 and loopback addresses are skipped, and the first match in the order
					// the system lists interfaces wins, so with two networks up the result depends
					// on that order.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
