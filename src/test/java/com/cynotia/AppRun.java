/*
 * Brings up MainActivity with the stub server running and waits until the home product name is
 * filled in. It then lets about three seconds of main-looper time pass before it reads the title,
 * tab names and product figures and draws the whole window into a PNG under target. The server is
 * stopped in finally, even when a step fails.
 */
package com.cynotia;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynotia.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android does, against the stub API server, prints what the home screen
 * shows and saves a picture of it. Not part of the test run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

	@Test
	public void run() throws Exception {
		StubServer.start(null);
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TextView name = main.findViewById(R.id.tv_product_name);
			StubServer.until(() -> name.getText().length() > 0);
			// Each pass sleeps 50 ms of real time so background requests can finish, then runs 100
			// ms of queued main-thread work; 30 passes cover 3 s of looper time.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			System.out.println("title: " + text(main, R.id.tv_title));
			RadioGroup tabs = main.findViewById(R.id.rb);
			StringBuilder names = new StringBuilder();
			for (int i = 0; i < tabs.getChildCount(); i++) {
				// Joins the tab labels with " | " between them, with nothing before the first one.
				names.append(i == 0 ? "" : " | ").append(((RadioButton) tabs.getChildAt(i)).getText());
			}
			System.out.println("tabs: " + names);
			System.out.println("product: " + text(main, R.id.tv_product_name) + " / " + text(main, R.id.tv_product_desc));
			System.out.println("rate: " + text(main, R.id.tv_home_rate) + ", term: " + text(main, R.id.tv_home_repay_time)
					+ ", remaining: " + text(main, R.id.tv_home_residuev_money));
			View root = main.getWindow().getDecorView();
			// The bitmap is the size of the laid-out decor view, and NATIVE graphics mode lets
			// draw produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/home.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("picture: " + png.getAbsolutePath());
		} finally {
			StubServer.stop();
		}
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
