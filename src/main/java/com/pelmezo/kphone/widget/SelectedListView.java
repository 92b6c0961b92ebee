/*
 * ListView with three animated row operations, each reported through ItemListener. A long-press
 * drag reports its start and drop positions via onSelectRange. A delete scales a row away, then
 * closes the gap. A move slides one row to another slot. Touch handlers set dragging and track the
 * finger, and dispatchDraw, drawChild and getChildStaticTransformation render rows hidden or
 * shifted from that state. onDraw steps ScrollAnimator and PageScrollAnimator, calling
 * postInvalidate until advance returns false, and dispatchTouchEvent swallows touches while a
 * delete, move or collapse runs.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.ListView;

import com.mobclick.android.MobclickAgent;

public class SelectedListView extends ListView {

  private ItemListener itemListener;
  private boolean dragging;
  private int downX;
  private int downY;
  private int currentX;
  private int currentY;
  private int touchSlop;
  private long longPressTimeout;
  private Bitmap dragBitmap;
  private int touchOffsetY;
  private int pressedPosition;
  private int sourceChildIndex;
  private int targetPosition;
  private int targetChildIndex;
  Paint dragPaint;
  private SlideListener dragListener;
  /**
   * Height of the first visible child, resampled when a drag, move or collapse begins; every row
   * is treated as this tall when rows are shifted.
   */
  int itemHeight;
  private AnimationLayer animationLayer;
  private Animation deleteAnimation;
  private int deletePosition;
  private boolean deleteRequested;
  private boolean deleting;
  private int deleteChildIndex;
  
  private boolean compacting;
  private int gapBottom;
  private int gapIndex;
  private int gapPosition;
  private int gapOffset;
  private boolean gapStarted;
  private int gapTarget;
  private long fillingDuration = 300L;
  private ScrollAnimator collapseAnimator;
  
  /**
   * Set by a down event that arrives during an animation, so the rest of that gesture stays
   * swallowed even if the animation ends first.
   */
  private boolean touchLocked;

  private Runnable longPressRunnable;
  private long movingDuration = 300L;
  private PageScrollAnimator moveAnimator;
  private int movingFromIndex;
  private int movingToIndex;
  private boolean moving;
  private int fromPosition;

  /**
   * Set from onDraw when the move animator stops; dispatchDraw then reports the move and resets
   * the move state.
   */
  boolean movingFinished;
  private int toPosition;
  private Rect hitRect = new Rect();
  private Paint hitPaint = new Paint();
  

  public SelectedListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView()
  {
    setDrawingCacheEnabled(true);
    setDrawingCacheBackgroundColor(0);
    setAlwaysDrawnWithCacheEnabled(true);
    // Static transformations make getChildStaticTransformation run for each child, which is how
    // rows are hidden and shifted. setWillNotDraw(false) keeps onDraw, which steps the animators,
    // from being skipped.
    setStaticTransformationsEnabled(true);
    setWillNotDraw(false);
    
    moveAnimator = new PageScrollAnimator(this);
    collapseAnimator = new ScrollAnimator(this);
    // Posted from onInterceptTouchEvent after the long-press timeout; removed on up, cancel or
    // movement past the touch slop.
    longPressRunnable = new BeginDragRunnable(this);
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    longPressTimeout = ViewConfiguration.getLongPressTimeout();
  }

  /**
   * True when child is a visible child after start, up to and including end, whichever way the
   * range runs. Example: start 2, end 5 checks indexes 3 to 5, while start 5, end 2 checks 2 to 4.
   */
  private final boolean isChildBetween(View child, int start, int end)
  {
    int startIndex;
    int stopIndex;
    if (start > end)
    {
      startIndex = end;
      stopIndex = start - 1;
    }
    else
    {
      startIndex = start + 1;
      stopIndex = end;
    }
    for (int i = startIndex; ; i++)
    {
      if (i > stopIndex)
        return false;
      if (child == getChildAt(i))
        return true;
    }
  }

  private int findTargetPosition(int x, int y) {
    int pos = -1;
    // A point more than half a row below the last child drops on the last visible position.
    // Otherwise a miss between rows is retried half a row lower, then half a row higher, at x 0.
    // Example: itemHeight 80, y 500 and last bottom 400 give 460 > 400.
    if (y - itemHeight / 2 > getChildAt(getChildCount() - 1).getBottom())
      pos = getLastVisiblePosition();
    else {
      pos = super.pointToPosition(x, y);
      if (pos == -1) {
        pos = super.pointToPosition(0, itemHeight / 2 + y);
        if (pos == -1) {
          pos = super.pointToPosition(0, y - itemHeight / 2);
        }
      }
    }
    return pos;
  }

  /**
   * Starts a drag from the recorded down point: the row there becomes both source and target, and
   * a copy of its drawing cache becomes the floating image. On no row, only dragListener.onOpen
   * runs.
   */
  final void beginDrag() {
    if (dragListener != null)
      dragListener.onOpen();
    
    pressedPosition = pointToPosition(downX, downY);  
    if (pressedPosition != INVALID_POSITION) {
      targetPosition = pressedPosition;
      sourceChildIndex = targetPosition - getFirstVisiblePosition();      
      targetChildIndex = sourceChildIndex;

      itemHeight = getChildAt(0).getHeight();      
      View view = getChildAt(sourceChildIndex);
      touchOffsetY = (downY - view.getTop());

      view.destroyDrawingCache();
      view.buildDrawingCache();
      // Rebuilding the cache gives a current snapshot. The mutable ARGB_8888 copy is this view's
      // own and is recycled in endDrag.
      dragBitmap = (Bitmap.createBitmap(view.getDrawingCache())).copy(Bitmap.Config.ARGB_8888, true);
      dragging = true;
    }
  }

  /**
   * Only marks the request; the animation starts in drawChild the next time that child is drawn.
   */
  private void startDelete(int childIndex)
  {
    deleteRequested = true;
    deleteChildIndex = childIndex;
    invalidate();
  }

  private void endDrag() {
    dragging = false;
    // Reports only when both ends are real adapter positions, then clears every drag index to -1.
    if (itemListener != null && isValidPosition(pressedPosition) && isValidPosition(targetPosition))
      itemListener.onSelectRange(pressedPosition, targetPosition);

    targetPosition = -1;
    sourceChildIndex = -1;
    targetChildIndex = -1;
    pressedPosition = -1;
    if (dragListener!= null)
      dragListener.onClose();

    dragBitmap.recycle();
    dragBitmap = null;
    MobclickAgent.onEvent(getContext(), "DRAG");
  }

  private void startMoving(int from, int to)
  {
    itemHeight = getChildAt(0).getHeight();
    movingFromIndex = from;
    movingToIndex = to;
    moveAnimator.start(from, to, movingDuration);
    moving = true;
    invalidate();
  }
  
  private final synchronized boolean isValidPosition(int pos){
    return (pos >= 0 && pos < getCount());
  }

  /**
   * While the finger is within half a row of the top or bottom, each move scrolls 5 pixels, and
   * downY shifts by the same amount. At the list ends the step is clamped so content stops at the
   * edge; a first row at position 0 with top -3 scrolls only 3.
   */
  private void autoScroll() {
    if (currentY <= itemHeight / 2) {
      int speedY = 5;
      int firstVisibleItem = getFirstVisiblePosition();
      View concreteTopView = getChildAt(0);
      if (firstVisibleItem == 0
          && speedY > -concreteTopView.getTop())
        speedY = -concreteTopView.getTop();
      int top = concreteTopView.getTop();
      setSelectionFromTop(firstVisibleItem, top + speedY);
      downY = (speedY + downY);
    }
    if (currentY >= getHeight() - itemHeight /2) {
      int speedY = 5;
      int lastVisibleItem = getLastVisiblePosition();
      View bottomView = getChildAt(getChildCount() - 1);
      int top = bottomView.getTop();
      if (lastVisibleItem == getCount() - 1
          && speedY > bottomView.getBottom() - getHeight())
        speedY = bottomView.getBottom() - getHeight();
      setSelectionFromTop(lastVisibleItem, top - speedY);
      downY = (downY - speedY);
    }
  }
  
  /**
   * Ends a delete: records the bottom of the row above the deleted one (0 when it is off screen),
   * reports the delete with onSelect, then starts the collapse if any rows remain.
   */
  final void finishDelete()
  {
    gapPosition = deletePosition - 1;
    gapIndex = (gapPosition - getFirstVisiblePosition());
    if ((gapIndex > -1) && (gapIndex < getChildCount()))
      gapBottom = getChildAt(gapIndex).getBottom();
    else
      gapBottom = 0;
    
    if (itemListener != null)
      itemListener.onSelect(deletePosition);

    deleting = false;
    deleteChildIndex = -1;
    this.deletePosition = -1;
    if (getChildCount() > 0)
      startCollapse();
  }

  private void startCollapse()
  {
    itemHeight = getChildAt(0).getHeight();
    compacting = true;
  }

  private void resetCollapse() {
    compacting = false;
    gapTarget = 0;
    gapOffset = 0;
    gapStarted = false;
    gapBottom = 0;
    gapPosition = -1;
    gapIndex = -1;
  }

  private void markMovingFinished() {
    movingFinished = true;
  }

  /**
   * With no delete animation set and a listener present, the delete is reported at once. Otherwise
   * the row is animated first and reported from finishDelete.
   */
  public void deleteItem(int position) {
    if (!isValidPosition(position))
      return;

    if ((deleteAnimation == null) && (itemListener != null)) {
      itemListener.onSelect(position);
    } else {
      deletePosition = position;
      startDelete(position - getFirstVisiblePosition());
    }
  }

  public void moveItem(int from, int to)
  {
    if ((!isValidPosition(from)) || (!isValidPosition(to)))
      return;

    if (from == to)
      return;

    // Adapter positions are kept for the onSelectRange report; startMoving takes child indexes.
    fromPosition = from;
    toPosition = to;
    startMoving(from - getFirstVisiblePosition(), to - getFirstVisiblePosition());
  }

  protected void dispatchDraw(Canvas canvas) {
    // Drag indexes are recomputed every frame, because scrolling changes the first visible
    // position.
    if (dragging) {
      sourceChildIndex = (pressedPosition - getFirstVisiblePosition());
      targetPosition = findTargetPosition(currentX, currentY);
      targetChildIndex = (targetPosition - getFirstVisiblePosition());
    }
    super.dispatchDraw(canvas);

    // Drawing the moving row again after the others keeps it on top of the rows it slides over.
    if (moving) {
      View view = getChildAt(movingFromIndex);
      if (view != null)
        drawChild(canvas, view, 0L);
      if (movingFinished) {
        if (itemListener != null)
          itemListener.onSelectRange(fromPosition, toPosition);

        moving = false;
        movingFromIndex = -1;
        movingToIndex = -1;
        this.fromPosition = -1;
        this.toPosition = -1;
        movingFinished = false;
      }
    }

    if ((dragging) && (dragBitmap != null) && (!dragBitmap.isRecycled())) {
      if (dragPaint == null) {
        // Flags 6 are Paint.FILTER_BITMAP_FLAG and DITHER_FLAG. Alpha 150 makes the floating row
        // partly see-through.
        dragPaint = new Paint(6);
        dragPaint.setAlpha(150);
      }
      canvas.drawBitmap(
          dragBitmap,
          0,
          currentY - touchOffsetY,
          dragPaint);
    }
  }

  public boolean dispatchTouchEvent(MotionEvent ev) {    
    boolean cancelDispatch = true;
    int action = ev.getAction();
    // During a delete, move or collapse, every event returns true without reaching the list. A
    // down in that time sets touchLocked, and only an event other than down or move clears it.
    if (this.deleting || this.moving || this.compacting || touchLocked){
      if(action == MotionEvent.ACTION_DOWN)
        touchLocked = true;
      if(action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)
        touchLocked = false;
    } else
      cancelDispatch = super.dispatchTouchEvent(ev);

    return cancelDispatch;
  }

  protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
    if (moving) {
      // During a move, rows between source and destination are drawn offset by the animator's y
      // value and the source row by its x value.
      if (isChildBetween(child, movingFromIndex, movingToIndex)) {
        canvas.save();
        canvas.translate(0.0F, this.moveAnimator.getCurrentY());
        boolean res = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return res;
      }
      if (child == getChildAt(movingFromIndex)) {
        canvas.save();
        canvas.translate(0.0F, this.moveAnimator.getCurrentX());
        boolean res = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return res;
      }
    }

    // While deleting, the row is replaced by a fully transparent rectangle, so the row itself does
    // not show.
    if ((child == getChildAt(deleteChildIndex)) 
        && deleting) {
      child.getHitRect(hitRect);
      hitPaint.setARGB(0, 0, 0, 0);
      canvas.drawRect(hitRect, hitPaint);
      return true;
    
    } else if ((child == getChildAt(deleteChildIndex)) 
        && deleteRequested) {
      
      child.getHitRect(hitRect);
      hitPaint.setARGB(0, 0, 0, 0);
      canvas.drawRect(hitRect, hitPaint);
      
      // The first draw after startDelete switches to deleting. It hands animationLayer a 300 ms
      // scale-to-zero snapshot of the row, centred on itself, and ListEndListener receives the
      // end. This also replaces deleteAnimation.
      deleting = true;
      deleteRequested = false;
      
      ScaleAnimation as = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
      as.setDuration(300);
      deleteAnimation = as;
      ViewSnapshot snapshot = new ViewSnapshot(child,deleteAnimation);
      snapshot.setEndListener(new ListEndListener(this));
      animationLayer.addSnapshot(snapshot);
      return true;
    } else{
        return super.drawChild(canvas, child, drawingTime); 
    }
  }

  protected boolean getChildStaticTransformation(final View child, final Transformation t)
  {
    // The dragged row is hidden, and each row between it and the target shifts one row toward the
    // source, opening the slot where the drop would land. Example: source 2, target 5 moves rows 3
    // to 5 up by itemHeight.
    if (dragging){
      if (child == getChildAt(sourceChildIndex))
        t.setAlpha(0.0F);
  
      if (isChildBetween(child, sourceChildIndex, targetChildIndex)) {
        if (targetChildIndex > sourceChildIndex)
          t.getMatrix().postTranslate(0, -itemHeight);
        else
          t.getMatrix().postTranslate(0, itemHeight);
       }
    }
    
    // Before the collapse animator starts, the child just below the gap index is hidden.
    // Afterwards, children at or above the gap index shift by the animator's x value and the rest
    // by its y value.
    if (compacting){
      if (gapStarted) {
        if (indexOfChild(child) <= gapIndex){
          t.getMatrix().postTranslate(0, collapseAnimator.getCurrentX());
        }else{
          t.getMatrix().postTranslate(0, collapseAnimator.getCurrentY());
        }
      }else if (child == getChildAt(this.gapIndex + 1))
          t.setAlpha(0);
    }
    return true;
  }

  protected void onDraw(Canvas canvas) {
    if (compacting) {
      // First frame of a collapse: gapOffset is how far the row above the gap has moved since
      // finishDelete. The animator gets itemHeight minus that offset, and the offset; itemHeight
      // 80 with no movement gives 80 and 0.
      if (!gapStarted){
        gapIndex = (gapPosition - getFirstVisiblePosition());
        if ((gapIndex > -1) && (gapIndex < getChildCount()))
          gapOffset = (getChildAt(gapIndex).getBottom() - gapBottom);
        else
          gapOffset = 0;
        gapTarget = itemHeight - gapOffset;
        collapseAnimator.start(gapTarget, gapOffset, fillingDuration);
        gapStarted = true;
      }
      // Each frame advances the animator and asks for another draw. Once it stops, the collapse
      // state is reset.
      if (collapseAnimator.advance()) {
        postInvalidate();
      }else
        resetCollapse();
    }

    if (moving) {
      if (moveAnimator.advance()){
        postInvalidate();
      }else{
        markMovingFinished();
      }
    }
    super.onDraw(canvas);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean intercepted = false;
    if (dragging) {
      intercepted = true;
    }else{
      final int action = ev.getAction();
      int x = (int) ev.getX();
      int y = (int) ev.getY();
      switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN:            
        downX = x;
        downY = y; 
        currentX = x;
        currentY = y;        
        // Long press is armed only for down events in the left three quarters of the width.
        if ( x > 0 && x < getWidth()*3/4 ){
          this.postDelayed(longPressRunnable, longPressTimeout);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        removeCallbacks(longPressRunnable);
        break;
      case MotionEvent.ACTION_MOVE:
        int dx = x - downX;
        int dy = y - downY;
        if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
          removeCallbacks(longPressRunnable);
        }
        break;
      }
      intercepted = super.onInterceptTouchEvent(ev);    
    }
    return intercepted;
  }

  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  public boolean onTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    int x = (int) ev.getX();
    int y = (int) ev.getY();

    switch (action & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN:
      break;
    case MotionEvent.ACTION_MOVE:
      if (dragging){
        currentX = x;
        currentY = y;  
        // Leaving the list's height ends the drag as a release would.
        if (currentY > 0 && currentY < this.getHeight()){
          autoScroll();
          postInvalidate();
        }else
          endDrag();
        
      }else{
        int dx = x - downX;
        int dy = y - downY;
        if (Math.abs(dx) > touchSlop
            || Math.abs(dy) > touchSlop) {
          removeCallbacks(longPressRunnable);
        }
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      if (dragging) {
        endDrag();
      }else{
        removeCallbacks(longPressRunnable);
      }
      break;
    }
    
    // During a drag, the list's own scrolling and clicks are bypassed.
    if (dragging){
      return true;
    }
      
    return super.onTouchEvent(ev);
  }

  public void setAnimationLayer(AnimationLayer layer)
  {
    animationLayer = layer;
  }
  
  public synchronized void setDeleteAnimation(Animation a) {
    this.deleteAnimation = a;
  }

  public void setFillingDuration(long duration)
  {
    fillingDuration = duration;
  }

  public void setMovingDuration(long step) {
    this.movingDuration = step;
  }

  public void setOnDragListener(SlideListener listener)
  {
    dragListener = listener;
  }
  
  public void setItemListener(ItemListener listener){
    this.itemListener = listener;
  }
}
