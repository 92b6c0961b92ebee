/*
 * Shows the songs of one artist, reached through a bundle holding ARTIST_ID and ARTIST_NAME.
 * restoreState sets the header name and portrait, then builds a SearchSongsRequest for the first
 * 50 songs of that actor, which fills the MediaAdapter; later pages of 50 are requested when
 * scrolling reaches the end. Between onResume and onPause the view listens to the now-playing and
 * favourite managers and redraws rows on each change. Row taps and long presses go to a
 * ListItemHandler with this view as host.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.file.SearchSongsRequest;
import com.pelmezo.kphone.database.ActorImageLoader;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.ChangeListener;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.MaskedBmpView;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class ArtistSongsView extends FrameLayout implements OnScrollListener,
		ChangeListener, PageHost, MediaSelectionHost {

	PlainListView songsList;
	MaskedBmpView artistImage;
	TextView nameText;

	/**
	 * Created in restoreState and reused by loadNextPage, which changes only its start row and
	 * size.
	 */
	SearchSongsRequest artistSongsRequest;
	/**
	 * Guards the touch-scroll load: set when that load starts, and cleared by every onScroll
	 * callback.
	 */
	boolean isLoading;
	MediaAdapter songsAdapter;
	SocketRequestManager requestManager;

	SlowRetryPolicy retryPolicy;
	NowPlayingManager nowPlayingManager;
	private AnimationLayer animationLayer;

	private Song focusedMedia;
	private ImageView titleImage;

	public ArtistSongsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		songsAdapter = new MediaAdapter(context, new ArrayList<Song>(), false);
		requestManager = SocketRequestManager
				.getInstance((KtvApplication) context.getApplicationContext());
		retryPolicy = new SlowRetryPolicy();
		animationLayer = ((LayerProvider) context).getAnimationLayer();
		nowPlayingManager = NowPlayingManager
				.getInstance((KtvApplication) context.getApplicationContext());
		
		titleImage = new ImageView(context);
		titleImage.setScaleType(ScaleType.CENTER);
		titleImage.setImageResource(R.drawable.topbar_title_artistsongs);
		setDrawingCacheBackgroundColor(0);
		setDrawingCacheEnabled(true);
	}

	/**
	 * True when fewer than 25 rows remain from the last visible one: with 50 rows and row 30 last
	 * visible, 50 - 30 = 20, so the list counts as near the bottom.
	 */
	private boolean isNearBottom() {
		return (songsList.getCount() - songsList.getLastVisiblePosition()) < 25;
	}

	private void loadNextPage() {
		// The next page starts at the current row count. It always goes through submit, even in
		// demo mode, unlike the first page.
		artistSongsRequest.setMediaBegin(songsList.getCount());
		// After the first 50 rows, for example, the next request asks for rows 50 to 99.
		artistSongsRequest.setMediaNum(50);
		requestManager.submit(artistSongsRequest, retryPolicy);
	}

	@Override
	public void refresh() {
		songsAdapter.notifyChanged();
	}

	@Override
	public void playArtist(int artistId, String name) {

	}

	@Override
	public void restoreState(Bundle params) {
		int artistId = params.getInt("ARTIST_ID");
		String name = params.getString("ARTIST_NAME");
		// Must run after onFinishInflate, which finds nameText and artistImage.
		nameText.setText(name);
		// The portrait is looked up by both name and id. Without one, the bundled default is shown
		// with the flag set to true, as in ArtistItemContainer.
		Bitmap artistBitmap = ActorImageLoader.getInstance(getContext(),
				KtvApplication.demoMode).getBitmapByKey(name,
				artistId);
		if (artistBitmap == null) {
			Bitmap defImage = ((BitmapDrawable) getResources().getDrawable(
					R.drawable.artist_img_default)).getBitmap();
			artistImage.setSrcBmp(defImage, true);
		} else {
			artistImage.setSrcBmp(artistBitmap, false);
		}
		// The first page starts at row 0 and holds 50 songs, the same size that loadNextPage uses.
		artistSongsRequest = SearchSongsRequest.createWithActor(songsAdapter,
				0, 50, artistId);
		// In demo mode the rows come from the local MediaDatabase. Otherwise the socket request is
		// sent and its rows arrive later on the main thread.
		if (KtvApplication.demoMode) {
			MediaDatabase.getInstance(getContext()).queryMedia(
					artistSongsRequest);
		} else {
			requestManager.submit(artistSongsRequest, retryPolicy);
		}
	}

	@Override
	public void onResume() {
		NowPlayingManager.getInstance(
				(KtvApplication) getContext().getApplicationContext())
				.addListener(this);
		FavoriteManager.getInstance(
				(KtvApplication) getContext().getApplicationContext())
				.addListener(this);
	}

	@Override
	public void onPause() {
		NowPlayingManager.getInstance(
				(KtvApplication) getContext().getApplicationContext())
				.removeListener(this);
		FavoriteManager.getInstance(
				(KtvApplication) getContext().getApplicationContext())
				.removeListener(this);
	}

	@Override
	public void onChanged() {
		songsAdapter.notifyDataSetChanged();
	}

	@Override
	public Song getFocusedMedia() {
		return focusedMedia;
	}

	@Override
	public void showMessage() {
		MainActivity.topBar.setFilterText("");
	}

	@Override
	public View getView() {
		 return titleImage;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		songsList = (PlainListView) findViewById(R.id.songs_artist_listview);
		songsList.setAdapter(songsAdapter);
		// This view is also the scroll listener, and its scroll callbacks drive the paging.
		songsList.setOnScrollListener(this);
		ListItemHandler itemHandler = new ListItemHandler(getContext(),
				animationLayer, this, this);
		songsList.setOnItemClickListener(itemHandler);
		songsList.setOnItemLongClickListener(itemHandler);

		nameText = (TextView) findViewById(R.id.songs_artist_header_txt_name);
		artistImage = (MaskedBmpView) findViewById(R.id.songs_artist_img);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Coming to rest near the end, or starting a touch scroll with the last row visible and no
		// such load pending, loads the next page, but only if the adapter reports isPastEnd.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (isNearBottom() && songsAdapter.isPastEnd()) {
				loadNextPage();
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				& !isLoading
				& (songsList.getCount() - 1) == songsList
						.getLastVisiblePosition() && songsAdapter.isPastEnd()) {
			isLoading = true;
			loadNextPage();
		}

	}

	@Override
	public void setFocusedMedia(Song currItem) {
		this.focusedMedia = currItem;
		
	}
}
