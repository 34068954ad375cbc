package com.albetia.mifenwonew;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.albetia.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as its host would: the stub server up, screens launched with their callers' extras, the app's worker
 * threads waited for and the main looper idled, and the visible text of a screen read back.
 */
public class AppRunner {

	public static void startServer() {
		StubServer.start();
	}

	/** Idles the main looper until the app's own worker threads (new Thread, named Thread-N) have ended. */
	public static void settle() {
		long end = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (System.currentTimeMillis() < end && quiet < 3) {
			ShadowLooper.idleMainLooper();
			quiet = workersAlive() ? 0 : quiet + 1;
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Removes the windows that the test left open. A screen's timer that still ticks after its test then lays out no
	 * view, which would otherwise happen while the next test's application is being set up.
	 */
	public static void closeWindows() {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			WindowManagerGlobal.getInstance().removeView(root, true);
		}
	}

	static boolean workersAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().startsWith("Thread-") && !t.isDaemon()) {
				return true;
			}
		}
		return false;
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** Launches the activity that the given one started last, with the intent it was given. */
	public static Activity follow(Activity from) throws Exception {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		return launch(cls, next);
	}

	/** The activity's name and the text of its visible views, in layout order. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
