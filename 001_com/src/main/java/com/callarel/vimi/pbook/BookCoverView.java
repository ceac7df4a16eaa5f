/*
 * Builds a square book-cover tile from a background drawable, a center-cropped cover image and a
 * selection overlay stacked above it. setCover picks the image by position and shows or hides the
 * overlay.
 */
package com.callarel.vimi.pbook;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.callarel.vimi.R;
import com.callarel.vimi.widget.SquareLayout;

public class BookCoverView extends SquareLayout {

    private ImageView coverImage;
    private ImageView selectOverlay;

    public BookCoverView(Context context) {
        this(context, null);
    }

    public BookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.drawable.book_cover_bg);

        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImage);

        selectOverlay = new ImageView(context);
        selectOverlay.setScaleType(ImageView.ScaleType.FIT_XY);
        selectOverlay.setImageResource(R.drawable.book_cover_bg_select);
        // The overlay starts INVISIBLE rather than GONE, so it keeps its place in the layout and
        // only its drawing is switched.
        selectOverlay.setVisibility(INVISIBLE);
        addView(selectOverlay);
    }

    public void setCover(int position, boolean isSelected) {
        // position indexes BookSpecs.coverDrawables directly, so a position outside that array
        // throws.
        coverImage.setImageResource(BookSpecs.coverDrawables[position]);
        if (isSelected) {
            selectOverlay.setVisibility(VISIBLE);
        } else {
            selectOverlay.setVisibility(INVISIBLE);
        }
    }

}
