/*
 * PagerAdapter over a caller-supplied list of Views, one page per entry. Pages are added to and
 * removed from the container as the pager asks. Because getItemPosition always answers
 * POSITION_NONE, each notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.pelmezo.kphone.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewListAdapter extends PagerAdapter {

	private ArrayList views;

	public ViewListAdapter(ArrayList views) {
		this.views = views;
	}

	public View getView(int index) {
		if (index >= 0 && index < views.size()) {
			return (View) views.get(index);
		}

		return null;
	}

	public void removeViewsAfter(View parent, int index) {
		// Keeps entries 0..index; e.g. index 2 on five views removes entries 3 and 4.
		while (views.size() > index + 1) {
			views.remove(index + 1);
		}
	}

	public void removeViews( View parent,int startIndex,int count) {
		// Each removal shifts later entries down, so removing at startIndex count times drops a
		// contiguous run.
		for ( int i = 0; i < count; i++) 
			views.remove(startIndex);
	}
	
	
	public void addView(View parent, View view) {
		views.add(view);
		notifyDataSetChanged();
	}

	
	
	/************** overrides ***********/
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView((View) views.get(position));
		return views.get(position);
	}
}
