package com.callarel.vimi.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import in.alvonix.phone.CasePhotoBuilder;

/**
 * Draws a photo into a slot rectangle, centre-cropped to the slot's aspect ratio
 * (CasePhotoBuilder.centerCropRect) and scaled with filtering.
 */
public class SlotDrawer {
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public static void draw(Canvas canvas, Bitmap bitmap, Rect dest) {
        canvas.drawBitmap(bitmap, CasePhotoBuilder.centerCropRect(bitmap, dest), dest, paint);
    }
}
