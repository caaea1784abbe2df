/*
 * Callback through which the pay module reports an order's result codes and message.
 */
package com.seltarel.smspay;

/**
 * 支付结果回调，由业务方实现
 */
public interface PayCallback {
	void onResult(int pxResultCode, int baseResultCode, String baseMsg);
}
