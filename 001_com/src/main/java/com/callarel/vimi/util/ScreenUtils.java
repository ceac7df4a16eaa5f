package com.callarel.vimi.util;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.Collections;

/** shuffle reorders an array in place at random; toRect turns fractions of a w x h area into pixels. */
public class ScreenUtils {

    public static void shuffle(String[] items) {
        Collections.shuffle(Arrays.asList(items));
    }

    public static Rect toRect(RectF fractions, int w, int h) {
        return new Rect((int) (fractions.left * w), (int) (fractions.top * h),
                (int) (fractions.right * w), (int) (fractions.bottom * h));
    }
}
