/*
 * Shows a paged list of artists of one category and lets the user narrow it by initials or open an
 * artist's songs. restoreState must run first, because it builds the shared ActorsRequest query
 * that every later reload, filter change and scroll-triggered page reuses. That query is bound to
 * the adapter, and its type comes from the "TYPE" value in the bundle. requestData fills the
 * adapter from the local MediaDatabase in demo mode, or through a blocking socket request
 * otherwise, starting at the current row count so that new pages append. Scroll callbacks fetch
 * the next page near the bottom, pinyin callbacks reset the filter and reload, and item clicks
 * navigate to the artist's songs page.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.ArtistAdapter;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.ActorsRequest;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.popupwindow.PinyinFilter;
import com.pelmezo.kphone.popupwindow.PinyinListener;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class ArtistsListView extends LinearLayout implements View.OnClickListener, OnScrollListener, OnItemClickListener, PinyinListener, PageHost {
	/**
	 * Label put before the filter text in the top bar: the artist_initials string plus a colon, so
	 * showMessage turns filter "ZJ" into that label followed by "ZJ".
	 */
	private final String		initialsPrefix;
	private Context				context;
	/**
	 * Shared request reused for every page load; it stays null until restoreState, so the methods
	 * that dereference it, other than getFilterText, fail if called before restoreState.
	 */
	private ActorsRequest		query;

	private ImageView			titleImage;
	private ImageButton			pinyinButton;
	private PlainListView		listView;
	private ArtistAdapter		adapter;
	private ImageButton			fastSwitchButton;

	private SocketRequestManager	dataManager;
	/**
	 * Retry policy handed along with each blocking socket request in requestData and restoreState.
	 */
	private SlowRetryPolicy			cache;

	private Bundle					args;

	public ArtistsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adapter = new ArtistAdapter(context, new ArrayList<Artist>());
		dataManager = SocketRequestManager
				.getInstance((KtvApplication) context.getApplicationContext());
		cache = new SlowRetryPolicy();

		args = new Bundle();
		setDrawingCacheBackgroundColor(0);
		setDrawingCacheEnabled(true);
		initialsPrefix = context.getString(R.string.artist_initials) + ":";
		titleImage = new ImageView(context);
		titleImage.setScaleType(ScaleType.CENTER);
	}

	/**
	 * Picks the top-bar title for artist types 1 to 7; any other type leaves the previous image in
	 * place.
	 */
	private void setTitleImage(int type) {
		switch (type) {
			case 1 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_dalu_m);
				break;
			case 2 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_dalu_f);
				break;
			case 3 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_gangtai_m);
				break;
			case 4 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_gangtai_f);
				break;
			case 5 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_foreign);
				break;
			case 6 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_group_native);
				break;
			case 7 :
				titleImage.setImageResource(R.drawable.topbar_title_artists_group_foreign);
				break;
			default :
				break;
		}
	}

	private void findViews() {
		// find views
		pinyinButton = (ImageButton) findViewById(R.id.artistslist_bttn_pinyin);
		listView = (PlainListView) findViewById(R.id.artists_listview);
		fastSwitchButton = (ImageButton) findViewById(R.id.artistslist_bttn_fastswitch);
	}

	private void bindListeners() {
		// bind listeners
		pinyinButton.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		fastSwitchButton.setOnClickListener(this);
	}

	/**
	 * True when fewer than 50 rows lie past the last visible one, e.g. 100 rows with row 60 last
	 * visible gives 100 - 60 = 40, so true.
	 */
	private boolean isNearEnd() {
		return (listView.getCount() - listView.getLastVisiblePosition() < 50);
	}

	private void requestData() {
		// The begin index is the current row count, so after a first page of 100 the next request
		// starts at 100, and after a clear it starts from the emptied list.
		query.setBeginIndex(listView.getCount());
		query.setActorNum(100);
		// Demo mode answers from the local database; otherwise the query goes out as a blocking
		// socket request with the retry policy.
		if (KtvApplication.demoMode)
			MediaDatabase.getInstance(context).queryArtists(query);
		else
			dataManager.sendBlocking(query, cache);
	}

	public NavigationHost getHost() {
		return (NavigationHost) getContext();
	}

	/**
	 * Switches category on the existing query, clearing the rows first so that requestData takes
	 * its begin index from the emptied list, then updates the title and scrolls back to the top.
	 */
	public void setArtistType(int type) {
		query.setActorTypeId(type);
		adapter.clear();
		System.gc();
		requestData();
		setTitleImage(type);
		// goto top
		listView.setSelection(0);
	}

	@Override
	public void restoreState(Bundle state) {
		int type = state.getInt("TYPE");
		// Reads the "TYPE" value that ArtistsView puts in its navigation bundle; a missing key
		// yields 0, for which setTitleImage changes nothing.
		query = ActorsRequest.create(adapter, 0, 100, type);

		if (KtvApplication.demoMode)
			MediaDatabase.getInstance(context).queryArtists(query);
		else
			dataManager.sendBlocking(query, cache);
		setTitleImage(type);
	}

	@Override
	public void attachPinyin(PinyinFilter pinyin) {
		pinyin.setValidKeys(-1);
		pinyin.setValidateKeysAuto(true);
	}

	@Override
	public void onTextChanged(boolean empty, String filter) {
		// Acts only when the empty flag is true; an empty filter is stored as the "NULL" marker,
		// which getFilterText maps back to "".
		if (empty) {
			if ("".equals(filter))
				filter = "NULL";
			query.setActorSs(filter);
			adapter.clear();
			System.gc();
			requestData();

			showMessage();
		}
	}

	@Override
	public void detachPinyin() {
	}

	public void clearFilter() {
		// Does nothing when no filter is set, so no reload happens; otherwise it resets the query
		// to the "NULL" marker, reloads from the emptied list and blanks the top-bar label.
		if (!"".equals(getFilterText())) {
			query.setActorSs("NULL");
			adapter.clear();
			requestData();

			showMessage();
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
		System.gc();
	}

	/**
	 * Returns "" when the query is not built yet, has no filter, or holds the "NULL" marker, so
	 * callers never see the marker.
	 */
	public String getFilterText() {
		String temp;
		if (query == null)
			temp = "";
		else {
			temp = query.getActorSs();
			if (temp == null || "NULL".equals(temp))
				temp = "";
		}
		return temp;
	}

	@Override
	public void showMessage() {
		if ("".equals(getFilterText()))
			MainActivity.topBar.setFilterText("");
		else
			MainActivity.topBar.setFilterText(initialsPrefix + getFilterText());
	}

	public int getArtistType() {
		return query.getActorTypeId();
	}

	@Override
	public View getView() {
		// Callers of getView get the title image, not this layout; setTitleImage swaps its picture
		// per type.
		return titleImage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.artistslist_bttn_pinyin :
				MobclickAgent.onEvent(context, "ARTIST_FILTER_PINYIN");
				// The pinyin popup (id 0) slides up from the bottom, lifted by the bottom bar
				// height so that it sits above the bar; the context must be a MainActivity for
				// that cast.
				PopupManager.getInstance(getContext()).showAtLocation(0, this, Gravity.BOTTOM, 0,
						((MainActivity) context).getBottomBarHeight(),
						AnimationUtils.loadAnimation(getContext(), R.anim.trans_up),
						1);
				break;
			case R.id.artistslist_bttn_fastswitch :
				// The fast-switch popup (id 10) drops down from its button with a -20 horizontal
				// offset, and the button then shows its opened icon.
				PopupManager.getInstance(getContext()).showAsDropDown(10, this, fastSwitchButton,
						-20, 0, AnimationUtils.loadAnimation(context, R.anim.fade_in),
						1);
				fastSwitchButton.setImageResource(R.drawable.artistslist_fastswitch_opened);
				break;
			default :
				break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		bindListeners();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks that yield no artist are ignored; otherwise the reused args bundle carries the
		// title, id and name to the songs_artist page.
		Artist artist = (Artist) listView.getItemAtPosition(position);
		if (artist != null) {
			// bundle
			args.clear();
			args.putString("TITLE", getContext().getString(R.string.artist_songs));
			args.putInt("ARTIST_ID", artist.getId());
			args.putString("ARTIST_NAME", artist.getName());
			getHost().navigate(args, R.layout.songs_artist);
		}
	}

	/**
	 * Set when a touch scroll starts a page load, to block repeat loads; onScroll clears it again
	 * on every scroll callback.
	 */
	boolean	loading;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE :
				// When idle, the next page loads once fewer than 50 rows remain below the view and
				// adapter.isPastEnd() is true.
				System.gc();
				if (isNearEnd() && adapter.isPastEnd())
					requestData();
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL :
				if (!loading) {
					// On a touch scroll, a page loads only when the very last row is visible,
					// isPastEnd() holds and no load has been flagged since the last onScroll.
					if (listView.getCount() - 1 == listView.getLastVisiblePosition()
							&& adapter.isPastEnd()) {
						loading = true;
						requestData();
					}
				}
				break;
			default :
				break;
		}
	}
}
