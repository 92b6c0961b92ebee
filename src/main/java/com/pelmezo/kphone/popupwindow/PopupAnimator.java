package com.pelmezo.kphone.popupwindow;

/**
 * The target of the rating popup.
 */
public interface PopupAnimator 
{
	/**
	 * set the rating filter value
	 * @param rating the stars shown plus 1
	 */
	public void setRating(int rating);
	
	/**
	 * get the rating filter value
	 */
	public int getRating();
	
	/**
	 * do additional operation before replaying show animation
	 */
	public void onShow();
	
	/**
	 * do additional operation before replaying hide animation
	 */
	public void onHide();

}
