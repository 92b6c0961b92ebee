/*
 * Button key holding a code and an optional popup icon from the Key attributes. getCount returns
 * the code, or Integer.MAX_VALUE when it is unset, and getDrawable returns the icon; for
 * SimpleKeyBoard a null icon means no popup.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelmezo.kphone.AttrIds;

public class TextKey extends Button implements DrawableProvider
{
  private int keyCode;
  private Drawable keyIcon;

  public TextKey(Context context, AttributeSet attrs){
    super(context, attrs);
    TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.Key);
    keyCode = attributes.getInt(0, Integer.MAX_VALUE);
    keyIcon = attributes.getDrawable(1);
    attributes.recycle();
  }

  public int getCount()
  {
    return keyCode;
  }

  public Drawable getDrawable()
  {
    return keyIcon;
  }
}
