/*
 * A letter keyboard popup that builds a preview of at most five letters A to Z and reports the
 * text to an attached PinyinListener after every key press. The listener can narrow which letter
 * keys are enabled by sending a bit mask through onValidLettersChanged. attach takes the target
 * view as the listener when it implements PinyinListener and clears the preview. release detaches
 * the listener, re-enables every letter and clears the preview. initKeys reorders the keyboard's
 * keys so that setValidKeys can reach each letter by its position in the alphabet.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.widget.DrawableProvider;
import com.pelmezo.kphone.widget.SimpleKeyBoard;
import com.pelmezo.kphone.view.PositionListener;

public class PinyinFilter extends SimpleKeyBoard implements PopupView, PositionListener {
	/**
	 * The preview length cap. At this length every letter key is disabled.
	 */
	private int maxLength = 5;
	private TextView previewText;
	private PinyinListener listener;
	/**
	 * When true, each key press that leaves fewer than maxLength letters re-enables all letters,
	 * replacing any mask from the listener.
	 */
	private boolean autoValidate;

	public PinyinFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This also calls attachPinyin, so the listener gets a reference back to this filter.
	 */
	private void setListener(PinyinListener listener) {
		this.listener = listener;
		listener.attachPinyin(this);
	}

	/**
	 * This does nothing when no listener is attached. Otherwise it re-enables all letter keys, so
	 * the next listener starts with the full keyboard.
	 */
	private void clearListener() {
		if (listener != null) {
			listener.detachPinyin();
			listener = null;
			setValidKeys(-1);
		}
	}

	@Override
	public void release() {
		clearListener();
		// Clearing the preview here does not reach onTextChanged, which only onKeyClick calls, and
		// the listener is already detached.
		previewText.getEditableText().clear();
	}

	@Override
	protected void onKeyClick(int code) {
		boolean textChanged = true;
		// The length before the key is applied. It is compared afterwards to tell whether the text
		// changed; for example, a delete on empty text keeps it at 0 and reports false.
		int len = previewText.length();
		switch (code) {
		case -1:
			if (len > 0) {
				previewText.getEditableText().delete(len - 1, len);
			}
			break;
		case -2:
			if (len > 0) {
				previewText.getEditableText().clear();
			}
			break;
		default:
			// Codes outside A to Z are ignored, and so is a sixth letter, which leaves the text at
			// 5 letters and reports no change.
			if (code >= 'A' && code <= 'Z' & len < maxLength) {
				previewText.append("" + (char) code);
			}
		}
		if (len == previewText.length()) {
			textChanged = false;
		}
		if (listener != null) {
			// The listener is called on every key press, even when the text did not change.
			listener.onTextChanged(textChanged, previewText.getText().toString());
		}
		// At 5 letters every letter key is disabled; below that, the keys are reset to all enabled
		// only when autoValidate is set, otherwise the bits from onValidLettersChanged stay.
		if (previewText.length() >= maxLength) {
			setValidKeys(0);
		} else if (autoValidate){
			setValidKeys(-1);
		}
	}

	@Override
	public void attach(View target) {
		// A target that is not a PinyinListener is ignored, and the current listener and preview
		// are left as they are.
		if (target instanceof PinyinListener) {
			setListener((PinyinListener) target);
			previewText.getEditableText().clear();
		}
	}

	@Override
	public int getPopupType() {
		return 0;
	}

	@Override
	public void onValidLettersChanged(int letterMask) {
		// The mask works as in setValidKeys. With autoValidate on, the next key press below five
		// letters replaces it with all letters enabled.
		setValidKeys(letterMask);
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.trans_down);
	}

	@Override
	public void onShown() {
	}

	@Override
	protected void initKeys() {
		super.initKeys();
		// letters A-Z take slots 0-25, the special keys (negative codes) follow them
		View[] keys = new View[26 + 2];
		for (View key : this.keys) {
			int code = ((DrawableProvider)key).getCount();
			if (code > 0) {
				code = code - 'A';
				keys[code] = key;
			} else {
				keys[25 - code] = key;
			}
		}
		this.keys = keys;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.filter_pinyin_bttn_close:
			// The close button dismisses with the same slide-down animation that getExitAnimation
			// returns.
			PopupManager.getInstance(getContext()).dismiss(AnimationUtils.loadAnimation(getContext(), R.anim.trans_down));
			return;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		previewText = (TextView) findViewById(R.id.filter_pinyin_txt_preview);
		findViewById(R.id.filter_pinyin_bttn_close).setOnClickListener(this);
	}

	/**
	 * Bit i enables letter i (bit 0 is 'A'); -1 enables all 26 and 0 disables them; the special
	 * keys in slots 26 and 27 are never touched. In demo mode every letter is enabled.
	 */
	public void setValidKeys(int bits) {
		if (KtvApplication.demoMode) {
			for (int i = 0; i < 26; i++) {
				keys[i].setEnabled(true);
			}
			return;
		}
		for (int i = 0; i < 26; i++) {
			// For example, bits 0b101 enables A and C and disables every other letter.
			keys[i].setEnabled((bits & (0x1 << i)) != 0);
		}
	}

	/**
	 * This sets whether key presses reset the letter keys to all enabled; see onKeyClick.
	 */
	public void setValidateKeysAuto(boolean isAuto) {
		this.autoValidate = isAuto;
	}
}
