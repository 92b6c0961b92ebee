/*
 * EndListener that calls finishDelete on its list view when an animation ends.
 */
package com.pelmezo.kphone.widget;

class ListEndListener implements EndListener {
	final SelectedListView listView;
	
	ListEndListener(SelectedListView listView) {
		this.listView = listView;
	}
	
	public void onAnimationEnd() {
		listView.finishDelete();
	}
}
