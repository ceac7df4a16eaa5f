package com.callarel.vimi.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide in-memory bitmaps of the case photos, keyed by path; filled on a worker thread
 * and read while drawing, so the map is synchronized. clear forgets them without recycling,
 * since a view may still be drawing one.
 */
public class PhotoCache {
    private static PhotoCache instance;

    private final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public static synchronized PhotoCache getInstance() {
        if (instance == null) {
            instance = new PhotoCache();
        }
        return instance;
    }

    public void put(String path, Bitmap bitmap) {
        bitmaps.put(path, bitmap);
    }

    public Bitmap get(String path) {
        return bitmaps.get(path);
    }

    public void clear() {
        bitmaps.clear();
    }
}
