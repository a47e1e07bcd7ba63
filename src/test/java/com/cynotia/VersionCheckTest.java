/*
 * Robolectric tests that launch MainActivity against the stub API server serving a chosen data
 * file, then check the version dialog it raises: an optional prompt with a negative button, a
 * forced prompt that cannot be cancelled, or no dialog at all. Each test starts the server with
 * its own file, and the @After method stops it so the next test can start it again with other
 * data.
 */
package com.cynotia;

import static com.cynotia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cynotia.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Starts the app against a server offering the version of this data file; the dialog it shows. */
	private static AlertDialog startWith(String dataFile) throws Exception {
		StubServer.start(dataFile);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits through StubServer.until for a dialog, because setup() may return before the
		// version answer arrives.
		StubServer.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerVersionOffersAnOptionalUpdate() throws Exception {
		AlertDialog dialog = startWith("version-optional.json");
		assertEquals("有最新版本，是否马上更新?", shadowOf(dialog).getMessage().toString());
		assertEquals("下次再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void versionBelowTheMinimumForcesTheUpdate() throws Exception {
		AlertDialog dialog = startWith("version-forced.json");
		assertEquals("您的版本过低，需要更新以后使用", shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void currentVersionShowsNoDialog() throws Exception {
		StubServer.start("test-data.json");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StubServer.until(() -> text(main, R.id.tv_product_name).length() > 0);
		// To show that no dialog appears, the test needs a grace period: a filled product name
		// shows the data arrived, but the version check may finish a little later.
		Thread.sleep(300);
		StubServer.until(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
