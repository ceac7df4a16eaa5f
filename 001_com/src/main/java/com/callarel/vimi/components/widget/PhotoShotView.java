/*
 * Lets the user position and resize a photo behind a fixed crop box with one-finger drags and
 * two-finger pinches. setBitmap must be called before touch events arrive, because it creates the
 * BackgroundView child that every handler uses. onLayout then fits the photo to the view width,
 * centres it and sizes the crop box. Touches move the BackgroundView through translateLayout, with
 * drag and pinch amounts clamped so the crop box stays over the photo. The last touch point and
 * the two pinch points are stored on the BackgroundView between events.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class PhotoShotView extends ViewGroup {

    private Bitmap bitmap;

    BackgroundView background;
    /**
     * Pixels of crop box width per unit of the 693-wide reference crop; handlePinch multiplies the
     * bitmap width by this to get the largest allowed photo width.
     */
    double scale;
    /**
     * Set when a gesture starts on the photo; one-finger moves are ignored otherwise.
     */
    boolean touchInside = false;
    /**
     * Stays true from the moment a second finger goes down until ACTION_UP, so single-finger
     * dragging is off for the rest of that gesture.
     */
    boolean multiTouch = false;


    public PhotoShotView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    void addBackground() {
        background = new BackgroundView(getContext());
        this.addView(background);
    }

    public void setBitmap(Bitmap bitmap, int orientation) {
        // Each call adds a new BackgroundView child and points background at it.
        addBackground();

        this.bitmap = bitmap;

        background.setImageBitmap(this.bitmap);
        background.setPicture(bitmap);

        // onLayout is called directly with changed set to true, so the new photo is sized and the
        // crop box is built at once, without waiting for a layout pass.
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (changed && bitmap != null) {
            background.setDimensions(this.getWidth(), this.getHeight(), this);
            int width = getWidth();
            // The photo is scaled to the view width and keeps its aspect: a 1080-wide view and a
            // 2000 x 3000 bitmap give a height of 0.54 x 3000 = 1620.
            int height = (int) ((getWidth() / (double) bitmap.getWidth()) * (double) bitmap.getHeight());

            // The photo is centred on the view. With a 1500-tall view, that 1620 height gives a
            // top of -60 and a bottom of 1560, so the photo can overflow the view.
            background.layout(
                    (r - l) / 2 - width / 2,
                    (b - t) / 2 - height / 2,
                    (r - l) / 2 + width / 2,
                    (b - t) / 2 + height / 2);

            // crop box is 150px narrower than the view, with a 693:907 aspect
            scale = (((double) (getWidth() - 150)) / ((double) 693));

            // For a 1080-wide view the crop box is 930 wide and 930 x 907 / 693 = 1217 tall, and
            // scale is 930 / 693, about 1.34.
            background.setCropWidth(getWidth() - 150);
            background.setCropHeight((int) ((getWidth() - 150) * (double) 907 / (double) 693));
            background.layoutCropBox();

            background.setOffset(background.getTop());

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int dx = 0;
        int dy = 0;
        int x = 0;
        int y = 0;
        int lastX = 0;
        int lastY = 0;


        int action = event.getAction();
        int action_code = action & MotionEvent.ACTION_MASK;
        switch (action_code) {
            case MotionEvent.ACTION_DOWN:
                // The touch point is kept on the background so that each move measures its delta
                // from the last applied position.
                background.setTx((int) event.getX());
                background.setTy((int) event.getY());

                x = (int) event.getX();
                y = (int) event.getY();

                // Bounds are compared in this view's coordinates, so touches in the empty area
                // around the photo do not start a drag.
                if (x <= background.getRight() && x >= background.getLeft() && y <= background.getBottom() && y >= background.getTop()) {
                    touchInside = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInside = false;
                multiTouch = false;
                break;

            case MotionEvent.ACTION_MOVE:

                // Any move with exactly two pointers is treated as a pinch, even if the gesture
                // started outside the photo.
                if (event.getPointerCount() == 2) {
                    handlePinch(event);
                } else if (touchInside && !multiTouch) {
                    // dx and dy are the finger's movement since the last applied move.
                    dx = ((int) event.getX() - background.getTx());
                    dy = ((int) event.getY() - background.getTy());
                    int firstX, firstY;
                    firstX = background.getLeft() + dx;
                    firstY = background.getTop() + dy;
                    lastX = background.getRight() + dx;
                    lastY = background.getBottom() + dy;

                    // The four clamps keep cropView's top and left, minus the shift, at or above
                    // 0, and its bottom and right, minus the shift, within the photo's height and
                    // width. For example, with a cropView top of 20 and dy of 50, 20 - 50 falls
                    // below 0, so dy becomes 20.
                    if (background.cropView.getTop() - dy < 0) {
                        dy = background.cropView.getTop();
                        firstY = background.getTop() + dy;
                        lastY = background.getBottom() + dy;
                    }

                    if (background.cropView.getBottom() - dy > background.getHeight()) {
                        dy = background.cropView.getBottom() - background.getHeight();
                        firstY = background.getTop() + dy;
                        lastY = background.getBottom() + dy;
                    }

                    if (background.cropView.getLeft() - dx < 0) {
                        dx = background.cropView.getLeft();
                        firstX = background.getLeft() + dx;
                        lastX = background.getRight() + dx;
                    }

                    if (background.cropView.getRight() - dx > background.getWidth()) {
                        dx = background.cropView.getRight() - background.getWidth();
                        firstX = background.getLeft() + dx;
                        lastX = background.getRight() + dx;
                    }

                    Log.d("fuck", dy + "");
                    if (background.abs(dy) > 0 || background.abs(dx) > 0) {
                        // Advancing the stored point by the applied, possibly clamped, delta makes
                        // the next move relative to where the photo actually is.
                        background.setTx(background.getTx() + dx);
                        background.setTy(background.getTy() + dy);
                        background.translateLayout(firstX, firstY, lastX, lastY, dx, dy);
                        background.postInvalidate();
                        this.invalidate();

                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Both finger positions are stored as the start of the pinch, and handlePinch
                // compares later positions with them.
                if (event.getPointerCount() == 2) {
                    multiTouch = true;
                    background.getBefore()[0].set((int) event.getX(0), (int) event.getY(0));
                    background.getBefore()[1].set((int) event.getX(1), (int) event.getY(1));
                }

                break;
        }
        return true;
    }

    public void handlePinch(MotionEvent event) {
        background.getAfter()[0].set((int) event.getX(0), (int) event.getY(0));
        background.getAfter()[1].set((int) event.getX(1), (int) event.getY(1));
        int dx = 0;
        int xdif = 0;
        int ydif = 0;

        float distBX = 0;
        float distBY = 0;
        float distAX = 0;
        float distAY = 0;
        int ratioY = 0;

        //make it standard form
        if (background.getBefore()[0].x > background.getBefore()[1].x) {
            // Before the x spans are measured, a pair is passed to copyPoints whenever point 0
            // lies to the right of point 1; the same is done for y below.
            background.copyPoints(background.getBefore()[0], background.getBefore()[1]);
        }

        if (background.getAfter()[0].x > background.getAfter()[1].x) {
            background.copyPoints(background.getAfter()[0], background.getAfter()[1]);
        }

        distBX = background.abs(background.getBefore()[0].x - background.getBefore()[1].x);
        distAX = background.abs(background.getAfter()[0].x - background.getAfter()[1].x);

        if (background.getBefore()[0].y > background.getBefore()[1].y) {
            background.copyPoints(background.getBefore()[0], background.getBefore()[1]);
        }

        if (background.getAfter()[0].y > background.getAfter()[1].y) {
            background.copyPoints(background.getAfter()[0], background.getAfter()[1]);
        }

        distBY = background.abs(background.getBefore()[0].y - background.getBefore()[1].y);
        distAY = background.abs(background.getAfter()[0].y - background.getAfter()[1].y);

        // A positive difference means the fingers moved closer, so the photo shrinks; a negative
        // one means it grows. For spans of 400 before and 300 after, xdif is 100.
        xdif = (int) (distBX - distAX);
        ydif = (int) (distBY - distAY);

        // The axis that changed more sets dx, and ratioY scales it by the bitmap's height-to-width
        // ratio to keep the photo's aspect.
        if (background.abs(xdif) > background.abs(ydif)) {
            dx = xdif;
            ratioY = (int) ((double) dx * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));
        } else {
            dx = ydif;
            ratioY = (int) ((double) dx * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));
        }

        // keep the image no smaller than the crop box and no larger than the scaled bitmap
        if (dx > 0 && background.getWidth() - dx < background.cropView.getWidth()) {
            // For example, a 1080-wide photo over a 930-wide crop box with dx 200 is limited to dx
            // 150, leaving the photo exactly 930 wide.
            dx = background.getWidth() - background.cropView.getWidth();
            ratioY = (int) ((double) dx * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));
        }

        // Growth is capped at the bitmap width times scale: with a scale of 1.34 and a 2000-wide
        // bitmap, the photo can reach about 2684 pixels wide.
        if (dx < 0 && background.getWidth() - dx > (double) bitmap.getWidth() * scale) {
            dx = (int) (background.getWidth() - (double) bitmap.getWidth() * scale);
            ratioY = (int) ((double) dx * ((double) bitmap.getHeight() / (double) bitmap.getWidth()));
        }


        if (background.abs(dx) > 0) {
            // Half the change comes off each side, so the photo resizes around its centre.
            background.translateLayout(
                    background.getLeft() + dx / 2,
                    background.getTop() + ratioY / 2,
                    background.getRight() - dx / 2,
                    background.getBottom() - ratioY / 2,
                    dx / 2,
                    ratioY / 2
            );
            background.postInvalidate();
        }

        // The current points become the new start, so each move applies only the change since the
        // previous one.
        background.getBefore()[0].set(background.getAfter()[0].x, background.getAfter()[0].y);
        background.getBefore()[1].set(background.getAfter()[1].x, background.getAfter()[1].y);
    }
}
