/*
 * Stand-in for the outside pay SDK base, which is not here: just the fields that the pay module
 * reads. Those with an android.os.Build source take it; the rest keep Java's defaults.
 */
package com.pay.sdk.base.device;

import android.os.Build;

public final class DeviceInfo {
	public static String factoryCode = Build.MANUFACTURER;
	public static String terminalCode = Build.MODEL;
	public static String osVersion = Build.VERSION.RELEASE;
	public static String imsi;
	public static String imei;
	public static int netAccessType;
	public static long extraCount;
	public static int screenWidth;
	public static int screenHeight;
	public static long ram;
	public static String carrier;
}
