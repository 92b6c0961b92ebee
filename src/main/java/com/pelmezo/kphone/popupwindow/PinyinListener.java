/*
 * Callbacks for a PinyinFilter: it is attached and detached here, and its preview text arrives
 * after each key press.
 */
package com.pelmezo.kphone.popupwindow;

public interface PinyinListener {

	public void onTextChanged(boolean textChanged, String text);

	public void attachPinyin(PinyinFilter pinyinFilter);

	public void detachPinyin();

}
