package com.callarel.vimi.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.callarel.vimi.render.CardRenderer;

import in.alvonix.image.BitmapLoader;

/**
 * Renders the printed photo card of one photo and its title: the card's long side is LONG_SIDE
 * pixels and its short side 0.724 of that, landscape for a landscape photo and portrait
 * otherwise, drawn by CardRenderer with the preview's proportions (margin long/90, caption strip
 * long/27, text long/41). Returns null when the photo can't be decoded.
 */
public class TitledBitmapLoader {
    private static final int LONG_SIDE = 1800;

    public static Bitmap loadTitledBitmap(String path, String title) {
        Bitmap photo = BitmapLoader.loadBitmap(path, LONG_SIDE);
        if (photo == null) {
            return null;
        }
        CardRenderer.RenderStyle style = new CardRenderer.RenderStyle();
        int shortSide = (int) (LONG_SIDE * 0.724f);
        if (photo.getWidth() > photo.getHeight()) {
            style.width = LONG_SIDE;
            style.height = shortSide;
        } else {
            style.width = shortSide;
            style.height = LONG_SIDE;
        }
        style.margin = LONG_SIDE / 90;
        style.bottomReserve = LONG_SIDE / 27;
        style.textSize = LONG_SIDE / 41f;

        Bitmap card = Bitmap.createBitmap(style.width, style.height, Bitmap.Config.ARGB_8888);
        CardRenderer.drawCover(photo, title, new Canvas(card), style);
        photo.recycle();
        return card;
    }
}
