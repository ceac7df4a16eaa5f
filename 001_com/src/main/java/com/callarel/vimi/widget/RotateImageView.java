package com.callarel.vimi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An ImageView that shows its image turned clockwise by an orientation in degrees (a photo's
 * EXIF orientation), with the scale type applied to the turned image.
 */
public class RotateImageView extends ImageView {

	private int orientation;

	public RotateImageView(Context context) {
		super(context);
	}

	public void setOrientation(int degrees) {
		orientation = degrees;
		Drawable d = getDrawable();
		setImageDrawable(d instanceof TurnedDrawable ? ((TurnedDrawable) d).inner : d);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable instanceof TurnedDrawable) {
			drawable = ((TurnedDrawable) drawable).inner;
		}
		super.setImageDrawable(drawable == null || orientation % 360 == 0 ? drawable : new TurnedDrawable(drawable, orientation));
	}

	/** Draws inner turned about its centre; width and height swap at 90 and 270 degrees. */
	private static class TurnedDrawable extends Drawable {
		final Drawable inner;
		private final int degrees;
		private final boolean swap;

		TurnedDrawable(Drawable inner, int degrees) {
			this.inner = inner;
			this.degrees = degrees;
			swap = degrees % 180 != 0;
		}

		@Override
		public int getIntrinsicWidth() {
			return swap ? inner.getIntrinsicHeight() : inner.getIntrinsicWidth();
		}

		@Override
		public int getIntrinsicHeight() {
			return swap ? inner.getIntrinsicWidth() : inner.getIntrinsicHeight();
		}

		@Override
		public void draw(Canvas canvas) {
			Rect b = getBounds();
			int w = swap ? b.height() : b.width();
			int h = swap ? b.width() : b.height();
			int left = b.centerX() - w / 2;
			int top = b.centerY() - h / 2;
			inner.setBounds(left, top, left + w, top + h);
			canvas.save();
			canvas.rotate(degrees, b.exactCenterX(), b.exactCenterY());
			inner.draw(canvas);
			canvas.restore();
		}

		@Override
		public void setAlpha(int alpha) {
			inner.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			inner.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return inner.getOpacity();
		}
	}
}
