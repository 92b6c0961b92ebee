/*
 * Interface for something that supplies a Drawable and a count.
 */
package com.pelmezo.kphone.widget;

import android.graphics.drawable.Drawable;

public interface DrawableProvider
{
	public Drawable getDrawable();
	
	public int getCount();
}
