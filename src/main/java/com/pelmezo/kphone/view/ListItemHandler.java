/*
 * Reacts to taps and long presses on song rows, whose views must implement MediaItemContainer.
 * Both paths first call isFullyVisible and ignore a row that is clipped by the list's top or
 * bottom edge. A tap puts a snapshot of the row on the shared AnimationLayer and then orders its
 * song. In demo mode the song goes to PlaylistManager; otherwise it goes through CommandSender and
 * NowPlayingManager. A long press records the song as the host's focused media before PopupManager
 * opens the menu, so the host already holds that song when the popup shows.
 */
package com.pelmezo.kphone.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.status.CommandSender;
import com.pelmezo.kphone.database.PlaylistManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;
import com.pelmezo.kphone.popupwindow.PopupManager;
import com.pelmezo.kphone.widget.AnimationLayer;
import com.pelmezo.kphone.widget.ViewSnapshot;

/**
 * Handles clicks on the items of a song list. <br>
 * A click plays an animation on the AnimationLayer and orders the song; a long
 * click shows the song's menu popup, anchored to the given view.
 */
public class ListItemHandler implements AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener {

  private AnimationLayer layer;
  private Context context;
  private View anchorView;
  private MediaSelectionHost listener;

  public ListItemHandler(Context context, AnimationLayer layer,
      View anchorView, MediaSelectionHost listener) {
    this.listener = listener;
    this.context = context;
    this.layer = layer;
    this.anchorView = anchorView;
  }

  /**
   * Only the first and last visible rows can be cut off, so middle rows always pass. For example,
   * a first visible row whose top is -12 fails, and so does a last row whose bottom is 820 in a
   * list 800 high.
   */
  private boolean isFullyVisible(AdapterView parent, View view, int position) {
    boolean startfully = position != parent.getFirstVisiblePosition() ||
        view.getTop() >= 0;
    boolean endfully = position != parent.getLastVisiblePosition() ||
        view.getBottom() <= parent.getHeight();

    return startfully && endfully;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    if (!isFullyVisible(parent, view, position)) {
      return;
    }

    // Passing true makes both animations share the set's interpolator.
    AnimationSet animationSet = new AnimationSet(true);

    // Shrinks the row to nothing toward a point 90% across its width and halfway down its height.
    ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
        Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnim.setDuration(500);

    // Slides the row down by the gap to its parent's bottom: a row ending at 300 in a parent
    // ending at 800 drops 500 px.
    TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0,
        ((View) view.getParent()).getBottom() - view.getBottom());
    translateAnim.setDuration(500);

    animationSet.addAnimation(scaleAnim);
    animationSet.addAnimation(translateAnim);

    layer.addSnapshot(new ViewSnapshot(view, animationSet));

    // Rows that do not implement MediaItemContainer throw ClassCastException here.
    Song selectedSong = ((MediaItemContainer) view).getMedia();
    if (null == selectedSong) {
      return;
    }

    // In demo mode the song goes to the local playlist. Otherwise it is sent as a command and
    // cached in NowPlayingManager.
    if (KtvApplication.demoMode) {
      PlaylistManager.getInstance(context).add(selectedSong);
    } else {
      CommandSender
          .getInstance((KtvApplication) context.getApplicationContext())
          .sendSong(selectedSong);
      NowPlayingManager
          .getInstance((KtvApplication) context.getApplicationContext())
          .cacheMedia(selectedSong);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView parent, View view, int position,
      long id) {
    if (!isFullyVisible(parent, view, position)) {
      // Returning true consumes the press even when the row is ignored.
      return true;
    }

    listener.setFocusedMedia(((MediaItemContainer) view).getMedia());

    // For a row flush with the list's bottom edge, the call differs only in passing -5 instead of
    // 5.
    if (position == parent.getLastVisiblePosition() &&
        view.getBottom() == parent.getHeight()) {
      PopupManager.getInstance(context).showAsDropDown(
        5, anchorView, view,
          3, -5,
          AnimationUtils.loadAnimation(context, R.anim.trans_left), 1);
    } else {
      PopupManager.getInstance(context).showAsDropDown(
        5, anchorView, view,
          3, 5,
          AnimationUtils.loadAnimation(context, R.anim.trans_left), 1);
    }
    // Consumed, so letting go does not also click the row.
    return true;
  }

}
