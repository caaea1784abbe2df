/*
 * Shows a spinner while a payment runs and hands a result back to the caller's callback. onCreate
 * reads the callback and plugin id from the PayInfo singleton and a stored instruction count. With
 * a count of zero it finishes at once with codes 1, 1. Otherwise it shows the dialog, starts a
 * repeating 30-second timeout and starts PayLoader with the handler. Timeout messages, 10001
 * messages and any other message all go through the handler to finishWithResult, which stops the
 * timer, removes the dialog, finishes and then calls the callback.
 */
package com.seltarel.smspay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.seltarel.smspay.PayCallback;
import com.seltarel.smspay.PayLoader;
import com.seltarel.smspay.info.PayInfo;

import java.util.Timer;

public class activity_pxpaymain extends Activity {
	// 调试标志
	static final String TAG = activity_pxpaymain.class.getCanonicalName();
	// handler消息常量
	static final int HANDLER_MSG_TIMEOUT = 10004;
	// 动态创建的dialog的id,与其它dialogid区分
	private final int dialogId = 20001;
	// 消息处理handler
	final Handler handler;

	// 请求请求管理类
	private PayLoader loader = null;
	// 插件ID
	private int pluginId = 0;

	// 支付SDK支付请求落地页面传回给业务方的的回调
	private PayCallback callback = null;

	private boolean active = true;

	// 定时器
	private Timer timer = null;

	ProgressDialog progressDialog;

	public activity_pxpaymain() {
		super();
		// Any message other than the timeout or 10001 is also treated as a failure with codes 1,
		// 1.
		handler = new Handler() {
			@Override
			public final void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case HANDLER_MSG_TIMEOUT:
					finishWithResult(1, 1, "");
					break;
				case 10001:
					Bundle bundle = msg.getData();
					if (bundle != null) {
						// 获取回调结果码
						int pxResultCode = bundle.getInt("BUNDLE_KEY_RESP_PXRESULT");

						// 获取回调子结果码
						int baseResultCode = bundle.getInt("BUNDLE_KEY_RESP_BASERESULT");
						// 获取回调子结果描述信息
						String baseMsg = bundle.getString("BUNDLE_KEY_RESP_BASERESULTMSG");
						// Bundle returns 0 for a missing int key and null for a missing string
						// key, so absent values reach the callback as 0 or null.
						finishWithResult(pxResultCode, baseResultCode, baseMsg);

					} else {
						finishWithResult(1, 1, "");
					}
					break;
				default:
					finishWithResult(1, 1, "");
					break;
				}
			}
		};
	}

	/**
	 * 结束当前activity，并且将结果返回给业务方
	 */
	final void finishWithResult(int pxResultCode, int baseResultCode, String baseMsg) {
		// 取消定时器
		cancelTimer();
		// 移除dialog
		removeDialog(dialogId);
		// 结束activity
		finish();
		// 回调业务方
		callback.onResult(pxResultCode, baseResultCode, baseMsg);

	}

	/**
	 * Cancelling and nulling the timer lets onCreate and finishWithResult both call this without
	 * harm. No task is scheduled after it, though a firing already in progress can still complete.
	 */
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayInfo payInfo = PayInfo.getInstance(getApplication());
		callback = payInfo.getCallback();
		pluginId = payInfo.getPluginId();
		SharedPreferences preferences = getSharedPreferences("instruct", Context.MODE_PRIVATE);
		// A count of 0, which is also the default when nothing is stored, means nothing is run and
		// the activity ends straight away with codes 1, 1.
		int instructNum = preferences.getInt("instructNum", 0);
		if (instructNum == 0) {
			finishWithResult(1, 1, "");
		} else {
			showDialog(dialogId);

			// 启动定时器
			cancelTimer();
			if (timer == null) {
				timer = new Timer();
			}
			// The first firing comes after 30000 ms, then one every 30000 ms until cancelTimer
			// stops the timer.
			timer.scheduleAtFixedRate(new TimeoutTask(this), 30000L, 30000L);
			if (loader == null) {
				loader = new PayLoader();
			}
			// The handler is passed on so the loader can post its messages to this activity's
			// thread.
			loader.start(this, handler, instructNum);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case dialogId:
			// The dialog is shown here directly and kept in progressDialog so onDestroy can
			// dismiss it.
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setTitle("");
			dialog.setMessage("正在进行操作，请稍候...");
			dialog.setIndeterminate(true);
			// Because the dialog is cancelable, the back key can close the spinner, but that
			// neither ends the payment nor cancels the timer.
			dialog.setCancelable(true);
			dialog.show();
			this.progressDialog = dialog;
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismisses the spinner if one was built, so it does not outlive the finished activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
