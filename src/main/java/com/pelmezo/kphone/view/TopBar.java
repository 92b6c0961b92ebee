/*
 * The top bar of MainActivity, with a back button, an animated title, a filter label with a reset
 * button, and a search box. It listens to the page pager. Settled scroll positions decide whether
 * the back button shows. Page selection refreshes the title, drops pages after an expanded page,
 * and switches between the search box and the title or filter label. Pages call setFilterText to
 * swap between the title and the filter text. lockTouch and unlockTouch make the whole bar swallow
 * touches or pass them on.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;

public class TopBar extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener{

	MainActivity activity;
	
	Button backButton;
	private Button searchButton;
	
	TitleView titleView;
	
	LinearLayout filterViewer;
	
	TextView filterText;
	private ImageButton filterResetButton;
	
	SearchBox searchBox;
	
	private boolean locked;

	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be MainActivity. Inflating this bar anywhere else throws
		// ClassCastException.
		activity = (MainActivity)context;
	}
	
	private void hideBackButton() {
		backButton.setVisibility(View.INVISIBLE);
		searchBox.clearFocus();
	}
	
	private void bindViews() {
		backButton = (Button)findViewById(R.id.topbar_bttn_back);
		searchButton = (Button)findViewById(R.id.topbar_bttn_search);
		titleView = (TitleView)findViewById(R.id.topbar_titleview);
		filterViewer = (LinearLayout)findViewById(R.id.topbar_filter_viewer);
		filterText = (TextView)findViewById(R.id.topbar_filter_viewer_txt);
		filterResetButton = (ImageButton)findViewById(R.id.topbar_filter_viewer_bttn_reset);
		searchBox = (SearchBox)findViewById(R.id.topbar_search_box);
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		filterResetButton.setOnClickListener(this);
		searchBox.setOnClickListener(this);
	}
	
	private void hideFilterViewer() {
		// Only starts the slide-out animation. Visibility is not changed here, so the listener
		// attached to the animation is what acts when it ends.
		if (filterViewer.getVisibility() == View.VISIBLE) {
			Animation in = AnimationUtils.loadAnimation(activity, R.anim.trans_up_out);
			in.setAnimationListener(new TopBarHideListener(this));
			filterViewer.startAnimation(in);
		}
	}
	
	private void hideTitle() {
		if (titleView.getVisibility() == View.VISIBLE) {
			Animation in = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
			in.setAnimationListener(new TopBarFadeOutListener(this));
			titleView.startAnimation(in);
		} else {
			titleView.setVisibility(View.INVISIBLE);
		}
	}

	private void showFilterViewer() {
		// The show methods act only on INVISIBLE views, so calling them on a view that is already
		// visible does not restart the animation.
		if (filterViewer.getVisibility() == View.INVISIBLE) {
			filterViewer.setVisibility(View.VISIBLE);
			Animation in = AnimationUtils.loadAnimation(activity, R.anim.trans_down_in);
			filterViewer.startAnimation(in);
		}
	}
	
	private void showTitle() {
		if (titleView.getVisibility() == View.INVISIBLE) {
			titleView.setVisibility(View.VISIBLE);
			Animation in = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
			titleView.startAnimation(in);
		}
	}
	
	public void lockTouch() {
		locked = true;
	}

	public void setFilterText(String text) {
		// Null or empty text means no filter, so the title comes back. Any other text hides the
		// title and shows the text in the filter label.
		if (text == null || "".equals(text)) {
			hideFilterViewer();
			showTitle();
		} else {
			hideTitle();
			filterText.setText(text);
			showFilterViewer();
		}
	}
	
	public void unlockTouch() {
		locked = false;
	}

	public void showSearch() {
		if (searchBox.getVisibility() == View.INVISIBLE) {
			searchBox.setVisibility(View.VISIBLE);
			searchBox.requestFocus();
			View current = activity.getCurrentPage();
			// On a search result page the box is prefilled with that page's keyword through
			// setTextSilently.
			if (current != null && current instanceof SearchResultView) {
				searchBox.setTextSilently(((SearchResultView)current).getKeyword());
			}
			Animation in = AnimationUtils.loadAnimation(activity, R.anim.trans_left);
			searchBox.startAnimation(in);
			in.setAnimationListener(new SearchShowListener(this));
		}
	}
	
	/**
	 * Returns true only if the box was visible and the hide animation started. The text is cleared
	 * at once, not when the animation ends.
	 */
	public boolean hideSearch() {
		boolean toHide = false;
		if (searchBox.getVisibility() == View.VISIBLE) {
			toHide = true;
			Animation out = AnimationUtils.loadAnimation(activity, R.anim.trans_right);
			out.setAnimationListener(new SearchHideListener(this));
			searchBox.startAnimation(out);
			searchBox.getEditableText().clear();
		}
		return toHide;
	}

	@Override
	public void onClick(View v) { 
		View view = activity.getCurrentPage();
		switch (v.getId()) {
		case R.id.topbar_bttn_back:
			activity.goBack();
			MobclickAgent.onEvent(getContext(), "BACK");
			break;
		case R.id.topbar_bttn_search:
			MobclickAgent.onEvent(getContext(), "SEARCH");
			// Three cases. On a search result page the tap searches again. With the box hidden,
			// the first tap swaps the title and filter label for the box. With the box open, the
			// next tap navigates to the result layout with the "KEYWORD" argument and hides the
			// mask.
			if (view instanceof SearchResultView) {
				((SearchResultView)view).search(searchBox.getKeyword());
			} else if (searchBox.getVisibility() == View.INVISIBLE) {
				hideFilterViewer();
				hideTitle();
				showSearch();
				activity.showSearchMask();
			} else {
				Bundle arguments = new Bundle();
				arguments.putString("KEYWORD", searchBox.getKeyword());
				activity.navigate(arguments, R.layout.search_result);
				activity.hideSearchMask();
			}
			break;
		case R.id.topbar_search_box:
			// Tapping the box clears its text and shows the search mask again.
			searchBox.getEditableText().clear();
			activity.showSearchMask();
			break;
		case R.id.topbar_filter_viewer_bttn_reset:
			// Each page type clears its own filters. A page of any other type is left unchanged.
			if (view != null) {
				if (view instanceof FilterableSongsView) {
					((FilterableSongsView)view).resetFilters();
				} else if (view instanceof ArtistsListView) {
					((ArtistsListView)view).clearFilter();
				} else if (view instanceof AlbumsView) {
					((AlbumsView)view).resetFilter();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		bindListeners();
		hideBackButton();
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		// While locked, the bar takes every touch away from its children, and onTouchEvent then
		// consumes it.
		return locked ? true : super.onInterceptTouchEvent(event);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int index, float xOffset, int xOffsetPixels) {
		// Acts only when the page has settled exactly, with an offset of 0. Page 0 fades the back
		// button out, and any later page fades it in.
		if (xOffset == 0) {
			if (index == 0) {
				if (backButton.getVisibility() == View.VISIBLE) {
					backButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_out));
				// The listener is attached through getAnimation after startAnimation, so it is
				// attached to the fade-out that has just started.
				backButton.getAnimation().setAnimationListener(new TopBarButtonHideListener(this));					
				}

			} else {
				if (backButton.getVisibility() == View.INVISIBLE) {
					backButton.setVisibility(View.VISIBLE);
					backButton.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));					
				}

			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The title is refreshed first so it matches the newly selected page before the other
		// steps run.
		titleView.refreshTitle();
		View current = activity.getCurrentPage();
		if (current instanceof PageHost) {
			((PageHost)current).showMessage();
		}
		// An expanded page, such as ServicesView with roomPending or ThemesView with themeOpened,
		// makes the activity drop the pages after it. The title is then synced again because the
		// page list changed.
		if (current instanceof SearchControl && ((SearchControl)current).isExpanded()) {
			activity.removePagesAfterCurrent();
			titleView.refreshTitle();
		}
		// On a search result page the title and filter label give way to the search box. On any
		// other page the box is hidden and the page's message is shown.
		if (current instanceof SearchResultView) {
			activity.removeSearchResults();
			hideFilterViewer();
			hideTitle();
			showSearch();
			searchButton.requestFocus();
		} else {
			hideSearch();
			if (current instanceof PageHost) {
				((PageHost)current).showMessage();
			}	
		}
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The soft keyboard is hidden after every page change, whichever branch ran.
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return locked ? true : super.onTouchEvent(event);
	}
	
}
