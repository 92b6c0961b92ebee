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
import android.widget.RatingBar;

import com.pelmezo.kphone.AttrIds;

/**
 * RatingBar that only displays a value. Each star layer is rebuilt as a rounded rectangle filled
 * with a bitmap pattern, and the filled stars are clipped from the right edge.
 */
public class RightAlignRatingBar extends RatingBar {
  
  private int itemWidth;
  private int itemHeight;

  public RightAlignRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.RightAlignRatingBar, 0, 0);
    Drawable d[] = new Drawable[3];
    d[0] = a.getDrawable(0);//Emptys
    d[1] = a.getDrawable(1);//Filled
    // The secondary progress layer reuses the filled drawable, so it looks the same as the
    // progress layer.
    d[2] = a.getDrawable(1);
    
    // The size of one star comes from the empty drawable, and onMeasure scales it by the star
    // count. Attribute 0 must therefore be set, or this line throws.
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

  /**
   * Rebuilds the drawable recursively, keeping every layer id. Bitmaps repeat horizontally and
   * clamp vertically, so one tile is drawn per star across the width.
   */
  private Drawable buildDrawable(Drawable paramDrawable, boolean isSecondary)
  {
    if (paramDrawable instanceof LayerDrawable)
    {
      LayerDrawable localLayerDrawable = (LayerDrawable)paramDrawable;
      int i = localLayerDrawable.getNumberOfLayers();
      Drawable[] arrayOfDrawable = new Drawable[i];
      for (int j = 0; ; j++)
      {
        if (j >= i)
        {
          LayerDrawable localLayerDrawable2 = new LayerDrawable(arrayOfDrawable);
          for (int k = 0; k < i; k++)
            localLayerDrawable2.setId(k, localLayerDrawable.getId(k));
          return localLayerDrawable2;
        }
        int m = localLayerDrawable.getId(j);
        arrayOfDrawable[j] = buildDrawable(localLayerDrawable.getDrawable(j), ((m == android.R.id.progress) || (m == android.R.id.secondaryProgress)));
      }
    }
    if ((paramDrawable instanceof BitmapDrawable))
    {
      Bitmap localBitmap = ((BitmapDrawable)paramDrawable).getBitmap();
      ShapeDrawable localShapeDrawable = new ShapeDrawable(createStarShape());
      BitmapShader localBitmapShader = new BitmapShader(localBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
      localShapeDrawable.getPaint().setShader(localBitmapShader);
      if (isSecondary)
        return new ClipDrawable(localShapeDrawable, 5, 1);
      return localShapeDrawable;
    }
    return paramDrawable;
  }

  private void makeNonInteractive() {
    setIsIndicator(true);
    setClickable(false);
    setFocusable(false);
    setFocusableInTouchMode(false);
    // A step of 1 snaps ratings to whole stars.
    setStepSize(1.0f);
  }

  private Shape createStarShape() {
    RoundRectShape localRoundRectShape = new RoundRectShape(new float[] { 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F }, null, null);
    return localRoundRectShape;
  }

  @Override
  protected synchronized void onMeasure(int paramInt1, int paramInt2) {
    super.onMeasure(paramInt1, paramInt2);
    
    // Width is one star times the star count, for example 20 px * 5 = 100 px. resolveSize lets the
    // parent's spec override it.
    int width = itemWidth * getNumStars();
    int height = itemHeight;

    setMeasuredDimension(
      resolveSize(width, paramInt1),
      resolveSize(height, paramInt2)    
    );    
  }

  public void setRating(int paramInt)
  {
    super.setRating(paramInt);
  }

}
