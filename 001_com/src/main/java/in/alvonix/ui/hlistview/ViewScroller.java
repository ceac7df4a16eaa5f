/*
 * Wraps one View so callers can set its horizontal scroll offset, ask whether it is hardware
 * accelerated, and queue runnables on its message loop.
 */
package in.alvonix.ui.hlistview;

import android.view.View;

public class ViewScroller {

    private View view;

    public ViewScroller(View view) {
        this.view = view;
    }
    public void setScrollPosition(int scrollPos) {
        view.setScrollX(scrollPos);
    }

    public boolean isAccelerated() {
        return view.isHardwareAccelerated();
    }

    public void postAction(Runnable runnable) {
        view.post(runnable);
    }
}
