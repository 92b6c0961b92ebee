/*
 * Shows a paged list of albums, optionally filtered by a pinyin sound sequence. restoreState sends
 * the first request for 100 albums, and loadNextPage asks for the next 100 from the current row
 * count, either from the local MediaDatabase in demo mode or as a blocking socket request, with
 * answers written into the AlbumAdapter. Text from the pinyin popup replaces the sequence, clears
 * the list and reloads, with "NULL" meaning no filter. Scrolling near the end loads more, and
 * tapping a row opens that album's song page.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.pelmezo.kphone.adapter.AlbumAdapter;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.file.AlbumBySoundRequest;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Member;
import com.pelmezo.kphone.popupwindow.PinyinFilter;
import com.pelmezo.kphone.popupwindow.PinyinListener;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class AlbumsView extends LinearLayout implements OnClickListener,OnScrollListener, OnItemClickListener, PinyinListener, PageHost{

	private int letterMask;
	private SocketRequestManager requestManager;

	private SlowRetryPolicy retryPolicy;

	private Context context;
	/**
	 * Created in restoreState and reused for every later page and filter change, so the methods
	 * that touch it assume restoreState ran first.
	 */
	private AlbumBySoundRequest albumListRequest;
	private AlbumAdapter albumsAdapter;

	private final String initials;
	private PlainListView albumsList;

	/**
	 * Guards the touch-scroll load: set when that load starts, and cleared by any later onScroll
	 * callback.
	 */
	boolean isLoading;
	private PositionListener lettersListener;

	private Bundle navBundle;
	private ImageButton pinyinButton;
	private ImageView titleImage;
	
	public AlbumsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		albumsAdapter = new AlbumAdapter(context, new ArrayList<Member>());

		requestManager = SocketRequestManager
				.getInstance((KtvApplication) context.getApplicationContext());

		retryPolicy = new SlowRetryPolicy();
		initials = context.getString(R.string.artist_initials);
		navBundle = new Bundle();
		setDrawingCacheBackgroundColor(0);
		setDrawingCacheEnabled(true);

		titleImage = new ImageView(context);
		titleImage.setImageResource(R.drawable.topbar_title_albums);
		titleImage.setScaleType(ScaleType.CENTER);
	}

	private void findViews() {
		albumsList = (PlainListView) findViewById(R.id.albums_listview);
		pinyinButton = (ImageButton) findViewById(R.id.albums_bttn_filter_pinyin);
	}

	private void setupList() {
		albumsList.setAdapter(albumsAdapter);// 为列表设置适配器
		albumsList.setOnScrollListener(this);
		albumsList.setOnItemClickListener(this);
		pinyinButton.setOnClickListener(this);
	}

	/**
	 * True when fewer than 80 rows lie below the last visible one: with 100 rows and row 30 last
	 * visible, 100 - 30 - 1 = 69, so the list counts as near the bottom.
	 */
	private boolean isNearBottom() {
		return (albumsList.getCount() - albumsList.getLastVisiblePosition()) - 1 < 80;
	}

	private void loadNextPage() {
		// The next page begins at the number of rows already shown: after the first 100 rows the
		// request asks for rows 100 to 199.
		albumListRequest.setMediaBegin(albumsList.getCount());
		albumListRequest.setMediaNum(100);
		if (KtvApplication.demoMode) {
			MediaDatabase.getInstance(getContext()).queryAlbums(
					albumListRequest);
		} else {
			requestManager.sendBlocking(albumListRequest, retryPolicy);
		}
		// After each page the current letter mask is pushed to the listener, if one is attached.
		if (lettersListener != null)
			lettersListener.onValidLettersChanged(albumListRequest.getLetterMask());
	}

	public void resetFilter() {
		// Reloads only when a filter is active, because getFilterKey reports "" both for an unset
		// sequence and for "NULL".
		if (!"".equals(getFilterKey())) {
			albumListRequest.setSoundSequence("NULL");
			albumsAdapter.clear();
			System.gc();
			loadNextPage();
			showMessage();
		}
	}

	@Override
	public void restoreState(Bundle params) {
		// The first page starts at row 0 and asks for 100 albums, the same page size loadNextPage
		// uses.
		albumListRequest = new AlbumBySoundRequest(albumsAdapter, 0, 100);
		if (KtvApplication.demoMode) {
			MediaDatabase.getInstance(getContext()).queryAlbums(
					albumListRequest);
		} else {
			requestManager.sendBlocking(albumListRequest, retryPolicy);
		}

		// The mask comes from the first answer only, and attachPinyin later passes it on as the
		// valid keys.
		letterMask = albumListRequest.getLetterMask();
		if (lettersListener != null)
			lettersListener.onValidLettersChanged(letterMask);

	}

	@Override
	public void attachPinyin(PinyinFilter pinyinFilter) {
		setOnValidLettersChangedListener(pinyinFilter);
		// Valid keys come from the first answer's mask rather than being validated automatically.
		pinyinFilter.setValidateKeysAuto(false);
		pinyinFilter.setValidKeys(letterMask);
	}

	@Override
	public void onTextChanged(boolean isAny, String newTextString) {
		// Acts only when isAny is set. Empty text is sent as "NULL", the same no-filter value
		// resetFilter uses, and the adapter is cleared before loadNextPage takes its start row
		// from the list's count.
		if (isAny) {
			String filter = "".equals(newTextString) ? "NULL" : newTextString;
			albumListRequest.setSoundSequence(filter);
			albumsAdapter.clear();
			System.gc();
			loadNextPage();
			showMessage();
		}
	}

	@Override
	public void detachPinyin() {
		// Drops the listener, so later page loads stop pushing letter masks.
		lettersListener = null;

	}

	/**
	 * Returns null before restoreState has created the request; otherwise it returns "" for no
	 * filter, or the sequence itself.
	 */
	public String getFilterKey() {
		if (albumListRequest == null) {
			return null;
		}
		String key = albumListRequest.getSoundSequence();
		return key == null || "NULL".equals(key) ? "" : key;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {
		System.gc();
	}

	public NavigationHost getHost() {
		return (NavigationHost) context;
	}

	@Override
	public void showMessage() {
		// With a filter active, the top bar shows the initials string followed by the key, for
		// example initials + "ab".
		if ("".equals(getFilterKey())) {
			MainActivity.topBar.setFilterText("");
		} else {
			String msg = initials + getFilterKey();
			MainActivity.topBar.setFilterText(msg);
		}
	}

	@Override
	public View getView() {
		return titleImage;
	}

	@Override
	public void onClick(View v) {
		// Only the pinyin button uses this listener. It opens the pinyin popup at the bottom,
		// lifted by the bottom bar's height, which requires the context to be a MainActivity.
		if (v.getId() == R.id.albums_bttn_filter_pinyin) {
			MobclickAgent.onEvent(context, "ALBUM_FILTER_PINYIN");
			PopupManager
					.getInstance(getContext())
					.showAtLocation(
							0,
							this,
							Gravity.BOTTOM,
							0,
							((MainActivity) getContext()).getBottomBarHeight(),
							AnimationUtils.loadAnimation(getContext(),
									R.anim.trans_up), 1);
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		setupList();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Each row view must be an AlbumItemContainer; a row bound to null carries no album, and a
		// tap on it is ignored.
		Member am = ((AlbumItemContainer) v).getAlbum();
		if (am != null) {
			// The bundle is reused, so it is cleared before each navigation; its keys are the ones
			// AlbumSongsView.restoreState reads.
			navBundle.clear();
			navBundle.putString("TITLE", context.getString(R.string.albums));
			navBundle.putString("SERIAL_NO_",am.getSerialNo() );
			navBundle.putInt("ALBUM_ID", am.getAlbumId());
			navBundle.putString("ALBUM_NAME", am.getName());
			getHost().navigate(navBundle, R.layout.songs_album);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		isLoading = false;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Two triggers load more rows: coming to rest within 80 rows of the end, or starting a
		// touch scroll while the very last row is visible and no such load is pending. Both also
		// need the adapter to report isPastEnd.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			System.gc();
			if (isNearBottom() && albumsAdapter.isPastEnd()) {
				loadNextPage();
			}
		}

		else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& !isLoading
				&& (albumsList.getCount() - 1) == albumsList
						.getLastVisiblePosition() && albumsAdapter.isPastEnd()) {
			isLoading = true;
			loadNextPage();
		}

	}

	/**
	 * Pushes the current mask at once, so the request must already exist; attachPinyin therefore
	 * has to follow restoreState.
	 */
	public void setOnValidLettersChangedListener(PositionListener lettersListener) {
		this.lettersListener = lettersListener;
		lettersListener.onValidLettersChanged(albumListRequest.getLetterMask());
	}
}
