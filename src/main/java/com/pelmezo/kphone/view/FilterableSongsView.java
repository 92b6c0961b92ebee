/*
 * Builds a paged, filterable song list. restoreState picks the request kind from the TYPE argument
 * and fetches the first 50 rows, and scrolling near the end pulls 50 more through loadMore. The
 * language, pinyin, title-length and rating callbacks all edit one SearchFilter held by
 * songRequest, then clear the adapter, reload, refresh the pinyin letter set and update the top
 * bar text. Every filter and paging call reads songRequest, so restoreState has to run before any
 * of them. onResume and onPause add and remove this view as a change listener of the now-playing
 * and favourite managers.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.request.RetryPolicy;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.CanSelectLetterRequest;
import com.pelmezo.kphone.connection.request.file.SearchFilter;
import com.pelmezo.kphone.connection.request.file.SearchSongsRequest;
import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.manager.ChangeListener;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.popupwindow.FilterCallback;
import com.pelmezo.kphone.popupwindow.LangFilter;
import com.pelmezo.kphone.popupwindow.LangFilterListener;
import com.pelmezo.kphone.popupwindow.PinyinFilter;
import com.pelmezo.kphone.popupwindow.PinyinListener;
import com.pelmezo.kphone.popupwindow.PopupAnimator;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.popupwindow.TitleLenFilter;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

/**
 * Song list page whose rows can be narrowed by pinyin initials, language, title length and rating.
 * Every filter change discards the loaded rows and fetches again from the start. When not in demo
 * mode, it also refreshes the set of letters the pinyin popup may offer.
 */
public class FilterableSongsView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener, ChangeListener, LangFilterListener, PinyinListener, PopupAnimator, FilterCallback, PageHost, MediaSelectionHost {
	/**
	 * One retry policy instance is shared by every socket request this view sends, whether paged
	 * or blocking.
	 */
	private final RetryPolicy retryPolicy = new SlowRetryPolicy();
	/**
	 * Created with the view and attached to the list in onFinishInflate; each request built in
	 * restoreState is handed this adapter, and filter changes clear it before reloading.
	 */
	private MediaAdapter songAdapter = new MediaAdapter(this.getContext(), new ArrayList<Song>(), false);
	private SocketRequestManager requestManager = SocketRequestManager.getInstance((KtvApplication)getContext().getApplicationContext());
	private final AnimationLayer animationLayer;
	/**
	 * Built lazily on the first persistRequest call and reused for every later call.
	 */
	private CanSelectLetterRequest songFilter;
	private SearchSongsRequest songRequest;
	private PlainListView songList;
	private ImageButton langButton;

