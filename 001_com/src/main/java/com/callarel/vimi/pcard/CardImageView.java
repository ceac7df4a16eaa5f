/*
 * Draws one card, a photo plus its title, at a fixed size taken from the screen height rather than
 * from the parent layout. setCard stores the bitmap and title, picks landscape or portrait by
 * comparing the bitmap's sides, and requests a new layout. onMeasure then reports that size, and
 * onDraw passes the drawing to CardRenderer.drawCover only while a usable bitmap is held.
 */
package com.callarel.vimi.pcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.callarel.vimi.render.CardRenderer;
import com.callarel.vimi.model.Quark;
import in.alvonix.util.DensityUtils;

public class CardImageView extends View {

	/**
	 * Set once in the constructor; shortSide is always 0.724 of longSide.
	 */
	private int longSide, shortSide;

	private CardRenderer.RenderStyle renderStyle = new CardRenderer.RenderStyle();
	private Bitmap cardBitmap;

	private String cardTitle;

	public CardImageView(Context context) {
		this(context, null);
	}

	public CardImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		renderStyle.margin = DensityUtils.dpToPixelsInt(6);
		renderStyle.bottomReserve = DensityUtils.dpToPixelsInt(20);
		longSide = DensityUtils.getDisplayHeight() - DensityUtils.dpToPixelsInt(90);
		// Example: a 1920 px screen with 90 dp equal to 270 px gives longSide 1650, textSize about
		// 40.2 and shortSide 1194.
		renderStyle.textSize = longSide / 41f;
		shortSide = (int) (longSide * 0.724f);
	}

	public void setCard(Quark card, Bitmap bitmap) {
		cardBitmap = bitmap;
		cardTitle = card.getTitle();

		// Landscape bitmaps get a landscape card, portrait ones a portrait card
		if (cardBitmap.getWidth() > cardBitmap.getHeight()) {
			renderStyle.width = longSide;
			renderStyle.height = shortSide;
		} else {
			renderStyle.width = shortSide;
			renderStyle.height = longSide;
		}

		requestLayout();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, so the view is exactly the card size chosen in setCard.
		setMeasuredDimension(renderStyle.width, renderStyle.height);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Cached bitmaps are recycled when the preview screen is destroyed, so drawing is skipped
		// for a recycled or absent bitmap.
		if(cardBitmap != null && !cardBitmap.isRecycled()) {
			CardRenderer.drawCover(cardBitmap, cardTitle, canvas, renderStyle);
		}
	}

}
