/*
 * Shows a gallery photo as a square tile with 5dp padding, its thumbnail rotated to the photo's
 * orientation, and a mask plus check icon while the photo is selected. Selection lives in the
 * PhotoObj itself: toggleSelected flips it there, and updateSelection mirrors it onto the two
 * overlay views.
 */
package com.callarel.vimi.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callarel.vimi.R;
import in.alvonix.b.ImageLoader2;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.model.PhotoObj;
import com.callarel.vimi.widget.RotateImageView;
import com.callarel.vimi.widget.SquareLayout;

public class PBPhotoView extends SquareLayout {
    private RotateImageView photoView;
    private ImageView maskView;
    private ImageView checkView;
    private PhotoObj photo;

    public PBPhotoView(Context context) {
        this(context, null);
    }

    public PBPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = DensityUtils.dpToPixelsInt(5);
        setPadding(padding, padding, padding, padding);

        photoView = new RotateImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        photoView.setBackgroundResource(R.color.app_bg);
        addView(photoView);

        maskView = new ImageView(context);
        // The mask spans the whole tile over the photo and starts hidden, like the check icon.
        maskView.setBackgroundColor(0x80FFFFFF);
        maskView.setVisibility(View.INVISIBLE);
        addView(maskView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        checkView = new ImageView(context);
        checkView.setImageResource(R.drawable.icon_photo_selected);
        checkView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The check icon sits in the bottom-right corner above the mask.
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(checkView, lp);
    }

    public void setPhoto(PhotoObj photo) {
        this.photo = photo;
        photoView.setOrientation(photo.getOrientation());
        ImageLoader2.getInstance().display("thumb://gallery/" + this.photo.getMediaId(), photoView);
        updateSelection();
    }

    /**
     * Flips the photo's selected flag and returns the value it had before, e.g. an unselected
     * photo becomes selected and false is returned.
     */
    public boolean toggleSelected() {
        boolean selected = false;
        if (photo != null) {
            selected = photo.isSelected();
        }
        photo.setSelected(!selected);
        updateSelection();
        return selected;
    }

    /**
     * A null photo counts as unselected, which hides both overlays; mask and check icon always
     * share one visibility.
     */
    private void updateSelection() {
        boolean selected = false;
        if (photo != null) {
            selected = photo.isSelected();
        }
        int v = selected ? View.VISIBLE : View.INVISIBLE;
        maskView.setVisibility(v);
        checkView.setVisibility(v);
    }
}
