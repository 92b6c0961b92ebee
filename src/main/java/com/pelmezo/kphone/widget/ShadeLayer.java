/*
 * LinearLayout that tints its own area with dimColor at an alpha set by setDimAmount. The tint is
 * drawn in onDraw, so it sits beneath the children.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShadeLayer extends LinearLayout
{
  private int maxAlpha = 200;
  private int dimAlpha;
  private int dimColor = 0;

  public ShadeLayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
  }

  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (dimAlpha != 0) {
      int color = (dimAlpha << 24) & 0xFF000000;
      canvas.drawColor(dimColor | color);
    }
  }

  public void setDimAmount(float amount)
  {
    // Amounts 0 to 1 map to alpha 0 to 200; 0.5 gives 100.
    dimAlpha = ((int)(maxAlpha * amount));
    postInvalidate();
  }

  public void setDimColor(int color)
  {
    dimColor = (0xFFFFFF & color);
  }
  
  
}
