/*
 * Receives the media at the head of the now-playing list, possibly null.
 */
package com.pelmezo.kphone.manager;

import com.pelmezo.kphone.model.Song;

public interface CurrentListener{
	void onCurrentChanged(Song current);
}
