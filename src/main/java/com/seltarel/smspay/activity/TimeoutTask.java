/*
 * Timer task that posts the timeout message to the payment activity's handler, so the handler's
 * thread, not the timer thread, finishes the activity.
 */
package com.seltarel.smspay.activity;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	final activity_pxpaymain activity;

	TimeoutTask(activity_pxpaymain activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.handler.sendEmptyMessage(activity_pxpaymain.HANDLER_MSG_TIMEOUT);
	}
}
