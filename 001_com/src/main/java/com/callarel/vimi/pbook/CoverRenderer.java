/*
 * Renders photo-book covers and square page images onto Android Canvas bitmaps. The cover path
 * runs renderPhotoBook then drawPhotoBook, which layers, in this order, cover photos, a frame
 * drawable chosen by cover type and colour, an optional bordered centre box, and title and
 * subtitle text. The cover photos are either cropped into fractional slot rectangles or masked
 * through a mask drawable. Slot, box and text positions are fractions of the square side, turned
 * into pixels by toPixelRect. The page path runs createQuarkPage then drawQuarkPage, which fits a
 * photo (or one half of a panoramic photo spread over two facing pages) between margins and draws
 * its title below it, while createTitleCard fills a page with a colour and centres wrapped text.
 */
package com.callarel.vimi.pbook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.callarel.vimi.R;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;

import in.alvonix.image.BitmapLoader;
import in.alvonix.international.VimiAppImpl;

import java.util.ArrayList;
import java.util.List;

public class CoverRenderer {
	
	/**
	 * Geometry for one cover render: size is the square canvas side in pixels that scales every
	 * fractional rect, and thumbSize is the smaller target size passed to BitmapLoader for the
	 * many-slot grid types 4 and 9.
	 */
	public  static class SizeInfo {
		public int size;
		public int thumbSize;		
	}

