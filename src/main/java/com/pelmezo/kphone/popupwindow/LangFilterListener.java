/*
 * Callbacks that attach a LangFilter, report a selected language as an int, and clear the filter.
 */
package com.pelmezo.kphone.popupwindow;

public interface LangFilterListener {

	public void attachLangFilter(LangFilter langFilter);

	public void onLangSelected(int lang);

	public void clearLangFilter();
}
