/*
 * Keyboard layout that collects every descendant DrawableProvider as a key, turns key clicks into
 * onKeyClick codes, and draws the pressed key's drawable as a popup above it. In seeking mode a
 * finger can slide across keys: the old key gets a cancel, the key under the finger gets a down,
 * and the release goes straight to the pressed key. pressedKey is shared by the touch code and
 * dispatchDraw, which places the popup.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class SimpleKeyBoard extends LinearLayout implements View.OnClickListener
{
  protected View[] keys;
  private Drawable popupDrawable;
  private View pressedKey;
  private Rect popupBounds;
  private Rect tempKeyRect;
  private boolean keyPressed;
  private int popupOffsetX;
  private int popupOffsetY;
  private final int edgeMargin = 5;
  private boolean seekingEnable = true;

  public SimpleKeyBoard(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setWillNotDraw(false);
  }
  
  /**
   * Returns the first enabled key whose rect, in this layout's coordinates, holds the point. The
   * scan stops at exclusion; null scans every key.
   */
  private View findKeyAt(int x, int y, DrawableProvider exclusion){
    if(tempKeyRect == null)
      tempKeyRect = new Rect();
    for(final View key : keys){
      if(key == exclusion)
        break;
      getRectInParent(key, tempKeyRect);
      if(tempKeyRect.contains(x, y) && key.isEnabled()){
        return key;
      }
    }
    return null;
  }
  
  /**
   * Depth-first, so keys keep layout order. A ViewGroup is searched, never taken as a key itself.
   */
  private final void collectKeysRecursive(ArrayList<View> results, ViewGroup container){
    for(int i = 0, childCount = container.getChildCount(); i < childCount; i++){
      View child = container.getChildAt(i);
      if(child instanceof ViewGroup)
        collectKeysRecursive(results, (ViewGroup)child);
      else if(child instanceof DrawableProvider){
        results.add(child);
      }
    }
  }
  
  private boolean containsPoint(int x, int y, final View key) {
    if(tempKeyRect == null)
      tempKeyRect = new Rect();
    getRectInParent(key, tempKeyRect);
    return tempKeyRect.contains(x, y);
  }
  
  /**
   * Centres the popup over the key and sets its bottom at the key's top plus popupOffsetY, clamped
   * to the top and to a 5-pixel side margin. Example: key left 100, top 200, width 60, a 100x120
   * drawable and a 480-wide board give 80, 80, 180, 200. Returns false when the key has no
   * drawable.
   */
  private boolean placePopup(View key, Rect out_rect) {
    final DrawableProvider keyImpl = (DrawableProvider)key;
    popupDrawable = keyImpl.getDrawable();
    boolean draw = popupDrawable != null;
    if(draw){
      final int want_width = popupDrawable.getIntrinsicWidth();
      final int want_height = popupDrawable.getIntrinsicHeight();
      
      final int key_width = key.getWidth();
      
      getRectInParent(key, out_rect);
      
      int o_top = out_rect.top + popupOffsetY - want_height;
      if(o_top < 0)
        o_top = 0;
      int o_left = out_rect.left + popupOffsetX - (want_width - key_width) / 2;
      if(o_left < edgeMargin)
        o_left = edgeMargin;
      int o_right = o_left + want_width;
      final int width = getWidth();
      final int max_right = width - edgeMargin;
      if(o_right > max_right)
        o_right = max_right;
      
      out_rect.bottom = o_top + want_height;
      out_rect.top = o_top;
      
      // Clamping the right edge keeps the width, shifting the popup left.
      out_rect.left = o_right - want_width;
      out_rect.right = o_right;
    }
    return draw;
  }
  
  /**
   * Hit rects are relative to the direct parent, so each ancestor's offset is added until this
   * layout is reached. target must be a descendant of it.
   */
  private void getRectInParent(View target, Rect out_placement){
    target.getHitRect(out_placement);
    ViewParent probe = target.getParent();
    while((probe != this)){
      ViewGroup parent = (ViewGroup)probe;
      out_placement.offset(parent.getLeft(), parent.getTop());
      probe = parent.getParent();
    }
  }
  
  protected void onKeyClick(int key){
    //do nothing here
  }
  
  protected void dispatchDraw(Canvas canvas){
    super.dispatchDraw(canvas);
    if(pressedKey != null && pressedKey.isEnabled()){
      if(popupBounds == null)
        popupBounds = new Rect();
      if(placePopup(pressedKey, popupBounds)){
        popupDrawable.setBounds(popupBounds);
        popupDrawable.draw(canvas);
        // Invalidating the popup area while drawing schedules another pass, so the popup keeps
        // being redrawn while the key stays pressed.
        invalidate(popupBounds);
      }
    }
  }

  public boolean dispatchTouchEvent(final MotionEvent ev) {
    int action = ev.getAction();
    if(seekingEnable){
      // Outside a press, only down events get the seeking treatment.
      if(!keyPressed && action != MotionEvent.ACTION_DOWN){
        return super.dispatchTouchEvent(ev);
      }
      final int x = (int)ev.getX();
      final int y = (int)ev.getY();
      switch(action){
      case MotionEvent.ACTION_DOWN:
        pressedKey = null;
        keyPressed = false;
        pressedKey = findKeyAt(x, y, null);
        if(pressedKey != null && pressedKey.isEnabled()){
          keyPressed = true;
          postInvalidate();
        }
        // The down still goes through normal dispatch, so the child under the finger receives it.
        return super.dispatchTouchEvent(ev);
        
      case MotionEvent.ACTION_UP:
        break;
        
      case MotionEvent.ACTION_MOVE:
        {          
          if(pressedKey != null){
            if(containsPoint(x, y, pressedKey))
              return super.dispatchTouchEvent(ev);
            else{
              // Leaving the pressed key sends it a cancel, so that press cannot end in a click.
              ev.setAction(MotionEvent.ACTION_CANCEL);
              pressedKey.dispatchTouchEvent(ev);
              pressedKey = null;
            }
          }
          if(pressedKey == null){
            pressedKey = findKeyAt(x, y, null);
            if(pressedKey != null){
              // Entering another key replays the move as a down sent straight to that key, which
              // becomes the pressed key.
              ev.setAction(MotionEvent.ACTION_DOWN);
              return pressedKey.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
          }
        }
        break;

      case MotionEvent.ACTION_CANCEL:
        // A gesture taken by a parent leaves no key pressed, so the popup goes.
        keyPressed = false;
        pressedKey = null;
        postInvalidate();
        return super.dispatchTouchEvent(ev);
    
      default:
        return super.dispatchTouchEvent(ev);
      }
      // Up ends here: the press and popup are cleared, and the up goes straight to the last
      // pressed key.
      keyPressed = false;
      if(pressedKey != null){
        final View oldKey = pressedKey;
        pressedKey = null;
        postInvalidate();
        return oldKey.dispatchTouchEvent(ev);
      }
    }else{//non-seeking
      // Without seeking, pressedKey is tracked only for the popup, and every event goes through
      // normal dispatch.
      final int x = (int)ev.getX();
      final int y = (int)ev.getY();
      switch(action){
      case MotionEvent.ACTION_DOWN:
        pressedKey = findKeyAt(x, y, null);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        pressedKey = null;
        break;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  protected void initKeys(){
    final ArrayList<View> result = new ArrayList<View>();
    collectKeysRecursive(result, this);
    keys = result.toArray(new View[0]);
  }

  @Override
  public void onClick(View v) {
    if(v instanceof DrawableProvider)
      onKeyClick(((DrawableProvider)v).getCount());
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    initKeys();

    for(View key : keys)
      key.setOnClickListener(this);
  }
  
  public void setSeekingEnable(boolean enable){
    this.seekingEnable = enable;
  }

}
