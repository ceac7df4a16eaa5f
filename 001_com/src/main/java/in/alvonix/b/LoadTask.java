/*
 * Runs one image load on a worker thread and hands the result back through a Handler. run waits
 * while the loader is paused, takes the URI's lock, loads only for a preload or when the view is
 * still bound to this same URI, then posts a DisplayTask. loadBitmap picks a source by scheme: a
 * MediaStore mini thumbnail for thumb, a local file for file, and for http or https a disk cache
 * file that is downloaded once and then decoded. decodeFile subsamples to the requested size and
 * rotates by the EXIF orientation.
 */
package in.alvonix.b;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.callarel.vimi.util.IoUtils;

import in.alvonix.international.VimiAppImpl;
import in.alvonix.log.DownloadCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

public class LoadTask implements Runnable {
    private final LoadOptions info;
    private final Handler handler;
    private final ImageLoader2 loader;

    public LoadTask(ImageLoader2 loader,
                    LoadOptions info, Handler handler) {
        this.loader = loader;
        this.info = info;
        this.handler = handler;
    }

    @Override
    public void run() {
        // While paused, the task waits on the shared flag's monitor until notified; an interrupt
        // ends the task with no callback.
        AtomicBoolean pause = loader.getPaused();
        if (pause.get()) {
            synchronized (pause) {
                try {
                    pause.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        // Holding the per-URI lock across download and decode keeps two tasks for the same URL
        // from writing its cache file at once.
        ReentrantLock lock = info.lock;
        lock.lock();

        // If the view has been bound to another URI since display, this is false and the task ends
        // with no load and no callback.
        if (info.onlyLoad || isViewStillBound()) {
            Bitmap bmp;
            try {
                bmp = loadBitmap(info.uri, info.size);
            } finally {
                // Released before posting, and also when the load throws, so the next task for
                // this URI can start its own load meanwhile.
                lock.unlock();
            }
            DisplayTask task = new DisplayTask(bmp, info, loader);
            handler.post(task);
        } else {
            lock.unlock();
        }
    }

    /**
     * Returns null for an unknown or missing scheme, a thumb id of 0 or less, or a failed decode.
     */
    static Bitmap loadBitmap(String imageUri, int size) {
        Bitmap bitmap = null;
        Uri uri = Uri.parse(imageUri);
        String scheme = uri.getScheme();
        if ("thumb".equals(scheme)) {
            long id = ContentUris.parseId(uri);
            if (id > 0) {
                ContentResolver cr = VimiAppImpl.getInstance().getContentResolver();
                bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } else if ("file".equals(scheme)) {
            bitmap = decodeFile(new File(uri.getPath()), size);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            // An existing cache file counts as downloaded; downloadToFile deletes the file after a
            // failed transfer, so the next call downloads again.
            File cache = DownloadCache.getCacheFile(imageUri);
            if (!cache.exists()) {
                downloadToFile(cache, imageUri);
            }
            bitmap = decodeFile(cache, size);
        }
        return bitmap;
    }

    /**
     * Compares references, not contents: true only when the view is still bound to the same String
     * object that display stored, which is the one this task holds.
     */
    private boolean isViewStillBound() {
        String uri = loader.getUriForView(info.view);
        return (uri == info.uri);
    }

    public static Bitmap decodeFile(File file, int reqSize) {
        // Stays 0 when EXIF can't be read or reports any orientation other than the three plain
        // rotations.
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            if (exif != null) {
                int o = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (o) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                }
            }
        } catch (IOException e) {
        }

        InputStream is = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[32 * 1024];
        // RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try {
            is = new FileInputStream(file);
            FileDescriptor fd = ((FileInputStream) is).getFD();
            // The first pass reads only outWidth and outHeight, which computeSampleSize needs
            // before the real decode.
            if (reqSize > 0) {
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFileDescriptor(fd, null, options);
                options.inSampleSize = computeSampleSize(options, reqSize, reqSize);
                options.inJustDecodeBounds = false;
            }
            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
            if (orientation > 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                // Rotating about the centre through createBitmap gives a bitmap sized to the
                // rotated bounds, so 90 or 270 swaps width and height.
                matrix.setRotate(orientation, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can return the source itself, which must then stay unrecycled.
                if (bmp != bitmap) {
                    bitmap.recycle();
                }
                bitmap = bmp;
            }
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(is);
        }
        return bitmap;
    }

    /**
     * Asks for gzip and unwraps a gzip body so the file holds the plain image bytes; the connect
     * timeout is 5 s and the read timeout 20 s, and failures are not reported, so callers see only
     * a missing file.
     */
    public static void downloadToFile(File target, String uri) {
        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Accept-Encoding", "gzip");
            conn.connect();

            String encoding = conn.getContentEncoding();
            is = new BufferedInputStream(conn.getInputStream(), 8192);
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            os = new BufferedOutputStream(new FileOutputStream(target), 8192);
            IoUtils.copy(is, os);
        } catch (IOException e) {
            // a partial download must not be taken for a cached image later
            target.delete();
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Subsampling to reduce unnecessary memory usage.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;

        if (height > reqHeight || width > reqWidth) {
            // For a 4000x3000 image with size 1000, the ratios are 3 and 4 and the smaller, 3, is
            // used; a 1400x900 image gives round(1.4) = 1, no subsampling.
            final int hRadio = Math.round((float) height / (float) reqHeight);
            final int wRadio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio keeps both decoded sides at about the requested size or larger.
            sampleSize = hRadio < wRadio ? hRadio : wRadio;
        }
        return sampleSize;
    }
}
