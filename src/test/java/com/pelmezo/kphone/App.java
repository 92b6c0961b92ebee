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

	/** Forgets the app's singletons and flags, as a new process would. */
	public static void reset() throws Exception {
		try (Stream<Path> files = Files.walk(new File("target/classes/com/pelmezo/kphone").toPath())) {
			for (Path p : (Iterable<Path>) files::iterator) {
				String name = p.toString();
				if (!name.endsWith(".class")) {
					continue;
				}
				name = name.substring(name.indexOf("com/pelmezo")).replace('/', '.').replace(".class", "");
				for (Field f : Class.forName(name).getDeclaredFields()) {
					int m = f.getModifiers();
					if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
						f.setAccessible(true);
						f.set(null, f.getType() == boolean.class ? (Object) false : f.getType().isPrimitive() ? null : null);
					}
				}
			}
		}
	}

	/** Starts the app from its launcher and returns the main screen it opens. */
	public static MainActivity start() {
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
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().windowFocusChanged(true).get();
		idle(1000);
		return main;
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}
}
