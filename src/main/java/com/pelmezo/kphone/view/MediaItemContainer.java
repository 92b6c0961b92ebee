/*
 * Binds one song row. setMedia fills in the title, detail text and rating, picks a background from
 * the song's now-playing state and the row's position, and sets the favourite toggle from
 * FavoriteManager. Clicking the toggle adds the song to the favourites or removes it. Both
 * managers are fetched lazily on first use and kept in fields.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.widget.RightAlignRatingBar;
import com.pelmezo.kphone.widget.SilentTextView;

public class MediaItemContainer extends LinearLayout implements View.OnClickListener {

	private SilentTextView rankText;
	private ToggleButton favToggle;
	private SilentTextView nameText;
	private SilentTextView detailText;
	private Song media;
	private NowPlayingManager nowPlayingManager;
	private FavoriteManager favManager;
	/**
	 * True only for the row at position 0, which gets the header variants of the backgrounds.
	 */
	private boolean showHeader;
	private boolean header;

	private RightAlignRatingBar ratingBar;
	private boolean selected;

	public MediaItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheEnabled(true);
		setDrawingCacheBackgroundColor(0);
	}

	/**
	 * Clearing the selection also clears header, so a row is never marked as header while
	 * unselected.
	 */
	private void setItemSelected(boolean selected) {
		this.selected = selected;
		if (!selected) {
			header = false;
		}
	}

	/**
	 * The drawable depends on selected and showHeader: a selected first row uses
	 * media_item_bg_selected_header, and an unselected later row uses media_item_bg_unselected.
	 */
	private void updateBackground() {
		if (this.selected) {
			if (this.header) {
				if (showHeader) {
					this.setBackgroundResource(R.drawable.media_item_bg_selected_header);
				} else {
					this.setBackgroundResource(R.drawable.media_item_bg_selected);
				}
			} else {
				if (showHeader) {
					this.setBackgroundResource(R.drawable.media_item_bg_selected_header);
				} else {
					this.setBackgroundResource(R.drawable.media_item_bg_selected);
				}
			}
		} else {
			if (showHeader) {
				this.setBackgroundResource(R.drawable.media_item_bg_unselected_header);
			} else {
				this.setBackgroundResource(R.drawable.media_item_bg_unselected);
			}
		}
	}

	/**
	 * Setting header forces selected on, mirroring how setItemSelected(false) forces header off.
	 */
	private void setHeader(boolean header) {
		this.header = header;
		if (header) {
			selected = true;
		}
	}

	private final void initNowPlayingManager() {
		if (nowPlayingManager == null) {
			nowPlayingManager = NowPlayingManager.getInstance((KtvApplication)this.getContext().getApplicationContext());
		}
	}

	private final void initFavManager() {
		if (favManager == null) {
			favManager = FavoriteManager.getInstance((KtvApplication)this.getContext().getApplicationContext());
		}
	}

	public Song getMedia() {
		return media;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	public void onClick(View v) {
		if (v == favToggle) {
			initFavManager();
			// ToggleButton flips its checked state before the click listener runs, so isChecked
			// gives the new state: checked adds the song, unchecked removes it.
			if (favToggle.isChecked()) {
				favManager.addMedia(media);
			} else {
				favManager.removeMedia(media);
			}
			MobclickAgent.onEvent(this.getContext(), "MEDIA_MYFAV");
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		rankText = (SilentTextView) findViewById(R.id.media_item_txt_rank);
		favToggle = (ToggleButton) findViewById(R.id.media_item_toggle_myfav);
		favToggle.setOnClickListener(this);
		nameText = (SilentTextView) findViewById(R.id.media_item_txt_name);
		detailText = (SilentTextView) findViewById(R.id.media_item_txt_detail);
		ratingBar = (RightAlignRatingBar) findViewById(R.id.media_item_ratingbar);
	}

	public void setMedia(Song media, int position) {
		showHeader = position == 0;
		this.media = media;
		// This branch clears the texts and disables the toggle, and shows the plain background.
		if (media == null) {
			nameText.setText("");
			detailText.setText("");
			rankText.setText("");
			ratingBar.setRating(0);
			favToggle.setChecked(false);
			favToggle.setEnabled(false);
			setItemSelected(false);
			setHeader(false);
			updateBackground();
			this.refreshDrawableState();
		} else {
			nameText.setText(media.getTitle()); 
			nameText.setSelected(true);
			detailText.setText(media.getDisplayText());
			ratingBar.setRating(media.getRating());
			initNowPlayingManager();
			// Order matters: selection is set first, and setHeader may then force it on. A song
			// for which canPlay is true is drawn as selected even when containsMedia is false.
			setItemSelected(nowPlayingManager.containsMedia(media));
			setHeader(nowPlayingManager.canPlay(media));
			updateBackground();
			initFavManager();
			// Enabled again here because the null branch disables the toggle, and the same
			// container may later be bound to a song.
			favToggle.setEnabled(true);
			favToggle.setChecked(favManager.containsMedia(media));
		}
	}

	public void setRank(int rank) {
		// Rank 3 is shown as "3. ".
		rankText.setText(rank + ". ");
	}

}
