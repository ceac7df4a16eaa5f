/*
 * A square thumbnail cell that shows a page image inside a 6 dp inset. Once its page has been
 * picked up for dragging, it can be switched to an empty left or right page background.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.widget.SquareLayout;

public class PageThumbView extends SquareLayout {

    private ImageView image;

    public PageThumbView(Context context) {
        this(context, null);
    }

    public PageThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding keeps the image clear of the cell edge, and CENTER_INSIDE shrinks large
        // images without enlarging small ones.
        int padding = DensityUtils.dpToPixelsInt(6);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(image, params);
    }

    public void setHide(int direction) {
        // Clearing the image leaves only the page background visible; any direction other than 0
        // selects the right background.
        image.setImageDrawable(null);
        if (direction == 0) {
            setBackgroundResource(R.drawable.page_bg_left);
        } else {
            setBackgroundResource(R.drawable.page_bg_right);
        }
    }
}
