/*
 * Starts GameActivity in a fixed landscape configuration, performs the clicks listed in
 * screen.click one after another, and paints the activity together with any dialog that is showing
 * into one PNG. Each id is looked for first in the activity and then in every dialog fragment's
 * dialog, so a click can reach a view inside a dialog opened by an earlier click. Pending
 * transactions and looper messages are run after each click, so the next lookup sees the result.
 */
package com.melleno.andy.futonddz;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the game's start. It runs GameActivity under Robolectric, clicks the views named by
 * id, and writes a PNG of the screen with any open dialog. Its name keeps it out of "mvn test". Run
 *   mvn -q test -Dtest=StartGame [-Dscreen.click=quit_button,...] [-Dscreen.out=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	@Test
	public void start() throws Exception {
		// The screen is 891 by 411 dp, which is about 2673 by 1233 pixels at xxhdpi's factor of 3.
		RuntimeEnvironment.setQualifiers("w891dp-h411dp-xxhdpi");
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With the property unset, the split gives one blank entry, which is skipped, so no clicks
		// are made.
		for (String id : System.getProperty("screen.click", "").split(",")) {
			if (id.isBlank()) {
				continue;
			}
			int resId = activity.getResources().getIdentifier(id.trim(), "id", activity.getPackageName());
			View target = activity.findViewById(resId);
			for (Fragment f : activity.getFragmentManager().getFragments()) {
				// The cast holds because GameActivity adds only dialog fragments through show.
				if (target == null && ((DialogFragment) f).getDialog() != null) {
					target = ((DialogFragment) f).getDialog().findViewById(resId);
				}
			}
			if (target == null) {
				throw new AssertionError("no view with id " + id);
			}
			// performClick returns true when a listener handled the click.
			System.out.println("click " + id + " -> " + target.performClick());
			activity.getFragmentManager().executePendingTransactions();
			shadowOf(Looper.getMainLooper()).idle();
		}
		View top = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		top.draw(canvas);
		for (Fragment f : activity.getFragmentManager().getFragments()) {
			DialogFragment dialog = (DialogFragment) f;
			if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
				View d = dialog.getDialog().getWindow().getDecorView();
				// The whole picture is dimmed before each dialog, which is then centred; e.g. a
				// dialog 1164 pixels wide on 2673 is placed (2673 - 1164) / 2 = 754.5 pixels from
				// the left.
				canvas.drawColor(0x99000000);
				canvas.save();
				canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
				d.draw(canvas);
				canvas.restore();
			}
		}
		File out = new File(System.getProperty("screen.out", "target/screen.png"));
		// The parent directories are created so the default target/screen.png path works in a
		// clean checkout.
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screen: " + out.getAbsolutePath());
	}
}
