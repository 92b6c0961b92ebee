/*
 * Runnable that calls beginDrag on the list view it holds when run.
 */
package com.pelmezo.kphone.widget;

class BeginDragRunnable implements Runnable {
	
	final SelectedListView listView;
	
	BeginDragRunnable(SelectedListView listView) {
		this.listView = listView;
	}
	
	public void run() {
		listView.beginDrag();
	}
}