	/**
	 * Produces a full-size cover on a fresh 1930×1930 bitmap, loading grid photos at 480 px.
	 * Passing false for isPreview selects the full-size mask, frame and text-size tables. Passing
	 * false for firstCreate keeps the book's stored title and subtitle.
	 */
	public static Bitmap renderPhotoBook(PhotoBook photoBook) {
		Bitmap coverBmp = Bitmap.createBitmap(1930, 1930, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(coverBmp);
		// The white fill is what shows in gaps between grid slots and around slots that don't
		// cover the whole square.
		c.drawColor(0xFFFFFFFF);
		SizeInfo size = new SizeInfo();
		size.size = 1930;
		size.thumbSize = 480;
		drawPhotoBook(photoBook, c, size, false, false);
		return coverBmp;
	}
	
	/**
	 * Layer order matters: photos first, then the frame over them, then the type-11 box, then text
	 * on top, so moving a block changes what hides what. isPreview swaps every resource and
	 * text-size lookup for its preview variant. firstCreate only has an effect together with
	 * isPreview. Type 8 skips the photo layer and shows only its frame.
	 */
	public static void drawPhotoBook(PhotoBook photoBook, Canvas c, SizeInfo size, boolean isPreview,boolean firstCreate) {
		int coverType = photoBook.getCoverType();
		// draw background
		if (coverType != 8) {		
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			// When the passed book has no cover photos, a shuffled list is stored on the
			// ProductHolder's book. The paths are then read back from that holder, so the holder's
			// book is the source even if a different PhotoBook object was passed in.
			if (photoBook.getCoverPhotos().isEmpty()) {
				ProductHolder.getInstance().getPhotoBook().setCoverPhotos(photoBook.getShuffledPhotoPaths());
			}
			List<String> coverPhotos = ProductHolder.getInstance().getPhotoBook().getCoverPhotos();
			// Types 5, 6 and 7 draw a single photo over the whole square and then cut it with a
			// mask.
			if (coverType == 5 || coverType == 6 || coverType == 7) {
				Bitmap photo = BitmapLoader.loadBitmap(coverPhotos.get(0), size.size);
				if (photo != null && !photo.isRecycled()) {
					Rect dst = new Rect(0, 0, size.size, size.size);
					// fitRectCentered returns a centred source crop with the destination's aspect
					// ratio, so the photo fills the area without being stretched.
					c.drawBitmap(photo, fitRectCentered(dst, photo.getWidth(), photo.getHeight()), dst, p);
				}
				// DST_IN keeps the existing pixels only where the mask is opaque, weighted by mask
				// alpha. The same paint is reused, so the mask must be drawn after the photo.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
				int res = isPreview ? previewMaskRes(coverType) : maskRes(coverType);
				Bitmap mask = BitmapFactory.decodeResource(VimiAppImpl.getInstance()
						.getResources(), res);
				if (mask != null && !mask.isRecycled()) {
					c.drawBitmap(mask, 0, 0, p);
					mask.recycle();
				}
				// DST_OVER paints white behind what is left, so areas the mask cleared become
				// white instead of transparent.
				c.drawColor(0xFFFFFFFF, PorterDuff.Mode.DST_OVER);
			} else {				
				// Slot i takes the path at index i of coverPhotos, so the list needs at least as
				// many paths as there are slots (13 for type 4, 9 for type 9). A type with no slot
				// entry draws no photos here.
				List<RectF> slots = slotRects(coverType);
				for (int i = 0; i < slots.size(); i++) {
					Rect dst = toPixelRect(slots.get(i), size.size);
					Bitmap photo = null;
					// Grid cells are small, so loading at thumbSize keeps decoded bitmaps smaller
					// than the full canvas side.
					if ((coverType == 4) || (coverType == 9)) {
						photo = BitmapLoader.loadBitmap(coverPhotos.get(i), size.thumbSize);
					} else {
						photo = BitmapLoader.loadBitmap(coverPhotos.get(i), size.size);
					}
					if (photo != null && !photo.isRecycled()) {
						c.drawBitmap(photo, fitRectCentered(dst, photo.getWidth(), photo.getHeight()), dst, p);
						photo.recycle();
					}
				}
			}
		}
		// draw frame
		if (coverType != 0 && coverType != 4 && coverType != 10 && coverType != 11) {
			// Every type except 0, 4, 10 and 11 gets a frame. The frame is drawn unscaled at the
			// origin with no paint, so the decoded drawable's own pixel size decides how it lines
			// up with the canvas.
			int res = isPreview ? previewCoverFrame(coverType, photoBook.getCoverColor())
					: coverFrame(coverType, photoBook.getCoverColor());
			Bitmap frame = BitmapFactory.decodeResource(VimiAppImpl.getInstance()
					.getResources(), res);
			if (frame != null && !frame.isRecycled()) {
				c.drawBitmap(frame, 0.0f, 0.0f, null);
				frame.recycle();
			}
		}
		// draw the bordered centre box
		if (coverType == 11) {
			// Type 11 box: a white outer square, then a black inner square, then a white square
			// inset 1 px on each side, leaving a one-pixel black outline inside a white margin. At
			// size 1930 the outer square spans 650..1280 and the inner one 703..1227, so the
			// outline sits on x 703 and the white fill covers 704..1226.
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(0xFFFFFFFF);
			c.drawRect(toPixelRect(outerRingRect(coverType), size.size), p);
			p.setColor(0xFF000000);
			Rect innerRect = toPixelRect(innerRingRect(coverType), size.size);
			c.drawRect(innerRect, p);
			p.setColor(0xFFFFFFFF);
			Rect rr = new Rect();
			rr.left = innerRect.left + 1;
			rr.top = innerRect.top + 1;
			rr.right = innerRect.right - 1;
			rr.bottom = innerRect.bottom - 1;
			c.drawRect(rr, p);			
		}
		// draw text
		if (coverType == 0 || coverType == 1 || coverType == 2 || coverType == 3 || coverType == 4 || coverType == 10
				|| coverType == 11) {
			TextPaint p = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			// Text is black on types 3, 4 and 11 and white on the other text types (0, 1, 2, 10).
			if ((coverType == 3) || (coverType == 4) || (coverType == 11)) {
				p.setColor(0xFF000000);
			} else {
				p.setColor(0xFFFFFFFF);
			}
			String title = photoBook.getCoverTitle();
			String subTitle = photoBook.getCoverSubTitle();
			// On the first preview, placeholder strings from resources replace whatever the book
			// holds.
			if(isPreview && firstCreate){
				title = VimiAppImpl.getInstance().getString(R.string.pb_main_title);
				subTitle = VimiAppImpl.getInstance().getString(R.string.pb_sub_title);
			}
			// Types 3 and 11 centre each line. The others use ALIGN_OPPOSITE, which for
			// left-to-right text pushes lines to the right edge of the rect.
			Layout.Alignment alignment = (coverType == 3 || coverType == 11) ? Layout.Alignment.ALIGN_CENTER
					: Layout.Alignment.ALIGN_OPPOSITE;
			int textSize = isPreview ? previewTitleSize(coverType) : titleSize(coverType);
			p.setTextSize(textSize);
			Rect dst = toPixelRect(titleRect(coverType), size.size);
			// StaticLayout wraps the title to the rect's width, with a line-spacing multiplier of
			// 1 and no extra spacing. The rect's height is not a clip, so long titles run below
			// it.
			StaticLayout sl = new StaticLayout(title, p, dst.right - dst.left, alignment, 1.0f, 0.0f, true);
			// A title that wraps to fewer lines than the type expects moves down by half the
			// rect's height, so it sits lower in its rect. A layout has at least one line, so only
			// the two-line types 3, 10 and 11 can trigger this. For example, type 3 at 1930 has a
			// rect from 695 to 984, so a one-line title starts at 695 + 144 = 839.
			if (sl.getLineCount() < titleLineCount(coverType)) {
				dst.top += dst.height() / 2;
			}
			// StaticLayout draws from the canvas origin, so the canvas is translated to the rect's
			// top-left corner. restore undoes the translation before the subtitle is placed.
			c.save();
			c.translate(dst.left, dst.top);
			sl.draw(c);
			c.restore();
			textSize = isPreview ? previewSubtitleSize(coverType) : subtitleSize(coverType);
			p.setTextSize(textSize);
			dst = toPixelRect(subtitleRect(coverType), size.size);
			// The subtitle uses its own rect and size and never gets the half-height shift.
			sl = new StaticLayout(subTitle, p, dst.right - dst.left, alignment, 1.0f, 0.0f, true);
			c.save();
			c.translate(dst.left, dst.top);
			sl.draw(c);
			c.restore();
		}
	}
	
	/**
	 * Returns the largest centred region of an sw×sh source that has dst's aspect ratio. When dst
	 * is relatively wider (dw*sh > dh*sw), the full source width is kept and the height is
	 * cropped; otherwise the full height is kept and the width is cropped. Example: dst 1930×1930
	 * with a 4000×3000 source takes the else branch, ssw comes to 3000 (or one less from float
	 * truncation), and the crop spans x 500 to 3500 over the full height.
	 */
	private static Rect fitRectCentered(Rect dst, int sw, int sh) {
		Rect realRect = null;
		int dw = dst.right - dst.left;
		int dh = dst.bottom - dst.top;
		if (dw * sh > dh * sw) {
			float scale = (float)sw / dw;
			int ssh = (int)(scale * dh);
			realRect = new Rect(0, (int)(0.5f * (sh - ssh)), 
					sw, (int)(0.5f * (sh + ssh)));
		} else {
			float scale = (float)sh / dh;
			int ssw = (int)(scale * dw);
			realRect = new Rect((int)(0.5f * (sw - ssw)), 0,
					(int)(0.5f * (sw + ssw)), sh);
		}
		return realRect;
	}
	
	/**
	 * Only types 5 to 7 reach this lookup, each mapping to its preview mask; any other type
	 * returns -1.
	 */
	private static int previewMaskRes(int coverType) {
		int res = -1;
		switch (coverType) {
		case 5:
			res = R.drawable.cover_travel_mask_p;
			break;
		case 6:
			res = R.drawable.cover_story_mask_p;
			break;
		case 7:
			res = R.drawable.cover_life_mask_p;
			break;
		}
		return res;
	}
	
	/**
	 * Full-size counterpart of previewMaskRes, keyed by the same three types.
	 */
	private static int maskRes(int coverType) {
		int res = -1;
		switch (coverType) {
		case 5:
			res = R.drawable.cover_travel_mask;
			break;
		case 6:
			res = R.drawable.cover_story_mask;
			break;
		case 7:
			res = R.drawable.cover_life_mask;
			break;
		}
		return res;
	}
	
	/**
	 * Photo slots as fractions of the square side. Type 4 is a 4×4 grid of 0.18 cells with 0.04
	 * gaps, with the third row's last three cells left out; that space holds its title and
	 * subtitle rects. Type 9 is a 3×3 grid of 0.26 cells with no gaps inside a 0.11 margin. Type 2
	 * has top and bottom bands with 0.36..0.64 left open for text. Types 10 and 11 use one square
	 * with a 0.043 margin.
	 */
	private static List<RectF> slotRects(int coverType) {
		List<RectF> slots = new ArrayList<RectF>();
		switch (coverType) {
		case 0:
		case 3:
			slots.add(new RectF(0.0f, 0.0f, 1.0f, 1.0f));
			break;
		case 1:
			slots.add(new RectF(0.0f, 0.0f, 1.0f, 0.74f));
			break;
		case 2:
			slots.add(new RectF(0.0f, 0.0f, 1.0f, 0.36f));
			slots.add(new RectF(0.0f, 0.64f, 1.0f, 1.0f));
			break;
		case 4:
			slots.add(new RectF(0.085f, 0.085f, 0.265f, 0.265f));
			slots.add(new RectF(0.305f, 0.085f, 0.485f, 0.265f));
			slots.add(new RectF(0.525f, 0.085f, 0.705f, 0.265f));
			slots.add(new RectF(0.745f, 0.085f, 0.925f, 0.265f));
			slots.add(new RectF(0.085f, 0.305f, 0.265f, 0.485f));
			slots.add(new RectF(0.305f, 0.305f, 0.485f, 0.485f));
			slots.add(new RectF(0.525f, 0.305f, 0.705f, 0.485f));
			slots.add(new RectF(0.745f, 0.305f, 0.925f, 0.485f));
			slots.add(new RectF(0.085f, 0.525f, 0.265f, 0.705f));
			slots.add(new RectF(0.085f, 0.745f, 0.265f, 0.925f));
			slots.add(new RectF(0.305f, 0.745f, 0.485f, 0.925f));
			slots.add(new RectF(0.525f, 0.745f, 0.705f, 0.925f));
			slots.add(new RectF(0.745f, 0.745f, 0.925f, 0.925f));
			break;
		case 9:
			slots.add(new RectF(0.110f, 0.110f, 0.370f, 0.370f));
			slots.add(new RectF(0.370f, 0.110f, 0.630f, 0.370f));
			slots.add(new RectF(0.630f, 0.110f, 0.890f, 0.370f));
			slots.add(new RectF(0.110f, 0.370f, 0.370f, 0.630f));
			slots.add(new RectF(0.370f, 0.370f, 0.630f, 0.630f));
			slots.add(new RectF(0.630f, 0.370f, 0.890f, 0.630f));
			slots.add(new RectF(0.110f, 0.630f, 0.370f, 0.890f));
			slots.add(new RectF(0.370f, 0.630f, 0.630f, 0.890f));
			slots.add(new RectF(0.630f, 0.630f, 0.890f, 0.890f));
			break;
		case 10:
		case 11:
			slots.add(new RectF(0.043f, 0.043f, 0.957f, 0.957f));
			break;
		default:
			break;
		}
		return slots;
	}
	
	/**
	 * Only type 11 has an outer box; drawPhotoBook calls this and innerRingRect only for that
	 * type.
	 */
	private static RectF outerRingRect(int coverType) {
		RectF r = null;
		switch (coverType) {
		case 11:
			r = new RectF(0.337f, 0.337f, 0.663f, 0.663f);
			break;
		default:
			break;
		}
		return r;
	}
	
	private static RectF innerRingRect(int coverType) {
		RectF r = null;
		switch (coverType) {
		case 11:
			r = new RectF(0.364f, 0.364f, 0.636f, 0.636f);
			break;
		default:
			break;
		}
		return r;
	}
	
	/**
	 * Number of title lines a type's layout is designed for; drawPhotoBook compares this with the
	 * wrapped line count to decide the downward shift.
	 */
	private static int titleLineCount(int coverType) {
		int count = 1;
		switch (coverType) {
		case 3:
		case 10:
		case 11:
			count = 2;
			break;
		default:
			break;
		}
		return count;
	}
	
	/**
	 * Title rects for every type that reaches the text block (0 to 4, 10 and 11); the long
	 * fractions of types 10 and 11 are pixel positions divided by a reference side.
	 */
	private static RectF titleRect(int coverType) {
		RectF r = null;
		switch (coverType) {
		case 0:
			r = new RectF(0.05f, 0.44f, 0.90f, 0.50f);
			break;
		case 1:
			r = new RectF(0.05f, 0.78f, 0.90f, 0.84f);
			break;
		case 2:
			r = new RectF(0.05f, 0.44f, 0.90f, 0.50f);
			break;
		case 3:
			r = new RectF(0.355f, 0.36f, 0.67f, 0.51f);
			break;
		case 4:
			r = new RectF(0.30f, 0.555f, 0.925f, 0.615f);
			break;
		case 10:			
			r = new RectF(0.20869565f, 0.13913043f, 0.8608696f, 0.32391304f);
			break;
		case 11:
			r = new RectF(0.37391305f, 0.4347826f, 0.62608695f, 0.50869566f);
			break;
		default:
			break;
		}
		return r;
	}
	
	/**
	 * Text sizes in pixels for the preview canvas, whose side comes from the caller.
	 */
	private static int previewTitleSize(int coverType) {
		int size = 20;
		switch (coverType) {
		case 0:
		case 2:
			size = 22;
			break;
		case 1:
		case 3:
		case 4:
			size = 18;
			break;
		case 10:
			size = 36;
			break;
		case 11:
			size = 14;
			break;
		default:
			break;
		}
		return size;
	}
	
	/**
	 * Full-size title sizes, about 4.2 times the preview ones (22 becomes 92, 36 becomes 151), so
	 * text keeps its proportion on the 1930 canvas.
	 */
	private static int titleSize(int coverType) {
		int size = 84;
		switch (coverType) {
		case 0:
		case 2:
			size = 92;
			break;
		case 1:
		case 3:
		case 4:
			size = 75;
			break;
		case 10:
			size = 151;
			break;
		case 11:
			size = 58;
			break;
		default:
			break;
		}
		return size;
	}
	
	/**
	 * Subtitle rects sit just below the matching title rects; for types 1 and 4 the subtitle's top
	 * equals the title's bottom.
	 */
	private static RectF subtitleRect(int coverType) {
		RectF r = null;
		switch (coverType) {
		case 0:
			r = new RectF(0.05f, 0.54f, 0.90f, 0.60f);
			break;
		case 1:
			r = new RectF(0.05f, 0.84f, 0.90f, 0.90f);
			break;
		case 2:
			r = new RectF(0.05f, 0.54f, 0.90f, 0.60f);
			break;
		case 3:
			r = new RectF(0.355f, 0.54f, 0.67f, 0.64f);
			break;
		case 4:
			r = new RectF(0.305f, 0.615f, 0.925f, 0.675f);
			break;
		case 10:
			r = new RectF(0.4f, 0.35f, 0.8608696f, 0.37826088f);
			break;
		case 11:
			r = new RectF(0.40652174f, 0.5347826f, 0.59347826f, 0.5869565f);
			break;
		default:
			break;
		}
		return r;
	}
	
	/**
	 * Preview subtitle size: 10 for types 3, 10 and 11, and 14 otherwise.
	 */
	private static int previewSubtitleSize(int coverType) {
		int size = 14;
		switch (coverType) {
		case 3:
		case 10:
		case 11:
			size = 10;
			break;
		default:
			break;
		}
		return size;
	}
	
	/**
	 * Full-size counterpart: 41 for types 3, 10 and 11, and 58 otherwise, again about 4.1 times
	 * the preview values.
	 */
	private static int subtitleSize(int coverType) {
		int size = 58;
		switch (coverType) {
		case 3:
		case 10:
		case 11:
			size = 41;
			break;
		default:
			break;
		}
		return size;
	}
	
	/**
	 * Each edge is rounded on its own, so neighbouring slots that share a fraction get the same
	 * pixel edge. For example, 0.370 × 1930 = 714.1 gives 714 for both the right edge of one
	 * type-9 cell and the left edge of the next, leaving no seam or overlap.
	 */
	private static Rect toPixelRect(RectF r, int size) {
		return new Rect(Math.round(r.left * size),
				Math.round(r.top * size),
				Math.round(r.right * size),
				Math.round(r.bottom * size));
	}	
		
	/**
	 * The cover colour maps to an index 0 to 4 into a five-entry drawable array for the type, and
	 * a colour not in the list falls back to index 0. Type 3 uses one drawable for every colour.
	 * The index order must match the array order.
	 */
	private static int previewCoverFrame(int coverType, int color) {
		int idx = 0;
		switch (color) {
		case 0xFFEF3535:
			idx = 0;
			break;
		case 0xFFFFA840:
			idx = 1;
			break;
		case 0xFF44C15C:
			idx = 2;
			break;
		case 0xFF2AB8C8:
			idx = 3;
			break;
		case 0xFFDD94CF:
			idx = 4;
			break;
		}
		int[] resIds = null;
		switch (coverType) {
		case 1:
			resIds = new int[] { R.drawable.cover_one_red_p, R.drawable.cover_one_yellow_p,
					R.drawable.cover_one_green_p, R.drawable.cover_one_blue_p, R.drawable.cover_one_purple_p };
			break;
		case 2:
			resIds = new int[] { R.drawable.cover_two_red_p, R.drawable.cover_two_yellow_p,
					R.drawable.cover_two_green_p, R.drawable.cover_two_blue_p, R.drawable.cover_two_purple_p };
			break;
		case 3:
			resIds = new int[] { R.drawable.cover_nine_p, R.drawable.cover_nine_p, R.drawable.cover_nine_p,
					R.drawable.cover_nine_p, R.drawable.cover_nine_p };
			break;
		case 5:
			resIds = new int[] { R.drawable.cover_travel_red_p, R.drawable.cover_travel_yellow_p,
					R.drawable.cover_travel_green_p, R.drawable.cover_travel_blue_p,
					R.drawable.cover_travel_purple_p };
			break;
		case 6:
			resIds = new int[] { R.drawable.cover_story_red_p, R.drawable.cover_story_yellow_p,
					R.drawable.cover_story_green_p, R.drawable.cover_story_blue_p,
					R.drawable.cover_story_purple_p };
			break;
		case 7:
			resIds = new int[] { R.drawable.cover_life_red_p, R.drawable.cover_life_yellow_p,
					R.drawable.cover_life_green_p, R.drawable.cover_life_blue_p,
					R.drawable.cover_life_purple_p };
			break;
		case 8:
			resIds = new int[] { R.drawable.cover_original_red_p, R.drawable.cover_original_yellow_p,
					R.drawable.cover_original_green_p, R.drawable.cover_original_blue_p,
					R.drawable.cover_original_purple_p };
			break;
		case 9:
			resIds = new int[] { R.drawable.cover_baby_red_p, R.drawable.cover_baby_yellow_p,
					R.drawable.cover_baby_green_p, R.drawable.cover_baby_blue_p,
					R.drawable.cover_baby_purple_p };
			break;
		}
		return resIds[idx];
	}
	
	/**
	 * Full-size counterpart of previewCoverFrame, with the same colour-to-index mapping; both
	 * tables must keep five entries in the same order.
	 */
	private static int coverFrame(int coverType, int color) {
		int idx = 0;
		switch (color) {
		case 0xFFEF3535:
			idx = 0;
			break;
		case 0xFFFFA840:
			idx = 1;
			break;
		case 0xFF44C15C:
			idx = 2;
			break;
		case 0xFF2AB8C8:
			idx = 3;
			break;
		case 0xFFDD94CF:
			idx = 4;
			break;
		}
		int[] resIds = null;
		switch (coverType) {
		case 1:
			resIds = new int[] { R.drawable.cover_one_red, R.drawable.cover_one_yellow,
					R.drawable.cover_one_green, R.drawable.cover_one_blue, R.drawable.cover_one_purple };
			break;
		case 2:
			resIds = new int[] { R.drawable.cover_two_red, R.drawable.cover_two_yellow,
					R.drawable.cover_two_green, R.drawable.cover_two_blue, R.drawable.cover_two_purple };
			break;
		case 3:
			resIds = new int[] { R.drawable.cover_nine, R.drawable.cover_nine, R.drawable.cover_nine,
					R.drawable.cover_nine, R.drawable.cover_nine };
			break;
		case 5:
			resIds = new int[] { R.drawable.cover_travel_red, R.drawable.cover_travel_yellow,
					R.drawable.cover_travel_green, R.drawable.cover_travel_blue,
					R.drawable.cover_travel_purple };
			break;
		case 6:
			resIds = new int[] { R.drawable.cover_story_red, R.drawable.cover_story_yellow,
					R.drawable.cover_story_green, R.drawable.cover_story_blue,
					R.drawable.cover_story_purple };
			break;
		case 7:
			resIds = new int[] { R.drawable.cover_life_red, R.drawable.cover_life_yellow,
					R.drawable.cover_life_green, R.drawable.cover_life_blue,
					R.drawable.cover_life_purple };
			break;
		case 8:
			resIds = new int[] { R.drawable.cover_original_red, R.drawable.cover_original_yellow,
					R.drawable.cover_original_green, R.drawable.cover_original_blue,
					R.drawable.cover_original_purple };
			break;
		case 9:
			resIds = new int[] { R.drawable.cover_baby_red, R.drawable.cover_baby_yellow,
					R.drawable.cover_baby_green, R.drawable.cover_baby_blue,
					R.drawable.cover_baby_purple };
			break;
		}
		return resIds[idx];
	}
	
	// --- for quark ---
	
	public static class LayoutInfo {
		/**
		 * Page geometry in pixels. size is the square side. centerX is the horizontal centre of a
		 * narrow photo on a left page and is mirrored as size - centerX on a right page. panoGap
		 * is the space left at a panoramic half's outer edge, textGap is the space between photo
		 * and title, and isLeft chooses the page side.
		 */
		public int size;
		public int leftMargin;
		public int rightMargin;
		public int topMargin;
		public int bottomMargin;
		public int centerX;
		public int panoGap;
		public int textGap;
		public int textSize;
		public boolean isLeft;
	}
	
	/**
	 * Builds an 1800×1800 page. Panoramic photos get 350-pixel top and bottom margins, leaving
	 * 1100 px of height, plus a 94-pixel outer gap. Other photos get 118 and 177 margins, leaving
	 * 1505 px, and centre on x 840. The left and right margins are read only by the non-panoramic
	 * branch.
	 */
	public static Bitmap createQuarkPage(Bitmap photo, Quark quark, boolean isLeft) {
		Bitmap bitmap = Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		LayoutInfo layout = new LayoutInfo();
		layout.size = 1800;
		layout.leftMargin = 94;
		layout.rightMargin = 70;
		layout.isLeft = isLeft;
		if (quark.isPanoramic()) {
			layout.topMargin = 350;
			layout.bottomMargin = 350;
			layout.textGap = 20;
			layout.panoGap = 94;
			layout.textSize = 38;
		} else {
			layout.topMargin = 118;
			layout.bottomMargin = 177;
			layout.textGap = 20;
			layout.centerX = 840;
			layout.textSize = 38;
		}
		drawQuarkPage(photo, canvas, quark, layout);
		return bitmap;
	}
	
	/**
	 * Draws a page in one of two layouts. In the panoramic layout, one half of the photo goes on
	 * each page, placed against the spine so the two pages show one continuous image. In the other
	 * layout, the photo is placed from its height and centred, pinned to a margin, or clamped in
	 * width. In both layouts the title is first rendered into a white offscreen bitmap and then
	 * copied 1:1 below the photo.
	 */
	public static void drawQuarkPage(Bitmap photo, Canvas canvas, Quark quark, LayoutInfo layout) {
		Paint p = new Paint();
		// 去抖动
        p.setDither(true);
        // 抗锯齿
        p.setAntiAlias(true);
        canvas.drawColor(Color.WHITE);
        int width = photo.getWidth();
        int height = photo.getHeight();
        Rect photoBounds = null;
        Rect canvasBounds = null;
        Rect secondPhotoBounds = null;
        Rect secondCanvasBounds = null;
        if (quark.isPanoramic()) {
        	// Odd widths give the extra pixel column to the second half.
        	int halfWidth = width / 2;
        	int secondWidth = width - halfWidth;
        	int width1 = layout.size - layout.panoGap;
        	// Each half is scaled to span the page less panoGap. Example: a 4000×1000 photo has
        	// halves of 2000, so width1 is 1706 and height1 is 1000 × 1706 / 2000 = 853, which
        	// fits; the left half then fills x 94..1800 and y 350..1203.
        	int height1 = height * width1 / halfWidth;
        	photoBounds = new Rect(0, 0, halfWidth, height);
        	//屏蔽长图片
        	if (height1 > layout.size - layout.topMargin - layout.bottomMargin) {
        		height1 = layout.size - layout.topMargin - layout.bottomMargin;
				width1 = halfWidth * height1 / height; 
				canvasBounds = new Rect(layout.size - width1, layout.topMargin,
						layout.size, layout.topMargin + height1);
    		} else {
    			canvasBounds = new Rect(layout.panoGap, layout.topMargin,
    					layout.size, layout.topMargin + height1);
    		}
        	int width2 = layout.size - layout.panoGap;
        	int height2 = height * width2 / secondWidth;
        	secondPhotoBounds = new Rect(secondWidth, 0, width, height);
			 //长图判断
        	if (height2 > layout.size - layout.topMargin - layout.bottomMargin) {
        		height2 = layout.size - layout.topMargin - layout.bottomMargin;
        		width2 = secondWidth * height2 / height; 
        		secondCanvasBounds = new Rect(0, layout.topMargin,
        				width2, layout.topMargin + height2);
        	} else {
        		secondCanvasBounds = new Rect(0, layout.topMargin,
        				width2, layout.topMargin + height2);
        	}
        	if (layout.isLeft) {
        		canvas.drawBitmap(photo, photoBounds, canvasBounds, p);
            } else {
            	canvas.drawBitmap(photo, secondPhotoBounds, secondCanvasBounds, p);
            }
        	// draw text
        	String title = quark.getTitle();
        	if (!TextUtils.isEmpty(title)) {
            	TextPaint tp = new TextPaint();
            	tp.setAntiAlias(true);
            	tp.setTextSize(layout.textSize);
            	tp.setColor(Color.BLACK);
            	tp.setTextAlign(Paint.Align.LEFT);
            	// The title is laid out once across both halves' combined width. Each page then
            	// copies its own horizontal slice, so a line of text reads straight across the
            	// spine.
            	int textWidth = width1 + width2;
        		StaticLayout st = new StaticLayout(title, tp, textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.f, 0.f, true);
        		int textHeight = st.getHeight();
        		// The offscreen bitmap is opaque white, matching the page background, because text
        		// is drawn into it and then copied as a block.
        		Bitmap tempBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.RGB_565);
        		Canvas tempCanvas = new Canvas(tempBitmap);
        		tempCanvas.drawColor(Color.WHITE);
        		tempCanvas.save();
        		tempCanvas.translate(0, 0);//软件绘制
        		st.draw(tempCanvas);
        		tempCanvas.restore();
        		// When the text block would run past the bottom of the page, its height is cut so
        		// only the top rows that fit are copied. With the 853-pixel example above, the
        		// title starts at 1223 and up to 577 pixels of text fit.
        		int leftHeight = textHeight; 
        		if ((canvasBounds.bottom + layout.textGap + leftHeight) > layout.size) {
					leftHeight -= (canvasBounds.bottom + layout.textGap + textHeight) - layout.size;
				}
				Rect leftPhotoBounds = new Rect(0, 0, width1, leftHeight);
				// The left page takes source columns 0..width1 and the right page takes
				// width1..textWidth. Each slice's width equals its photo half's width, so the text
				// is not scaled.
				Rect rightPhotoBounds = new Rect(width1, 0, textWidth, leftHeight);
				Rect leftCanvasBounds = new Rect(canvasBounds.left, canvasBounds.bottom + layout.textGap, canvasBounds.right, canvasBounds.bottom + layout.textGap + leftHeight);
				Rect rightCanvasBounds = new Rect(secondCanvasBounds.left, secondCanvasBounds.bottom + layout.textGap, secondCanvasBounds.right, secondCanvasBounds.bottom + layout.textGap + leftHeight);
				if (layout.isLeft) {
	        		canvas.drawBitmap(tempBitmap, leftPhotoBounds, leftCanvasBounds, p);
	            } else {
	            	canvas.drawBitmap(tempBitmap, rightPhotoBounds, rightCanvasBounds, p);
	            }
				tempBitmap.recycle();
        	}
        } else {       
            // The photo is first fitted to the full 1505-pixel height, with its width following
            // the aspect ratio.
            int height1 = layout.size - layout.topMargin - layout.bottomMargin;
            int width1 = width * height1 / height;           
            photoBounds = new Rect(0, 0, width, height);
            canvasBounds = new Rect();
            // If half the width is less than centerX - leftMargin (746 here, so width1 under
            // 1492), the photo is centred on x 840 on a left page and on 960 on a right page.
            // Example: a 1000×1500 photo gives width1 1003 and spans x 339..1342 on a left page.
            if (((double)width1 * 0.5) < (double)(layout.centerX - layout.leftMargin)) {
            	canvasBounds.top = layout.topMargin;
                canvasBounds.bottom = layout.topMargin + height1;
                if (layout.isLeft) {
                	int centerWidth1 = width1 / 2;
                    int centerWidth2 = width1 - centerWidth1;
                    canvasBounds.left = layout.centerX - centerWidth1;
                    canvasBounds.right = layout.centerX + centerWidth2;               	
                } else {
                	int centerWidth1 = width1 / 2;
                    int centerWidth2 = width1 - centerWidth1;
                    canvasBounds.left = layout.size - layout.centerX - centerWidth1;
                    canvasBounds.right = layout.size - layout.centerX + centerWidth2;
                }
            } else if (width1 < (layout.size - layout.leftMargin - layout.rightMargin)) {
            	canvasBounds.top = layout.topMargin;
            	canvasBounds.bottom = layout.topMargin + height1;
            	if (layout.isLeft) {
            		canvasBounds.left = layout.leftMargin;
            		canvasBounds.right = layout.leftMargin + width1;
                } else {
                	canvasBounds.left = layout.size - layout.leftMargin - width1;
                	canvasBounds.right = layout.size - layout.leftMargin;
                }
            } else {
            	// Photos wider than the margins are clamped to 1636 px wide, and their height is
            	// recomputed, so they stay top-aligned at topMargin. Example: 3000×2000 gives a
            	// height of 1090, spanning y 118..1208. The two page sides mirror each other,
            	// 94..1730 and 70..1706.
            	width1 = layout.size - layout.leftMargin - layout.rightMargin;
            	height1 = height * width1 / width;
            	canvasBounds.top = layout.topMargin;            	
            	canvasBounds.bottom = layout.topMargin + height1;
            	if (layout.isLeft) {
            		canvasBounds.left = layout.leftMargin;
            		canvasBounds.right = layout.size - layout.rightMargin;
                } else {
                	canvasBounds.left = layout.rightMargin;
                	canvasBounds.right =  layout.size - layout.leftMargin;
                }
            }
            canvas.drawBitmap(photo, photoBounds, canvasBounds, p);
            String title = quark.getTitle();
            if (!TextUtils.isEmpty(title)) {
            	TextPaint tp = new TextPaint();
            	tp.setAntiAlias(true);
            	tp.setTextSize(layout.textSize);
            	tp.setColor(Color.BLACK);
            	tp.setTextAlign(Paint.Align.LEFT);
            	// Title lines follow the photo's outer side: flush left on a left page and flush
            	// right on a right page, wrapped to the photo's width.
            	Layout.Alignment a = layout.isLeft ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_OPPOSITE;
        		StaticLayout st = new StaticLayout(title, tp, width1, a, 1.f, 0.f, true);
        		int textHeight = st.getHeight();
        		Bitmap tempBitmap = Bitmap.createBitmap(width1, textHeight, Bitmap.Config.RGB_565);
        		Canvas tempCanvas = new Canvas(tempBitmap);
        		tempCanvas.drawColor(Color.WHITE);
        		tempCanvas.save();
        		tempCanvas.translate(0, 0);//软件绘制
        		st.draw(tempCanvas);
        		tempCanvas.restore();
        		int leftHeight = textHeight;
        		// The same bottom-edge cut as in the panoramic branch. Source and destination
        		// widths are both width1 in every placement case, so the text is copied unscaled.
        		if ((canvasBounds.bottom + layout.textGap + leftHeight) > layout.size) {
					leftHeight -= (canvasBounds.bottom + layout.textGap + textHeight) - layout.size;
				}
        		Rect photoBounds2 = new Rect(0, 0, width1, leftHeight);
        		Rect canvasBounds2 = new Rect(canvasBounds.left, canvasBounds.bottom + layout.textGap, canvasBounds.right, canvasBounds.bottom + layout.textGap + leftHeight);
        		canvas.drawBitmap(tempBitmap, photoBounds2, canvasBounds2, p);
        		tempBitmap.recycle();
        	}       	 
    	} 		
	}
	
