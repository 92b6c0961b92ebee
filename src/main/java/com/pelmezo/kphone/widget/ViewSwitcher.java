/*
 * ViewPager that applies ViewTransformers to the pages on either side of a swipe. On each frame,
 * drawChild records which child is the earlier page and which the later one, each with an offset
 * that is 1 when the page fills the screen. getChildStaticTransformation then passes those offsets
 * to the earlier or later transformer. The class also works with a ViewListAdapter to add, drop
 * and step between pages. It lets a nested switcher claim a drag until that switcher reaches its
 * own edge.
 */
package com.pelmezo.kphone.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

public class ViewSwitcher extends ViewPager {

	private ViewTransformer earlierTransformer;
	private ViewTransformer laterTransformer;

	private ViewListAdapter adapter;
	private int lastPosition;
	private int pageWidth;

	private View earlierView, laterView;
	private float earlierOffset, laterOffset;

	public ViewSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public View getEarlierView() {
		return adapter == null ? null : adapter.getView(getCurrentItem());
	}

	public void removeItems( int StartIndex,int count ) {
		if (adapter != null) {
			adapter.removeViews(this,StartIndex,count);
			adapter.notifyDataSetChanged();
			setCurrentItem(adapter.getCount() - 1);
		}
	}


	public void addItem(View view) {
		if (adapter != null) {
			adapter.addView(this, view);
		}
	}

	public int getCurrentPage() {
		return getCurrentItem();
	}

	public void removePagesAfterCurrent() {
		if (adapter != null) {
			adapter.removeViewsAfter(this, getCurrentItem());
		}
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;

			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			// Children are walked from last to first so the topmost child under the touch point is
			// checked first.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);

				if (x + scrollX >= child.getLeft()
						&& x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop()
						&& y + scrollY < child.getBottom()) {
					if (child instanceof ViewSwitcher) {
						ViewSwitcher ps = (ViewSwitcher) child;

						// a nested switcher scrolls itself unless it is at the edge in the drag direction
						if ((0 != ps.getCurrentItem() || dx <= 0)
								&& (ps.getCurrentItem() != ps.getAdapter()
										.getCount() - 1 || dx >= 0))
							return true;
					}

					// Recurse with the point moved into the child's own coordinates.
					return canScroll(child, true, dx, x + scrollX
							- child.getLeft(), y + scrollY - child.getTop());
				}
			}
		}

		return false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}

	public void scrollToPrevious() {
		int currentItem = getCurrentItem();

		if (currentItem > 0) {
			setCurrentItem(currentItem - 1);
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		int left = child.getLeft() - getScrollX();
		int right = child.getRight() - getScrollX();

		// Children wholly outside the visible page are not drawn; e.g. pageWidth 480 and left 500.
		if (left > pageWidth || right < 0) {
			return true;
		}

		if (left <= 0) {

			earlierView = child;
			// With pageWidth 480, an earlier child at left −120 gets 1 − 120/480 = 0.75, falling
			// toward 0 as it leaves.
			earlierOffset = 1 - (-left) / (float) (pageWidth);
		} else if (right >= pageWidth) {
			laterView = child;
			// A later child at left 360 gets 1 − 360/480 = 0.25, rising as it slides toward left
			// 0.
			laterOffset = 1 - left / (float) (pageWidth);
		}

		return super.drawChild(canvas, child, drawingTime);
	}

	public void scrollToNext() {
		int currentItem = getCurrentItem();
		if (currentItem < (adapter.getCount() - 1)) {
			adapter.getView(currentItem).setVisibility(View.VISIBLE);
			setCurrentItem(currentItem + 1);
		}
	}

	public int getLastPosition() {
		return lastPosition;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		// Returning false when the matching transformer is unset draws that child without a
		// transformation.
		if (child == earlierView) {
			if (earlierTransformer == null) {
				return false;
			}
			earlierTransformer.transform(earlierOffset, t);
		} else if (child == laterView) {
			if (laterTransformer == null) {
				return false;
			}
			laterTransformer.transform(laterOffset, t);
		} else {
			return true;
		}
		return true;
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Offset 0 means the pager rests exactly on a page, so that page is stored as the last
		// settled position.
		if (positionOffset == 0) {
			lastPosition = getCurrentItem();
		}

		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// pageWidth is the divisor drawChild uses for the offsets.
		pageWidth = getWidth();
	}

	public void setAdapter(ViewListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
	}

	public void setEarlierViewTransformationGetter(ViewTransformer transformer) {
		// Null disables static transformations for all children but leaves the stored transformer
		// in place.
		if (transformer == null) {
			setStaticTransformationsEnabled(false);
		} else {
			earlierTransformer = transformer;
			setStaticTransformationsEnabled(true);
		}
	}

	public void setLaterViewTransformationGetter(ViewTransformer transformer) {
		if (transformer == null) {
			setStaticTransformationsEnabled(false);
		} else {
			laterTransformer = transformer;
			setStaticTransformationsEnabled(true);
		}
	}
}
