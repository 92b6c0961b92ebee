/*
 * Measures the screen and the visible window area once and caches them in a singleton. The first
 * getInstance call must pass an Activity, since measure casts the context to read its window's
 * visible frame. Later calls reuse those values.
 */
package com.pelmezo.kphone.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayHelper {
	private int screenWidth;
	private int screenHeight;
	private float density = 1.0f;
	
	private int windowWidth;
	private int windowHeight;
	
	private static DisplayHelper instance;
	
	private DisplayHelper(Context context) {
		measure(context);
	}
	
	public static DisplayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DisplayHelper(context);
		}
		return instance;
	}
	
	private void measure(Context context) {
		// Window size is the visible display frame of the decor view, which can be smaller than
		// the screen sizes read below.
		Rect rect = new Rect();  
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  
		windowHeight = rect.height();  
		windowWidth = rect.width();
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		
		display.getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		density = metrics.density;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public int getScreenWidth() {
		return screenWidth;
	}
}
