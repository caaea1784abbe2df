/*
 * Runs one payment against an external server given by smspay.server. It plays the billing
 * platform by storing instructNum 1 in the "instruct" preferences, and plays the caller by
 * initialising PayInfo with a callback that prints its result; then it starts the pay page. The
 * main looper is idled every 50 ms so that the background answer reaches the page and then the
 * callback, whose setting of done ends the loop.
 */
package com.seltarel.smspay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.seltarel.smspay.activity.activity_pxpaymain;
import com.seltarel.smspay.info.PayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the pay example. Under Robolectric it does the billing platform's part (the device's
 * charge instructions) and the caller's (PayInfo.init with a PayCallback), starts the pay page and
 * prints what the callback gets. Its name keeps it out of "mvn test". Run
 *   mvn -q test -Dtest=PayExample -Dsmspay.server=http://127.0.0.1:8088
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
	private volatile boolean done = false;

	@Test
	public void pay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("instruct", Context.MODE_PRIVATE).edit().putInt("instructNum", 1).commit();
		PayInfo.getInstance(app).init(1, new PayCallback() {
			@Override
			public void onResult(int pxResultCode, int baseResultCode, String baseMsg) {
				System.out.println("pxResultCode=" + pxResultCode + " baseResultCode=" + baseResultCode
						+ " baseMsg=" + baseMsg);
				done = true;
			}
		}, 1001, 2002L, 200L, "coins200", "order" + System.currentTimeMillis());
		Robolectric.buildActivity(activity_pxpaymain.class).setup();
		// The pay page's own 30 s timeout ends the wait when no answer comes.
		while (!done) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
