/*
 * A progress bar that drops the standard progress drawable and paints a single bitmap instead. The
 * bitmap comes from the first styled attribute, and it is slid left by the share of progress still
 * left, so the filled part grows from the left edge.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.pelmezo.kphone.AttrIds;

public class SimpleProgressBar extends ProgressBar{

	Bitmap progressBitmap;
	
	public SimpleProgressBar(Context context,AttributeSet attrs) {
		super(context, attrs);
		// The built-in progress drawable is removed so only the bitmap drawn in onDraw shows the
		// progress.
		setProgressDrawable(null);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.SimpleProgressBar);
		Drawable background = a.getDrawable(0);
		// Only a BitmapDrawable gives a bitmap. Any other drawable, or none at all, leaves
		// progressBitmap null, and then nothing is drawn.
		if(background!=null&&background instanceof BitmapDrawable){
			BitmapDrawable drawable = (BitmapDrawable)background;
			progressBitmap = drawable.getBitmap();
		}
		a.recycle();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int progress = getProgress();
		int max = getMax();
		int width = getWidth();
		// shift the bitmap left so only the progressed part stays visible
		int x = (int) (((float)(max-progress)/(float)max)*(float)width);
		if(progressBitmap!=null){
			canvas.drawBitmap(progressBitmap, -x, 0, null);
		}
	}
}
