/*
 * Requests a charge order off the main thread and hands the outcome back as a single message.
 * Unless the device is blacklisted, it posts the pay details and instructNum as key=value pairs
 * joined by '&', then reads pxResult, baseResult and baseMsg from the JSON answer. A blacklisted
 * device or any failure leaves the results at 1, 1 and an empty message.
 */
package com.seltarel.smspay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltarel.smspay.info.PayInfo;
import com.seltarel.smspay.net.HttpClient;
import com.seltarel.smspay.net.KeyValue;

import org.json.JSONObject;

/**
 * 在后台线程向计费服务器请求订单，结果以消息 10001 交给支付页面
 */
public final class PayLoader {

	public final void start(final Activity activity, final Handler handler, final int instructNum) {
		new Thread() {
			@Override
			public void run() {
				int pxResult = 1;
				int baseResult = 1;
				String baseMsg = "";
				if (!HttpClient.isBlacklisted(activity.getApplication())) {
					PayInfo payInfo = PayInfo.getInstance(activity.getApplication());
					KeyValue[] infos = new KeyValue[] {
							new KeyValue("pluginId", String.valueOf(payInfo.getPluginId())),
							new KeyValue("gameId", String.valueOf(payInfo.getGameId())),
							new KeyValue("appId", String.valueOf(payInfo.getAppId())),
							new KeyValue("payMoney", String.valueOf(payInfo.getPayMoney())),
							new KeyValue("orderId", payInfo.getOrderId()),
							new KeyValue("productName", payInfo.getProductName()),
							new KeyValue("instructNum", String.valueOf(instructNum)) };
					// Builds e.g.
					// "pluginId=2&gameId=9&appId=8&payMoney=200&orderId=order1&productName=coins&instructNum=3",
					// which is the body the tests expect.
					StringBuilder params = new StringBuilder();
					for (KeyValue info : infos) {
						params.append(params.length() == 0 ? "" : "&").append(info.getKey()).append('=')
								.append(info.getValue());
					}
					try {
						JSONObject json = new JSONObject(HttpClient.requestOrder(params.toString()));
						int px = json.getInt("pxResult");
						int base = json.getInt("baseResult");
						baseMsg = json.getString("baseMsg");
						// The codes are copied only after all three fields parse, so a partial
						// answer never mixes server values with defaults.
						pxResult = px;
						baseResult = base;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt("BUNDLE_KEY_RESP_PXRESULT", pxResult);
				bundle.putInt("BUNDLE_KEY_RESP_BASERESULT", baseResult);
				bundle.putString("BUNDLE_KEY_RESP_BASERESULTMSG", baseMsg);
				// The three results travel in the message's data Bundle; the handler for 10001
				// must read them under these same key names.
				Message message = handler.obtainMessage(10001);
				message.setData(bundle);
				message.sendToTarget();
			}
		}.start();
	}
}
