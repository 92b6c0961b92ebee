/*
 * Click handler for the selected-count badge: it opens the MainActivity's selected drawer, and
 * does nothing when the drawer is already open.
 */
package com.pelmezo.kphone.activity;

import android.view.View;

class SelectedToggleListener implements View.OnClickListener {

	final MainActivity mainActivity;

	SelectedToggleListener(MainActivity context) {
		mainActivity = context;
	}

	@Override
	public void onClick(View v) {
		if (!mainActivity.selectedModule.isDrawerOpen()) {
			mainActivity.selectedModule.openDrawer();
		}
	}
}
