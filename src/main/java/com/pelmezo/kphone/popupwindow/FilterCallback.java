/*
 * Callbacks for a filter popup: type selection, reset, and title-length filter choice.
 */
package com.pelmezo.kphone.popupwindow;

public interface FilterCallback
{
	public void onSelect(int type);
	public void onReset();
	public void onFilterSelected(TitleLenFilter filter);	
}
