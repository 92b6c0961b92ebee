package com.pelmezo.kphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmezo.kphone.activity.LauncherActivity;
import com.pelmezo.kphone.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Drives the app as a user would: starts it through LauncherActivity, waits for the MainActivity
 * that the launcher asks for, lets time pass and reads what the screen shows.
 */
public final class App {
	private App() {
	}

	/** Ends the app's threads and forgets its singletons and flags, as a new process would. */
	public static void reset() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith("com.pelmezo.kphone")) {
				for (Field f : t.getClass().getDeclaredFields()) {
					f.setAccessible(true);
					if (f.getName().equals("running")) {
						f.set(t, false);
					} else if (f.getType() == java.net.DatagramSocket.class && f.get(t) != null) {
						((java.net.DatagramSocket) f.get(t)).close();
					}
				}
				t.interrupt();
				t.join(4000);
			}
		}
		try (Stream<Path> files = Files.walk(new File("target/classes/com/pelmezo/kphone").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				String name = p.toString();
				if (!name.endsWith(".class")) {
					continue;
				}
				name = name.substring(name.indexOf("com/pelmezo")).replace('/', '.').replace(".class", "");
				for (Field f : Class.forName(name).getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == boolean.class || !f.getType().isPrimitive())) {
						f.setAccessible(true);
						f.set(null, f.getType() == boolean.class ? (Object) false : null);
					}
				}
			}
		}
	}

	/** Makes the phone's Wi-Fi network the one named. */
	public static void joinWifi(String ssid) {
		android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID(ssid);
		shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
	}

	/** Starts the app from its launcher and returns the main screen it opens. */
	public static MainActivity start() {
		shown = null;
		frame = null;
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent next = null;
		for (int i = 0; i < 400 && next == null; i++) {
			idle(50);
			next = shadowOf(launcher).getNextStartedActivity();
			sleep(50);
		}
		if (next == null) {
			throw new AssertionError("the launcher opened no screen");
		}
		launcherHint = ((TextView) launcher.findViewById(R.id.launcher_txt_hint)).getText().toString();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
		shown = main;
		idle(1000);
		return main;
	}

	/** The launcher's last hint before it handed over. */
	public static String launcherHint;
	private static Activity shown;
	private static android.graphics.Canvas frame;

	/** Lets time pass on the main thread, drawing the screen every 16 ms as a display would. */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			if (shown != null) {
				View root = screen(shown);
				if (frame == null && root.getWidth() > 0) {
					frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(),
							android.graphics.Bitmap.Config.ARGB_8888));
				}
				if (frame != null) {
					root.draw(frame);
				}
			}
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The popup window's content, or null when no popup shows. */
	public static View popup() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w != null && w.isShowing() ? w.getContentView() : null;
	}

	public static void click(View root, int id) {
		View v = root.findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
		}
		v.performClick();
		idle(1000);
	}

	/** The texts of the shown text views under root, in drawing order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (TextView v : shownTexts(root, new ArrayList<>())) {
			out.add(v.getText().toString());
		}
		return out;
	}

	/**
	 * Fails when a shown text under root is cut: ellipsized or wrapped onto more lines. Needs
	 * GraphicsMode NATIVE, where text is measured as on a phone.
	 */
	public static void assertWhole(View root) {
		for (TextView v : shownTexts(root, new ArrayList<>())) {
			android.text.Layout l = v.getLayout();
			if (l == null || l.getLineCount() != 1 || l.getEllipsisCount(0) > 0) {
				throw new AssertionError("cut: " + v.getText() + " in " + v.getWidth() + " px");
			}
		}
	}

	private static List<TextView> shownTexts(View v, List<TextView> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				shownTexts(g.getChildAt(i), out);
			}
		}
		return out;
	}

	/** Starts the app with no server and takes the no-server dialog's Demo button. */
	public static MainActivity startDemo() {
		MainActivity main = start();
		click(popup(), R.id.dialog_no_server_bttn_demo);
		return main;
	}

	/** Taps the button of the current page, or of the screen when the page has none. */
	public static View tap(MainActivity main, int id) {
		View page = main.getCurrentPage();
		click(page.findViewById(id) != null ? page : screen(main), id);
		return main.getCurrentPage();
	}

	/** Types on the popup's keypad: letters, then any of -1 (backspace) and -2 (clear). */
	public static void type(int... codes) {
		for (int code : codes) {
			for (View key : keys((ViewGroup) popup(), new ArrayList<>())) {
				if (((com.pelmezo.kphone.widget.TextKey) key).getCount() == code) {
					key.performClick();
				}
			}
			idle(300);
		}
	}

	static List<View> keys(ViewGroup g, List<View> out) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof com.pelmezo.kphone.widget.TextKey) {
				out.add(v);
			} else if (v instanceof ViewGroup) {
				keys((ViewGroup) v, out);
			}
		}
		return out;
	}

	/** The list's rows, each as the texts it shows, read through its adapter. */
	public static List<List<String>> rows(View page, int listId) {
		android.widget.ListView list = page.findViewById(listId);
		List<List<String>> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return out;
	}

	/** A tap on the view at the given fraction of its width, halfway down. */
	public static void touch(View v, float xFraction) {
		float x = v.getWidth() * xFraction, y = v.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		idle(1000);
	}

	/** The row at the given position of a list on screen, scrolled into view. */
	public static View row(View page, int listId, int position) {
		android.widget.ListView list = page.findViewById(listId);
		list.setSelection(position);
		idle(100);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps a row of a list as a user would. */
	public static void tapRow(View page, int listId, int position) {
		android.widget.ListView list = page.findViewById(listId);
		list.performItemClick(row(page, listId, position), position, position);
		idle(1000);
	}

	/** Long-presses a row of a list as a user would: down, held past the long-press time, up. */
	public static void pressRow(View page, int listId, int position) {
		View row = row(page, listId, position);
		float y = row.getTop() + row.getHeight() / 2f;
		drag(page.findViewById(listId), row.getLeft() + row.getWidth() / 2f, y, y);
	}

	/** Runs the action and returns the status it ends the process with, or null when it does not. */
	@SuppressWarnings("removal")
	public static Integer exitStatus(Runnable action) {
		class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
			return null;
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Presses at (x, fromY) long enough for a long press, moves to toY and lets go. */
	public static void drag(View v, float x, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		idle(1000);
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000 + i * 50, android.view.MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 5, 0));
			idle(50);
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1500, android.view.MotionEvent.ACTION_UP, x, toY, 0));
		idle(1000);
	}

	/** A quick swipe up the view, from near its bottom to near its top, as a fling. */
	public static void swipeUp(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, from = v.getHeight() - 5, to = 5;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 5, 0));
		}
		// a real finger takes a moment, in which the network answers
		sleep(300);
		idle(32);
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, to, 0));
		idle(2000);
	}

	/** Lets background work finish while the main thread goes on. */
	public static void settle() {
		for (int i = 0; i < 10; i++) {
			sleep(100);
			idle(100);
		}
	}

	/** The titles in the selected-songs drawer, the queue after the playing song. */
	public static List<String> queue(Activity main) {
		List<String> titles = new ArrayList<>();
		for (List<String> row : rows(main.findViewById(R.id.main_selected), R.id.selected_content_listview)) {
			titles.add(row.get(1));
		}
		return titles;
	}

	/** The title of the playing song, on the drawer's handle. */
	public static String playing(Activity main) {
		return ((TextView) main.findViewById(R.id.selected_handle_txt_media)).getText().toString();
	}

	/** Closes the popup as a tap outside it would. */
	public static void dismissPopup(Activity a) {
		com.pelmezo.kphone.popupwindow.PopupManager.getInstance(a).dismiss(null);
		idle(1000);
	}

	public static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}
}
