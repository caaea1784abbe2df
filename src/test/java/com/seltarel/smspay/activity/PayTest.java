/*
 * Robolectric tests of the pay page against a local server on a random port that records every
 * posted body by its path. judgeIfBlack answers blackAnswer ("ok" by default, where an empty
 * answer means the device is refused), and every other charge path answers a paid order. The gate
 * latch, open by default, lets a test hold back every answer. Each callback result is recorded as
 * "px,base,msg".
 */
package com.seltarel.smspay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.seltarel.smspay.info.PayInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private final Map<String, String> posted = new ConcurrentHashMap<>();
	private final List<String> results = new CopyOnWriteArrayList<>();
	private volatile String blackAnswer = "ok";
	private volatile CountDownLatch gate = new CountDownLatch(0);
	private HttpServer server;

	/** A charge server on 127.0.0.1 that keeps what is posted and answers a paid order. */
	@Before
	public void serve() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/charge/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			posted.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] answer = (path.endsWith("judgeIfBlack.htm") ? blackAnswer
					: "{\"pxResult\":0,\"baseResult\":0,\"baseMsg\":\"paid\"}").getBytes(StandardCharsets.UTF_8);
			// For HttpServer, -1 means no body, while 0 would mean a chunked body.
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		// Points the pay module at this server; stop clears it again.
		System.setProperty("smspay.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		server.stop(0);
		System.clearProperty("smspay.server");
	}

	/** The caller's part: the device's instructions, then PayInfo.init, then the pay page. */
	private activity_pxpaymain pay(int instructNum, int gameId) {
		Application app = RuntimeEnvironment.getApplication();
		// instructNum 0 stands for a device with no charge instructions.
		app.getSharedPreferences("instruct", Context.MODE_PRIVATE).edit().putInt("instructNum", instructNum).commit();
		PayInfo payInfo = PayInfo.getInstance(app);
		payInfo.init(2, (px, base, msg) -> results.add(px + "," + base + "," + msg), 7, 8L, 200L, "coins", "order1");
		payInfo.setGameId(gameId);
		return Robolectric.buildActivity(activity_pxpaymain.class).setup().get();
	}

	private void awaitResults(int count) throws InterruptedException {
		// Waits up to about 10 s, idling so that main-thread messages reach the callback.
		for (int i = 0; i < 1000 && results.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void withoutInstructionsThePaymentFailsAtOnce() {
		// With no instructions the page fails and finishes during setup, and nothing is posted.
		assertTrue(pay(0, 7).isFinishing());
		assertEquals(List.of("1,1,"), results);
		assertTrue(posted.isEmpty());
	}

	@Test
	public void theServersAnswerReachesTheCallback() throws Exception {
		activity_pxpaymain activity = pay(3, 9);
		awaitResults(1);
		assertEquals(List.of("0,0,paid"), results);
		assertTrue(activity.isFinishing());
		// gameId 9 comes from setGameId, which replaces the 7 passed to init.
		assertEquals("pluginId=2&gameId=9&appId=8&payMoney=200&orderId=order1&productName=coins&instructNum=3",
				posted.get("/charge/generateOrd.htm"));
		String black = posted.get("/charge/judgeIfBlack.htm");
		// The blacklist check posts a body starting with "?" that carries the same ids.
		assertTrue(black, black.startsWith("?data=0&pluginId=2&gameId=9&appId=8&") && black.endsWith("&orderId=order1"));
	}

	@Test
	public void aRefusedDeviceOrNoServerFails() throws Exception {
		// An empty blacklist answer stops the payment before any order is requested; a stopped
		// server then gives the same 1,1 failure.
		blackAnswer = "";
		pay(3, 9);
		awaitResults(1);
		assertFalse(posted.containsKey("/charge/generateOrd.htm"));
		server.stop(0);
		pay(3, 9);
		awaitResults(2);
		assertEquals(List.of("1,1,", "1,1,"), results);
	}

	@Test
	public void theTimeoutFails() throws Exception {
		gate = new CountDownLatch(1);
		activity_pxpaymain activity = pay(3, 9);
		// The closed gate keeps the server from answering, so running TimeoutTask directly must
		// fail the payment at once.
		new TimeoutTask(activity).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("1,1,"), results);
		assertTrue(activity.isFinishing());
		// Opening the gate frees the held server threads; the late answer is waited for but not
		// checked.
		gate.countDown();
		awaitResults(2);
	}
}
