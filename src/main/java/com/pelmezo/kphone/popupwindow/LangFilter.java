/*
 * Offers seven language buttons that report a numeric language code to whichever host implementing
 * LangFilterListener it is attached to. attach stores the host and registers this popup with it
 * through attachLangFilter; onClick forwards the code for the pressed button; release calls
 * clearLangFilter on the host and forgets it. A click does not dismiss the popup, so several
 * selections can be made while it stays open.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;

public class LangFilter extends LinearLayout implements OnClickListener, PopupView {
	
	private Button		mandarinButton;
	private Button		cantoneseButton;
	private Button		taiwaneseButton;
	private Button		englishButton;
	private Button		japaneseButton;
	private Button		koreanButton;
	private Button		othersButton;
	
	/**
	 * Non-null only between an attach with a LangFilterListener host and the following release;
	 * clicks are ignored while it is null.
	 */
	private LangFilterListener	selectedFilter;
	
	public LangFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private void bindButtons() {
		mandarinButton = (Button) findViewById(R.id.filter_lang_bttn_putonghua);
		cantoneseButton = (Button) findViewById(R.id.filter_lang_bttn_cantonese);
		taiwaneseButton = (Button) findViewById(R.id.filter_lang_bttn_taiwanese);
		englishButton = (Button) findViewById(R.id.filter_lang_bttn_english);
		japaneseButton = (Button) findViewById(R.id.filter_lang_bttn_japanese);
		koreanButton = (Button) findViewById(R.id.filter_lang_bttn_korean);
		othersButton = (Button) findViewById(R.id.filter_lang_bttn_others);
	}
	
	private void registerListeners() {
		mandarinButton.setOnClickListener(this);
		cantoneseButton.setOnClickListener(this);
		taiwaneseButton.setOnClickListener(this);
		englishButton.setOnClickListener(this);
		japaneseButton.setOnClickListener(this);
		koreanButton.setOnClickListener(this);
		othersButton.setOnClickListener(this);
	}
	
	@Override
	public void release() {
		// The null check skips hosts that never attached and makes a second release do nothing.
		if (selectedFilter != null) {
			selectedFilter.clearLangFilter();
			selectedFilter = null;
		}
	}
	
	@Override
	public void attach(View attachTo) {
		if (attachTo instanceof LangFilterListener) {
			selectedFilter = (LangFilterListener) attachTo;
			selectedFilter.attachLangFilter(this);
		}
	}

	@Override
	public int getPopupType() {
		return 1;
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
		if (selectedFilter != null) {
			// Codes run from 2 for mandarinButton to 8 for othersButton, in the order the buttons
			// are bound; an unmatched id sends nothing.
			switch (v.getId()) {
			case R.id.filter_lang_bttn_putonghua:
				selectedFilter.onLangSelected(2);
				break;
			case R.id.filter_lang_bttn_cantonese:
				selectedFilter.onLangSelected(3);
				break;
			case R.id.filter_lang_bttn_taiwanese:
				selectedFilter.onLangSelected(4);
				break;
			case R.id.filter_lang_bttn_english:
				selectedFilter.onLangSelected(5);
				break;
			case R.id.filter_lang_bttn_japanese:
				selectedFilter.onLangSelected(6);
				break;
			case R.id.filter_lang_bttn_korean:
				selectedFilter.onLangSelected(7);
				break;
			case R.id.filter_lang_bttn_others:
				selectedFilter.onLangSelected(8);
				break;
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons();
		registerListeners();
	}
}
