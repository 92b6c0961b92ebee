/*
 * Soft reference to a cached album cover that keeps its string key, so BitmapCache can remove that
 * entry after the collector enqueues it.
 */
package com.pelmezo.kphone.database;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * 位图引用类
 *
 */
class SoftBitmapRef extends SoftReference {
    final BitmapCache cache;
    String key;

    public SoftBitmapRef(BitmapCache bmpCache, Bitmap bmp, ReferenceQueue queue, String key) {
        super(bmp, queue);
        cache = bmpCache;
        this.key = key;
    }
}
