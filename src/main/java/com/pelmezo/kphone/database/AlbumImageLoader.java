/*
 * Finds album covers by GBK name in one image file on external storage. loadFile reads the count
 * at the start of the file and the 72-byte entries after it, and buildIndex buckets them by first
 * name byte. decodeBitmap pads a name to 64 bytes, matches it in its bucket and decodes the
 * picture at the entry's offset, flipped and cropped to 120 by 120. getBitmap serves covers
 * through BitmapCache, which calls decodeBitmap only on a miss.
 */
package com.pelmezo.kphone.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.SparseArray;

import com.pelmezo.kphone.protocol.ByteParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

public class AlbumImageLoader {

    private static AlbumImageLoader instance;
    private SparseArray<AlbumIndexEntry[]> index;
    private File file;
    private BitmapCache cache;

    private AlbumImageLoader(Context context, boolean isDemoMode) {
        loadFile(isDemoMode);
        cache = new BitmapCache(this);
    }

    /**
     * Later calls ignore both arguments and return the instance built by the first call.
     */
    public static AlbumImageLoader getInstance(Context context, boolean isDemoMode) {
        if (instance == null) {
            instance = new AlbumImageLoader(context, isDemoMode);
        }

        return instance;
    }

    private void buildIndex(byte[] buf, int count) {
        if (buf != null) {
            // each entry: 64 name bytes, 4 bytes, 4 bytes offset
            index = new SparseArray<AlbumIndexEntry[]>();

            // one bucket per possible value of the first name byte
            ArrayList<ArrayList<AlbumIndexEntry>> temp = new ArrayList<ArrayList<AlbumIndexEntry>>();
            for (int i = 0; i < 256; i++) {
                temp.add(new ArrayList<AlbumIndexEntry>());
            }

            // Entry i occupies buf[i*72 .. i*72+71]; for i = 1 the name is bytes 72..135 and the
            // offset is read at 140.
            for (int i = 0; i < count; i++) {
                AlbumIndexEntry entry = new AlbumIndexEntry(this);
                entry.nameBytes = new byte[64];
                System.arraycopy(buf, i * 72, entry.nameBytes, 0, 64);
                entry.offset = ByteParser.readIntAt(buf, (i) * 72 + 64 + 4);
                // Adding 128 turns the signed first byte into a bucket 0..255, so byte -1 (0xFF)
                // lands in 127.
                int index = entry.nameBytes[0] + 128;
                temp.get(index).add(entry);
            }

            // Empty buckets get no key, which decodeBitmap treats as no match.
            for (int i = 0; i < temp.size(); i++) {
                ArrayList<AlbumIndexEntry> entries = temp.get(i);
                if (entries.size() > 0) {
                    index.append(i, entries.toArray(new AlbumIndexEntry[]{}));
                }
            }
        }
    }

    /**
     * id is the cache key; BitmapCache appends ".jpg" to form the indexed name, so id "b12" is
     * looked up as "b12.jpg".
     */
    public Bitmap getBitmap(String id) {
        return cache.get(id);
    }

    /**
     * Rebuilds index from the chosen file; a missing file or a failed count check leaves index
     * unchanged, which is null on the first load, and decodeBitmap then returns null.
     */
    synchronized public void loadFile(boolean isDemoMode) {
        String name = Environment.getExternalStorageDirectory() + (isDemoMode ? "/kpad/demoAlbumImage.img" : "/kpad/AlbumImage_small.img");
        file = new File(name);
        RandomAccessFile afile = null;
        try {
            afile = new RandomAccessFile(file, "r");
            int count = Integer.reverseBytes(afile.readInt()); // read count
            // The count sits at byte 0 and each 72-byte entry follows it, so a 724-byte file
            // admits at most 10 entries.
            if (count < 0 || count > (afile.length() - 4) / 72) {
                afile.close();
                return;
            }
            byte[] buf = new byte[72 * count];
            afile.read(buf);
            afile.close();

            buildIndex(buf, count);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public synchronized Bitmap decodeBitmap(String key) {
        if (index == null) {
            return null;
        }
        // Unused bytes stay zero, so a match needs the stored 64-byte name to be zero-padded the
        // same way.
        byte[] keyBytes = new byte[64];
        try {
            byte[] temp = key.getBytes("gbk");
            // A name longer than an entry's name field matches no entry.
            if (temp.length > keyBytes.length) {
                return null;
            }
            System.arraycopy(temp, 0, keyBytes, 0, temp.length);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        AlbumIndexEntry[] entries = index.get(keyBytes[0] + 128);
        if (entries == null) {
            return null;
        }
        int offset = -1;
        for (AlbumIndexEntry entry : entries) {
            if (Arrays.equals(entry.nameBytes, keyBytes)) {
                offset = entry.offset;
                break;
            }
        }
        if (offset == -1) {
            return null;
        }
        try {


            FileInputStream fis = new FileInputStream(file);
            fis.skip(offset);

            // stored images are upside down
            Matrix matrix = new Matrix();
            matrix.setScale(1, -1);
            Bitmap bmp = BitmapFactory.decodeStream(fis);
            fis.close();
            if(bmp == null){
                return null;
            }
            // Crops the top-left 120 by 120 pixels through the flip matrix, so covers must decode
            // to at least that size.
            Bitmap result = Bitmap.createBitmap(bmp,0,0,120,120, matrix, false);
            bmp.recycle();

            return result;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
