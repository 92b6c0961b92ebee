package com.pelmezo.kphone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.pelmezo.kphone.AttrIds;

/**
 * Button with a list of state values, of which the first validStateCount can be shown. The entry
 * shown is the background drawable's level. With autoState a click moves to the next valid state.
 */
public class MultiStateButton extends Button {
	private int[] states = new int[0];
	private int validStateCount;
	private int index;
	private final boolean autoState;

	public MultiStateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.MultiStateButton);
		autoState = a.getBoolean(AttrIds.MultiStateButton_autoState, false);
		validStateCount = a.getInt(AttrIds.MultiStateButton_validStateCount, 0);
		a.recycle();
	}

	public void setStates(int[] states) {
		this.states = states;
		show(0);
	}

	public void setValidStateCount(int count) {
		validStateCount = count;
	}

	/**
	 * Selects the entry whose value is given; an unknown value leaves the state as it is.
	 */
	public void setState(int value) {
		for (int i = 0; i < states.length; i++) {
			if (states[i] == value) {
				show(i);
				return;
			}
		}
	}

	@Override
	public boolean performClick() {
		if (autoState && validStateCount > 0) {
			show((index + 1) % Math.min(validStateCount, states.length));
		}
		return super.performClick();
	}

	private void show(int i) {
		index = i;
		Drawable background = getBackground();
		if (background != null) {
			background.setLevel(i);
		}
	}
}
