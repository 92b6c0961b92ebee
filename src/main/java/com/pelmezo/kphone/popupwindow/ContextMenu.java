/*
 * Shows a context menu with an insert button and a search-artist button for the song focused in
 * whichever host view is passed to attach. attach captures that song and sets up the search-artist
 * button; onClick only records the chosen action, logs an analytics event and asks PopupManager to
 * dismiss the popup. The recorded action is carried out later, in release, against the song
 * captured at attach, after which the stored song, action and host are cleared.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.database.PlaylistManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.view.ArtistSongsView;
import com.pelmezo.kphone.view.MediaSelectionHost;

public class ContextMenu extends LinearLayout implements OnClickListener, PopupView {
	
	Button	searchArtistButton;
	Button	insertButton;
	
	private MediaSelectionHost	sourceView;
	
	/**
	 * 0 means no action chosen; otherwise it holds one of the PendingActions values, written by
	 * onClick and read by release.
	 */
	private int		pendingAction;
	/**
	 * Song focused in the host when attach ran; release does nothing at all while it is null, so
	 * an action picked with no focused song is dropped.
	 */
	private Song	pendingItem;
	
	public ContextMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void release() {
		if (pendingItem != null) {
			switch (pendingAction) {
			case PendingActions.INSERT:
				// In demo mode the song goes to the front of the local playlist; otherwise it is
				// sent through CommandSender instead.
				if (KtvApplication.demoMode) PlaylistManager.getInstance(getContext()).addFirst(pendingItem);
				else CommandSender.getInstance((KtvApplication) getContext().getApplicationContext()).sendSongSorted(pendingItem);
				break;
			case PendingActions.SEARCH_ARTIST:
				// Zero means there is no artist to search, so nothing happens.
				int artistId = pendingItem.getArtistId();
				if (artistId != 0) sourceView.playArtist(artistId, pendingItem.getSingers()[0]);
				break;
			}
			
			// Clearing all three means a later release without a fresh attach repeats nothing.
			pendingItem = null;
			pendingAction = 0;
			sourceView = null;
		}
	}
	
	@Override
	public void attach(View attachTo) {
		if (attachTo instanceof MediaSelectionHost) {
			sourceView = (MediaSelectionHost) attachTo;
			// An action chosen while no song was focused does not carry over to this showing.
			pendingAction = 0;
			pendingItem = sourceView.getFocusedMedia();
			// Inside an artist's song list the search-artist button is hidden, whatever the
			// focused song.
			if (attachTo instanceof ArtistSongsView) {
				searchArtistButton.setVisibility(View.GONE);
			} else {
				if (pendingItem != null) {
					String singerName = pendingItem.getSingers()[0];
					// The button is shown only when the first singer name is non-empty, and then
					// it is labelled with that name.
					if (!"".equals(singerName)) {
						searchArtistButton.setVisibility(View.VISIBLE);
						searchArtistButton.setText(singerName);
					} else {
						searchArtistButton.setVisibility(View.GONE);
					}
				} else {
					searchArtistButton.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	public int getPopupType() {
		return 5;
	}

	@Override
	public Animation getExitAnimation() {
		return AnimationUtils.loadAnimation(getContext(), R.anim.trans_right);
	}
	
	@Override
	public void onShown() {
		
	}
	
	class PendingActions {
		final static int	INSERT = 1;
		final static int	SEARCH_ARTIST = 2;
	}

	@Override
	public void onClick(View v) {
		// Any other id leaves pendingAction unchanged, but the popup is dismissed either way.
		switch (v.getId()) {
		case R.id.song_contxt_menu_bttn_insert:
			pendingAction = PendingActions.INSERT;
			MobclickAgent.onEvent(getContext(), "INSERT");
			break;
		case R.id.song_contxt_menu_bttn_search_artist:
			MobclickAgent.onEvent(getContext(), "SEARCH_ARTIST");
			pendingAction = PendingActions.SEARCH_ARTIST;
			break;
		}
		PopupManager.getInstance(getContext()).dismiss(AnimationUtils.loadAnimation(getContext(), R.anim.trans_right));
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		searchArtistButton = (Button) findViewById(R.id.song_contxt_menu_bttn_search_artist);
		insertButton = (Button) findViewById(R.id.song_contxt_menu_bttn_insert);
		insertButton.setOnClickListener(this);
		searchArtistButton.setOnClickListener(this);
	}
	
}
