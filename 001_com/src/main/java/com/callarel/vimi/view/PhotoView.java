/*
 * Shows one square grid cell for a photo picker: an image loaded by photo id and rotated by the
 * photo's orientation, plus a check mark in the bottom-right corner. The checked flag and the
 * check mark's visibility always change together through setChecked.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callarel.vimi.R;
import in.alvonix.b.ImageLoader2;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.widget.RotateImageView;
import com.callarel.vimi.widget.SquareLayout;

public class PhotoView extends SquareLayout {

	private RotateImageView photoImage;
	private ImageView checkMark;
	private boolean checked;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 4 dp padding separates cells; the same amount keeps the check mark inside the image
		// edge.
		int p = DensityUtils.dpToPixelsInt(4);
		setPadding(p, p, p, p);

		photoImage = new RotateImageView(context);
		photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		photoImage.setBackgroundColor(Color.WHITE);
		addView(photoImage);

		checkMark = new ImageView(context);
		checkMark.setImageResource(R.drawable.check_s);
		checkMark.setVisibility(INVISIBLE);
		FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		mp.rightMargin = p;
		mp.bottomMargin = p;
		addView(checkMark, mp);
	}
	
	public void bind(PhotoRoll.Photo photo, boolean checked) {
		// The orientation is set before the load starts, so the loaded image is drawn with this
		// photo's rotation rather than the one left on a recycled cell.
		photoImage.setOrientation(photo.orientation);
		ImageLoader2.getInstance().display("thumb://gallery/" + photo.id, photoImage);
		setChecked(checked);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * PhotoRoll reads this flag on click to decide whether a tap selects or unselects the photo.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		checkMark.setVisibility(checked ? VISIBLE : INVISIBLE);
	}
}
