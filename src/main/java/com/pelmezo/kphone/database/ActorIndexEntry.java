/*
 * Actor index entry: a 24-byte padded name and its picture's file offset.
 */
package com.pelmezo.kphone.database;

class ActorIndexEntry{
    byte[] nameBytes;
    int offset;
    final ActorImageLoader owner;

    ActorIndexEntry(ActorImageLoader imageLoader) {
        owner = imageLoader;
    }

}; //Actor图象索引项
