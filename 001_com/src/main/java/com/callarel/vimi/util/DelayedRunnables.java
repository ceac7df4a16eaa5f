package com.callarel.vimi.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Runnables to post on a screen's root once it is laid out. expandTouchArea widens a title-bar
 * button's touch area to the full height of its bar and out to the bar's edge on its side
 * (side 0: the left edge, 2: the right edge), with a TouchDelegate on its parent.
 */
public class DelayedRunnables {

    public static Runnable expandTouchArea(final View view, final int side) {
        return new Runnable() {
            @Override
            public void run() {
                if (!(view.getParent() instanceof View)) {
                    return;
                }
                View parent = (View) view.getParent();
                Rect area = new Rect();
                view.getHitRect(area);
                area.top = 0;
                area.bottom = parent.getHeight();
                if (side == 0) {
                    area.left = 0;
                } else if (side == 2) {
                    area.right = parent.getWidth();
                }
                parent.setTouchDelegate(new TouchDelegate(area, view));
            }
        };
    }
}
