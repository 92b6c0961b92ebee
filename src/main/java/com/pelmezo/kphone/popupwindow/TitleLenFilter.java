/*
 * A panel of nine buttons for picking a title length and reporting it to an attached
 * FilterCallback. The numbered buttons report 1 to 8 and the more button reports 9. attach keeps
 * the target view when it implements FilterCallback and calls onFilterSelected with this panel.
 * release calls onReset and drops the target. Clicks made while no target is attached are ignored.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;

public class TitleLenFilter extends LinearLayout implements View.OnClickListener, PopupView {

	private Button lenButton1;
	private Button lenButton2;
	private Button lenButton3;
	private Button lenButton4;
	private Button lenButton5;
	private Button lenButton6;
	private Button lenButton7;
	private Button lenButton8;
	private Button lenButtonMore;
	/**
	 * This is null before attach and after release. onClick checks it before reporting a length.
	 */
	private FilterCallback target;

	public TitleLenFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The buttons must be found before setClickListeners runs, because that method uses these
	 * fields.
	 */
	private void bindButtons() {
		lenButton1 = (Button) findViewById(R.id.filter_title_len_bttn_1);
		lenButton2 = (Button) findViewById(R.id.filter_title_len_bttn_2);
		lenButton3 = (Button) findViewById(R.id.filter_title_len_bttn_3);
		lenButton4 = (Button) findViewById(R.id.filter_title_len_bttn_4);
		lenButton5 = (Button) findViewById(R.id.filter_title_len_bttn_5);
		lenButton6 = (Button) findViewById(R.id.filter_title_len_bttn_6);
		lenButton7 = (Button) findViewById(R.id.filter_title_len_bttn_7);
		lenButton8 = (Button) findViewById(R.id.filter_title_len_bttn_8);
		lenButtonMore = (Button) findViewById(R.id.filter_title_len_bttn_more);
	}

	private void setClickListeners() {
		lenButton1.setOnClickListener(this);
		lenButton2.setOnClickListener(this);
		lenButton3.setOnClickListener(this);
		lenButton4.setOnClickListener(this);
		lenButton5.setOnClickListener(this);
		lenButton6.setOnClickListener(this);
		lenButton7.setOnClickListener(this);
		lenButton8.setOnClickListener(this);
		lenButtonMore.setOnClickListener(this);
	}

	@Override
	public void release() {
		// A second release, or a release without an attach, does nothing because the target is
		// already null.
		if (target != null) {
			target.onReset();
			target = null;
		}
	}

	@Override
	public void attach(View target) {
		// A target view that is not a FilterCallback is ignored, so clicks then report nothing.
		if (target instanceof FilterCallback) {
			this.target = (FilterCallback) target;
			// The callback receives this panel right away, before any length is picked.
			this.target.onFilterSelected(this);
		}
	}

	@Override
	public int getPopupType() {
		return 2;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.trans_down);
	}

	@Override
	public void onShown() {
	}

	@Override
	public void onClick(View v) {
		if (target != null) {
			switch (v.getId()) {
			case R.id.filter_title_len_bttn_1:
				target.onSelect(1);
				break;
			case R.id.filter_title_len_bttn_2:
				target.onSelect(2);
				break;
			case R.id.filter_title_len_bttn_3:
				target.onSelect(3);
				break;
			case R.id.filter_title_len_bttn_4:
				target.onSelect(4);
				break;
			case R.id.filter_title_len_bttn_5:
				target.onSelect(5);
				break;
			case R.id.filter_title_len_bttn_6:
				target.onSelect(6);
				break;
			case R.id.filter_title_len_bttn_7:
				target.onSelect(7);
				break;
			case R.id.filter_title_len_bttn_8:
				target.onSelect(8);
				break;
			case R.id.filter_title_len_bttn_more:
				// The more button reports 9, one above the largest numbered length.
				target.onSelect(9);
				break;
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// This order is required, because setClickListeners reads the fields that bindButtons
		// fills.
		bindButtons();
		setClickListeners();
	}
}
