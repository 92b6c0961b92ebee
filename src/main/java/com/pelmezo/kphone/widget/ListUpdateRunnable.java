package com.pelmezo.kphone.widget;

/**
 * Each time it runs, it calls beginDrag on the list.
 */
class ListUpdateRunnable implements Runnable {
	
	final SelectedListView listView;
	
	ListUpdateRunnable(SelectedListView listView) {
		this.listView = listView;
	}
	
	public void run() {
		listView.beginDrag();
	}
}
