/*
 * Button that switches between two text shadows read from styled attributes. The normal shadow is
 * set at construction, and the pressed one while a touch is down.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelmezo.kphone.AttrIds;

public class ShiningButton extends Button implements View.OnTouchListener {

  private final float shadowRadius;
  private final float shadowDx;
  private final float shadowDy;
  private final int shadowColor;
  private final float pressedShadowRadius;
  private final float pressedShadowDx;
  private final float pressedShadowDy;
  private final int pressedShadowColor;

  public ShiningButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShiningButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray attributes = context.obtainStyledAttributes(attrs,
        AttrIds.ShiningButton, defStyle, 0);
    // Indexes 0 to 3 give the normal radius, dx, dy and colour, and 4 to 7 the pressed ones. An
    // absent value reads as 0, and a zero radius shows no shadow.
    shadowRadius = attributes.getFloat(0, 0.0f);
    shadowDx = attributes.getFloat(1, 0.0f);
    shadowDy = attributes.getFloat(2, 0.0f);
    shadowColor = attributes.getColor(3, 0);
    pressedShadowRadius = attributes.getFloat(4, 0.0f);
    pressedShadowDx = attributes.getFloat(5, 0.0f);
    pressedShadowDy = attributes.getFloat(6, 0.0f);
    pressedShadowColor = attributes.getColor(7, 0x0);
    attributes.recycle();
    setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    setOnTouchListener(this);
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      setShadowLayer(pressedShadowRadius, pressedShadowDx, pressedShadowDy,
          pressedShadowColor);
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
      break;
    default:
      break;
    }
    return false;
  }

}
