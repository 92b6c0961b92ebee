/*
 * Hosts the main screen. A ViewSwitcher holds a stack of PageView pages, framed by a top bar, a
 * bottom bar, shade layers, a search mask and a drawer of selected songs with a count badge.
 * onCreate binds the views and then wires the now-playing, favorite and playback managers to them,
 * opening the home page. navigate trims every page after the current one, appends the new page and
 * posts a scroll onto it. Drawer callbacks and drag offsets dim the shades and fade the count
 * badge together.
 */
package com.pelmezo.kphone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.adapter.SelectedAdapter;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.manager.PlaybackState;
import com.pelmezo.kphone.manager.ProgressListener;
import com.pelmezo.kphone.manager.StateListener;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.view.BottomBar;
import com.pelmezo.kphone.view.NavigationHost;
import com.pelmezo.kphone.view.PageView;
import com.pelmezo.kphone.view.SearchMask;
import com.pelmezo.kphone.view.SearchResultView;
import com.pelmezo.kphone.view.SelectedCount;
import com.pelmezo.kphone.view.SelectedModule;
import com.pelmezo.kphone.view.TitleView;
import com.pelmezo.kphone.view.TopBar;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.DepthTransformer;
import com.pelmezo.kphone.widget.DrawerCloseListener;
import com.pelmezo.kphone.widget.DrawerOpenListener;
import com.pelmezo.kphone.widget.FlipTransformer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.OffsetListener;
import com.pelmezo.kphone.widget.RotationTransformer;
import com.pelmezo.kphone.widget.SelectedListView;
import com.pelmezo.kphone.widget.ShadeLayer;
import com.pelmezo.kphone.widget.TranslateTransformer;
import com.pelmezo.kphone.widget.ViewListAdapter;
import com.pelmezo.kphone.widget.ViewSwitcher;

import java.util.ArrayList;

