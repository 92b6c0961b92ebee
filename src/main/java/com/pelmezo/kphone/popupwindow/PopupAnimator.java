package com.pelmezo.kphone.popupwindow;

/**
 * Modes use the same 0 and 1 values as PopupManager's animation direction.
 */
public interface PopupAnimator 
{
	/**
	 * set animation mode
	 * @param mode 0 for expand, 1 for unfold
	 */
	public void setMode(int mode);
	
	/**
	 * get animation mode
	 */
	public int getMode();
	
	/**
	 * do additional operation before replaying show animation
	 */
	public void onShow();
	
	/**
	 * do additional operation before replaying hide animation
	 */
	public void onHide();

}
