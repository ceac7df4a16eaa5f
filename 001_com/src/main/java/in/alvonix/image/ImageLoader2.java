/*
 * Batches run one after another on a single worker thread, which fills the shared URI-to-bitmap
 * map; load can also be called directly and shares that map. Progress and completion are posted to
 * the main looper in the order the work finished, so each onProgress comes after its photo is kept
 * and onComplete after the last one.
 */
package in.alvonix.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Batch photo loader: loadAll and loadOne decode their URIs through BitmapLoader at this loader's
 * size on one background thread and keep the bitmaps by URI; listeners hear onProgress(total,
 * done) after each photo and onComplete after each batch, on the main thread. load returns a kept
 * bitmap, decoding it first if needed; release recycles them all.
 */
public class ImageLoader2 {

    public interface ImageLoadListener {
        void onProgress(int total, int current);

        void onComplete();
    }

    private final int size;
    /**
     * Synchronized because the worker and direct callers of load use it at once.
     */
    private final Map<String, Bitmap> bitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final List<ImageLoadListener> listeners = new ArrayList<ImageLoadListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ImageLoader2(int size) {
        this.size = size;
    }

    public void addListener(ImageLoadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImageLoadListener listener) {
        listeners.remove(listener);
    }

    public void loadAll(List<String> uris) {
        // Copied so later changes to the caller's list do not alter a queued batch.
        final List<String> batch = new ArrayList<String>(uris);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < batch.size(); i++) {
                    load(batch.get(i));
                    final int done = i + 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Iterates a copy so a listener may remove itself inside its callback.
                            for (ImageLoadListener l : new ArrayList<ImageLoadListener>(listeners)) {
                                l.onProgress(batch.size(), done);
                            }
                        }
                    });
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ImageLoadListener l : new ArrayList<ImageLoadListener>(listeners)) {
                            l.onComplete();
                        }
                    }
                });
            }
        });
    }

    public void loadOne(String uri) {
        loadAll(Collections.singletonList(uri));
    }

    public Bitmap load(String uri) {
        Bitmap bitmap = bitmaps.get(uri);
        // A recycled bitmap is decoded again and replaces the old entry.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapLoader.loadBitmap(uri, size);
            // A failed decode returns null and is not kept, so the next load tries again.
            if (bitmap != null) {
                bitmaps.put(uri, bitmap);
            }
        }
        return bitmap;
    }

    public void release() {
        // Stops queued batches and interrupts the running one; the executor takes no new batches
        // afterwards.
        executor.shutdownNow();
        // Iterating a synchronized map's view needs its lock held, so the worker cannot add while
        // the bitmaps are recycled.
        synchronized (bitmaps) {
            for (Bitmap bitmap : bitmaps.values()) {
                bitmap.recycle();
            }
            bitmaps.clear();
        }
    }
}
