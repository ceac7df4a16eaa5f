/*
 * Draws a phone case preview and reports taps on its photo slots. Slot rects are fractions of the
 * view size: drawing scales them up to pixels, and hit testing divides touch coordinates by width
 * and height. Photos come from PhotoCache and are drawn first. The case image is scaled over them,
 * then an optional centred title is drawn. The host must call setCase before anything draws or
 * hit-tests.
 */
package com.callarel.vimi.pcase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import in.alvonix.image.BitmapLoader;
import com.callarel.vimi.image.PhotoCache;
import com.callarel.vimi.image.SlotDrawer;
import com.callarel.vimi.util.ScreenUtils;

public class PhoneCaseView extends View {

	private PhoneCase phoneCase;
	private CaseSpec currentSpec;
	private String[] photos;

	private Bitmap caseImage;
	/**
	 * Slot under the last ACTION_DOWN, or -1 when the press missed every slot.
	 */
	private int pressedSlot = -1;
	private Matrix matrix = new Matrix();
	private TextPaint textPaint = new TextPaint();
	/**
	 * Current view width
	 */
	private int viewWidth;
	/**
	 * Current view height
	 */
	private int viewHeight;
	private SlotClickListener listener;

	private int textSize;
	/**
	 * Title position as a fraction of view height.
	 */
	private float textY;

	public PhoneCaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneCaseView(Context context) {
		this(context, null);
	}

	public void setListener(SlotClickListener newListener) {
		listener = newListener;
	}

	public void setText(int size, float heightRatio) {
		textSize = size;
		textY = heightRatio;
	}

	public void setCase(PhoneCase product, CaseSpec spec, String[] photoPaths) {
		this.phoneCase = product;
		this.photos = photoPaths;
		this.currentSpec = spec;
		// Kind 0 images depend on the case type; the other kind uses a per-design image.
		if (spec.getKind() == 0) {
			caseImage = BitmapLoader.loadAsset(getResources().getAssets(), CaseAssets.caseImagePath(product.getType(), spec.getFileName()));
		} else {
			caseImage = BitmapLoader.loadAsset(getResources().getAssets(), CaseAssets.designerImagePath(spec.getFileName()));
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false when the press misses every slot means this view receives no further
			// events for that gesture.
			pressedSlot = slotAt(event.getX(), event.getY());
			return pressedSlot != -1;
		case MotionEvent.ACTION_UP:
			int current = slotAt(event.getX(), event.getY());
			// A click counts only if the release lands on the same slot as the press; other
			// actions, such as moves, return true.
			if (current == pressedSlot) {
				if (listener != null) {
					listener.onSlotClick(current);
				}
			} else {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
	}

	private int slotAt(float x, float y) {
		float xr = x / getWidth();
		float yr = y / getHeight();

		if (currentSpec != null) {
			// Searches from the last rect to the first, so where rects overlap the one drawn on
			// top wins. For example, in a 400x800 view a touch at (100, 200) tests (0.25, 0.25).
			for (int i = currentSpec.getSlotRects().size() - 1; i >= 0; i--) {
				RectF r = currentSpec.getSlotRects().get(i);
				if (r.contains(xr, yr)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (currentSpec != null) {
			if (currentSpec.getKind() == 0) {
				for (int i = 0; i < currentSpec.getSlotRects().size(); i++) {
					// Slots beyond the photos array, or with no path, are skipped, as are photos
					// not yet in the cache.
					if (i >= photos.length || TextUtils.isEmpty(photos[i])) {
						continue;
					}
					Bitmap bitmap = PhotoCache.getInstance().get(photos[i]);
					if (bitmap != null) {
						Rect dest = ScreenUtils.toRect(currentSpec.getSlotRects().get(i), getWidth(), getHeight());
						SlotDrawer.draw(canvas, bitmap, dest);
					}
				}
			}
			if (caseImage != null) {
				matrix.reset();
				int width = caseImage.getWidth();
				int height = caseImage.getHeight();
				// The larger ratio makes the image cover the whole view. For example, a 600x1200
				// image in a 300x800 view scales by max(0.5, 0.667) = 0.667 to 400x800, drawn from
				// the top-left, so 100 px is cut off on the right.
				float scale = Math.max((float) viewWidth / width, (float) viewHeight / height);
				matrix.setScale(scale, scale);
				canvas.drawBitmap(caseImage, matrix, null);
			}
			if (currentSpec.getKind() == 0 && phoneCase != null && !TextUtils.isEmpty(phoneCase.getTitle())) {
				textPaint.setColor(phoneCase.getColor());
				textPaint.setTextSize(textSize);
				textPaint.setTextAlign(Paint.Align.CENTER);
				int xPos = getWidth() / 2;
				Rect bounds = new Rect();
				textPaint.getTextBounds(phoneCase.getTitle(), 0, phoneCase.getTitle().length(), bounds);
				// The baseline sits at textY times the height plus the text's bound height, so the
				// top of the text lands near that ratio.
				canvas.drawText(phoneCase.getTitle(), xPos, viewHeight * textY + (bounds.bottom - bounds.top), textPaint);
			}
		}
	}

	public interface SlotClickListener {
		public void onSlotClick(int slot);
	}

}
