/*
 * Shows a pair of page thumbnails, left and right, with number labels, and lets the user
 * long-press a thumbnail to drag that page onto either thumbnail. A long press starts a platform
 * drag, blanks the pressed thumbnail and reports the dragged side to the PageDropListener. Each
 * thumbnail's drag listener then reports drops and the end of the drag to the same listener. Sides
 * are passed as direction 0 for left and 1 for right, together with pageIndex. Nothing is reported
 * while no listener is set.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;

public class PagePreView extends LinearLayout implements View.OnLongClickListener {
    private int pageIndex;
    /**
     * Together with leftCount and rightCount, this decides in canDrag whether a thumbnail accepts
     * a drag; only the values 2 and 4 allow it.
     */
    private int mode;
    private long leftCount;
    private long rightCount;

    private PageThumbView leftThumb;
    private PageThumbView rightThumb;
    private TextView leftNumber;
    private TextView rightNumber;

    private PageDropListener listener;

    public interface PageDropListener {

        public void onDragStarted(int pageIndex, int direction);

        public void onPageDropped(int pageIndex, int direction);

        public void onDragEnded();

    }

    public PagePreView(Context context) {
        this(context, null);
    }


    public PagePreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // Inflation must come before the findViewById calls, which look up the thumbnails and
        // labels inside the inflated page_preview layout.
        LayoutInflater.from(context).inflate(R.layout.page_preview, this);
        leftThumb = (PageThumbView) findViewById(R.id.page_pre_thumb_left);
        rightThumb = (PageThumbView) findViewById(R.id.page_pre_thumb_right);
        leftNumber = (TextView) findViewById(R.id.page_pre_number_left);
        rightNumber = (TextView) findViewById(R.id.page_pre_number_right);

        leftThumb.setOnDragListener(leftDragListener);
        rightThumb.setOnDragListener(rightDragListener);

        leftThumb.setOnLongClickListener(this);
        rightThumb.setOnLongClickListener(this);
    }

    public void setOnPageDropListener(PageDropListener listener) {
        this.listener = listener;
    }

    /** The pair's page index, reported with each drag and drop, and what canDrag decides by. */
    public void setPage(int pageIndex, int mode, long leftCount, long rightCount) {
        this.pageIndex = pageIndex;
        this.mode = mode;
        this.leftCount = leftCount;
        this.rightCount = rightCount;
    }

    /**
     * Builds the drag image from a snapshot of the pressed thumbnail, drawn 10 percent larger and
     * held by its centre.
     */
    private static class DragShadow extends View.DragShadowBuilder {

        private final Drawable drawable;
        private final int width;
        private final int height;

        public DragShadow(View view) {
            // The orange background is set before the snapshot so the shadow shows it; onLongClick
            // then replaces that background through setHide.
            view.setDrawingCacheEnabled(true);
            view.setBackgroundResource(R.drawable.rg_bg_orange);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            drawable = new BitmapDrawable(view.getContext().getResources(), bitmap);
            // For a 200 x 300 snapshot the shadow is 220 x 330, and the bitmap is stretched to
            // those bounds.
            width = (int) (bitmap.getWidth() * 1.1f);
            height = (int) (bitmap.getHeight() * 1.1f);
            drawable.setBounds(0, 0, width, height);
            view.setDrawingCacheEnabled(false);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            size.set(width, height);
            // Putting the touch point at the centre keeps the shadow centred under the finger.
            touch.set(width / 2, height / 2);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            drawable.draw(canvas);
        }
    }

    private View.OnDragListener leftDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            boolean result = true;
            switch (dragEvent.getAction()) {
                // Returning false at drag start stops this thumbnail from receiving the drop for
                // this drag, so canDrag decides whether it is a drop target.
                case DragEvent.ACTION_DRAG_STARTED:
                    result = canDrag(0);
                    break;
                case DragEvent.ACTION_DROP:
                    result =  dispatchDrop(0);
                    break;
                // Every thumbnail gets its own ended event, so onDragEnded can be reported once
                // per thumbnail for a single drag.
                case DragEvent.ACTION_DRAG_ENDED:
                    result = dispatchDragEnd();
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    private View.OnDragListener rightDragListener = new View.OnDragListener() {
        @Override
        public boolean onDrag(View view, DragEvent dragEvent) {
            boolean result = true ;
            switch (dragEvent.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    result = canDrag(1);
                    break;
                case DragEvent.ACTION_DROP:
                    result =  dispatchDrop(1);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    result = dispatchDragEnd();
                    break;
                default:
                    break;
            }
            return result;
        }
    };

    @Override
    public boolean onLongClick(View v) {
        if (listener != null) {
            // No clip data or local state is attached. The drop side comes from whichever
            // thumbnail's listener receives the drop, and the dragged side comes from direction
            // below.
            startDrag(null, new DragShadow(v), null, 0);
            int direction = 0;
            // Any view other than leftThumb counts as the right page; only the two thumbnails
            // register this listener.
            if (!v.equals(leftThumb)) {
                direction = 1;
            }
            ((PageThumbView)v).setHide(direction);
            listener.onDragStarted(pageIndex, direction);
        }
        // Returning true consumes the long press even when no listener is set and no drag starts.
        return true;
    }

    // direction 0 is the left page, 1 the right page
    private boolean canDrag(int direction) {
        // For example, mode 2 with leftCount 3 allows direction 0, while mode 3 or a leftCount of
        // 0 refuses it.
        return ((mode == 2 || mode == 4)
                && ((direction == 0 && leftCount > 0)
                || (direction == 1 && rightCount > 0)));
    }

    /**
     * Always returns true, so the drop counts as accepted whether or not a listener handles it.
     */
    private boolean dispatchDrop(int direction) {
        if (listener != null) {
            listener.onPageDropped(pageIndex, direction);
        }
        return true;
    }

    private boolean dispatchDragEnd() {
        if (listener != null) {
            listener.onDragEnded();
        }
        return true;
    }
}
