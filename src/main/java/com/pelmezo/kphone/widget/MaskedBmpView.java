package com.pelmezo.kphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelmezo.kphone.AttrIds;

/**
 * Shows a bitmap in a frame (marginLeft, marginTop, width, height; the whole view when unset) with
 * the mask drawable over it. The bitmap may come from a shared cache, so it is never recycled here.
 */
public class MaskedBmpView extends View {
	private final Drawable mask;
	private final int frameLeft;
	private final int frameTop;
	private final int frameWidth;
	private final int frameHeight;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	private final Rect frame = new Rect();
	private Bitmap srcBmp;
	private boolean isDefault;

	public MaskedBmpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.MaskedBmpView);
		mask = a.getDrawable(AttrIds.MaskedBmpView_mask);
		frameLeft = a.getDimensionPixelSize(AttrIds.MaskedBmpView_marginLeft, 0);
		frameTop = a.getDimensionPixelSize(AttrIds.MaskedBmpView_marginTop, 0);
		frameWidth = a.getDimensionPixelSize(AttrIds.MaskedBmpView_width, 0);
		frameHeight = a.getDimensionPixelSize(AttrIds.MaskedBmpView_height, 0);
		a.recycle();
	}

	/**
	 * bmp may be null, which leaves only the mask; isDefault tells that it is the placeholder.
	 */
	public void setSrcBmp(Bitmap bmp, boolean isDefault) {
		this.srcBmp = bmp;
		this.isDefault = isDefault;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		frame.set(frameLeft, frameTop,
				frameLeft + (frameWidth > 0 ? frameWidth : getWidth() - frameLeft),
				frameTop + (frameHeight > 0 ? frameHeight : getHeight() - frameTop));
		if (srcBmp != null && !srcBmp.isRecycled()) {
			canvas.drawBitmap(srcBmp, null, frame, paint);
		}
		if (mask != null) {
			mask.setBounds(0, 0, getWidth(), getHeight());
			mask.draw(canvas);
		}
	}
}
