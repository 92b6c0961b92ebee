/*
 * Shows the home grid of eight buttons. Each click fills one shared Bundle with a TITLE, plus a
 * TYPE for the artist and song pages, asks the hosting activity to navigate to the matching
 * layout, and then logs an analytics event. Views are looked up and listeners attached in
 * onFinishInflate, and showMessage empties the static top bar's filter text.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;

public class HomeView extends LinearLayout implements View.OnClickListener, PageHost {

	private ImageButton artistsButton;
	private ImageButton songsButton;
	private ImageButton newSongsButton;
	private ImageButton albumsButton;
	private ImageButton topListsButton;
	private ImageButton myFavButton;
	private ImageButton themesButton;
	private ImageButton servicesButton;

	/**
	 * Reused for every click and cleared at the start of onClick, so no key from an earlier page
	 * reaches the next one.
	 */
	private Bundle args = new Bundle();

	private ImageView titleView;

	public HomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDrawingCacheBackgroundColor(0);
		this.setDrawingCacheEnabled(true);
		// Built once here; getView returns this image as the page title.
		titleView = new ImageView(context);
		titleView.setScaleType(ImageView.ScaleType.CENTER);
		titleView.setImageResource(R.drawable.topbar_title_home);
	}

	private void bindViews() {
		artistsButton = (ImageButton) findViewById(R.id.home_bttn_artists);
		songsButton = (ImageButton) findViewById(R.id.home_bttn_songs);
		newSongsButton = (ImageButton) findViewById(R.id.home_bttn_newsongs);
		albumsButton = (ImageButton) findViewById(R.id.home_bttn_albums);
		topListsButton = (ImageButton) findViewById(R.id.home_bttn_toplists);
		myFavButton = (ImageButton) findViewById(R.id.home_bttn_myfav);
		themesButton = (ImageButton) findViewById(R.id.home_bttn_themes);
		servicesButton = (ImageButton) findViewById(R.id.home_bttn_services);
	}

	private void bindListeners() {
		artistsButton.setOnClickListener(this);
		artistsButton.setOnClickListener(this);
		songsButton.setOnClickListener(this);
		newSongsButton.setOnClickListener(this);
		albumsButton.setOnClickListener(this);
		topListsButton.setOnClickListener(this);
		myFavButton.setOnClickListener(this);
		themesButton.setOnClickListener(this);
		servicesButton.setOnClickListener(this);
	}

	public NavigationHost getMainActivity() {
		// The context must be a MainActivity, or this cast throws ClassCastException.
		return (MainActivity) this.getContext();
	}

	@Override
	public void restoreState(Bundle center) {

	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}
	
	@Override
	public void showMessage() {
		// The home page has no filter, so the shared top bar's text is blanked.
		MainActivity.topBar.setFilterText("");
	}

	@Override
	public View getView() {
		return titleView;
	}

	@Override
	public void onClick(View v) {
		args.clear();
		switch (v.getId()) {
			case R.id.home_bttn_artists:
				args.putString("TITLE", getContext().getString(R.string.artists));
				args.putInt("TYPE", 2);
				getMainActivity().navigate(args, R.layout.artists);
				MobclickAgent.onEvent(getContext(), "ARTISTS");
				break;
			case R.id.home_bttn_songs:
				args.putString("TITLE", getContext().getString(R.string.songs));
				// TYPE 2 asks songs_filterable for the full song list;
				// FilterableSongsView.restoreState reads 1 as new songs and 3 as a theme.
				args.putInt("TYPE", 2);
				getMainActivity().navigate(args, R.layout.songs_filterable);
				MobclickAgent.onEvent(getContext(), "SONGS");
				break;
			case R.id.home_bttn_newsongs:
				args.putString("TITLE", getContext().getString(R.string.newsongs));
				// TYPE 1 opens the same layout as the songs button, filled with new songs instead.
				args.putInt("TYPE", 1);
				getMainActivity().navigate(args, R.layout.songs_filterable);
				MobclickAgent.onEvent(getContext(), "NEWSONGS");
				break;
			case R.id.home_bttn_albums:
				// The albums, top lists, favourites, themes and services pages receive only TITLE.
				args.putString("TITLE", getContext().getString(R.string.albums));
				getMainActivity().navigate(args, R.layout.albums);
				MobclickAgent.onEvent(getContext(), "ALBUMS");
				break;
			case R.id.home_bttn_toplists:
				args.putString("TITLE", getContext().getString(R.string.toplists));
				getMainActivity().navigate(args, R.layout.toplists);
				MobclickAgent.onEvent(getContext(), "TOPLISTS");
				break;
			case R.id.home_bttn_myfav:
				args.putString("TITLE", getContext().getString(R.string.myfavorate));
				getMainActivity().navigate(args, R.layout.myfavorate);
				MobclickAgent.onEvent(getContext(), "MYFAV");
				break;
			case R.id.home_bttn_themes:
				args.putString("TITLE", getContext().getString(R.string.themes));
				getMainActivity().navigate(args, R.layout.themes);
				MobclickAgent.onEvent(getContext(), "THEMES");
				break;
			case R.id.home_bttn_services:
				args.putString("TITLE", getContext().getString(R.string.services));
				getMainActivity().navigate(args, R.layout.services);
				MobclickAgent.onEvent(getContext(), "SERVICES");
				break;
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The button lookup must come before bindListeners, which uses the views found here.
		bindViews();
		bindListeners();
	}

}
