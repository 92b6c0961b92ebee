/*
 * Finds actor pictures by name in one image file on external storage. loadFile reads the file's
 * entry table, and buildIndex buckets the entries by first name byte. getBitmap pads the
 * GBK-encoded name to 24 bytes, scans that bucket for an exact match, and decodes the picture at
 * the entry's offset, flipped and cropped to 80 by 80. getBitmapByKey goes through
 * ActorBitmapCache, which calls getBitmap only on a miss.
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

public class ActorImageLoader {

    private static ActorImageLoader instance;
    private SparseArray<ActorIndexEntry[]> index;
    private File file;
    private ActorBitmapCache cache;

    private ActorImageLoader(Context context, boolean isDemoMode) {
        loadFile(isDemoMode);
        cache = new ActorBitmapCache(this);
    }

    /**
     * Created on the first call; later calls return it and ignore both arguments, so the first
     * demo flag picks the file.
     */
    public static ActorImageLoader getInstance(Context context,boolean isDemoMode) {
        if (instance == null) {
            instance = new ActorImageLoader(context,isDemoMode);
        }
        return instance;
    }

    private void buildIndex(byte[] buf,int count){
        if(buf!=null){
            // each entry: 24 name bytes, 4 bytes, 4 bytes offset
            index = new SparseArray<ActorIndexEntry[]>();

            ArrayList<ArrayList<ActorIndexEntry>> temp = new ArrayList<ArrayList<ActorIndexEntry>>();
            // one bucket per possible value of the first name byte
            for (int i = 0; i < 256; i++) {
                temp.add(new ArrayList<ActorIndexEntry>());
            }

            // Within a bucket entries keep file order, so for a duplicate name getBitmap uses the
            // earliest.
            for(int i=0;i<count;i++){
                ActorIndexEntry entry = new ActorIndexEntry(this);
                entry.nameBytes = new byte[24];
                System.arraycopy(buf, i*32, entry.nameBytes, 0, 24);
                entry.offset = ByteParser.readIntAt(buf, i*32+24+4);
                // Signed bytes -128..127 map to buckets 0..255; a name starting with "A" (65) goes
                // to bucket 193.
                int index = entry.nameBytes[0] + 128;
                temp.get(index).add(entry);
            }

            // Only non-empty buckets are stored, so a missing key means no entry starts with that
            // byte.
            for(int i=0;i<temp.size();i++){
                ArrayList<ActorIndexEntry> list = temp.get(i);
                if(list.size()>0){
                    index.append(i, list.toArray(new ActorIndexEntry[]{}));
                }
            }
        }
    }

    synchronized public  Bitmap getBitmap(String key)  {
        if(index==null){
            return null;
        }
        // Zero padding means an entry matches only if its 24-byte field holds the same bytes
        // followed by zeros; "a01.jpg" fills 7 bytes and leaves 17 zeros.
        byte[] keyBytes = new byte[24];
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

        ActorIndexEntry[] entries = index.get(keyBytes[0] + 128);
        if(entries==null ){
            return null;
        }
        int offset = -1;
        for(ActorIndexEntry entry : entries){
            if(Arrays.equals(entry.nameBytes, keyBytes)){
                offset = entry.offset;
                break;
            }
        }
        if(offset==-1){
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
            // Keeps the top-left 80 by 80 pixels, flipped by the matrix, so the decoded image must
            // be at least that large.
            Bitmap result = Bitmap.createBitmap(bmp,0,0,80,80, matrix, false);
            bmp.recycle();

            return result;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap getBitmapByKey(String key,int id){
        return cache.get(id,key);
    }

    /**
     * Points file at the chosen image and rebuilds index; if the file is missing or the count
     * check fails, index stays as it was, which is null on the first load.
     */
    synchronized public void loadFile(boolean isDemoMode) {
        String name = Environment.getExternalStorageDirectory() + (isDemoMode?"/kpad/demoActorImage.img":"/kpad/ActorImage_KKPhone.img") ;
        file = new File(name);
        RandomAccessFile afile = null;
        try {
            afile = new RandomAccessFile(file, "r");
            //skip head
            afile.seek(24 + 4);
            // readInt is big-endian, so the reversal reads a little-endian count.
            int count = Integer.reverseBytes(afile.readInt()); // read count
            // The table starts at byte 32, so a 3,232-byte file allows at most 100 entries.
            if (count < 0 || count > (afile.length() - 32) / 32) {
                afile.close();
                return;
            }
            byte[] buf = new byte[32 * count];
            afile.read(buf);
            afile.close();

            buildIndex(buf,count);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
