/*
 * Caches album covers by string id behind soft references and decodes misses through
 * AlbumImageLoader.decodeBitmap; each put and get first drains the reference queue so entries
 * whose covers were reclaimed are removed.
 */
package com.pelmezo.kphone.database;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

class BitmapCache {

    final AlbumImageLoader owner;
    HashMap bitmaps;
    ReferenceQueue queue;

    public BitmapCache(AlbumImageLoader imageLoader) {
        owner = imageLoader;
        bitmaps = new HashMap();
        queue = new ReferenceQueue();
    }

    /**
     * A null bitmap is stored too; its reference yields null, so the next get decodes again.
     */
    Bitmap put(Bitmap bmp, String id) {
        removeCleared();
        bitmaps.put(id, new SoftBitmapRef(this, bmp, queue, id));
        return bmp;
    }

    Bitmap get(String id) {
        removeCleared();
        SoftBitmapRef ref = (SoftBitmapRef) bitmaps.get(id);
        // A reference the collector has cleared but not yet queued gives null, and is decoded again.
        Bitmap bmp = ref == null ? null : (Bitmap) ref.get();
        if (bmp != null) {
            return bmp;
        }

        String key = id + ".jpg";
        return put(owner.decodeBitmap(key), id);
    }

    void removeCleared() {
        for (SoftBitmapRef ref = (SoftBitmapRef) queue.poll(); ref != null; ref = (SoftBitmapRef) queue.poll()) {
            bitmaps.remove(ref.key);
        }
    }
}
