/*
 * Gives the tests one set of Robolectric helpers: reaching the application, seeding a logged-in
 * user and starting fully set-up activities. They also follow the intent an activity started last
 * and read back text, toasts, WebView URLs and shared text. The reading helpers look views up by
 * id and cast them, so a wrong id fails with a cast or null error rather than a false assertion.
 */
package com.cynotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cynotia.model.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the tests do on the app's screens as a user would, and what they read back. */
public class Screens {

	public static CynotiaApplication app() {
		return (CynotiaApplication) RuntimeEnvironment.getApplication();
	}

	/** Holds and stores a user as a login through the server leaves it. */
	public static void loginAs(String mobile, String token, String bindCode) {
		User u = new User();
		u.setMobile(mobile);
		// The username is set to the mobile as well; an empty bind code gives a user who counts as
		// logged in but not bound.
		u.setUsername(mobile);
		u.setToken(token);
		u.setBindCode(bindCode);
		app().setUser(u);
		app().saveUser();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start, resume and becoming visible, so its views
		// exist on return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	/** Starts the screen that the activity opened last, the way Android would. */
	public static Activity follow(Activity from) {
		// getNextStartedActivity takes the intent off the queue, so follow and opened each consume
		// one start, and the next call sees the following one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return start(type, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The class name of the screen that the activity opened last. */
	public static String opened(Activity from) {
		// If the activity started nothing, the intent is null and this throws instead of returning
		// a name.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		// The decor view of the activity's window is the root the View form searches from, so
		// activities and dialog forms share one lookup.
		return text(a.getWindow().getDecorView(), id);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	public static void toast(String expected) throws InterruptedException {
		// Goes through StubServer.until, so the main looper is idled while polling, for up to 10
		// s.
		StubServer.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The URL the screen's WebView was given. */
	public static String webUrl(Activity a, int webViewId) {
		return shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
	}

	/** The text a share hands to Android's share chooser. */
	public static String sharedText(Intent chooser) {
		// The chooser wraps the original send intent as EXTRA_INTENT, and the text is read from
		// that inner intent.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}
}
