package com.pelmezo.kphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list used by the browsing pages; it adds nothing to ListView.
 */
public class PlainListView extends ListView {

	public PlainListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
