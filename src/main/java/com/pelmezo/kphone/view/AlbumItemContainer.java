/*
 * Shows one album row: after inflation it finds the favourite toggle, cover image and two text
 * lines, and setAlbum fills them from a Member or blanks them for null. Tapping the toggle adds or
 * removes the bound album in the shared FavoriteManager and logs an analytics event. The manager
 * and the image loader are fetched lazily on first need, so a row that is only ever bound to null
 * never asks for the loader.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.database.AlbumImageLoader;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.model.Member;

/**
 * 专辑列表单项容器
 */
public class AlbumItemContainer extends LinearLayout implements View.OnClickListener {
	/**
	 * Looked up lazily from the application context, which must be a KtvApplication or the cast in
	 * ensureFavoriteManager fails.
	 */
	private FavoriteManager favoriteManager;
	private AlbumImageLoader albumImageLoader;
	
	private Member album;
	
	private ToggleButton favoriteToggle;
	private ImageView albumImage;
	private TextView albumNameText;
	private TextView albumArtistText;

	public AlbumItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final void ensureFavoriteManager(){
		if(favoriteManager == null){
			favoriteManager = FavoriteManager.getInstance((KtvApplication)getContext().getApplicationContext());
		}
	}
	
	private final void ensureImageLoader() {
		if (albumImageLoader == null) {
			albumImageLoader = AlbumImageLoader.getInstance(getContext(), KtvApplication.demoMode);
		}
	}
	
	public Member getAlbum() {
		return album;
	}

	@Override
	public void onClick(View v) {
		// The toggle has already flipped by the time this runs, so its new checked state decides
		// whether the album is added or removed.
		if (v == favoriteToggle) {
			ensureFavoriteManager();
			boolean isChecked = favoriteToggle.isChecked();
			if (isChecked) {
				favoriteManager.addAlbum(album);
			} else {
				favoriteManager.removeAlbum(album);
			}
			MobclickAgent.onEvent(getContext(), "ALBUM_MYFAV");
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		favoriteToggle = (ToggleButton) findViewById(R.id.album_item_toggle_myfav);
		albumImage = (ImageView) findViewById(R.id.album_item_img);
		albumNameText = (TextView) findViewById(R.id.album_item_txt_album_name);
		albumArtistText = (TextView) findViewById(R.id.album_item_txt_album_artist);
		favoriteToggle.setOnClickListener(this);
	}

	/**
	 * Must be called after onFinishInflate, since it writes to the child views found there. The
	 * checked state is read back from the favourites, so a row bound to a new album shows that
	 * album's mark and not the previous one's.
	 */
	public void setAlbum(Member am) {
		this.album = am;
		if (am == null) {
			favoriteToggle.setChecked(false);
			favoriteToggle.setEnabled(false);
			albumImage.setImageDrawable(null);
			albumNameText.setText("");
			albumArtistText.setText("");
		} else {
			ensureFavoriteManager();
			favoriteToggle.setChecked(favoriteManager.containsAlbum(am));
 
			ensureImageLoader();
			// The image file name is the album's serial number followed by ".jpg", so a serial
			// number N loads "N.jpg".
			Bitmap albumBitmap = albumImageLoader.decodeBitmap(album.getSerialNo()+".jpg");
 
			albumImage.setImageBitmap(albumBitmap);
			albumNameText.setText(am.getName());
			albumNameText.setSelected(true);
			albumArtistText.setText(am.getArtistName());
			albumArtistText.setSelected(true);
		}
	}
}
