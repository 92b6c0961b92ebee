/*
 * Shows one artist row with a masked portrait, a name and a favourite toggle. setArtist binds an
 * Artist, or blanks and disables the row for null, and loads the portrait by the artist's name
 * plus ".jpg", falling back to a bundled default image. The row at position 0 gets an extra
 * drawable state that drawables can match, and toggling the favourite adds or removes the artist
 * in the shared FavoriteManager.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.database.ActorImageLoader;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.widget.MaskedBmpView;
import com.pelmezo.kphone.widget.SilentTextView;

public class ArtistItemContainer extends LinearLayout implements
		View.OnClickListener {

	private Artist artist;
	/**
	 * True only for position 0; read by onCreateDrawableState.
	 */
	private boolean isFirst;
	private FavoriteManager favoriteManager;

	private ToggleButton favoriteToggle;

	private MaskedBmpView artistImage;

	private SilentTextView artistNameText;

	private ActorImageLoader artistImageLoader;

	public ArtistItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDrawingCacheBackgroundColor(0);
		this.setDrawingCacheEnabled(true);
	}

	private final void ensureFavoriteManager() {
		if (favoriteManager == null) {
			favoriteManager = FavoriteManager
					.getInstance((KtvApplication) getContext()
							.getApplicationContext());
		}
	}
	
	private final void ensureImageLoader(){
		if(artistImageLoader == null){
			artistImageLoader = ActorImageLoader.getInstance(getContext(),
					KtvApplication.demoMode);
		}
	}

	@Override
	public void onClick(View v) {
		// Reads the toggle's state after the tap has already flipped it.
		if (v == favoriteToggle) {
			ensureFavoriteManager();
			boolean isChecked = favoriteToggle.isChecked();
			if (isChecked) {
				favoriteManager.addArtist(artist);
			} else {
				favoriteManager.removeArtist(artist);
			}
			MobclickAgent.onEvent(getContext(), "ARTIST_MYFAV");
		}
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		if (isFirst) {
			// One slot is reserved for the first-position state and filled here: if the base
			// states take 3 entries, the array has 4 and index 3 gets the state.
			int stateSetArray[] = super.onCreateDrawableState(1);
			stateSetArray[stateSetArray.length - 1] = R.attr.artistState_firstPosition;
			// 首项状态之后再留出调用方要求的空位
			if (extraSpace != 0) {
				int expanded[] = new int[stateSetArray.length + extraSpace];
				System.arraycopy(stateSetArray, 0, expanded, 0, stateSetArray.length);
				stateSetArray = expanded;
			}
			return stateSetArray;
		}

		return super.onCreateDrawableState(extraSpace);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		favoriteToggle = (ToggleButton) findViewById(R.id.artist_item_toggle_myfav);
		artistImage = (MaskedBmpView) findViewById(R.id.artist_item_img);
		artistNameText = (SilentTextView) findViewById(R.id.artist_item_txt_name);
		favoriteToggle.setOnClickListener(this);
	}

	public void setArtist(Artist artist, int position) {
		// The drawable state is refreshed as soon as isFirst changes, since the same row can be
		// bound again to or away from position 0.
		isFirst = position == 0;
		refreshDrawableState();
		this.artist = artist;

		if (artist == null) {
			artistNameText.setText("");
			favoriteToggle.setChecked(false);
			favoriteToggle.setEnabled(false);
			artistImage.setSrcBmp(null, false);
		} else {
			artistNameText.setText(this.artist.getName());
			ensureImageLoader();
			Bitmap artistBitmap = artistImageLoader.getBitmap(this.artist.getName()
					+ ".jpg");

			// When no image is found, the bundled default is passed with the flag set to true; a
			// loaded image is passed with false.
			if (artistBitmap == null) {
				Bitmap defImage = ((BitmapDrawable) getResources().getDrawable(
						R.drawable.artist_img_default)).getBitmap();
				artistImage.setSrcBmp(defImage, true);
			} else {
				artistImage.setSrcBmp(artistBitmap, false);
			}
			ensureFavoriteManager();
			// Enabled again here because binding null disables the toggle.
			favoriteToggle.setEnabled(true);
			favoriteToggle.setChecked(favoriteManager.containsArtist(this.artist));
		}
	}
}
