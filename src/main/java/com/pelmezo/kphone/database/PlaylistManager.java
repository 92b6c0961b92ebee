/*
 * Edits the ordered list of song ids held by NowPlayingManager. Each method reads the array with
 * getIds, builds a new array with the change and stores it with setIds. add and addFirst also pass
 * the song to cacheMedia before its id goes in.
 */
package com.pelmezo.kphone.database;

import android.content.Context;

import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.model.Song;

public class PlaylistManager {

    private static PlaylistManager instance;


    private NowPlayingManager store;


    private PlaylistManager(Context context) {
        store = NowPlayingManager.getInstance((KtvApplication) context.getApplicationContext());
    }

    public static PlaylistManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistManager(context);
        }
        return instance;
    }

    public void removeFirst() {
        int[] ids = store.getIds();
        if (ids == null || ids.length == 0) {
            return;
        }
        int len = ids.length;
        // Drops index 0: [5, 8, 9] becomes [8, 9], and a single id leaves an empty array.
        int[] temp = new int[len - 1];
        System.arraycopy(ids, 1, temp, 0, len - 1);
        store.setIds(temp);
    }

    public void removeAt(int position) {
        int[] ids = store.getIds();
        // Out-of-range positions change nothing; removing 1 from [5, 8, 9] copies 5 and then 9.
        if (ids == null || ids.length == 0 || position >= ids.length || position < 0) {
            return;
        }
        int len = ids.length;
        int[] temp = new int[len - 1];
        System.arraycopy(ids, 0, temp, 0, position);
        System.arraycopy(ids, position + 1, temp, position, len - 1 - position);
        store.setIds(temp);
    }

    public void move(int from, int to) {
        int[] ids = store.getIds();
        if (ids == null || ids.length == 0 || from >= ids.length || from < 0 || to < 0 || to >= ids.length) {
            return;
        }
        int len = ids.length;

        int[] temp = new int[len];

        // Moving up shifts the ids between to and from one place right: from 3 to 1 turns [a, b,
        // c, d, e] into [a, d, b, c, e].
        if (from > to) {
            System.arraycopy(ids, 0, temp, 0, to);
            temp[to] = ids[from];
            System.arraycopy(ids, to, temp, to + 1, from - to);
            System.arraycopy(ids, from + 1, temp, from + 1, len - from - 1);
        } else {
            // Moving down shifts them left: from 1 to 3 gives [a, c, d, b, e]; when from equals
            // to, the order stays unchanged.
            System.arraycopy(ids, 0, temp, 0, from);
            System.arraycopy(ids, from + 1, temp, from, to - from);
            temp[to] = ids[from];
            System.arraycopy(ids, to + 1, temp, to + 1, len - to - 1);
        }
        store.setIds(temp);

    }

    /**
     * Appends without checking for duplicates, so a song already listed appears twice.
     */
    public void add(Song song) {
        store.cacheMedia(song);
        int[] ids = store.getIds();
        int[] temp;

        temp = (ids==null)?new int[]{}:ids;

        int len = temp.length;
        ids = new int[len + 1];
        System.arraycopy(temp, 0, ids, 0, len);
        ids[len] = song.getId();
        store.setIds(ids);
    }


    // inserts the song right after the first entry
    public void addFirst(Song song) {
        store.cacheMedia(song);
        int[] ids = store.getIds();
        if (ids == null) {
            ids = new int[]{};
        }
        int[] temp;
        int len = ids.length;
        temp = new int[len + 1];
        // [a, b] with song s becomes [a, s, b]; an empty list gets just s.
        if (len == 0) {
            temp[0] = song.getId();
        } else {
            temp[0] = ids[0];
            temp[1] = song.getId();
            if(len>=2){
                System.arraycopy(ids, 1, temp, 2, len -1);
            }
        }

        store.setIds(temp);
    }
}
