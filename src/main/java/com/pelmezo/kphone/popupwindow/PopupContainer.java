/*
 * Frame that wraps a popup view as the popup window's content and routes input back to
 * PopupManager. The back key is tracked from press to release and then dismisses the popup. Each
 * touch is first offered to PopupManager.onTouch, which may pass it through to the activity or
 * dismiss the popup. Accessibility events go to the wrapped view when there is one.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

class PopupContainer extends FrameLayout 
{
	final PopupManager manager;
	PopupWindow window;
	View content;
	
	public PopupContainer(PopupManager manager, Context context, PopupWindow window, View content)
	{
		super(context);
		this.manager = manager;
		this.window = window;
		this.content = content;
		if (this.content != null)
			attachContent();
	}
	
	private void attachContent()
	{
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		
		FrameLayout.LayoutParams params;
		
		// Width always fills the window. Height stays wrap-content only when the content's own
		// params ask for it; otherwise, including when it has no params, the content fills the
		// height.
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) ? ViewGroup.LayoutParams.WRAP_CONTENT
						: ViewGroup.LayoutParams.MATCH_PARENT);

		// remove from previous container first
		ViewGroup parent = (ViewGroup) content.getParent();
		// Cached popup views are reused, so the view may still sit in an older container, and
		// addView would throw if it kept a parent.
		if (parent != null)
			parent.removeView(content);

		addView(content, params);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
	        KeyEvent.DispatcherState state = getKeyDispatcherState();
	        if (state != null) {
	            // Only the first press starts tracking, so auto-repeat presses and a release with
	            // no tracked press fall through to normal dispatch.
	            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
	                state.startTracking(event, this);
	                return true;
	            }
	            else if (event.getAction() == KeyEvent.ACTION_UP && state.isTracking(event)
	                    && !event.isCanceled()) {
	            	manager.dismiss(null);
	                return true;
	            }
	        }
	 
		}
		
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (manager.onTouch(this, event))
		{
			return true;
		}		
		
		return super.dispatchTouchEvent(event);
	}
	
	
	 @Override
     protected int[] onCreateDrawableState(int extraSpace) {
         // Reserves one extra drawable-state slot when the window is shown above its anchor.
         if (window.isAboveAnchor()) {
             return super.onCreateDrawableState(extraSpace + 1);
         } else {
             return super.onCreateDrawableState(extraSpace);
         }
     }

	 // consume touches that land outside the container's bounds
     @Override
     public boolean onTouchEvent(MotionEvent event) {
         final int x = (int) event.getX();
         final int y = (int) event.getY();

         if ((event.getAction() == MotionEvent.ACTION_DOWN)
                 && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
             return true;
         } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
             return true;
         }

         return super.onTouchEvent(event);
     }
	
	 @Override
     public void sendAccessibilityEvent(int eventType)
	 {
		 if (content != null)
			 content.sendAccessibilityEvent(eventType);
		 else
			 super.sendAccessibilityEvent(eventType);
	 }
}
