/*
 * Sends payment requests to a billing server as blocking HTTP POSTs. The base URL comes from the
 * smspay.server system property or a built-in default. Both requests use 10-second connect and
 * read timeouts and read the whole response through readStream. requestOrder posts a body built by
 * the caller, while isBlacklisted builds its body from the PayInfo singleton and DeviceInfo. Both
 * catch every exception, so failures surface only as a null or false result. Android rejects
 * network calls on the main thread, so these must run on a worker thread.
 */
package com.seltarel.smspay.net;

import android.app.Application;

import com.pay.sdk.base.device.DeviceInfo;
import com.seltarel.smspay.info.PayInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {
	/**
	 * 计费服务器地址，系统属性 smspay.server 可替换
	 */
	private static String server() {
		// The property is read on every request, so changing it takes effect on the next call.
		return System.getProperty("smspay.server", "http://203.0.113.10:8088");
	}

	/**
	 * Returns the response body, or null when params is null or any step fails.
	 */
	public static String requestOrder(String params) {
		String result = null;

		if (params != null) {
			try {
				HttpURLConnection httpUrlConn = (HttpURLConnection) new URL(server() + "/charge/generateOrd.htm").openConnection();

				// 设置URL的提交方式
				httpUrlConn.setRequestMethod("POST");
				// 设置是否从httpUrlConn读入
				httpUrlConn.setDoInput(true);
				// 设置是否向httpUrlConn输出 不输出请求设置为false
				httpUrlConn.setDoOutput(true);
				// Post请求不能使用缓存
				httpUrlConn.setUseCaches(false);

				// 设置手机连接后台服务器的超时时间 , 10秒
				httpUrlConn.setConnectTimeout(10000);
				// 设置读取数据的超时时间,10秒
				httpUrlConn.setReadTimeout(10000);

				// 连接
				httpUrlConn.connect();

				// 向服务器写数据
				DataOutputStream dataOutputStream = new DataOutputStream(httpUrlConn.getOutputStream());

				// writeBytes sends only the low byte of each char, so params must already be
				// ASCII, and a Chinese character, for example, is not sent intact.
				dataOutputStream.writeBytes(params);
				dataOutputStream.flush();
				dataOutputStream.close();

				// 从服务器读入数据
				InputStream inputStream = httpUrlConn.getInputStream();
				// The response is decoded with the platform default charset.
				result = new String(readStream(inputStream));

				inputStream.close();
				httpUrlConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		return result;
	}

	/**
	 * Returns true only when the server answers with an empty body, and false for any non-empty
	 * body or any failure.
	 */
	public static boolean isBlacklisted(Application app) {
		boolean result = false;
		PayInfo payInfo = PayInfo.getInstance(app);

		// Order matters: the first pair gets a leading "?" and every later one "&". Two pairs have
		// an empty key and go out as "=value". Values are joined unescaped, and string
		// concatenation turns a null value into the text "null".
		KeyValue[] infos = new KeyValue[] {
				new KeyValue("data", "0"),
				// 计费途径
				new KeyValue("pluginId", String.valueOf(payInfo.getPluginId())),
				// 计费点ID
				new KeyValue("gameId", String.valueOf(payInfo.getGameId())),
				// 游戏ID
				new KeyValue("appId", String.valueOf(payInfo.getAppId())),
				// 推广来源ID
				new KeyValue("channelId", payInfo.getChannelId()),
				// 计费金额
				new KeyValue("paymentamt", String.valueOf(payInfo.getPayMoney())),
				// 计费编号
				new KeyValue("plugins", String.valueOf(payInfo.getPlugins())),
				// 计费编号
				new KeyValue("payPoint", String.valueOf(payInfo.getPayPoint())),
				// 计费名称
				new KeyValue("productName", payInfo.getProductName()),
				// 游戏版本
				new KeyValue("gameVersion", payInfo.getGameVersion()),
				// 当前设备平台
				new KeyValue("platformType", String.valueOf(payInfo.getPlatformType())),
				// 当前设备系统版本
				new KeyValue("osVersion", payInfo.getOsVersion()),
				// 当前设置屏幕分辨率
				new KeyValue("resolution", payInfo.getResolution()),
				new KeyValue("", String.valueOf(payInfo.getExtraCount())),
				// 内存信息
				new KeyValue("ram", String.valueOf(payInfo.getRam())),
				// 当前网络接入类型
				new KeyValue("netAccessType", String.valueOf(payInfo.getNetAccessType())),
				// 厂家标识
				new KeyValue("factoryCode", payInfo.getFactoryCode()),
				// 终端型号
				new KeyValue("terminalCode", payInfo.getTerminalCode()),
				// 设备标识
				new KeyValue("imei", payInfo.getImei()),
				// 运营商标识
				new KeyValue("imsi", payInfo.getImsi()),
				// 终端IP
				new KeyValue("", payInfo.getHostAddress()),
				// 运营商信息
				new KeyValue("carrier", String.valueOf(DeviceInfo.carrier)),
				// 设备唯一标识
				new KeyValue("uid", payInfo.getImei()),
				// 订单号
				new KeyValue("orderId", payInfo.getOrderId())

		};

		String params = null;
		if (infos.length > 0) {
			params = "";
			// For example, the pairs data=0 and pluginId=3 give "?data=0&pluginId=3", so the
			// posted body starts with "?".
			for (int i = 0; i < infos.length; i++) {
				if (i == 0) {
					params = params + "?" + infos[i].key + "=" + infos[i].value;
				} else {
					params = params + "&" + infos[i].key + "=" + infos[i].value;
				}
			}
		}

		if (params == null) {
			return result;
		}

		try {
			HttpURLConnection httpUrlConn = (HttpURLConnection) new URL(server() + "/charge/judgeIfBlack.htm").openConnection();

			// 设置URL的提交方式
			httpUrlConn.setRequestMethod("POST");
			// 设置是否从httpUrlConn读入
			httpUrlConn.setDoInput(true);
			// 设置是否向httpUrlConn输出 不输出请求设置为false
			httpUrlConn.setDoOutput(true);
			// Post请求不能使用缓存
			httpUrlConn.setUseCaches(false);

			// 设置手机连接后台服务器的超时时间 , 10秒
			httpUrlConn.setConnectTimeout(10000);
			// 设置读取数据的超时时间,10秒
			httpUrlConn.setReadTimeout(10000);

			// 连接
			httpUrlConn.connect();

			// 向服务器写数据
			DataOutputStream dataOutputStream = new DataOutputStream(httpUrlConn.getOutputStream());

			dataOutputStream.writeBytes(params);
			dataOutputStream.flush();
			dataOutputStream.close();

			// 从服务器读入数据
			InputStream inputStream = httpUrlConn.getInputStream();
			String jsonString = new String(readStream(inputStream));

			inputStream.close();
			httpUrlConn.disconnect();

			// Only whether the body is empty is checked, and its content is not parsed.
			result = jsonString.equals("");

		} catch (Exception e) {
			// Any exception leaves result at its initial false.
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 从输入流里面读取字节数据
	 * 
	 * @throws IOException
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {
		// Copies 100-byte chunks until end of stream and returns them joined, so a 250-byte body
		// takes reads of 100, 100 and 50.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int len = -1;
		while ((len = inStream.read(buffer, 0, buffer.length)) > 0) {
			outStream.write(buffer, 0, len);
		}
		return outStream.toByteArray();
	}
}
