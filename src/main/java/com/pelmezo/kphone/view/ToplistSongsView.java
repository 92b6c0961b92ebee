/*
 * Shows the songs of one toplist and lets the user order a song or open its menu. restoreState or
 * selectType picks a type from 0 to 5. loadToplistData builds a SequenceMediaRequest that is
 * handed songAdapter and runs it against the local MediaDatabase in demo mode, or over the socket
 * otherwise. showTitleImage sets the matching drawable on titleImage, which getView returns. Row
 * taps and long presses go to one ListItemHandler that uses this view as both the popup anchor and
 * the MediaSelectionHost. Between onResume and onPause the view listens to NowPlayingManager and
 * FavoriteManager and redraws the list on each change.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.SequenceMediaRequest;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.ChangeListener;
import com.pelmezo.kphone.manager.FavoriteManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.LayerProvider;
import com.pelmezo.kphone.widget.PlainListView;

import java.util.ArrayList;

public class ToplistSongsView extends LinearLayout implements View.OnClickListener,
    ChangeListener, PageHost, MediaSelectionHost {
  /**
   * getContext() is usable in field initializers because super(context, attrs) runs before them.
   */
  private SocketRequestManager songManager =
      SocketRequestManager.getInstance((KtvApplication) getContext()
        .getApplicationContext());
  private SequenceMediaRequest songQuery;
  /**
   * Starts empty; each request built in loadToplistData is given this same adapter.
   */
  private MediaAdapter songAdapter = new MediaAdapter(getContext(),
      new ArrayList<Song>(), true);
  private AnimationLayer animationLayer;
  private PlainListView songListView;
  /**
   * Set by ListItemHandler on long press and read back through getFocusedMedia.
   */
  private Song focusedMedia;
  private ImageButton fastSwitchButton;

  /**
   * Holds the type last passed to loadToplistData, exposed by getToplistType.
   */
  private int toplistType;
  private SlowRetryPolicy retryPolicy = new SlowRetryPolicy();
  private ImageView titleImage;

  public ToplistSongsView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The context must implement LayerProvider, or this cast throws ClassCastException.
    animationLayer = ((LayerProvider) context).getAnimationLayer();

    // Colour 0 is transparent, used as the drawing cache background.
    this.setDrawingCacheBackgroundColor(0);
    this.setDrawingCacheEnabled(true);

    // titleImage is not part of this layout; it is the view handed out by getView for the top bar.
    titleImage = new ImageView(context);
    titleImage.setScaleType(ImageView.ScaleType.CENTER);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Child views exist only after inflation, so lookup and list setup wait until here.
    bindViews();
    setupListView();
  }

  /**
   * Types 0 to 5 each create a request that fills songAdapter. In demo mode the list is read from
   * the local MediaDatabase. Otherwise the request goes over the socket with retryPolicy as its
   * retry policy.
   */
  private void loadToplistData(int type) {
    toplistType = type;

    // Any type other than 0 to 5 keeps the previous songQuery.
    switch (type) {
      case 0:
        songQuery = SequenceMediaRequest.createWithLanguage2(songAdapter);
        break;
      case 1:
        songQuery = SequenceMediaRequest.createWithLanguage3(songAdapter);
        break;
      case 2:
        songQuery = SequenceMediaRequest.createWithLanguage4(songAdapter);
        break;
      case 3:
        songQuery = SequenceMediaRequest.createNewSong(songAdapter);
        break;
      case 4:
        songQuery = SequenceMediaRequest.createWeek(songAdapter);
        break;
      case 5:
        songQuery = SequenceMediaRequest.createMonth(songAdapter);
        break;
    }

    if (KtvApplication.demoMode) {
      MediaDatabase.getInstance(getContext()).queryMediaList(type, songQuery);
    } else {
      songManager.sendBlocking(songQuery, retryPolicy);
    }
  }

  private void showTitleImage(int type) {
    // A type outside 0 to 5 keeps whatever image was set before.
    switch (type) {
      case 0:
        titleImage
            .setImageResource(R.drawable.topbar_title_toplistsongs_putonghua);
        break;
      case 1:
        titleImage
            .setImageResource(R.drawable.topbar_title_toplistsongs_cantonese);
        break;
      case 2:
        titleImage
            .setImageResource(R.drawable.topbar_title_toplistsongs_taiwanese);
        break;
      case 3:
        titleImage
            .setImageResource(R.drawable.topbar_title_toplistsongs_newsongs);
        break;
      case 4:
        titleImage.setImageResource(R.drawable.topbar_title_toplistsongs_weekly);
        break;
      case 5:
        titleImage
            .setImageResource(R.drawable.topbar_title_toplistsongs_monthly);
        break;
    }
  }


  private void bindViews() {
    songListView =
        (PlainListView) findViewById(R.id.songs_toplist_listview);
    fastSwitchButton =
        (ImageButton) findViewById(R.id.toplistsongs_bttn_fastswitch);
  }

  private void setupListView() {
    songListView.setAdapter(songAdapter);

    ListItemHandler listener =
        new ListItemHandler(getContext(), animationLayer, this, this);
    songListView.setOnItemClickListener(listener);
    songListView.setOnItemLongClickListener(listener);

    fastSwitchButton.setOnClickListener(this);
  }

  @Override
  public void refresh() {
    songAdapter.notifyChanged();
  }

  /**
   * Shows the toplist of the given type, scrolled to the top.
   * 
   * @param type is the toplist type
   */
  public void selectType(int type) {
    // Clearing first keeps the old list's rows from showing while the new request fills the
    // adapter.
    songAdapter.clear();
    loadToplistData(type);
    showTitleImage(type);
    // Returns the list to its first row for the new type.
    songListView.setSelection(0);
  }

  @Override
  public void playArtist(int id, String artistName) {
    Bundle args = new Bundle();
    args.putString("TITLE", getContext().getString(R.string.artist_songs));
    args.putInt("ARTIST_ID", id);
    args.putString("ARTIST_NAME", artistName);

    // Opens the songs_artist layout with a localized title plus the artist's id and name.
    getNavigator().navigate(args, R.layout.songs_artist);
  }

  @Override
  public void restoreState(Bundle args) {
    // Bundle.getInt returns 0 when TYPE is absent, so missing arguments show type 0.
    int type = args.getInt("TYPE");
    loadToplistData(type);
    showTitleImage(type);
  }

  public NavigationHost getNavigator() {
    // The context must implement NavigationHost, or this cast throws ClassCastException.
    return (NavigationHost) getContext();
  }

  @Override
  public void onResume() {
    // Registration here is undone in onPause, so change callbacks arrive only while the page is
    // resumed.
    NowPlayingManager.getInstance(
        ((KtvApplication) getContext().getApplicationContext()))
        .addListener(this);
    FavoriteManager.getInstance(
        ((KtvApplication) getContext().getApplicationContext())).addListener(
        this);
  }

  @Override
  public void onPause() {
    NowPlayingManager.getInstance(
        ((KtvApplication) getContext().getApplicationContext()))
        .removeListener(this);
    FavoriteManager.getInstance(
        ((KtvApplication) getContext().getApplicationContext()))
        .removeListener(this);
  }

  @Override
  public void onChanged() {
    if (songAdapter != null) {
      songAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public Song getFocusedMedia() {
    return focusedMedia;
  }

  @Override
  public void setFocusedMedia(Song media) {
    focusedMedia = media;
  }

  @Override
  public void showMessage() {
    // Clears the filter text in MainActivity's shared static topBar.
    MainActivity.topBar.setFilterText("");
  }

  @Override
  public View getView() {
    return titleImage;
  }

  public int getToplistType() {
    return toplistType;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.toplistsongs_bttn_fastswitch:
        // Opens the fast-switch popup from the button with a fade-in and swaps the button's icon
        // to its opened state.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        PopupManager.getInstance(getContext()).showAsDropDown(14,
            this, fastSwitchButton, 100, 0, anim, 1);
        fastSwitchButton.setImageResource(R.drawable.toplistsongs_fastswitch_opened);
        break;
      default:
        break;
    }
  }
}
