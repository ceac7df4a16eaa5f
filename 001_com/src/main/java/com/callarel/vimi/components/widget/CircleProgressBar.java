/*
 * Circular progress indicator that paints a full white ring, an orange arc for the completed share
 * and a centered percentage. It always draws into the largest square that fits the view, anchored
 * at the top-left. setProgress can be called from any thread because it redraws through
 * postInvalidate.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.callarel.vimi.R;

import in.alvonix.international.VimiAppImpl;

public class CircleProgressBar extends View {

    private int max = 100;
    private int progress = 0;
    private RectF bounds = new RectF();
    private Paint paint = new Paint();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // always width == height!
        int width = this.getWidth();
        int height = this.getHeight();
        // A non-square view is treated as a square whose side is the smaller dimension, so the
        // ring stays round.
        if (width != height) {
            width = Math.min(width, height);
            height = width;
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(16);
        paint.setStyle(Style.STROKE);
        // The 8-pixel inset is half of the 16-pixel stroke, so the outer edge of the ring touches
        // the square without being clipped.
        bounds.left = 8;
        bounds.top = 8;
        bounds.right = width - 8;
        bounds.bottom = height - 8;
        canvas.drawArc(bounds, -90, 360, false, paint);


        paint.setColor(VimiAppImpl.getInstance().getResources().getColor(R.color.main_orange));
        // The arc starts at -90 degrees, the top. With progress 25 and max 100 the sweep is 0.25 *
        // 360 = 90 degrees, a quarter turn clockwise.
        canvas.drawArc(bounds, -90, (((float)progress / max) * 360), false, paint);

        paint.setStrokeWidth(1);
        // The percentage is truncated, not rounded: 2 of 3 gives 66.66 and shows "66%".
        String progressStr = (int)(((float)progress / max) * 100) + "%";

        int textSize = height/4;

        paint.setTextSize(textSize);
        int textWidth = (int)paint.measureText(progressStr, 0, progressStr.length());

        paint.setStyle(Style.FILL);
        // The text is centered horizontally by its measured width. The baseline sits half the text
        // size below the center, which roughly centers it vertically.
        canvas.drawText(progressStr, width/2 - textWidth/2,
                height/2 + textSize/2, paint);
    }

    /**
     * Changing max does not trigger a redraw; it shows on the next draw, for example after
     * setProgress.
     */
    public void setMaxProgress(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

}
