package com.pelmezo.kphone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.pelmezo.kphone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as a phone would, writes target/screen.png and prints
 * the texts on the screen. Not a test; surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = App.start();
		View screen = App.screen(main);
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		screen.draw(canvas);
		View popup = App.popup();
		if (popup != null) {
			int[] at = new int[2];
			popup.getLocationOnScreen(at);
			canvas.translate(at[0], at[1]);
			popup.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
		System.out.println("texts: " + App.texts(screen) + (popup == null ? "" : " popup: " + App.texts(popup)));
	}
}
