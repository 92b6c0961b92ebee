/*
 * Holds actor bitmaps by integer id behind soft references and loads misses through
 * ActorImageLoader.getBitmap; each put and get first drains the reference queue so reclaimed ids
 * leave the map.
 */
package com.pelmezo.kphone.database;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.lang.ref.ReferenceQueue;

class ActorBitmapCache {

    final ActorImageLoader owner;
    SparseArray bitmaps;
    ReferenceQueue queue;

    public ActorBitmapCache(ActorImageLoader imageLoader) {
        owner = imageLoader;
        bitmaps = new SparseArray();
        queue = new ReferenceQueue();
    }

    Bitmap put(Bitmap bmp, int id) {
        removeCleared();
        // A failed load stores nothing, so the next get retries it.
        if (bmp == null) {
            return null;
        }
        bitmaps.put(id, new ActorBitmapRef(this, bmp, queue, id));
        return bmp;
    }

    /**
     * A hit depends on id alone, whatever key is passed; on a miss, key "a01" with id 7 loads
     * "a01.jpg" and caches it under 7.
     */
    Bitmap get(int id ,String key) {
        removeCleared();
        ActorBitmapRef ref = (ActorBitmapRef) bitmaps.get(id);
        // A reference the collector has cleared but not yet queued gives null, and is loaded again.
        Bitmap bmp = ref == null ? null : (Bitmap) ref.get();
        if (bmp != null) {
            return bmp;
        }

        key+=".jpg";
        return put(owner.getBitmap(key), id);
    }

    void removeCleared() {

        for (ActorBitmapRef ref = (ActorBitmapRef) queue.poll(); ref != null; ref = (ActorBitmapRef) queue.poll()) {
            bitmaps.remove(ref.id);
        }
    }


}