	private ImageButton pinyinButton;
	private ImageButton ratingButton;
	private ImageButton titleLenButton;
	private TopBar topBar;
	private Song focusedMedia;
	/**
	 * Guards the touch-scroll branch of onScrollStateChanged so a drag at the last row triggers a
	 * single loadMore; onScroll sets it back to false.
	 */
	boolean scrolling;
	private View titleView;
	/**
	 * Set by attachPinyin and cleared by detachPinyin; persistRequest forwards letters only while
	 * it is non-null.
	 */
	private PositionListener pinyinFilter;
	public FilterableSongsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The hosting context must implement LayerProvider, or this cast throws
		// ClassCastException.
		animationLayer = ((LayerProvider)context).getAnimationLayer();
		setDrawingCacheEnabled(true);
		setDrawingCacheBackgroundColor(0);
		// The static field is read once here, so later changes to MainActivity.topBar are not seen
		// by this view.
		topBar = MainActivity.topBar;
		setWillNotDraw(false);
	}

	private void bindViews() {
		pinyinButton = (ImageButton) findViewById(R.id.songs_filterable_bttn_pinyin);
		langButton = (ImageButton) findViewById(R.id.songs_filterable_bttn_lang);
		titleLenButton = (ImageButton) findViewById(R.id.songs_filterable_bttn_titlelen);
		ratingButton = (ImageButton) findViewById(R.id.songs_filterable_bttn_rating);
		songList = (PlainListView) findViewById(R.id.songs_filterable_listview);

	}

	private void bindListeners() {
		pinyinButton.setOnClickListener(this);
		langButton.setOnClickListener(this);
		titleLenButton.setOnClickListener(this);
		ratingButton.setOnClickListener(this);
		songList.setOnScrollListener(this);

		// One handler serves both short and long clicks, and receives this view as both of its
		// host arguments.
		ListItemHandler itemHandler = new ListItemHandler(this.getContext(), animationLayer, this, this);
		songList.setOnItemClickListener(itemHandler);
		songList.setOnItemLongClickListener(itemHandler);
	}

	/**
	 * True when fewer than 25 rows lie past the last visible one; with 50 rows and row 30 last
	 * visible, 50 - 30 = 20, so it returns true.
	 */
	private boolean isNearEnd() {
		return songList.getCount() - songList.getLastVisiblePosition() < 25;
	}

	/**
	 * Asks for the next 50 rows, starting at the current row count. With 50 rows loaded, this
	 * requests rows 50 to 99. In demo mode the local database answers instead of the socket
	 * connection.
	 */
	private void loadMore() {
		songRequest.setMediaBegin(songList.getCount());
		songRequest.setMediaNum(50);
		if (KtvApplication.demoMode) {
			MediaDatabase.getInstance(this.getContext()).queryMedia(songRequest);
		} else {
			requestManager.submit(songRequest, retryPolicy);
		}
	}

	/**
	 * Sends a blocking request for the current filter and hands its result to the pinyin popup, if
	 * one is attached. songFilter is built from songRequest only once and then reused. This does
	 * nothing in demo mode.
	 */
	private void persistRequest() {
		if (!KtvApplication.demoMode) {
			if (songFilter == null) {
				songFilter = CanSelectLetterRequest.create(songRequest);
			}
			requestManager.sendBlocking(songFilter, retryPolicy);
			if (pinyinFilter != null) {
				pinyinFilter.onValidLettersChanged(songFilter.getResult());
			}
		}
	}

	@Override
	public void refresh() {
		songAdapter.notifyChanged();
	}

	@Override
	public void onLangSelected(int lang) {
		// Reuses the request's existing filter so the other choices (initials, rating, title
		// length) are kept; a new filter is made only when none exists.
		SearchFilter filter = songRequest.getFilter();
		if (filter == null) {
			filter = new SearchFilter();
		}
		filter.setLanguage(lang);
		songRequest.setFilter(filter);
		// Clearing comes before loadMore because loadMore starts at the list's row count; with the
		// old rows gone, the fetch starts again from the first row.
		songAdapter.clear();
		loadMore();
		// Runs after the filter is updated, so the letter request is made for the filter that now
		// holds the new language.
		persistRequest();
		showMessage();
	}

	@Override
	public void playArtist(int id, String name) {
		// Opens the artist's song page by passing TITLE, ARTIST_ID and ARTIST_NAME to the host's
		// navigate call with the songs_artist layout.
		Bundle args = new Bundle();
		args.putString("TITLE", getContext().getString(R.string.artist_songs));
		args.putInt("ARTIST_ID", id);
		args.putString("ARTIST_NAME", name);
		getHost().navigate(args, R.layout.songs_artist);
	}

	@Override
	public void restoreState(Bundle center) {
		// TYPE 3 is a theme list, 1 the new-song list and 2 the full song list, each starting at
		// row 0 with 50 rows; any other value leaves songRequest and titleView untouched. The
		// first page comes from a blocking send, or from the local database in demo mode.
		switch (center.getInt("TYPE")) {
			case 3:
				int Id = center.getInt("THEME_ID");
				String title = center.getString("TITLE");
				// THEME_ID goes in as the request's type argument, and this case shows the TITLE
				// string as text where the other two cases show an image.
				songRequest = SearchSongsRequest.createWithType(songAdapter, 0, 50, Id);
				if (!KtvApplication.demoMode) {
					requestManager.sendBlocking(songRequest, retryPolicy);
				} else {
					MediaDatabase.getInstance(this.getContext()).queryMedia(songRequest);
				}
				// Inflated with a null parent, so the layout's own root is returned and must be
				// the TextView the next cast expects.
				titleView = LayoutInflater.from(getContext()).inflate(R.layout.topbar_title, null);
				((TextView) titleView).setText(title);
				break;
			case 1:
				songRequest = SearchSongsRequest.createNewSong(songAdapter, 0, 50);
				if (!KtvApplication.demoMode) {
					requestManager.sendBlocking(songRequest, retryPolicy);
				} else {
					MediaDatabase.getInstance(this.getContext()).queryMedia(songRequest);
				}
				titleView = new ImageView(this.getContext());
				((ImageView) titleView).setScaleType(ImageView.ScaleType.CENTER);
				((ImageView) titleView).setImageResource(R.drawable.topbar_title_newsongs);
				break;
			case 2:
				songRequest = SearchSongsRequest.create(songAdapter, 0, 50);
				if (!KtvApplication.demoMode) {
					requestManager.sendBlocking(songRequest, retryPolicy);
				} else {
					MediaDatabase.getInstance(this.getContext()).queryMedia(songRequest);
				}
				titleView = new ImageView(this.getContext());
				((ImageView) titleView).setScaleType(ImageView.ScaleType.CENTER);
				((ImageView) titleView).setImageResource(R.drawable.topbar_title_songs);
				break;
		}
	}

	@Override
	public void attachLangFilter(LangFilter langFilter) {}

	@Override
	public void attachPinyin(PinyinFilter pinyin) {
		// Stored before persistRequest runs so the letter result computed below reaches this
		// popup.
		this.pinyinFilter = pinyin;
		// Automatic key validation is turned off; this view supplies the valid letters through
		// onValidLettersChanged instead.
		pinyin.setValidateKeysAuto(false);
		SearchFilter filter = songRequest.getFilter();
		// Only an existing filter has its initials cleared; when there is no filter, none is
		// created here.
		if (filter != null) {
			filter.setInitials("");
		}
		persistRequest();
	}

	@Override
	public void onFilterSelected(TitleLenFilter filter) {}

	@Override
	public void onTextChanged(boolean valid, String text) {
		// Only text the popup marks as valid changes the query; invalid text is ignored.
		if (valid) {
			SearchFilter filter = songRequest.getFilter();
			if (filter == null) {
				filter = new SearchFilter();
			}
			// Empty text is stored as the string "NULL", the same initials value resetFilters
			// uses; any other text, such as "AB", is stored as it is.
			filter.setInitials("".equals(text) ? "NULL" : text);
			songRequest.setFilter(filter);
			songAdapter.clear();
			loadMore();
			persistRequest();
			showMessage();
		}
	}

	@Override
	public void detachPinyin() {
		pinyinFilter = null;
	}

	@Override
	public void clearLangFilter() {}

	@Override
	public void setRating(int rating) {
		SearchFilter filter = songRequest.getFilter();
		if (filter == null) {
			filter = new SearchFilter();
		}
		filter.setRate(rating);
		songRequest.setFilter(filter);
		songAdapter.clear();
		loadMore();
		persistRequest();
		showMessage();
	}

	@Override
	public void onReset() {}

	@Override
	public void onResume() {
		// Registers for now-playing and favourite changes so onChanged can redraw the rows;
		// onPause removes both registrations again.
		NowPlayingManager.getInstance((KtvApplication)getContext().getApplicationContext()).addListener(this);
		FavoriteManager.getInstance((KtvApplication) getContext().getApplicationContext()).addListener(this);
	}

	@Override
	public void onSelect(int title) {
		SearchFilter filter = songRequest.getFilter();
		if (filter == null) {
			filter = new SearchFilter();
		}
		// title is the choice made in the title-length popup, and like the other handlers this one
		// keeps the rest of the filter.
		filter.setTitleLength(title);
		songRequest.setFilter(filter);
		songAdapter.clear();
		loadMore();
		persistRequest();
		showMessage();
	}

	@Override
	public void onPause() {
		NowPlayingManager.getInstance((KtvApplication) getContext().getApplicationContext()).removeListener(this);
		FavoriteManager.getInstance((KtvApplication) getContext().getApplicationContext()).removeListener(this);
	}
	@Override
	public void onChanged() {
		// Redraws the rows after a now-playing or favourite change reported through
		// ChangeListener.
		if (songAdapter != null) {
			songAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Song getFocusedMedia() {
		return focusedMedia;
	}

	@Override
	public void onShow() {}

	@Override
	public void showMessage() {
		// A missing request (before restoreState) and a missing filter both show empty filter
		// text; otherwise the filter describes itself for the top bar.
		if (songRequest == null) {
			topBar.setFilterText("");
		} else if (songRequest.getFilter() == null) {
			topBar.setFilterText("");
		} else {
			topBar.setFilterText(songRequest.getFilter().describe(getContext()));
		}
	}

	@Override
	public void onHide() {}

	@Override
	public int getRating() {
		// A missing filter reports rating 0, the same value resetFilters stores.
		SearchFilter filter = songRequest.getFilter();
		return filter == null ? 0 : filter.getRate();
	}

	@Override
	public View getView() {
		return titleView;
	}

	public void resetFilters() {
		// Puts every filter field back to its default: initials "NULL", and 0 for language, rating
		// and title length. The result is then reloaded like any single filter change.
		SearchFilter filter = songRequest.getFilter();
		if (filter == null) {
			filter = new SearchFilter();
		} 
		filter.setInitials("NULL");
		filter.setLanguage(0);
		filter.setRate(0);
		filter.setTitleLength(0);
		songRequest.setFilter(filter);
		songAdapter.clear();
		loadMore();
		persistRequest();
		showMessage();
	}
	public NavigationHost getHost() {
		// The context must implement NavigationHost, or this cast throws ClassCastException.
		return (NavigationHost) getContext();
	}
	@Override
	public void onClick(View v) {
		// Loaded on each click and passed to the popup as its show animation.
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.trans_up);
		switch (v.getId()) {
			case R.id.songs_filterable_bttn_pinyin:
				MobclickAgent.onEvent(getContext(), "MEDIA_FILTER_PINYIN");
				// Popup indexes 0 to 3 match the pinyin, language, title-length and rating
				// buttons; each popup is anchored to the bottom and raised by the bottom bar's
				// height so it sits above that bar.
				PopupManager.getInstance(getContext()).showAtLocation(0, this, Gravity.BOTTOM, 0, ((MainActivity) getContext()).getBottomBarHeight(), animation,  1);
				break;
			case R.id.songs_filterable_bttn_lang:
				MobclickAgent.onEvent(getContext(), "MEDIA_FILTER_LANG");
				PopupManager.getInstance(getContext()).showAtLocation(1, this, Gravity.BOTTOM, 0, ((MainActivity) getContext()).getBottomBarHeight(), animation, 1);
				break;
			case R.id.songs_filterable_bttn_titlelen:
				MobclickAgent.onEvent(getContext(), "MEDIA_FILTER_TITLE_LEN");
				PopupManager.getInstance(getContext()).showAtLocation(2, this, Gravity.BOTTOM, 0, ((MainActivity) getContext()).getBottomBarHeight(), animation,  1);
				break;
			case R.id.songs_filterable_bttn_rating:
				MobclickAgent.onEvent(getContext(), "MEDIA_FILTER_RATING");
				PopupManager.getInstance(getContext()).showAtLocation(3, this, Gravity.BOTTOM, 0, ((MainActivity) getContext()).getBottomBarHeight(), animation,  1);
				break;
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		bindListeners();
		// The adapter is attached only after bindViews has found the list view.
		songList.setAdapter(songAdapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Every scroll callback clears the drag guard, so the touch-scroll branch may load again
		// once the list has moved.
		scrolling = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Load the next page when idle near the end, or once per drag that reaches the last item
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// The adapter's isPastEnd must also hold, so being near the end is not enough to fetch
			// on its own.
			if (isNearEnd() && songAdapter.isPastEnd()) {
				loadMore();
			}
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// Applies only when the very last row is visible; with 100 rows, that means position
			// 99.
			if (!scrolling && ((songList.getCount() - 1) == songList.getLastVisiblePosition())) {
				if (songAdapter.isPastEnd()) {
					scrolling = true;
					loadMore();
				}
			}
		}

	}
	@Override
	public void setFocusedMedia(Song media) {
		this.focusedMedia = media;
	}

}
