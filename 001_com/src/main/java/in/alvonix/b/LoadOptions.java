/*
 * Carries the parameters of one load, filled by chained setters after create() and read directly
 * by LoadTask and DisplayTask through package-private fields. uri, size, lock and onlyLoad steer
 * the load, while view and listener steer delivery.
 */
package in.alvonix.b;

import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

public class LoadOptions {
    String uri;
    int size;
    View view;
    boolean onlyLoad;
    /**
     * Must be set: LoadTask locks it without a null check.
     */
    ReentrantLock lock;
    ImageLoader2.DisplayListener listener;

    public static LoadOptions create() {
        return new LoadOptions();
    }

    public LoadOptions setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public LoadOptions setSize(int size) {
        this.size = size;
        return this;
    }

    public LoadOptions setOnlyLoad(boolean onlyLoad) {
        this.onlyLoad = onlyLoad;
        return this;
    }

    public LoadOptions setView(View view) {
        this.view = view;
        return this;
    }

    public LoadOptions setListener(ImageLoader2.DisplayListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadOptions setLock(ReentrantLock lock) {
        this.lock = lock;
        return this;
    }
}
