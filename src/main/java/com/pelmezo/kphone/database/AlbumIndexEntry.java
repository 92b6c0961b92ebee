/*
 * Album index entry: a 64-byte padded name and its picture's file offset.
 */
package com.pelmezo.kphone.database;

class AlbumIndexEntry {
    byte[] nameBytes;
    int offset;
    final AlbumImageLoader owner;

    AlbumIndexEntry(AlbumImageLoader imageLoader) {
        owner = imageLoader;
    }
}
