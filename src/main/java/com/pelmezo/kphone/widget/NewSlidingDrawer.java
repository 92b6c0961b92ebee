/*
 * Moves a float position from 0 to 1 and back in steps toward a target, one step per handler
 * message. openDrawer and closeDrawer only set the target and restart the chain. Each step lays
 * out the children again from the position and reports it, and the last step notifies a listener.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelmezo.kphone.AttrIds;

/**
 * Drawer of two children, a handle on top and the content below it, that slides up from the
 * bottom edge to cover the whole view. Closed, it is hidden and lets every touch through. A tap on
 * the handle closes it. Each animation step is a message 1000 to a DrawerHandler.
 */
public class NewSlidingDrawer extends ViewGroup implements View.OnClickListener {
	private static final int MSG_ANIMATE = 1000;
	private static final long FRAME_DELAY = 16;
	/**
	 * One eighth: opening from 0 takes 8 steps, the first at once and seven more 16 ms apart,
	 * about 112 ms.
	 */
	private static final float STEP = 0.125f;

	private final DrawerHandler handler = new DrawerHandler(this);
	private final Drawable indicator;
	private final Drawable openIndicator;
	private final Drawable closeIndicator;
	private View handle;
	private View content;
	/** 0 closed ... 1 open. */
	private float position;
	private float target;
	private OffsetListener positionListener;
	private DrawerOpenListener openListener;
	private DrawerCloseListener closeListener;

	public NewSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.NewSlidingDrawer);
		indicator = a.getDrawable(AttrIds.NewSlidingDrawer_indicator);
		openIndicator = a.getDrawable(AttrIds.NewSlidingDrawer_openIndicator);
		closeIndicator = a.getDrawable(AttrIds.NewSlidingDrawer_closeIndicator);
		a.recycle();
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children are taken by index: the first is the handle and the second the content, and
		// both must exist.
		handle = getChildAt(0);
		content = getChildAt(1);
		handle.setOnClickListener(this);
	}

	public boolean isDrawerOpen() {
		// True from the moment openDrawer runs, while position is still rising.
		return target == 1f;
	}

	public void openDrawer() {
		setVisibility(VISIBLE);
		animateTo(1f);
	}

	public void closeDrawer() {
		animateTo(0f);
	}

	public void setOnPositionMoveListener(OffsetListener listener) {
		positionListener = listener;
	}

	public void setOnDrawerOpenListener(DrawerOpenListener listener) {
		openListener = listener;
	}

	public void setOnDrawerCloseListener(DrawerCloseListener listener) {
		closeListener = listener;
	}

	@Override
	public void onClick(View v) {
		closeDrawer();
	}

	private void animateTo(float to) {
		target = to;
		// Dropping the queued step keeps a single chain running when the direction reverses;
		// position carries on from where it is, so closing from 0.5 takes 4 steps.
		handler.removeMessages(MSG_ANIMATE);
		handler.sendEmptyMessage(MSG_ANIMATE);
	}

	/**
	 * One animation step towards the target; the last one tells the listeners.
	 */
	void handleFinish() {
		// Clamped to the target so that the equality test below ends the chain.
		position = target > position ? Math.min(target, position + STEP) : Math.max(target, position - STEP);
		requestLayout();
		invalidate();
		if (positionListener != null) {
			positionListener.onOffset(position);
		}
		if (position != target) {
			handler.sendEmptyMessageDelayed(MSG_ANIMATE, FRAME_DELAY);
		} else if (target == 1f) {
			if (openListener != null) {
				openListener.onDrawerOpened();
			}
		} else {
			// Hidden only after the close slide has finished, so the drawer stays in view while it
			// moves.
			setVisibility(INVISIBLE);
			if (closeListener != null) {
				closeListener.onDrawerClosed();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// The content gets the exact width and whatever height the handle leaves, at least 0, so
		// when open it reaches the bottom edge.
		content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, height - handle.getMeasuredHeight()), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With height 800 and position 0.25 the handle's top is 600; at 0 it is 800, just below
		// the view.
		int top = (int) ((1f - position) * (b - t));
		int handleHeight = handle.getMeasuredHeight();
		handle.layout(0, top, r - l, top + handleHeight);
		content.layout(0, top + handleHeight, r - l, top + handleHeight + content.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Drawable state = isDrawerOpen() ? closeIndicator : openIndicator;
		int y = handle.getTop();
		if (indicator != null) {
			indicator.setBounds(0, y, indicator.getIntrinsicWidth(), y + indicator.getIntrinsicHeight());
			indicator.draw(canvas);
		}
		if (state != null) {
			int x = getWidth() - state.getIntrinsicWidth();
			state.setBounds(x, y, getWidth(), y + state.getIntrinsicHeight());
			state.draw(canvas);
		}
	}

	/**
	 * At position 0, false is returned even if an open's first step has not run yet; open and at
	 * rest, the children get the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While it moves, the drawer keeps the touches to itself.
		return position == 0f ? false : position != target || super.dispatchTouchEvent(ev);
	}
}
