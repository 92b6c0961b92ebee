/*
 * A ViewAnimator in the top bar that holds one title view for each page of its navigation host. It
 * fades between them as the current page changes. The host must be set through setHost before
 * refreshTitle or setTitle is called, because both read the host's current position.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ViewAnimator;

import com.pelmezo.kphone.R;

public class TitleView extends ViewAnimator{

	private NavigationHost host;
	
	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
	}
	
	// mirrors the title views of the host's pages and drops the ones past the current page
	private void syncChildren() {
		if (host != null) {
			// firstIndex is the host's page count and lastIndex is its current position.
			int firstIndex = host.getPageCount();
			int lastIndex = host.getCurrentPosition();
			View view;
			boolean dirty = false;
			for (int i = 0; i < firstIndex; i++) {
				view = ((PageView)host.getChildView(i)).getView();
				if (getChildAt(i) != view) {
					if (getChildAt(i) != null) {
						removeViewAt(i);
					}
					// A view can have only one parent, so the title view is first detached from
					// wherever it sits, which stops addView from throwing IllegalStateException.
					if (view.getParent() != null) {
						((ViewGroup)view.getParent()).removeView(view);
					}
					addView(view, i);
					dirty = true;
				}
			}
			// Trimming happens only when some child was replaced. Example: children [A,B,C], host
			// pages [A,D] with current 1 becomes [A,D,C] and is then trimmed to [A,D].
			if (dirty) {
				while (getChildCount() > lastIndex + 1) {
					removeViewAt(lastIndex+1);
				}
			}
		}
	}

	public void refreshTitle() {
		syncChildren();
		setDisplayedChild(host.getCurrentPosition());
	}

	public void setHost(NavigationHost host) {
		this.host = host;
	}

	/**
	 * Switches the shown title without resyncing, so the children must already match the host's
	 * pages.
	 */
	public void setTitle() {
		setDisplayedChild(host.getCurrentPosition());
	}
	
}
