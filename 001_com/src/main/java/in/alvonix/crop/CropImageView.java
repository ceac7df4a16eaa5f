package in.alvonix.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted in the view, turned by a multiple of 90 degrees and optionally mirrored,
 * with a crop box of a fixed aspect ratio over it. The box starts as the largest one centred on
 * the image; it is moved by dragging inside it and resized by dragging a corner, and stays on the
 * image. getActualCropRect gives the box in pixels of the turned (and mirrored) bitmap.
 */
public class CropImageView extends View {

	private static final int NONE = -1, MOVE = 4;

	private Bitmap bitmap;
	private int degrees;
	private boolean mirrored;
	private float aspect;
	private float scale;
	private final Matrix matrix = new Matrix();
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();

	private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handleRadius, minSize;
	private int dragging = NONE;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		handleRadius = 24 * density;
		minSize = 32 * density;
		dimPaint.setColor(0x99000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		handlePaint.setColor(Color.WHITE);
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		degrees = 0;
		mirrored = false;
		reset();
	}

	/** The crop box's width to height; the box is reset to the largest one of that ratio. */
	public void setAspectRatio(float width, float height) {
		aspect = width > 0 && height > 0 ? width / height : 0;
		reset();
	}

	/** Turns the image clockwise by deg and resets the crop box. */
	public void rotate(int deg) {
		degrees = ((degrees + deg) % 360 + 360) % 360;
		reset();
	}

	/** Flips the image as shown left to right and resets the crop box. */
	public void mirror() {
		mirrored = !mirrored;
		reset();
	}

	public int getRotatedDegrees() {
		return degrees;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	/** The matrix that draws the bitmap into this view (turn, mirror, fit). */
	public Matrix getImageMatrix() {
		return new Matrix(matrix);
	}

	public RectF getActualCropRect() {
		if (bitmap == null || scale == 0) {
			return new RectF();
		}
		return new RectF((cropRect.left - imageRect.left) / scale, (cropRect.top - imageRect.top) / scale,
				(cropRect.right - imageRect.left) / scale, (cropRect.bottom - imageRect.top) / scale);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		reset();
	}

	private void reset() {
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float bw = bitmap.getWidth();
		float bh = bitmap.getHeight();
		boolean swap = degrees % 180 != 0;
		float viewW = getWidth() - getPaddingLeft() - getPaddingRight();
		float viewH = getHeight() - getPaddingTop() - getPaddingBottom();
		scale = Math.min(viewW / (swap ? bh : bw), viewH / (swap ? bw : bh));
		matrix.setTranslate(-bw / 2, -bh / 2);
		matrix.postRotate(degrees);
		if (mirrored) {
			matrix.postScale(-1, 1);
		}
		matrix.postScale(scale, scale);
		matrix.postTranslate(getPaddingLeft() + viewW / 2, getPaddingTop() + viewH / 2);
		imageRect.set(0, 0, bw, bh);
		matrix.mapRect(imageRect);
		float w = imageRect.width();
		float h = imageRect.height();
		if (aspect > 0) {
			if (w / h > aspect) {
				w = h * aspect;
			} else {
				h = w / aspect;
			}
		}
		cropRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2, imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		canvas.drawRect(0, 0, getWidth(), cropRect.top, dimPaint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, dimPaint);
		canvas.drawRect(cropRect, borderPaint);
		for (int i = 0; i < 4; i++) {
			canvas.drawCircle(cornerX(i), cornerY(i), handleRadius / 4, handlePaint);
		}
	}

	/** Corners 0..3: left-top, right-top, right-bottom, left-bottom. */
	private float cornerX(int corner) {
		return corner == 0 || corner == 3 ? cropRect.left : cropRect.right;
	}

	private float cornerY(int corner) {
		return corner < 2 ? cropRect.top : cropRect.bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bitmap == null) {
			return false;
		}
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = NONE;
			for (int i = 0; i < 4 && dragging == NONE; i++) {
				if (Math.hypot(x - cornerX(i), y - cornerY(i)) < handleRadius) {
					dragging = i;
				}
			}
			if (dragging == NONE && cropRect.contains(x, y)) {
				dragging = MOVE;
			}
			lastX = x;
			lastY = y;
			return dragging != NONE;
		case MotionEvent.ACTION_MOVE:
			if (dragging == MOVE) {
				float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
				float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
				cropRect.offset(dx, dy);
			} else if (dragging != NONE) {
				resizeFrom(dragging, x, y);
			}
			lastX = x;
			lastY = y;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = NONE;
			break;
		}
		return true;
	}

	/** Moves a corner to (x, y) with the opposite corner fixed, keeping the ratio and the box on the image. */
	private void resizeFrom(int corner, float x, float y) {
		float fixedX = cornerX((corner + 2) % 4);
		float fixedY = cornerY((corner + 2) % 4);
		boolean left = corner == 0 || corner == 3;
		boolean top = corner < 2;
		float maxW = left ? fixedX - imageRect.left : imageRect.right - fixedX;
		float maxH = top ? fixedY - imageRect.top : imageRect.bottom - fixedY;
		float w = Math.min(maxW, Math.max(minSize, left ? fixedX - x : x - fixedX));
		float h = Math.min(maxH, Math.max(minSize, top ? fixedY - y : y - fixedY));
		if (aspect > 0) {
			h = w / aspect;
			if (h > maxH) {
				h = maxH;
				w = h * aspect;
			}
		}
		cropRect.set(left ? fixedX - w : fixedX, top ? fixedY - h : fixedY, left ? fixedX : fixedX + w, top ? fixedY : fixedY + h);
	}
}
