/*
 * Posted by MainActivity.navigate, it scrolls the view switcher forward onto the page just
 * appended.
 */
package com.pelmezo.kphone.activity;

class PageUpdateRunnable implements Runnable {

	final MainActivity mainActivity;

	PageUpdateRunnable(MainActivity activity) {
		mainActivity = activity;
	}

	@Override
	public void run() {
		mainActivity.viewSwitcher.scrollToNext();
	}

}
