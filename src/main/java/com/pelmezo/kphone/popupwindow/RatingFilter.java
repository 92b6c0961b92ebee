package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.pelmezo.kphone.R;

/**
 * Star rating picker that edits a PopupAnimator's rating, shown as rating - 1 stars.
 */
public class RatingFilter extends LinearLayout implements RatingBar.OnRatingBarChangeListener, PopupView {

	private RatingBar ratingBar;
	private PopupAnimator target;

	public RatingFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void release() {
		if (target != null) {
			// The reset comes from code, not the user, so onRatingChanged skips it and the rating
			// stays.
			ratingBar.setRating(0f);
			target.onHide();
			target = null;
		}
	}

	@Override
	public void attach(View target) {
		if (target instanceof PopupAnimator) {
			this.target = (PopupAnimator) target;
			this.target.onShow();
			// Rating 3, for example, shows 2 stars.
			ratingBar.setRating(this.target.getRating() - 1);
		}
	}

	@Override
	public int getPopupType() {
		return 3;
	}
	
	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.trans_down);
	}

	@Override
	public void onShown() {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ratingBar = (RatingBar) findViewById(R.id.filter_rating_ratingbar);
		ratingBar.setOnRatingBarChangeListener(this);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// fromUser keeps the setRating calls in attach and release from writing back a rating.
		if (fromUser && ratingBar == this.ratingBar) {
			if (target != null) {
				// Inverse of attach: 2 stars sets rating 3.
				target.setRating((int)rating + 1);
			}
		}
	}
}
