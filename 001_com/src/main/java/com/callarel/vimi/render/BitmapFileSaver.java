package com.callarel.vimi.render;

import android.graphics.Bitmap;

import com.callarel.vimi.components.bitmap.BitmapScaler;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * save writes a bitmap to a file through BitmapScaler, as PNG for a .png name and as JPEG
 * otherwise; recycleBitmaps recycles every live bitmap of a map.
 */
public class BitmapFileSaver {

    public static void save(File file, Bitmap bitmap) {
        if (file.getName().toLowerCase().endsWith(".png")) {
            try {
                BitmapScaler.saveAsPng(bitmap, file.getAbsolutePath());
            } catch (IOException e) {
            }
        } else {
            BitmapScaler.saveAsJpeg(file, bitmap);
        }
    }

    public static void recycleBitmaps(HashMap<String, Bitmap> bitmaps) {
        for (Bitmap bitmap : bitmaps.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
