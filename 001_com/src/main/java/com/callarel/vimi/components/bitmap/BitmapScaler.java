/*
 * Center-crops and scales bitmaps and turns them into PNG files, JPEG files or in-memory
 * compressed bytes. scaleBitmap asks centerCropRect for the largest centered source region that
 * has the target aspect ratio, then draws that region into a new ARGB_8888 bitmap of the exact
 * target size. The save and compress helpers each open a stream, call Bitmap.compress and close
 * the stream in a finally block. saveAsPng passes I/O failures to the caller, while saveAsJpeg and
 * compressBitmap only log them.
 */
package com.callarel.vimi.components.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapScaler {

    /**
     * Log tag used by saveAsJpeg and compressBitmap; saveAsPng logs under its own literal tag
     * instead.
     */
    private static final String TAG = BitmapScaler.class.getSimpleName();

    /**
     * Center-crops the bitmap to the desired aspect ratio and scales it to the desired size.
     */
    public static Bitmap scaleBitmap(Bitmap bm, int desiredWidth, int desiredHeight,
            boolean autoRecycle) {
        // A null bitmap or a non-positive target size returns the input unchanged, so the caller
        // gets back the same object and nothing is recycled.
        if (bm == null || desiredWidth <= 0 || desiredHeight <= 0) return bm;
       
        Bitmap cropped = bm;
        Rect srcRect = BitmapScaler.centerCropRect(bm.getWidth(), bm.getHeight(),
                desiredWidth, desiredHeight);
        Rect dstRect = new Rect(0, 0, desiredWidth, desiredHeight);
        // The output always has exactly the desired size; ARGB_8888 keeps the alpha channel of the
        // source.
        cropped = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);

        // FILTER_BITMAP_FLAG turns on bilinear filtering while drawBitmap scales srcRect into
        // dstRect, which smooths the resized pixels.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bm, srcRect, dstRect, paint);
        
        // The source is recycled only when the caller asks for it, so the caller must stop using
        // bm after passing autoRecycle = true.
        if (bm != cropped && autoRecycle) {
        	// bm is useless now, recycle it
        	bm.recycle();
        }
        
        return cropped;
    }

    /**
     * Returns the largest rectangle with the desired aspect ratio, centered in the source. For a
     * 400x300 source and a 100x100 target, srcAspect 1.33 > dstAspect 1, so expectedWidth = 300,
     * xOffset = 50 and the rectangle is (50, 0, 350, 300).
     */
    private static Rect centerCropRect(int srcWidth, int srcHeight, int desiredWidth, int desiredHeight) {
    	float srcAspect = (float)srcWidth / srcHeight;
    	float dstAspect = (float)desiredWidth / desiredHeight;
    	
    	Rect srcRect;
    	// A source wider than the target trims equal strips from the left and right; otherwise
    	// equal strips come off the top and bottom. For example, 300x400 to 100x100 gives
    	// expectedHeight 300, yOffset 50 and the rectangle (0, 50, 300, 350).
    	if (srcAspect > dstAspect) {
    		int expectedWidth = (int)(srcHeight * dstAspect);
    		int xOffset = (srcWidth - expectedWidth) / 2;
    		srcRect = new Rect(xOffset, 0, xOffset + expectedWidth, srcHeight);
    	} else {
    		int expectedHeight = (int)(srcWidth / dstAspect);
    		int yOffset = (srcHeight - expectedHeight) / 2;
    		srcRect = new Rect(0, yOffset, srcWidth, yOffset + expectedHeight);
    	}
    	
    	return srcRect;
    }
    
    /**
     * Save bitmap to path as .png, target path file MUST be a file but not directory.
     */
    public static void saveAsPng(Bitmap bm, final String targetPath) throws IOException {   
        BufferedOutputStream bos = null;
        try {
            File file=new File(targetPath);
            // The path must contain File.separator, because substring(0, -1) would throw. The part
            // before the last separator is taken as the parent directory.
            int end = targetPath.lastIndexOf(File.separator);
            String _filePath=targetPath.substring(0, end);
            File _file=new File(_filePath);
            if(!_file.exists()){
            	_file.mkdirs();
            }
            // createNewFile does nothing if the file already exists; FileOutputStream then
            // truncates it before the PNG is written.
            file.createNewFile();
            
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Bitmap.compress writes into the buffered stream, and close() in the finally block
            // flushes the buffer to the file.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        }finally{
            if(bos != null){
                try {
                    bos.close();
                } catch (IOException e) {
                    Log.e("erorr", e.getMessage(), e);
                    throw e;
                }
            }
        }
    }


    // Compress the bitmap into JPEG format, set
    // quality to 90.
    public static void saveAsJpeg(File file, Bitmap bitmap) {

        // Stream failures are only logged and never reach the caller, so a failed save cannot be
        // told apart from a successful one.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
    }
    /**
     * Returns the compressed bytes, or null if the bitmap is null or recycled, or if compression
     * throws an exception or runs out of memory.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        byte[] data = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream bao = null;
            try {
                bao = new ByteArrayOutputStream();
                bitmap.compress(format, quality, bao);
                data = bao.toByteArray();
                
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                
            } catch (OutOfMemoryError e) {
                Log.e(TAG, e.toString(), e);
            } finally {
                if (bao != null) {
                    try {
                        bao.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        }
        return data;
    }

}
