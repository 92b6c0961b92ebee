package com.pelmezo.kphone.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Transparent surface on top of the window where snapshots of views are animated by a
 * LayerAnimationThread. It takes no touches.
 */
public class AnimationLayer extends SurfaceView implements SurfaceHolder.Callback {

	/** Set while the surface exists; null otherwise. */
	SurfaceHolder surface;
	/** The snapshots being animated; also the lock for them. */
	final ArrayList layers = new ArrayList();
	/** The running drawing thread, or null when none runs. */
	LayerAnimationThread thread;
	/** This layer's position on screen, subtracted from the snapshots' screen positions. */
	int offsetX;
	int offsetY;

	public AnimationLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSPARENT);
		getHolder().addCallback(this);
	}

	public void addSnapshot(ViewSnapshot snapshot) {
		if (surface == null) {
			// Nothing can be drawn, so the animation ends at once; its end is still reported,
			// after the current draw pass.
			if (snapshot.endListener != null) {
				post(new Runnable() {
					public void run() {
						snapshot.endListener.onAnimationEnd();
					}
				});
			}
			return;
		}
		synchronized (layers) {
			layers.add(snapshot);
			if (thread == null) {
				thread = new LayerAnimationThread(this);
				thread.start();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int[] location = new int[2];
		getLocationOnScreen(location);
		offsetX = location[0];
		offsetY = location[1];
		surface = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surface = null;
	}
}
