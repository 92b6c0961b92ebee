package com.pelmezo.kphone.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.protocol.DisplayHelper;

import java.lang.ref.SoftReference;

/**
 * Single shared manager that shows one popup at a time in a reused PopupWindow and decides first
 * what happens to each touch on it.
 */
public class PopupManager implements View.OnTouchListener
{
	/**
	 * Built by the first getInstance call and kept afterwards; contexts passed to later calls are
	 * ignored.
	 */
	private static PopupManager instance;
	
	PopupWindow window;
	Context context;
	
	private SoftReference cachedWindow;
	private ViewCache cache;
	
	/**
	 * Touches outside this rect are forwarded to the activity. It starts as the whole int range,
	 * so every touch stays with the popup until its bottom is narrowed.
	 */
	Rect passThroughRect = new Rect(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	/**
	 * Hit rect of the popup view in container coordinates; a touch inside passThroughRect but
	 * outside this rect dismisses the popup.
	 */
	Rect contentRect = new Rect();
	
	/**
	 * max height for the main frame
	 */
	int maxHeight;
	
	/**
	 * True while a show or dismiss animation runs; show and dismiss do nothing until a listener
	 * clears it.
	 */
	boolean animating;
	
	private PopupManager(Context context)
	{
		this.context = context;
		this.cache = new ViewCache(this);
		
		// screen height, minus the main activity's bottom bar
		maxHeight = DisplayHelper.getInstance(context).getScreenHeight();
		
		if (context instanceof MainActivity)
		{
			maxHeight -= ((MainActivity) context).getBottomBarHeight();
		}
	}
	
	public static PopupManager getInstance(Context c)
	{
		if (instance == null)
			instance = new PopupManager(c);
		
		return instance;
	}
	
	private PopupWindow createWindow()
	{
		PopupWindow window;
		// The window is held softly, so it is rebuilt only after the garbage collector has cleared
		// it.
		if (cachedWindow != null && (window = (PopupWindow) cachedWindow.get()) != null)
		{
			return window;
		}
		
		// Focusable so the container receives the back key; outside touchable so it is told about
		// touches beyond its window.
		window = new PopupWindow(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, 
									ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setOutsideTouchable(true);
		
		cachedWindow = new SoftReference(window);
		
		return window;
	}
	
	/**
	 * show popup in a location
	 * @param type type of the PopupView to be popup
	 * @param data data for the PopupView
	 * @param gravity gravity variable to positon the popup, like Gravity.BOTTOM etc.
	 * @param x x position passed to PopupWindow.showAtLocation
	 * @param y y position passed to PopupWindow.showAtLocation
	 * @param animation animation to be displayed when popping up the view
	 * @param direction direction of animation, 0 as expand, 1 as unfold
	 */
	public void showAtLocation(int type, View data, int gravity, int x, int y, Animation animation, int direction)
	{
		// dismiss first
		dismiss(null);
		
		// wait for dismission finish
		if (animating)
			return;
		
		animating = true;
		
		if (animation == null)
			throw new IllegalArgumentException("you must pass in an animation object to be display when poping up the view");
		
		window = createWindow();
		PopupView popup = cache.get(type);
		
		// An unknown type or a cleared cache entry gives null; the flag is reset so later calls
		// are not refused.
		if (popup == null)
		{
			animating = false;
			return;
		}			
		
		popup.attach(data);
		
		// The container detaches the view from any earlier container, which lets a cached view be
		// shown again.
		PopupContainer container = new PopupContainer(this, context, window, (View) popup);
		
		window.setContentView(container);
		window.showAtLocation(((Activity) context).getWindow().getDecorView(), 
										gravity, x, y);
		
		if (animation != null)
		{
			animation.setAnimationListener(new PopupShowListener(this, popup, direction));
			((View)popup).startAnimation(animation);
		}
		
		((View) popup).getHitRect(contentRect);
		// Touches at or below the popup's bottom edge pass through to the activity until an
		// animation listener changes this.
		passThroughRect.bottom = contentRect.bottom;
	}
	
	/**
	 * show popup as drop down mode
	 * @param type type of the PopupView to be popup
	 * @param data data for the PopupView
	 * @param anchor who to attach
	 * @param xoff x offset from the anchor
	 * @param yoff y offset from the anchor
	 * @param animation animation to be displayed when popping up the view
	 * @param direction direction of animation, 0 as expand, 1 as unfold
	 */
	public void showAsDropDown(int type, View data, View anchor, int xoff, int yoff, Animation animation, int direction)
	{
		// dismiss first
		dismiss(null);
		
		// wait for dismission finish
		if (animating)
			return;
		
		animating = true;
		
		if (animation == null)
			throw new IllegalArgumentException("you must pass in an animation object to be display when poping up the view");
		
		window = createWindow();
		PopupView popup = cache.get(type);
		
		if (popup == null)
		{
			animating = false;
			return;
		}			
		
		popup.attach(data);
		
		PopupContainer container = new PopupContainer(this, context, window, (View) popup);
		
		window.setContentView(container);
		window.showAsDropDown(anchor, xoff, yoff);
		
		if (animation != null)
		{
			animation.setAnimationListener(new PopupDropDownListener(this, popup, direction));
			((View)popup).startAnimation(animation);
		}
		
		((View) popup).getHitRect(contentRect);
		passThroughRect.bottom = contentRect.bottom;
	}
	
	public void dismiss(Animation a)
	{
		if (window != null && window.isShowing() && !animating)
		{
			// The content view is always a PopupContainer whose first child is the popup view.
			PopupView popup = (PopupView) ((ViewGroup) window.getContentView()).getChildAt(0);

			if (popup == null)
				return;

			animating = true;

			if (a == null)
			{
				a = popup.getExitAnimation();

				if (a == null)
					a = AnimationUtils.loadAnimation(context, R.anim.trans_down);
			}

			if (a == null)
			{
				window.dismiss();
				((View) popup).clearAnimation();
				animating = false;
				popup.release();
			} else
			{
				// The window is closed and the view released only when the exit animation ends, so
				// animating stays true until then.
				a.setAnimationListener(new PopupDismissListener(this, popup));
				((View) popup).startAnimation(a);
			}
		}
	}
	
	public boolean isShowing()
	{
		return window != null ? window.isShowing() : false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int x = (int) event.getX(), y = (int) event.getY();
		
		// The pass-through test comes first, so a touch outside the content but beyond
		// passThroughRect reaches the activity instead of dismissing.
		if (!passThroughRect.contains(x, y))
		{
			// is out of popup's activable area, pass it through to the activity
			event.setLocation(event.getRawX(), event.getRawY());
			((Activity) context).getWindow().getDecorView().dispatchTouchEvent(event);
			
			return true;
		}
		
		if (!contentRect.contains(x, y))
		{
			// not in the content area, simply dismiss it and discard the touch event
			dismiss(null);
			
			return true;
		}
		
		// False lets the container hand the touch on to the popup's own children.
		return false;
	}

}
