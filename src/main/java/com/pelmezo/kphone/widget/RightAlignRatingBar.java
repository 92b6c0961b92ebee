/*
 * Indicator-only rating bar whose stars fill from the right. The constructor stacks the empty and
 * filled icons from styled attributes as background, progress and secondary-progress layers.
 * buildDrawable turns each bitmap into a tiled shape and clips the progress layers from the right.
 * onMeasure sizes the bar at one icon per star.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RatingBar;

import com.pelmezo.kphone.AttrIds;

public class RightAlignRatingBar extends RatingBar {
  
  private int itemWidth;
  private int itemHeight;

  public RightAlignRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Index 0 is the empty icon and index 1 the filled one. d[0] must be non-null, since its size
    // is read below.
    TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.RightAlignRatingBar, 0, 0);
    Drawable d[] = new Drawable[3];
    d[0] = a.getDrawable(0);//Emptys
    d[1] = a.getDrawable(1);//Filled
    d[2] = a.getDrawable(1);
    
    itemWidth = d[0].getIntrinsicWidth();
    itemHeight = d[0].getIntrinsicHeight();

    LayerDrawable ld = new LayerDrawable(d);
    ld.setId(0, android.R.id.background);
    ld.setId(1, android.R.id.progress);
    ld.setId(2, android.R.id.secondaryProgress);

    Drawable actualDrawable = buildDrawable(ld, false);
    setProgressDrawable(actualDrawable);
    a.recycle();
    makeNonInteractive();
  }

  private Drawable buildDrawable(Drawable drawable, boolean isSecondary)
  {
    if (drawable instanceof LayerDrawable)
    {
      LayerDrawable layers = (LayerDrawable)drawable;
      int count = layers.getNumberOfLayers();
      Drawable[] children = new Drawable[count];
      // Recurses into each layer, flagging progress and secondary-progress ids, then rebuilds the
      // list with the same ids so the progress bar can still find its layers.
      for (int j = 0; ; j++)
      {
        if (j >= count)
        {
          LayerDrawable rebuilt = new LayerDrawable(children);
          for (int k = 0; k < count; k++)
            rebuilt.setId(k, layers.getId(k));
          return rebuilt;
        }
        int id = layers.getId(j);
        children[j] = buildDrawable(layers.getDrawable(j), ((id == android.R.id.progress) || (id == android.R.id.secondaryProgress)));
      }
    }
    if ((drawable instanceof BitmapDrawable))
    {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      ShapeDrawable shape = new ShapeDrawable(createStarShape());
      // REPEAT tiles the icon across the width, one copy per star, while CLAMP stretches edge
      // pixels vertically.
      BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
      shape.getPaint().setShader(shader);
      // A right-gravity horizontal clip makes the filled part grow from the right edge as the
      // level rises. The background layer stays whole.
      if (isSecondary)
        return new ClipDrawable(shape, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
      return shape;
    }
    return drawable;
  }

  private void makeNonInteractive() {
    setIsIndicator(true);
    setClickable(false);
    setFocusable(false);
    setFocusableInTouchMode(false);
    // Ratings snap to whole stars.
    setStepSize(1.0f);
  }

  private Shape createStarShape() {
    return new RoundRectShape(new float[] { 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F }, null, null);
  }

  @Override
  protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
    // Example: a 24x24 empty icon and five stars give 120 by 24 before resolveSize applies the
    // parent's limits.
    int width = itemWidth * getNumStars();
    int height = itemHeight;

    setMeasuredDimension(
      resolveSize(width, widthMeasureSpec),
      resolveSize(height, heightMeasureSpec)    
    );    
  }

  public void setRating(int rating)
  {
    super.setRating(rating);
  }

}
