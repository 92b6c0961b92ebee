/*
 * Shows the songs of one album, reached through a bundle holding ALBUM_ID, ALBUM_NAME and
 * SERIAL_NO_. restoreState fills the header from that bundle and issues one SongsWithAlbumRequest
 * that fills the MediaAdapter, so it has to run after onFinishInflate has found the header views.
 * Between onResume and onPause the view listens to the now-playing and favourite managers and
 * redraws its rows on each change. Row taps and long presses go to a ListItemHandler that gets
 * this view for both host roles.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.file.SongsWithAlbumRequest;
import com.pelmezo.kphone.database.AlbumImageLoader;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.manager.ChangeListener;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class AlbumSongsView extends FrameLayout implements ChangeListener,
		PageHost, MediaSelectionHost {

	PlainListView songsList;

	MediaAdapter songsAdapter;
	private AnimationLayer animationLayer;
	private Song focusedMedia;
	private ImageView albumImage;
	private TextView titleText;
	private ImageView titleImage;

	public AlbumSongsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter starts empty and is filled by the album request. The context must implement
		// LayerProvider here, and getHost later casts the same context to NavigationHost.
		songsAdapter = new MediaAdapter(context, new ArrayList<Song>(), false);
		animationLayer = ((LayerProvider) context).getAnimationLayer();
		setDrawingCacheBackgroundColor(0);
		setDrawingCacheEnabled(true);
		// The title image is built in code and handed out through getView instead of being placed
		// in this layout.
		titleImage = new ImageView(context);
		titleImage.setImageResource(R.drawable.topbar_title_albumsons);
		titleImage.setScaleType(ScaleType.CENTER);
	}

	@Override
	public void refresh() {
		songsAdapter.notifyChanged();
	}

	@Override
	public void playArtist(int artistId, String name) {
		Bundle args = new Bundle();
		args.putString("TITLE", getContext().getString(R.string.artist_songs));
		args.putInt("ARTIST_ID", artistId);
		args.putString("ARTIST_NAME", name);
		getHost().navigate(args, R.layout.songs_artist);
	}

	@Override
	public void restoreState(Bundle bundle) {
		int albumId = bundle.getInt("ALBUM_ID");
		String albumName = bundle.getString("ALBUM_NAME");
		String serialNo = bundle.getString("SERIAL_NO_");
		titleText.setText(albumName);
		AlbumImageLoader artistImageLoader = AlbumImageLoader.getInstance(getContext(),
				KtvApplication.demoMode);
		// The loader is asked with the raw serial number as its key.
		albumImage.setImageBitmap(artistImageLoader.getBitmap(serialNo));
		// Only this one request is made; the view has no scroll listener, so the list holds
		// whatever this request returns.
		SongsWithAlbumRequest request = new SongsWithAlbumRequest(albumId,
				songsAdapter);
		// In demo mode the album's songs come from the local MediaDatabase. Otherwise a socket
		// request is sent that blocks this thread until it is answered.
		if (KtvApplication.demoMode) {
			MediaDatabase.getInstance(getContext()).queryAlbumMedia(request);
		} else {
			SocketRequestManager.getInstance(
					(KtvApplication) getContext().getApplicationContext())
					.sendBlocking(request, new SlowRetryPolicy());
		}
	}

	public NavigationHost getHost() {
		return (NavigationHost) getContext();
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
		songsList = (PlainListView) findViewById(R.id.songs_album_listview);
		// 设置列表适配器
		songsList.setAdapter(songsAdapter);
		// One handler serves both click kinds, and this view is passed as both the page host and
		// the selection host.
		ListItemHandler itemHandler = new ListItemHandler(getContext(),
				animationLayer, this, this);
		songsList.setOnItemClickListener(itemHandler);
		songsList.setOnItemLongClickListener(itemHandler);
		titleText = (TextView) findViewById(R.id.songs_album_header_txt_name);
		albumImage = (ImageView) findViewById(R.id.songs_album_img);
	}

	@Override
	public void setFocusedMedia(Song currItem) {
		focusedMedia = currItem;

	}
}
