/*
 * Process-wide holder of payment and device details that HttpClient sends to the server and the
 * activity reads from. getInstance creates the single instance lazily. Its instance initializer
 * copies device and channel values from DeviceInfo and ChannelInfo, and the constructor then reads
 * the app's version code and a non-loopback IP address. Order values, the plugin id and the
 * callback are set later through init or the setters, and everything is read back through getters.
 * getInstance does no locking.
 */
package com.seltarel.smspay.info;

import android.app.Application;

import com.pay.sdk.base.channel.ChannelInfo;
import com.pay.sdk.base.device.DeviceInfo;
import com.seltarel.smspay.PayCallback;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 记录一些游戏或者计费相关信息
 **/
public class PayInfo {
	private static final String TAG = PayInfo.class.getCanonicalName();

	/**
	 * Created on the first getInstance call and kept for the process, so the app passed to later
	 * calls is ignored.
	 */
	private static PayInfo instance = null;

	private PayInfo(Application app) {
		try {
			// Any failure reading the package info, such as an unknown package name, falls back to
			// version "1".
			gameVersion = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		} catch (Exception e) {
			gameVersion = "1";
		}

		if (gameVersion == null || gameVersion.trim().length() <= 0) {
			gameVersion = "1";
		}

		// 读取终端IP
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface nif = en.nextElement();

				String regex = "^[1-9][0-9]{2}"; // 首段为三位数的地址
				Pattern pattern = Pattern.compile(regex);

				for (Enumeration<InetAddress> ip = nif.getInetAddresses(); ip.hasMoreElements();) {
					InetAddress inetAddress = ip.nextElement();

					if (!inetAddress.isLoopbackAddress()) {
						hostAddress = inetAddress.getHostAddress();

						Matcher matcher = pattern.matcher(hostAddress);

						if (matcher.find()) {
							return;
						}
					}
				}
			}
		} catch (SocketException e) {
			// On failure hostAddress keeps whatever was found before the exception, or null.
			e.printStackTrace();
		}
	}

	public static PayInfo getInstance(Application app) {
		if (instance == null) {
			instance = new PayInfo(app);
		}
		return instance;
	}

	/**
	 * Sets only the per-order values, and plugins, payPoint and platformType keep their initial 0.
	 */
	public final void init(int pluginId, PayCallback callback, int gameId, long appId, long payMoney, String productName, String orderId) {
		this.gameId = gameId;
		this.appId = appId;
		this.payMoney = payMoney;
		this.orderId = orderId;
		this.productName = productName;
		this.pluginId = pluginId;
		this.callback = callback;
	}

	public final void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public final void setAppId(long appId) {
		this.appId = appId;
	}

	public final void logParams() {
	}

	/** 计费点ID **/
	private int gameId;
	/** 游戏ID **/
	private long appId;
	/** 渠道ID **/
	private String channelId;
	/** 计费金额 **/
	private long payMoney;
	/** 本地订单号 **/
	private String orderId;
	/** 计费点编号 **/
	private int plugins = 0;
	/** 计费编号 **/
	private int payPoint = 0;
	/** 计费点名称 **/
	private String productName;
	/** 游戏版本 **/
	private String gameVersion;
	/** 当前设备平台 **/
	private int platformType = 0;
	/** 当前设备系统版本 **/
	private String osVersion;
	/** 屏幕分辨率 **/
	private String resolution;
	private long extraCount;
	/** RAM容量 **/
	private long ram;
	/** 当前网络接入类型 **/
	private int netAccessType;
	/** 厂家标识 **/
	private String factoryCode;
	/** 终端型号 **/
	private String terminalCode;
	/** 设备标识 **/
	private String imei;
	/** 运营商标识 **/
	private String imsi;
	/** 终端IP **/
	private String hostAddress;

	/**
	 * Read by the activity in onCreate; it stays null until init sets it.
	 */
	private PayCallback callback = null;
	private int pluginId;
	
	{
		// Instance initializers run before the constructor body, so these device values are fixed
		// at the first getInstance call, and later changes in DeviceInfo or ChannelInfo are not
		// picked up.
		this.factoryCode = DeviceInfo.factoryCode;
		this.terminalCode = DeviceInfo.terminalCode;
		this.osVersion = DeviceInfo.osVersion;
		this.imsi = DeviceInfo.imsi;
		this.imei = DeviceInfo.imei;
		this.netAccessType = DeviceInfo.netAccessType;
		this.channelId = ChannelInfo.channelId;

		this.extraCount = DeviceInfo.extraCount;
		// Width and height are joined with "*", so 720 and 1280 give "720*1280".
		this.resolution = String.valueOf(DeviceInfo.screenWidth) + "*" + String.valueOf(DeviceInfo.screenHeight);
		this.ram = DeviceInfo.ram;
	}

	public final int getGameId() {
		return gameId;
	}

	public final long getAppId() {
		return appId;
	}

	public final String getChannelId() {
		return channelId;
	}

	public final long getPayMoney() {
		return payMoney;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final int getPlugins() {
		return plugins;
	}

	public final int getPayPoint() {
		return payPoint;
	}

	public final String getProductName() {
		return productName;
	}

	public final String getGameVersion() {
		return gameVersion;
	}

	public final int getPlatformType() {
		return platformType;
	}

	public final String getOsVersion() {
		return osVersion;
	}

	public final String getResolution() {
		return resolution;
	}

	public final long getExtraCount() {
		return extraCount;
	}

	public final long getRam() {
		return ram;
	}

	public final int getNetAccessType() {
		return netAccessType;
	}

	public final String getFactoryCode() {
		return factoryCode;
	}

	public final String getTerminalCode() {
		return terminalCode;
	}

	public final String getImei() {
		return imei;
	}

	public final String getImsi() {
		return imsi;
	}

	public final String getHostAddress() {
		return hostAddress;
	}

	public final PayCallback getCallback() {
		return callback;
	}

	public final int getPluginId() {
		return pluginId;
	}

}