public class MainActivity extends Activity implements NavigationHost,
		LayerProvider, DrawerCloseListener, DrawerOpenListener, OffsetListener {

	/**
	 * Static, so it holds the top bar of the MainActivity that was created most recently.
	 */
	public static TopBar topBar;
	/**
	 * Selects the page transition: 0 rotation, 1 flip, 2 depth for earlier pages and translation
	 * for later ones; it stays 0 here.
	 */
	private int layoutStyle = 0;
	/**
	 * Cleared after the intro popup is shown, so the popup appears at most once per activity.
	 */
	private boolean showIntro = true;
	private KtvApplication application;
	ViewSwitcher viewSwitcher;
	SelectedModule selectedModule;
	private SelectedListView selectedListView;
	private BottomBar bottomBar;
	private SelectedCount selectedCount;
	private SearchMask searchMask;
	private ShadeLayer topBarShade;
	private ShadeLayer centerShade;
	private ShadeLayer globalShade;
	private AnimationLayer animationLayer;
	private Handler handler;

	/**
	 * Must run after setContentView, because every lookup reads the inflated main layout.
	 */
	private void bindViews() {
		viewSwitcher = (ViewSwitcher) findViewById(R.id.main_view_switcher);
		selectedModule = (SelectedModule) findViewById(R.id.main_selected);
		selectedListView = (SelectedListView) findViewById(R.id.selected_content_listview);
		topBar = (TopBar) findViewById(R.id.main_topbar);
		bottomBar = (BottomBar) findViewById(R.id.main_bottombar);
		selectedModule = (SelectedModule) findViewById(R.id.main_selected);
		selectedCount = (SelectedCount) findViewById(R.id.main_selected_cnt);
		centerShade = (ShadeLayer) findViewById(R.id.main_shadelayer_center);
		globalShade = (ShadeLayer) findViewById(R.id.main_shadelayer_global);
		topBarShade = (ShadeLayer) findViewById(R.id.main_shadelayer_topbar);
		animationLayer = (AnimationLayer) findViewById(R.id.main_animation_layer);
		searchMask = (SearchMask) findViewById(R.id.main_search_mask);
	}

	/**
	 * Depends on bindViews having filled every view field.
	 */
	private void setupContent() {
		NowPlayingManager nowPlayingManager = NowPlayingManager
				.getInstance(application);
		nowPlayingManager.setCurrentListener(selectedModule);
		selectedModule.setPlayingMedia(nowPlayingManager.getCurrentMedia());
		SelectedAdapter mediaAdapter = nowPlayingManager.getMediaAdapter();
		selectedListView.setAdapter(mediaAdapter);
		selectedListView.setItemListener(mediaAdapter);
		// The animation shrinks a row from full size to nothing around its centre in 200 ms and is
		// used when a selected item is deleted.
		ScaleAnimation deleteAnimation = new ScaleAnimation(1, 0, 1, 0,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		deleteAnimation.setDuration(200);
		selectedListView.setDeleteAnimation(deleteAnimation);
		FavoriteManager favoriteManager = FavoriteManager
				.getInstance(application);
		// The favorite and now-playing managers register with each other, so a change on either
		// side reaches the other.
		favoriteManager.addListener(nowPlayingManager);
		nowPlayingManager.addListener(favoriteManager);
		nowPlayingManager.setCountListener(selectedCount);
		selectedCount.set(nowPlayingManager.getCount());
		selectedCount.setOnClickListener(new SelectedToggleListener(this));

		switch (layoutStyle) {
		case 0:
			viewSwitcher
					.setEarlierViewTransformationGetter(RotationTransformer
							.createEarlierRotation(480, 600));
			viewSwitcher.setLaterViewTransformationGetter(RotationTransformer
					.createLaterRotation(480, 600));
			break;
		case 1:
			viewSwitcher.setEarlierViewTransformationGetter(FlipTransformer
					.createEarlierFlip(480, 600));
			viewSwitcher.setLaterViewTransformationGetter(FlipTransformer
					.createLaterFlip(480, 600));
			break;
		case 2:
			viewSwitcher.setEarlierViewTransformationGetter(new DepthTransformer(
					480, 600, 400));
			viewSwitcher.setLaterViewTransformationGetter(new TranslateTransformer(
					480));
			break;
		}
		// The adapter starts empty; navigate below appends the home page as the first page.
		viewSwitcher.setAdapter(new ViewListAdapter(
				new ArrayList<View>()));
		viewSwitcher.setOnPageChangeListener(topBar);
		TitleView titleView = (TitleView) topBar
				.findViewById(R.id.topbar_titleview);
		titleView.setHost(this);
		Bundle homeModuleBundle = new Bundle();
		homeModuleBundle.putString("TITLE", getString(R.string.select));
		navigate(homeModuleBundle, R.layout.home);
		// Called after navigate so the title reflects the home page just added.
		titleView.refreshTitle();

		PlaybackState playbackState = PlaybackState.getInstance(application);
		playbackState.addListener((StateListener) this.bottomBar);
		playbackState.setProgressListener((ProgressListener) this.bottomBar);

		selectedModule.setOnPositionMoveListener(this);
		selectedModule.setOnDrawerCloseListener(this);
		selectedModule.setOnDrawerOpenListener(this);
	}

	@Override
	public View getChildView(int position) {
		// Relies on the adapter being a ViewListAdapter. removePagesAfterCurrent stops only when
		// this returns null.
		return ((ViewListAdapter) viewSwitcher.getAdapter()).getView(position);
	}

	@Override
	public int getPageCount() {
		return viewSwitcher.getAdapter().getCount();
	}

	@Override
	public int getCurrentPosition() {
		return viewSwitcher.getCurrentItem();
	}

	/**
	 * Back closes an open drawer first. On the first page it shows popup 6 over the current view;
	 * on any other page it scrolls back one page.
	 */
	@Override
	public void onBackPressed() {
		if (selectedModule.isDrawerOpen()) {
			selectedModule.closeDrawer();
			return;
		}

		int currentPage = viewSwitcher.getCurrentPage();
		if (currentPage == 0) {
			PopupManager
					.getInstance(this)
					.showAtLocation(
							6,
							viewSwitcher.getEarlierView(),
							Gravity.CENTER,
							0,
							0,
							AnimationUtils.loadAnimation(this,
									R.anim.fade_in), 0);
		} else {
			viewSwitcher.scrollToPrevious();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		application = (KtvApplication) getApplication();
		bindViews();
		setupContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		// As in the launcher, a started application leaves this screen. A copy that is not the
		// task root just finishes; the root copy exits the process.
		if (application.isStarted()) {
			if (!isTaskRoot()) {
				finish();
				return;
			}
			System.exit(1);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The extra defaults to true, so the intro popup appears only when the launcher explicitly
		// passed false, and only once the window has focus.
		if ((hasFocus) && (showIntro)
				&& (!getIntent().getBooleanExtra("INITIALIZED", true))) {
			PopupManager
					.getInstance(this)
					.showAtLocation(11, null, Gravity.CENTER, 0, 0,
							AnimationUtils.loadAnimation(this,
									R.anim.fade_in), 0);
			showIntro = false;
		}
	}

	@Override
	public AnimationLayer getAnimationLayer() {
		return animationLayer;
	}

	/**
	 * A null bundle is ignored. A page of the same class as the current one is also ignored, so it
	 * is never stacked twice. Otherwise the switcher returns to its last position when that page
	 * exists, drops later pages, appends the new one, restores its state from the bundle, and
	 * posts a scroll onto it.
	 */
	@Override
	public void navigate(Bundle bundle, int layoutResID) {
		if (bundle == null) {
			return;
		}
		int currentPage = viewSwitcher.getLastPosition();
		PageView module = (PageView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(layoutResID, this.viewSwitcher, false);
		if ((getCurrentPage() != null)
				&& (getCurrentPage().getClass() == module.getClass())) {
			return;
		}
		if (viewSwitcher.getAdapter().getCount() > currentPage) {
			viewSwitcher.setCurrentItem(currentPage);
		}
		removePagesAfterCurrent();
		attachView((View) module);
		// The handler is made lazily on the first navigation, which runs on the UI thread.
		if (handler == null) {
			handler = new Handler();
		}
		module.restoreState(bundle);
		handler.post(new PageUpdateRunnable(this));
	}

	/**
	 * Offset drives the dim amount and the inverse of the badge alpha. For example, 0.25 gives
	 * shades at 0.25 and the badge at 0.75. Any offset below 1 makes the badge visible again.
	 */
	@Override
	public void onOffset(float offset) {
		dimShades(offset);
		if ((offset < 1.0F) && (selectedCount.getVisibility() != 0)) {
			selectedCount.setVisibility(View.VISIBLE);
		}
		selectedCount.setAlpha(1.0F - offset);
	}

	/**
	 * Appending a view to the switcher resumes it when it is a PageView; detachView only pauses it
	 * and leaves removal to the caller.
	 */
	public void attachView(View view) {
		this.viewSwitcher.addItem(view);
		if (view instanceof PageView) {
			((PageView) view).onResume();
		}
	}

	public void goBack() {
		viewSwitcher.scrollToPrevious();
	}

	public void detachView(View view) {
		if (view instanceof PageView) {
			((PageView) view).onPause();
		}
	}

	/**
	 * Only the center and top-bar shades follow the offset; globalShade is not changed here.
	 */
	public final void dimShades(float offset) {
		centerShade.setDimAmount(offset);
		topBarShade.setDimAmount(offset);
	}

	public View getCurrentPage() {
		return viewSwitcher.getEarlierView();
	}

	public int getBottomBarHeight() {
		Rect rect = new Rect();
		bottomBar.getHitRect(rect);
		return rect.height();
	}

	/**
	 * Each page in the range is paused before the switcher removes it. For example, offset 2 and
	 * count 3 pause and remove pages 2, 3 and 4.
	 */
	public void removeChildViews(int offset, int count) {
		View view;
		for (int i = 0; i < count; i++) {
			view = getChildView(offset + i);
			if (view != null)
				detachView(view);
		}
		viewSwitcher.removeItems(offset, count);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While a popup is showing, ACTION_MOVE events are consumed so the content underneath
		// does not scroll.
		return (PopupManager.getInstance(this).isShowing()
				&& ev.getAction() == MotionEvent.ACTION_MOVE) || super.dispatchTouchEvent(ev);
	}

	/**
	 * While the drawer is open the top bar ignores touches, the shades are fully dimmed, and the
	 * badge is hidden.
	 */
	@Override
	public void onDrawerOpened() {
		topBar.lockTouch();
		dimShades(1f);
		selectedCount.setVisibility(View.GONE);
		selectedCount.setAlpha(0.0F);
		MobclickAgent.onEvent(this, "SELECTED_OPEN");
	}

	@Override
	public void onDrawerClosed() {
		dimShades(0.0F);
		topBar.unlockTouch();
		selectedCount.setVisibility(View.VISIBLE);
		selectedCount.setAlpha(1.0F);
	}

	/**
	 * Removes the stacked search result pages, keeping the last one.
	 */
	public synchronized void removeSearchResults() {
		int foundLastIndex = 0;
		int foundFirstIndex = 0;

		int count = getPageCount();
		for (int i = 0; i < count; i++) {
			View child = getChildView(i);
			if (child instanceof SearchResultView) {
				if (foundFirstIndex == 0) {
					foundFirstIndex = i;
				}
				foundLastIndex = i;
			}
		}

		if (foundLastIndex > foundFirstIndex) {
			removeChildViews(foundFirstIndex, foundLastIndex - foundFirstIndex);
		}
	}

	/**
	 * Every page after the current one is paused until getChildView returns null; the switcher
	 * then removes them all in one call.
	 */
	public void removePagesAfterCurrent() {
		int currentPage = viewSwitcher.getCurrentPage();
		int i = 1;
		while (true) {
			View child = getChildView(currentPage + i);
			if (child == null) {
				break;
			}
			detachView(child);
			i++;
		}
		viewSwitcher.removePagesAfterCurrent();
	}

	public void showSearchMask() {
		// Fading in only from hidden keeps repeated calls from restarting the animation.
		if (searchMask.getVisibility() == View.INVISIBLE) {
			searchMask.setVisibility(View.VISIBLE);
			searchMask.startAnimation(AnimationUtils.loadAnimation(
					this, R.anim.fade_in));
		}
	}

	/**
	 * Setting INVISIBLE rather than GONE matters, because showSearchMask fades in only from
	 * INVISIBLE.
	 */
	public void hideSearchMask() {
		searchMask.setVisibility(View.INVISIBLE);
	}

}