	/**
	 * Builds an 1800×1800 card with 60-pixel text; only size and textSize of the LayoutInfo are
	 * read by drawTitleCard.
	 */
	public static Bitmap createTitleCard(int bgColor, String title, int fontColor) {
		Bitmap bitmap = Bitmap.createBitmap(1800, 1800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		LayoutInfo layout = new LayoutInfo();
		layout.size = 1800;
		layout.textSize = 60;
		drawTitleCard(canvas, bgColor, title, fontColor, layout);
		return bitmap;
	}
	
	/**
	 * Wraps the title to 80% of the side and centres the lines horizontally; at 1800 that is a
	 * 1440-pixel width starting at x 180. The block's top is raised by half its height to centre
	 * it vertically; for example, a 300-pixel block starts at 900 - 150 = 750. If the block is at
	 * least as tall as the whole side, the raise would reach 0 or less, so the top stays at the
	 * middle.
	 */
	public static void drawTitleCard(Canvas canvas, int bgColor, String title, int fontColor, LayoutInfo layout) {
		 canvas.drawColor(bgColor);
		 if (!TextUtils.isEmpty(title)) {
		     TextPaint tp = new TextPaint();
		     tp.setAntiAlias(true);
		     tp.setTextSize(layout.textSize);
		     tp.setColor(fontColor);
		     tp.setTextAlign(Paint.Align.LEFT);
		     int w = layout.size * 8 / 10;
		     int x = (layout.size - w) / 2;
		     int y = layout.size / 2;
		     StaticLayout st = new StaticLayout(title, tp, w, Layout.Alignment.ALIGN_CENTER, 1.f, 0.f, true);
		     int h = st.getHeight();
		     if (h > 0) {
		    	 int temp = y - h / 2;
		    	 if (temp > 0) {
		    		 y = temp;
		    	 }
		     }
		     canvas.save();
		     canvas.translate(x, y);
		     st.draw(canvas);
		     canvas.restore();
		 }
	}
	
}
