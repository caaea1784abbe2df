/*
 * Robolectric tests that drive GameActivity through its buttons and dialogs on the main looper.
 * The helpers click a view, run pending fragment transactions and drain the looper, so each
 * assertion sees the screen after all the effects of the click. Tests that change GameConfig's
 * shared fields restore them in finally. The download test runs a local HTTP server that holds
 * back half the file, which lets it catch the progress midway.
 */
package com.melleno.andy.futonddz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melleno.andy.futonddz.domain.ChargePackage;
import com.melleno.andy.futonddz.domain.GameConfig;
import com.melleno.andy.futonddz.service.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private GameActivity activity;

	private void start() {
		// setup runs create, start and resume, so onCreate has loaded the sound settings and wired
		// the buttons.
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void idle() {
		// Runs the messages queued on the main looper, including those the download thread posts
		// to the activity's handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the start's button and returns the dialog that it opens. */
	private Dialog open(int id, String tag) {
		activity.findViewById(id).performClick();
		// show only queues a fragment transaction; running it now makes the fragment findable by
		// its tag.
		activity.getFragmentManager().executePendingTransactions();
		idle();
		DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
		return fragment.getDialog();
	}

	/** Clicks the dialog's view and tells whether the dialog still shows. */
	private boolean click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		activity.getFragmentManager().executePendingTransactions();
		idle();
		// false means the click dismissed the dialog.
		return dialog.isShowing();
	}

	@Test
	public void startOpensEachDialogFromItsButton() {
		start();
		assertEquals("设置", ((Button) activity.findViewById(R.id.setting_button)).getText().toString());
		assertEquals("充值", ((Button) activity.findViewById(R.id.charge_button)).getText().toString());
		assertEquals("退出", ((Button) activity.findViewById(R.id.quit_button)).getText().toString());
		// Each row holds a button id, its fragment tag and a view id found only in that dialog's
		// layout, which proves the right dialog opened.
		for (Object[] button : new Object[][] { { R.id.setting_button, "setting", R.id.volume_bar },
				{ R.id.charge_button, "charge", R.id.charge_list }, { R.id.quit_button, "quit", R.id.confirm_button } }) {
			Dialog dialog = open((Integer) button[0], (String) button[1]);
			assertTrue(dialog.isShowing() && dialog.findViewById((Integer) button[2]) != null);
		}
	}

	@Test
	public void settingsShowSaveAndApplyTheSound() {
		// Written before start so that onCreate's load reads volume 40 and music off; the keys
		// left unset keep their defaults, hence true, false, true.
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("sound_settings", Context.MODE_PRIVATE);
		saved.edit().putInt("volume", 40).putBoolean("music", false).commit();
		start();
		Dialog dialog = open(R.id.setting_button, "setting");
		SeekBar volume = dialog.findViewById(R.id.volume_bar);
		CheckBox[] boxes = { dialog.findViewById(R.id.sound_check), dialog.findViewById(R.id.music_check),
				dialog.findViewById(R.id.effect_check) };
		assertEquals(40, volume.getProgress());
		assertArrayEquals(new boolean[] { true, false, true }, checked(boxes));

		// No idle follows, so saving and the stream change must happen inside the seek bar's
		// change callback.
		volume.setProgress(60);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(60, saved.getInt("volume", 0));
		// The same scaling as applyVolume, e.g. with a maximum of 15, 60 gives 9.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 60 / 100,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Muting clears and stores all three switches off.
		click(dialog, R.id.mute_check);
		assertArrayEquals(new boolean[] { false, false, false }, checked(boxes));
		assertTrue(saved.getBoolean("mute", false));
		assertFalse(saved.getBoolean("sound", true) || saved.getBoolean("music", true)
				|| saved.getBoolean("effect", true));
		// Unmuting turns all three back on, including music, which was off before the mute.
		click(dialog, R.id.mute_check);
		assertArrayEquals(new boolean[] { true, true, true }, checked(boxes));
		assertFalse(saved.getBoolean("mute", true));
		assertTrue(saved.getBoolean("sound", false) && saved.getBoolean("music", false)
				&& saved.getBoolean("effect", false));

		// The close button must dismiss the setting dialog.
		assertFalse(click(dialog, R.id.setting_close_button));
	}

	private static boolean[] checked(CheckBox[] boxes) {
		boolean[] checked = new boolean[boxes.length];
		for (int i = 0; i < boxes.length; i++) {
			checked[i] = boxes[i].isChecked();
		}
		return checked;
	}

	@Test
	public void quitAsksThenConfirmLeavesAndCancelStays() {
		start();
		Dialog dialog = open(R.id.quit_button, "quit");
		assertEquals("确定退出游戏吗？", ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_button).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dismiss_button).getVisibility());
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.hint_button).getVisibility());
		// Closing does not finish the activity; confirm does, through MSG_QUIT.
		assertFalse(click(dialog, R.id.close_button));
		assertFalse(activity.isFinishing());

		// Opened again because the close dismissed it; the same QuitGameDialog instance is shown
		// again.
		assertFalse(click(open(R.id.quit_button, "quit"), R.id.confirm_button));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void quitSendsTheCancelMessageAndShowsTheHintWithoutText() {
		start();
		final List<Integer> sent = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				sent.add(msg.what);
			}
		};
		// A recording handler shows which template each button sends: dismiss sends the second
		// (cancel), and the hint button, shown when there is no text, sends the first (quit),
		// giving [2, 1].
		activity.quitDialog.setMessages(handler.obtainMessage(1), handler.obtainMessage(2), handler.obtainMessage(3));
		click(open(R.id.quit_button, "quit"), R.id.dismiss_button);
		activity.quitDialog.setMessage(null);
		Dialog dialog = open(R.id.quit_button, "quit");
		assertEquals(View.INVISIBLE, dialog.findViewById(R.id.text_container).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.hint_button).getVisibility());
		click(dialog, R.id.hint_button);
		assertEquals(List.of(2, 1), sent);
	}

	@Test
	public void itemDownloadsWhileItsBarShowsTheProgress() throws Exception {
		// The final byte is non-zero, so a file of the right length but without the second half
		// still differs.
		final byte[] file = new byte[20000];
		file[19999] = 7;
		final CountDownLatch rest = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The full length is declared so the service can compute percent; the first half is
			// sent and then the handler blocks on the latch, so progress stops at 10000 * 100 /
			// 20000 = 50.
			exchange.sendResponseHeaders(200, file.length);
			OutputStream out = exchange.getResponseBody();
			out.write(file, 0, file.length / 2);
			out.flush();
			try {
				rest.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			out.write(file, file.length / 2, file.length / 2);
			exchange.close();
		});
		server.start();
		// The trailing slash lets the service append the item name.
		System.setProperty("futonddz.download.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		try {
			start();
			Dialog dialog = open(R.id.quit_button, "quit");
			ProgressBar bar = dialog.findViewById(R.id.item_progress_first);
			assertEquals(View.INVISIBLE, bar.getVisibility());
			// The click reaches DownloadService through MSG_ITEM; the download runs on its own
			// thread, so the test polls slot 0 instead of idling.
			click(dialog, R.id.item_icon_first);
			DownloadService service = DownloadService.getInstance();
			waitUntil(() -> service.getProgress(0) >= 50);
			// Delivers the progress messages that the download thread posted, so the bar shows 50.
			idle();
			assertEquals(View.VISIBLE, bar.getVisibility());
			assertEquals(50, bar.getProgress());
			rest.countDown();
			// isDownloading turns false just before MSG_FINISHED is posted; idling then delivers
			// that message, which hides the bar.
			waitUntil(() -> !service.isDownloading(DownloadService.DOWNLOAD_ITEMS[0]));
			idle();
			assertEquals(View.INVISIBLE, bar.getVisibility());
			// getFileStreamPath resolves in the same files directory the service writes to.
			assertArrayEquals(file, Files.readAllBytes(activity.getFileStreamPath(DownloadService.DOWNLOAD_ITEMS[0]).toPath()));
		} finally {
			server.stop(0);
			System.clearProperty("futonddz.download.url");
		}
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after about 10 s (1000 x 10 ms) without failing, so the assertions that follow
		// report the failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void hideDownloadsHidesTheItemsIconsAndBadges() {
		// Set before start so the quit dialog reads it when it is built.
		GameConfig.getInstance().hideDownloads = true;
		try {
			start();
			Dialog dialog = open(R.id.quit_button, "quit");
			for (int id : new int[] { R.id.item_icon_first, R.id.item_icon_second, R.id.item_badge_first,
					R.id.item_badge_second }) {
				assertEquals(View.INVISIBLE, dialog.findViewById(id).getVisibility());
			}
		} finally {
			GameConfig.getInstance().hideDownloads = false;
		}
	}

	@Test
	public void rechargeListsTheConfiguredPackagesLive() {
		// The original array is kept so finally can restore it for other tests.
		ChargePackage[] packages = GameConfig.getInstance().chargePackages;
		try {
			start();
			ListView list = open(R.id.charge_button, "charge").findViewById(R.id.charge_list);
			assertEquals(packages.length, list.getChildCount());
			for (int i = 0; i < packages.length; i++) {
				assertRow(list.getChildAt(i), packages[i]);
			}
			ChargePackage offer = new ChargePackage(7, 700, 70);
			// Replacing the array and then notifying shows that the adapter reads GameConfig again
			// rather than a copy made when the dialog opened.
			GameConfig.getInstance().chargePackages = new ChargePackage[] { offer };
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			idle();
			assertEquals(1, list.getChildCount());
			assertRow(list.getChildAt(0), offer);
		} finally {
			GameConfig.getInstance().chargePackages = packages;
		}
	}

	private static void assertRow(View row, ChargePackage offer) {
		// The row texts are built from the package's price, coins and bonus.
		assertEquals("短信：" + offer.price + "元充" + offer.coins + "银币",
				((TextView) row.findViewById(R.id.charge_text)).getText().toString());
		assertEquals("加送" + offer.bonusCoins + "银币", ((TextView) row.findViewById(R.id.bonus_text)).getText().toString());
	}
}
