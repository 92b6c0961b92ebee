/*
 * Collects a serial number and a password through an on-screen digit keypad and submits them as a
 * staff check. The keypad edits whichever field focusedEdit points at; the first OK press moves
 * from the serial field to the password field, and the next one submits through submitLogon. In
 * demo mode submission succeeds at once; otherwise the request runs in the background and its
 * callback either dismisses the popup and resets the attached SearchControl, or clears both fields
 * and returns to the serial field. attach and release both wipe the fields.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.StaffCheckRequest;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.view.SearchControl;

public class Logon extends LinearLayout implements OnClickListener, PopupView {
	
	private EditText	serialNoEdit;
	private EditText	passwordEdit;
	
	/**
	 * Target of keypad input; attach points it at the serial field, and tapping a field or
	 * pressing OK moves it.
	 */
	private EditText	focusedEdit;
	
	private ImageButton	okButton;
	private ImageButton	clearButton;
	private ImageButton	backspaceButton;
	private ImageButton	digitButtons[];
	
	/**
	 * Host to reset on success and refresh on failure; stays null unless attach received a
	 * SearchControl, and release clears it.
	 */
	private SearchControl	logonDialog;
	
	public Logon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// key values: -1 backspace, -2 clear, -3 ok, 0..9 digits
	private int applyKey(Editable source, int keyValue) {
		// Edits in place and returns the new length: with "123", -1 leaves "12" and returns 2, -2
		// empties it and returns 0, and 7 gives "1237" and returns 4; a digit is ignored once 16
		// characters are present, and backspace on an empty field does nothing.
		int digitCount = source.length();
		if (keyValue == -1) {
			if (digitCount > 0) {
				source.delete(digitCount - 1, digitCount);
				digitCount -= 1;
			}
		} else if (keyValue == -2) {
			source.clear();
			digitCount = 0;
		} else {
			if (digitCount < 16) {
				source.append(keyValue + "");
				digitCount += 1;
			}
		}
		return digitCount;
	}
	
	private int keyValueOf(ImageButton button) {
		// A button matched by none of the checks keeps Integer.MAX_VALUE; digit buttons map to
		// their array index, so digitButtons[7] yields 7.
		int buttonVal = Integer.MAX_VALUE;
		if (button == backspaceButton) buttonVal = -1;
		else if (button == clearButton) buttonVal = -2;
		else if (button == okButton) buttonVal = -3;
		else for (int digitIdx = 0; digitIdx < digitButtons.length; digitIdx++) {
			if (digitButtons[digitIdx] == button) {
				buttonVal = digitIdx;
				break;
			}
		}
		return buttonVal;
	}
	
	/**
	 * In demo mode the staff check is skipped and always succeeds. Otherwise the check is answered
	 * later, on the main thread, and false is returned. onClick ignores the returned result.
	 */
	private boolean submitLogon(String serialNo, String password) {
		boolean result;
		if (KtvApplication.demoMode) {
			PopupManager.getInstance(getContext()).dismiss(null);
			if (logonDialog != null) logonDialog.reset();
			result = true;
		} else {
			final StaffCheckRequest loginRequest = new StaffCheckRequest(serialNo, password);
			// The keypad stays live while the server answers; the answer is handled on the main
			// thread.
			SocketRequestManager.getInstance((KtvApplication) getContext().getApplicationContext())
			.sendInBackground(loginRequest, new SlowRetryPolicy(), new Runnable() {
				@Override
				public void run() {
					// Success has the same outcome as the demo path: the popup closes and the host
					// is reset.
					if (loginRequest.isSuccess()) {
						PopupManager.getInstance(getContext()).dismiss(null);
						if (logonDialog != null) logonDialog.reset();
					} else {
						// Both fields are wiped and focus returns to the serial field, so the
						// whole entry starts over.
						passwordEdit.getEditableText().clear();
						serialNoEdit.getEditableText().clear();
						
						focusedEdit = serialNoEdit;
						focusedEdit.requestFocusFromTouch();
						if (logonDialog != null) logonDialog.refresh();
					}
				}
			});
			result = false;
		}
		return result;
	}
	
	private void bindViews() {
		serialNoEdit = (EditText) findViewById(R.id.logon_edit_serial_no_);
		passwordEdit = (EditText) findViewById(R.id.logon_edit_password);
		passwordEdit.setClickable(true);
		serialNoEdit.setClickable(true);
		
		// Index i holds the button for digit i, which keyValueOf relies on to turn a button into
		// its digit.
		digitButtons = new ImageButton[10];
		digitButtons[0] = (ImageButton) findViewById(R.id.logon_bttn_0);
		digitButtons[1] = (ImageButton) findViewById(R.id.logon_bttn_1);
		digitButtons[2] = (ImageButton) findViewById(R.id.logon_bttn_2);
		digitButtons[3] = (ImageButton) findViewById(R.id.logon_bttn_3);
		digitButtons[4] = (ImageButton) findViewById(R.id.logon_bttn_4);
		digitButtons[5] = (ImageButton) findViewById(R.id.logon_bttn_5);
		digitButtons[6] = (ImageButton) findViewById(R.id.logon_bttn_6);
		digitButtons[7] = (ImageButton) findViewById(R.id.logon_bttn_7);
		digitButtons[8] = (ImageButton) findViewById(R.id.logon_bttn_8);
		digitButtons[9] = (ImageButton) findViewById(R.id.logon_bttn_9);
		
		backspaceButton = (ImageButton) findViewById(R.id.logon_bttn_backspace);
		clearButton = (ImageButton) findViewById(R.id.logon_bttn_clear);
		okButton = (ImageButton) findViewById(R.id.logon_bttn_ok);
	}
	
	private void registerListeners() {
		// The serial field gets no input type, so only the keypad edits it; the password field's
		// input type is left as it is.
		serialNoEdit.setInputType(InputType.TYPE_NULL);
		passwordEdit.setOnClickListener(this);
		serialNoEdit.setOnClickListener(this);
		
		for (ImageButton digitButton : digitButtons) {
			digitButton.setOnClickListener(this);
		}
		
		backspaceButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}
	
	@Override
	public void release() {
		serialNoEdit.getEditableText().clear();
		passwordEdit.getEditableText().clear();
		logonDialog = null;
	}
	
	@Override
	public void attach(View attachTo) {
		serialNoEdit.getEditableText().clear();
		passwordEdit.getEditableText().clear();
		focusedEdit = serialNoEdit;
		focusedEdit.requestFocusFromTouch();
		if (attachTo instanceof SearchControl) {
			logonDialog = (SearchControl) attachTo;
		}
	}

	@Override
	public int getPopupType() {
		return 8;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
	}

	@Override
	public void onShown() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v instanceof EditText) {
			v.requestFocusFromTouch();
			focusedEdit = (EditText) v;
			focusedEdit.setSelection(focusedEdit.getText().length());
		} else if (v instanceof ImageButton){
			int keyValue = keyValueOf((ImageButton) v);
			// OK on the serial field only hands focus to the password field; with any other field
			// focused it submits both texts.
			if (keyValue == -3) {
				if (focusedEdit == serialNoEdit) {
					focusedEdit.clearFocus();
					focusedEdit = passwordEdit;
					focusedEdit.requestFocusFromTouch();
					focusedEdit.setSelection(focusedEdit.getText().length());
				} else {
					submitLogon(serialNoEdit.getText().toString(), passwordEdit.getText().toString());
				}
			} else if (focusedEdit != null) {
				// Any other key edits the focused field, then focus and the cursor are put back at
				// the end of its text.
				applyKey(focusedEdit.getEditableText(), keyValue);
				focusedEdit.requestFocusFromTouch();
				focusedEdit.setSelection(focusedEdit.getText().length());
			}
		}
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Focus is re-requested on every draw so the field the keypad writes to stays focused.
		if (focusedEdit != null) {
			focusedEdit.requestFocusFromTouch();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		registerListeners();
	}
    
}
