/*
 * Background thread that draws the snapshots in an AnimationLayer's layers list onto its surface.
 * Each loop pass draws at most one frame per 20 ms: it clears the canvas, then draws each snapshot
 * with its animation's current matrix and alpha. After the frame, it drops snapshots whose
 * animation ended. Drawing and removal both lock the shared layers list. The thread stops and sets
 * layer.thread to null once the list is empty or the surface is null.
 */
package com.pelmezo.kphone.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.ArrayList;

class LayerAnimationThread extends Thread {
	private Transformation t = new Transformation();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	/**
	 * Same object as t's matrix, so each getTransformation call updates the matrix that drawBitmap
	 * uses.
	 */
	final Matrix matrix = t.getMatrix();
	final ArrayList pendingRemovals = new ArrayList();
	private boolean running;
	final AnimationLayer layer;
	private long frameTime;

	LayerAnimationThread(AnimationLayer layer) {
		this.layer = layer;
	}

	void drawFrame() {
		long now = AnimationUtils.currentAnimationTimeMillis();

		// Under 20 ms since the last frame: sleep 10 ms and draw nothing, capping output near 50
		// frames a second.
		if (now - frameTime < 20) {
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			frameTime = now;

			if (layer.surface == null) {
				layer.layers.clear();
				running = false;
				layer.thread = null;
			} else {
				synchronized (layer.layers) {
					int len = layer.layers.size();
					Canvas canvas = layer.surface.lockCanvas();
					// A surface being destroyed gives no canvas; the frame is skipped.
					if (canvas == null) {
						return;
					}
					canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
					for (int i = 0; i < len; i++) {
						ViewSnapshot as = (ViewSnapshot) layer.layers.get(i);
						drawLayer(as, canvas);
					}

					layer.surface.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	final void drawLayer(ViewSnapshot as, Canvas canvas) {
		if (canvas != null) {
			if (!as.animation.hasStarted()) {
				as.animation.startNow();
			}

			Bitmap b = as.snapshot;

			if (b == null) {
				return;
			}

			as.animation.getTransformation(
					AnimationUtils.currentAnimationTimeMillis(), t);
			// Transformation alpha 0..1 scaled to paint alpha 0..255; e.g. 0.5 gives 127.
			paint.setAlpha((int) (255 * t.getAlpha()));
			canvas.save();
			canvas.translate(as.startX - layer.offsetX, as.startY
					- layer.offsetY);
			canvas.drawBitmap(b, matrix, paint);
			canvas.restore();

			if (as.animation.hasEnded()) {
				if (as.endListener != null) {
					as.endListener.onAnimationEnd();
				}

				as.snapshot.recycle();
				as.snapshot = null;
				// Queued rather than removed here because drawFrame is still looping over layers;
				// removeFinished drops them after the frame.
				pendingRemovals.add(as);
			}
		}
	}

	void removeFinished() {
		synchronized (layer.layers) {
			int n = pendingRemovals.size();

			for (int i = 0; i < n; i++) {
				layer.layers.remove(pendingRemovals.get(i));
			}

			pendingRemovals.clear();
		}
	}

	public void run() {
		running = true;

		while (running) {
			if (layer.layers.size() == 0) {
				layer.layers.clear();
				running = false;
				layer.thread = null;
				break;
			}

			drawFrame();
			removeFinished();
		}
	}
}
