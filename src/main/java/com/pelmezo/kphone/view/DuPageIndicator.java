/*
 * Two-child fading switcher that mirrors the page of a widget ViewSwitcher, which reports page
 * changes through the PageIndicatorListener set in setPageIndicatorOf.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewSwitcher;

public class DuPageIndicator extends ViewSwitcher {

	public DuPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
	}

	final void setCurrentPage(int page) {
		// Clamps to page 0 or 1, e.g. 5 becomes 1; with two children, showPrevious and showNext
		// each just swap which child is shown.
		page = Math.min(Math.max(page, 0), 1);
		if (page == 1 && getCurrentView() == getChildAt(0))
			showPrevious();
		else if (page == 0 && getCurrentView() == getChildAt(1))
			showNext();
	}

	public void setPageIndicatorOf(com.pelmezo.kphone.widget.ViewSwitcher viewSwitcher) {
		viewSwitcher.setOnPageChangeListener(new PageIndicatorListener(this));
	}
	

}
