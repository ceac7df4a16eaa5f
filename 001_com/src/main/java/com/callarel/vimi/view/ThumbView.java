/*
 * Draws a thumbnail tile: a rotated image loaded by photo id, with a bold 1-based order number
 * centered on top. A long press starts a platform drag whose local state is the tile's index in
 * its parent, and a ThumbDragShadow snapshot of the tile follows the finger. setHide and clear
 * empty the tile in different ways.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.R;
import in.alvonix.b.ImageLoader2;
import com.callarel.vimi.widget.RotateImageView;

public class ThumbView extends FrameLayout implements View.OnLongClickListener {
	
	private RotateImageView photoImage;
	private TextView orderText;
	
	public ThumbView(Context context) {
		this(context, null);
	}

	public ThumbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setBackgroundResource(R.color.background_banner);
		setOnLongClickListener(this);
		
		photoImage = new RotateImageView(context);
		photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(photoImage, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		orderText = new TextView(context);
		orderText.setTextColor(Color.WHITE);
		orderText.setTextSize(16);
		orderText.setTypeface(null, Typeface.BOLD);
		LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		addView(orderText, param);
	}
	
	
	public void bindPhoto(PhotoRoll.Photo photo) {
		photoImage.setOrientation(photo.orientation);
		ImageLoader2.getInstance().display("thumb://gallery/" + photo.id, photoImage);
	}
	
	public void setOrder(int order) {
		// Order is zero-based, so 0 is shown as "1".
		orderText.setText(String.valueOf(order + 1));
	}
	
	/**
	 * Makes the tile look empty but keeps its size and place in the parent; the children are
	 * hidden, not removed.
	 */
	public void setHide() {
		photoImage.setVisibility(INVISIBLE);
		orderText.setVisibility(INVISIBLE);
		setBackgroundDrawable(null);
	}
	
	/**
	 * Drops the image and background but leaves both children visible, unlike setHide.
	 */
	public void clear() {
		photoImage.setImageDrawable(null);
		setBackgroundDrawable(null);
	}
	
	private int getIdx() {
		ViewParent parent = getParent();
		// Returns -1 when the parent is not a ViewGroup, so a drop handler gets -1 instead of a
		// position.
		return parent instanceof ViewGroup ? ((ViewGroup)parent).indexOfChild(this) : -1;
	}

	@Override
	public boolean onLongClick(View v) {
		// The index is passed as the drag's local state, so a drop target in the same window can
		// tell which position the tile came from.
		v.startDrag(null, new ThumbDragShadow(v), getIdx(), 0);
		return true;
	}
	
	public static class ThumbDragShadow extends View.DragShadowBuilder {
		
		private final Drawable drawable;
		private final int width;
		private final int height;
		
		public ThumbDragShadow(View v) {
			v.setDrawingCacheEnabled(true);
			// The drawing cache is copied before caching is turned off, because turning it off
			// releases the cached bitmap.
			Bitmap drawing_cache = Bitmap.createBitmap(v.getDrawingCache());
			drawable = new BitmapDrawable(v.getContext().getResources(), drawing_cache);
			width = (int) (drawing_cache.getWidth() * 1f);
			height = (int) (drawing_cache.getHeight() * 1f);
			drawable.setBounds(0, 0, width, height);
			v.setDrawingCacheEnabled(false);
		}
		
		@Override
		public void onProvideShadowMetrics(Point shadow_size, Point shadow_touch_point) {
			shadow_size.set(width, height);
			// The touch point is the center of the snapshot, so the finger holds the middle of the
			// shadow; e.g. a 200 x 150 tile is held at (100, 75).
			shadow_touch_point.set(width / 2, height / 2);
		}

		@Override
		public void onDrawShadow(Canvas canvas) {
			drawable.draw(canvas);
		}
	}

}
