/*
 * Loads images for views on worker threads and shows them from a shared memory cache. display
 * binds a view to a URI and answers at once from the cache when a live bitmap is there; otherwise
 * it clears the ImageView and queues a LoadTask on a pool of three threads, while preload queues
 * the same task with no view. Tasks for one URI share one ReentrantLock from urlLocks, and
 * viewUris is how a finished load learns whether its view still wants that image. Each call
 * creates a Handler on the calling thread, so display and preload need a thread with a Looper,
 * usually the main thread.
 */
package in.alvonix.b;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import in.alvonix.international.VimiAppImpl;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoader2 {
    private static ImageLoader2 instance;

    /**
     * Shared with every LoadTask; a task that finds it true waits on this object's monitor before
     * loading.
     */
    private final AtomicBoolean paused = new AtomicBoolean(false);

    private ExecutorService executor;
    private MemoryCacheAware<String, Bitmap> memoryCache;
    /**
     * Keyed by view.hashCode() rather than the view, so the map holds no reference to the view
     * itself.
     */
    private Map<Integer, String> viewUris;
    /**
     * An entry lives while its URI string is strongly reachable, for example from a pending task's
     * LoadOptions, so tasks queued together for one URI get the same lock.
     */
    private Map<String, ReentrantLock> urlLocks;

    private ImageLoader2() {
        executor = createExecutor();
        viewUris = new ConcurrentHashMap<Integer, String>();
        urlLocks = new WeakHashMap<String, ReentrantLock>();

        VimiAppImpl app = VimiAppImpl.getInstance();
        memoryCache = app.getMemoryCache();
    }

    public static ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void display(String uri, View imageView) {
        display(uri, imageView, null, 0);
    }

    public void display(String uri, View view, int size) {
        display(uri, view, null, size);
    }

    /**
     * size is the target edge in pixels for subsampling, and 0 or less decodes at full size; an
     * empty URI or a null view returns with no callback.
     */
    public void display(String uri, View view, DisplayListener listener, int size) {
        if (TextUtils.isEmpty(uri) || view == null) {
            return;
        }
        ensureExecutorAlive();
        // Binding before the cache check means a load still running for this view's earlier URI
        // sees the new binding and skips displaying.
        bindView(view, uri);

        Bitmap bmp = getCachedBitmap(uri);
        // A recycled bitmap left in the cache counts as a miss and is loaded again.
        if (bmp == null || bmp.isRecycled()) {
            if (listener != null) {
                listener.onLoadStarted(uri);
            }
            // Clearing keeps a reused view from showing its previous image while the new one
            // loads.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            }

            LoadOptions info = LoadOptions.create()
                    .setUri(uri).setSize(size).setView(view)
                    .setListener(listener).setLock(getUrlLock(uri));
            LoadTask task = new LoadTask(this, info, new Handler());
            executor.submit(task);
        } else {
            // With a listener, only the listener gets the bitmap and the view is left untouched.
            if (listener != null) {
                listener.onLoadComplete(uri, bmp);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(bmp);
            }
        }
    }

    /**
     * No view is bound, so the resulting DisplayTask hands the bitmap only to the listener and
     * does not cache it.
     */
    public void preload(String uri, DisplayListener listener, int size) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        ensureExecutorAlive();
        LoadOptions info = LoadOptions.create().setUri(uri).setListener(listener)
                .setSize(size).setLock(getUrlLock(uri)).setOnlyLoad(true);
        LoadTask task = new LoadTask(this, info, new Handler());
        executor.submit(task);
    }

    public interface DisplayListener {
        public void onLoadStarted(String imageUri);

        public void onLoadComplete(String imageUri, Bitmap loadedBitmap);
    }

    AtomicBoolean getPaused() {
        return paused;
    }

    /**
     * A null bitmap from a failed load is not cached, so a later display tries the load again.
     */
    void cacheBitmap(String uri, Bitmap bitmap) {
        if (bitmap != null) {
            memoryCache.put(uri, bitmap);
        }
    }

    Bitmap getCachedBitmap(String uri) {
        return memoryCache.get(uri);
    }

    String getUriForView(View view) {
        String uri = this.viewUris.get(view.hashCode());
        return TextUtils.isEmpty(uri) ? null : uri;
    }

    void forgetView(View view) {
        this.viewUris.remove(view.hashCode());
    }

    /**
     * Two tasks for one URL lock the same object, so they download and decode it one at a time and
     * the second finds the cache file already written.
     */
    private ReentrantLock getUrlLock(String url) {
        ReentrantLock lock = urlLocks.get(url);
        if (lock == null) {
            lock = new ReentrantLock();
            urlLocks.put(url, lock);
        }
        return lock;
    }

    private void bindView(View view, String imageUri) {
        this.viewUris.put(view.hashCode(), imageUri);
    }

    private void ensureExecutorAlive() {
        if (executor == null || executor.isShutdown()) {
            executor = createExecutor();
        }
    }

    private ExecutorService createExecutor() {
        TaskQueue<Runnable> queue = new TaskQueue<Runnable>();
        // Three core and three maximum threads with zero keep-alive make a fixed pool of three;
        // further tasks wait in TaskQueue, whose order decides which load runs next.
        return new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
                queue, new LoaderThreadFactory(Thread.NORM_PRIORITY - 1));
    }

    /**
     * Names threads pool-N-thread-M, where N counts factories across the process and M counts
     * threads made by this factory.
     */
    private static class LoaderThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolSequence = new AtomicInteger(1);

        private final AtomicInteger threadSequence = new AtomicInteger(1);
        private final int priority;
        private final String namePrefix;
        private final ThreadGroup group;

        LoaderThreadFactory(int threadPriority) {
            priority = threadPriority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-" + poolSequence.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r,
                    namePrefix + threadSequence.getAndIncrement(), 0);
            // Threads are forced non-daemon and get the given priority, here one below normal, so
            // loads rank below normal-priority threads.
            if (t.isDaemon()) t.setDaemon(false);
            t.setPriority(priority);
            return t;
        }
    }
}
