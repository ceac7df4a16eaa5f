/*
 * A sticker view placed in a StickerLayout parent that is moved by dragging, resized and rotated
 * by dragging its bottom-right handle, and removed by tapping its top-left handle. Touching
 * selects it through the parent, and selection draws a yellow border and the two handle icons; a
 * delayed runnable clears selection three seconds after the last touch ends. Positions are kept as
 * layout margins measured from the parent's centre because the layout gravity is CENTER.
 * getStickerInfo and setStickerInfo turn that state into a StickerInfo snapshot and back.
 */
package in.alvonix.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.callarel.vimi.R;
import in.alvonix.util.DensityUtils;

public class SSticker extends ImageView implements View.OnTouchListener {

	/**
	 * The sticker's centre in screen coordinates at touch down, used as the pivot when rotating
	 * with the scale handle.
	 */
	int lastCenterX;
	int lastCenterY;

	private Handler handler = new Handler();
	/**
	 * The context is cast to Activity, so a sticker created with any other context fails when this
	 * runs.
	 */
	private Runnable deselectRunnable = new Runnable() {
		@Override
		public void run() {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setSelected(false);
				}
			});
		}
	};

	/**
	 * Both corner touch zones and the drawn icons are squares of this size.
	 */
	private static final int handleSize = DensityUtils.dpToPixelsInt(24);
	public static final int padding = DensityUtils.dpToPixelsInt(12);
	private static final int strokeWidth = DensityUtils.dpToPixelsInt(1);

	private int stickerId;
	private String rawData;

	private Paint borderPaint;
	private Paint redPaint;
	private Bitmap closeIcon;
	private Bitmap scaleIcon;
	private Rect iconSrcRect;
	private Rect iconDstRect;

	/**
	 * Gap between the raw pointer and the margins at touch down, so dragging keeps the grabbed
	 * point under the finger.
	 */
	private int touchOffsetX;
	private int touchOffsetY;

	private float rotation = 0;

	private boolean scaling = false;
	private boolean deleting = false;

	public SSticker(Context context, StickerInfo info) {
		super(context);
		setStickerInfo(info);
	}

	public SSticker(Context context, int resId, String raw) {
		super(context);
		init(resId, raw);
	}

	/**
	 * Starts every sticker at a fixed 200 by 200 pixels centred in the parent, with padding
	 * leaving room for the corner icons, and schedules deselection three seconds after creation.
	 */
	private void init(int resId, String raw) {
		stickerId = resId;
		rawData = raw;
		setImageResource(resId);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);

		setOnTouchListener(this);
		setPadding(padding, padding, padding, padding);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(Color.YELLOW);
		borderPaint.setStrokeWidth(strokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);

		redPaint = new Paint();
		redPaint.setColor(Color.RED);

		closeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_close);
		scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scale);
		// Icons are drawn from a fixed 38 by 38 pixel region of each icon bitmap.
		iconSrcRect = new Rect(0, 0, 38, 38);
		iconDstRect = new Rect(0, 0, handleSize, handleSize);

		handler.postDelayed(deselectRunnable, 3000);
	}

	private int getParentWidth(){
		return ((FrameLayout) getParent()).getWidth();
	}

	private int getParentHeight(){
		return ((FrameLayout) getParent()).getHeight();
	}

	/**
	 * Turns the saved absolute left and top into centre-relative margins: with parent width 1000,
	 * sticker width 200 and left 400, the margin is 400 - 500 + 100 = 0, which is centred.
	 */
	public void setStickerInfo(StickerInfo info ) {
		init(info.resId, info.raw);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		layoutParams.leftMargin = info.left - (info.parentWidth >> 1) + (info.width >> 1);
		layoutParams.topMargin = info.top - (info.parentHeight >> 1) + (info.height >> 1);
		layoutParams.width =info.width ;
		layoutParams.height = info.height;
		rotation = info.rotation;
		setRotation(rotation);
		setLayoutParams(layoutParams);
	}

	/**
	 * Needs the view attached to a FrameLayout parent, since the parent size is read; left and top
	 * are absolute positions within the parent.
	 */
	public StickerInfo getStickerInfo() {
		StickerInfo info = new StickerInfo();
		info.rotation = rotation;
		info.parentHeight = getParentHeight();
		info.parentWidth = getParentWidth();
		info.resId = stickerId;
		info.raw = rawData;
		info.height = getHeight();
		info.width = getWidth();
		info.left = getLeft();
		info.top = getTop();
		return info;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!isSelected())
			((StickerLayout) getParent()).setCurrentSticker(v);

		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		int eX = (int) event.getX();
		int eY = (int) event.getY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// No automatic deselection while the finger is down; it is rescheduled on up or
			// cancel.
			handler.removeCallbacks(deselectRunnable);

			// bottom-right corner scales, top-left corner deletes
			if (eX > v.getWidth() - handleSize && eY > v.getHeight() - handleSize)
				scaling = true;

			if (eX < handleSize && eY < handleSize)
				deleting = true;

			FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) v.getLayoutParams();
			touchOffsetX = rawX - lParams.leftMargin;
			touchOffsetY = rawY - lParams.topMargin;

			// The centre is computed from the parent's screen position plus the view's offset so
			// that it is in the same space as getRawX and getRawY.
			int[] cood = new int[2];
			((View)v.getParent()).getLocationOnScreen(cood);
			lastCenterX = cood[0] + (int)(v.getX() + v.getWidth() / 2);
			lastCenterY = cood[1] + (int)(v.getY() + v.getHeight() / 2);
			break;

		case MotionEvent.ACTION_CANCEL:
			scaling = false;
			deleting = false;
			handler.postDelayed(deselectRunnable, 3000);
			break;

		// Deletion happens only if the finger lifts while still inside the close handle, so
		// sliding off cancels it.
		case MotionEvent.ACTION_UP:
			if (deleting && eX < handleSize && eY < handleSize)
				((ViewGroup) v.getParent()).removeView(v);

			scaling = false;
			deleting = false;
			handler.postDelayed(deselectRunnable, 3000);

			break;

		case MotionEvent.ACTION_MOVE:
			// Once a touch began on the close handle, moves neither drag nor scale.
			if (deleting) break;

			if (scaling) {
				// areaBase is half the squared padded base size, and diff is the pointer's
				// distance from the view centre over its root: with padding 36, areaBase is
				// 164*164/2 = 13448 and a pointer at (200,200) in a 200 px view gives dist 20000,
				// diff about 1.22, so about 243 px.
				float areaBase = (200 - padding) * (200 - padding) >> 1;
				float dist = (eX - (v.getWidth() >> 1)) * (eX - (v.getWidth() >> 1)) + (eY - (v.getHeight() >> 1)) * (eY - (v.getHeight() >> 1));
				// Pointers within about 45 px of the centre are ignored so the sticker cannot
				// shrink to nothing.
				if (dist < 2000)
					return true;
				
				float diff = (float) Math.sqrt(dist / areaBase);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
				layoutParams.width = (int) (200 * diff);
				layoutParams.height = (int) (200 * diff);
				v.setLayoutParams(layoutParams);

				// The 45 degrees are subtracted because the handle rests at the bottom-right, 45
				// degrees from the centre with y pointing down, so an unmoved handle means no
				// rotation.
				rotation = (float) Math.toDegrees(Math.atan2(rawY - lastCenterY, rawX - lastCenterX)) - 45;
				v.setRotation(rotation);
			} else {
				int newLeft = rawX - touchOffsetX;
				int newTop = rawY - touchOffsetY;

				int borderW = getParentWidth() >> 1;
				int borderH = getParentHeight() >> 1;

				// Moves that would put the sticker's centre more than half the parent size away
				// from the parent's centre are dropped, keeping it over the parent.
				if (newTop < -borderH || newTop > borderH || newLeft < -borderW || newLeft > borderW)
					return true;

				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v.getLayoutParams();
				layoutParams.leftMargin = newLeft;
				layoutParams.topMargin = newTop;
				v.setLayoutParams(layoutParams);
			}

			break;
		}

		// Redraws so the border and icons follow selection changes.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isSelected()) {
			canvas.drawRect(padding, padding, canvas.getWidth() - padding, canvas.getWidth() - padding, borderPaint);

			canvas.save();
			// Counter-rotates by the view's rotation so the icons stay upright on screen while the
			// sticker turns.
			canvas.rotate(-rotation, padding, padding);
			canvas.drawBitmap(closeIcon, iconSrcRect, iconDstRect, null);
			canvas.restore();

			canvas.save();
			// Moves to the bottom-right corner so the scale icon lines up with its touch zone.
			canvas.translate(canvas.getWidth() - handleSize, canvas.getHeight() - handleSize);
			canvas.rotate(-rotation, padding, padding);
			canvas.drawBitmap(scaleIcon, iconSrcRect, iconDstRect, null);
			canvas.restore();
		}
	}

}
