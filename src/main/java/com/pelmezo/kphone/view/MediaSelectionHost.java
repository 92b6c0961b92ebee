/*
 * A page that holds one focused song, set on long press, and can open an artist's songs.
 */
package com.pelmezo.kphone.view;

import com.pelmezo.kphone.manager.RefreshListener;
import com.pelmezo.kphone.model.Song;

public interface MediaSelectionHost extends RefreshListener {

  void playArtist(int id, String artistName);

  Song getFocusedMedia();

  void setFocusedMedia(Song media);
}
