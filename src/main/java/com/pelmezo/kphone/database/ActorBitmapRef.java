/*
 * Soft reference to a cached actor bitmap that carries its map id, letting ActorBitmapCache remove
 * that entry once the collector enqueues it.
 */
package com.pelmezo.kphone.database;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * 位图引用类
 *
 */
class ActorBitmapRef extends SoftReference {
    final ActorBitmapCache cache;
    int id;

    public ActorBitmapRef(ActorBitmapCache bmpCache, Bitmap bmp, ReferenceQueue queue, int id) {
        super(bmp, queue);
        cache = bmpCache;
        this.id = id;
    }

}
