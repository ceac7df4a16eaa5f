/*
 * Runs on the Handler's thread to deliver a loaded bitmap: a preload goes straight to its
 * listener, while a display load is delivered and cached only if the view is still bound to the
 * same URI string, after which that binding is removed.
 */
package in.alvonix.b;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class DisplayTask implements Runnable {
    private final Bitmap bitmap;
    private final LoadOptions info;
    private final ImageLoader2 loader;

    public DisplayTask(Bitmap bmp, LoadOptions info, ImageLoader2 loader) {
        this.bitmap = bmp;
        this.info = info;
        this.loader = loader;
    }

    @Override
    public void run() {
        if (info.onlyLoad && info.listener != null) {
            info.listener.onLoadComplete(info.uri, bitmap);
        } else if (!info.onlyLoad && info.uri == loader.getUriForView(info.view)) {
            if (info.listener != null) {
                info.listener.onLoadComplete(info.uri, bitmap);
            } else if (info.view instanceof ImageView) {
                ((ImageView) info.view).setImageBitmap(bitmap);
            }
            loader.forgetView(info.view);
            loader.cacheBitmap(info.uri, bitmap);
        }
    }
}
