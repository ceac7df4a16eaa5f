package com.callarel.vimi.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import in.alvonix.phone.CasePhotoBuilder;

/**
 * Draws a photo card of style.width x style.height: a white card, the photo centre-cropped into
 * the card less margin on every side and less the bottomReserve strip, and the title centred in
 * that strip at textSize, cut with an ellipsis when it is wider than the photo. CardImageView
 * uses it for the preview and TitledBitmapLoader for the printed card.
 */
public class CardRenderer {

    public static class RenderStyle {
        public int margin;
        public int bottomReserve;
        public float textSize;
        public int width;
        public int height;
    }

    public static void drawCover(Bitmap photo, String title, Canvas c, RenderStyle s) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        c.drawRect(0, 0, s.width, s.height, paint);

        Rect dest = new Rect(s.margin, s.margin, s.width - s.margin,
                s.height - s.margin - s.bottomReserve);
        c.drawBitmap(photo, CasePhotoBuilder.centerCropRect(photo, dest), dest, paint);

        if (!TextUtils.isEmpty(title)) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(s.textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            CharSequence text = TextUtils.ellipsize(title, textPaint, dest.width(),
                    TextUtils.TruncateAt.END);
            float baseline = dest.bottom + s.bottomReserve / 2f
                    - (textPaint.ascent() + textPaint.descent()) / 2f;
            c.drawText(text, 0, text.length(), s.width / 2f, baseline, textPaint);
        }
    }
}
