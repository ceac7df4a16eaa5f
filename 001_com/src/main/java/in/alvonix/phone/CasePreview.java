/*
 * Custom view that draws a preview from stacked bitmaps and reports taps on template regions.
 * Callers set a background (which also fixes the source rectangle), an optional tint colour, a
 * template placeholder with its rectangles, and a photo. onDraw paints them in that order, each
 * over the last. A press selects the topmost rectangle under the finger; a release inside that
 * same rectangle calls the listener with its index and its height-to-width ratio.
 */
package in.alvonix.phone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class CasePreview extends View {
	
	private Bitmap placeholder;
	private Bitmap background;
	private Bitmap photo;
	/**
	 * Compared directly with raw touch coordinates, so the rectangles are in this view's pixel
	 * space.
	 */
	private List<Rect> rects;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Rect destRect = new Rect();
	/**
	 * Set only by setBackground; the placeholder is also drawn from these bounds, so it is cropped
	 * or scaled like the background.
	 */
	private Rect sourceRect = new Rect();
	private int pressedIndex;
	private int layerColor = Color.TRANSPARENT;
	
	private OnRectClickListener listener;
	
	public static interface OnRectClickListener {
		void onRectClick(int index, float ratio);
	}
	
	public void setOnRectClickListener(OnRectClickListener listener) {
		this.listener = listener;
	}
	
	public CasePreview(Context context) {
		this(context, null);
	}
	
	public CasePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public void setBackground(Bitmap background) {
		this.background = background;
		// Only right and bottom change; left and top stay 0, so the whole bitmap is the source.
		sourceRect.right = background.getWidth();
		sourceRect.bottom = background.getHeight();
	}
	
	public void setLayerColor(int color) {
		layerColor = color;
	}
	
	public void setTemplate(Bitmap placeholder, TemplateItem temp) {
		this.placeholder = placeholder;
		rects = temp.getRects();
	}
	
	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int index = findRectIndex((int)event.getX(), (int)event.getY());
		boolean consume;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedIndex = index;
			// Returning false on ACTION_DOWN stops the rest of the gesture from reaching this
			// view, so only presses that hit a rectangle are tracked.
			consume = pressedIndex != -1;
			break;
		case MotionEvent.ACTION_UP:
			// Fires only when release and press hit the same index. For example, a rectangle 100
			// wide and 200 high gives a ratio of 2.0.
			consume = index == pressedIndex;
			if (consume && listener != null) {
				Rect rect = rects.get(index);
				listener.onRectClick(index, (float) rect.height() / rect.width());
			}
			break;
		default:
			// Moves and any other actions are consumed so the gesture stays with this view.
			consume = true;
			break;
		}
		return consume;
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// destRect spans the full size from the measure specs, so the background and placeholder
		// are stretched to fill the view.
		destRect.bottom = MeasureSpec.getSize(heightMeasureSpec);
		destRect.right = MeasureSpec.getSize(widthMeasureSpec);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (background != null && !background.isRecycled()) {
			canvas.drawBitmap(background, sourceRect, destRect, paint);
		}
		if (layerColor != Color.TRANSPARENT) {
			canvas.drawColor(layerColor);
		}
		if (placeholder != null && !placeholder.isRecycled()) {
			canvas.drawBitmap(placeholder, sourceRect, destRect, paint);
		}
		if (photo != null && !photo.isRecycled()) {
			// The photo is drawn unscaled at the top-left corner, not fitted into destRect.
			canvas.drawBitmap(photo, 0f, 0f, paint);
		}
	}
	
	private int findRectIndex(int x, int y) {
		if (rects != null) {
			// Searches from the last rectangle back, so on overlap the later one in the list wins.
			for (int i = rects.size() - 1; i >= 0; i--) {
				Rect rect = rects.get(i);
				if (rect.contains(x, y)) {
					return i;
				}
			}
		}
		return -1;
	}
	
}
