/*
 * Static layout tables for photo book covers, keyed by the PbCover enum. A static initializer
 * fills five maps once, when the class loads. They hold photo slot rectangles, title and subtitle
 * boxes, and two five-entry drawable arrays per cover. coverDrawables is different: it is indexed
 * by cover ordinal, so its entry order must follow the enum declaration. colorToHex turns one of
 * five color ints into an eight-digit hex string. A cover never put into a map has no entry there,
 * and HashMap.get returns null for it.
 */
package com.callarel.vimi.pbook;

import com.callarel.vimi.R;

import java.util.HashMap;

public class BookSpecs {
	/**
	 * Twelve ids in the same order as the PbCover constants, so coverDrawables[cover.ordinal()]
	 * picks a cover's drawable. Adding or reordering a constant means editing this array to match.
	 */
	static int[] coverDrawables = new int[]{
		R.drawable.cover_full_s,
		R.drawable.cover_one_s,
		R.drawable.cover_two_s,
		R.drawable.cover_nine_s,
		R.drawable.cover_grid_s,
		R.drawable.cover_travel_s,
		R.drawable.cover_story_s,
		R.drawable.cover_life_s,
		R.drawable.cover_original_s,
		R.drawable.cover_baby_s,
		R.drawable.cover_full_top_s,
		R.drawable.cover_one_middle_s 
	};
	
	
	
	/**
	 * Each array holds five ids in the order red, yellow, green, blue, purple, so one color index
	 * picks the same color for every cover. FULL_PHOTO, GRID_PHOTOS, FULL_PHOTO_TOP and
	 * ONE_PHOTO_MIDDLE are never put here.
	 */
	private static HashMap<PbCover, int[]> coloredPreviewImages = new HashMap<PbCover, int[]>();
	/**
	 * Holds the same covers in the same five-color order as coloredPreviewImages, but with the
	 * drawables that lack the _p suffix.
	 */
	private static HashMap<PbCover, int[]> coverImages = new HashMap<PbCover, int[]>();
	/**
	 * One row of four values per photo slot. In every row the third and fourth values exceed the
	 * first and second, and none exceeds 1, so each row reads as left, top, right, bottom. TRAVEL,
	 * STORY, LIFE and ORIGINAL get no slots.
	 */
	private static HashMap<PbCover, float[][]> photoRects = new HashMap<PbCover, float[][]>();
	/**
	 * Uses the same four-value layout as photoRects. Only ordinals 0 to 4 plus FULL_PHOTO_TOP and
	 * ONE_PHOTO_MIDDLE get an entry, which matches the 5 to 9 range that CoverSelector strips of
	 * title and subtitle.
	 */
	private static HashMap<PbCover, float[]> titleBounds = new HashMap<PbCover, float[]>();
	/**
	 * Every subtitle box starts at or below the bottom of its title box. For example, the
	 * GRID_PHOTOS title spans 0.555 to 0.615 and its subtitle spans 0.615 to 0.675.
	 */
	private static HashMap<PbCover, float[]> subtitleBounds = new HashMap<PbCover, float[]>();
	
	static {
		// This single slot spans the whole area, and the NINE_PHOTOS title box (0.355 to 0.655
		// across) lies inside it.
		photoRects.put(PbCover.NINE_PHOTOS, new float[][] {
			{0, 0, 1, 1},
		});
		photoRects.put(PbCover.FULL_PHOTO, new float[][] {
				{0, 0, 1, 1},
		});
		photoRects.put(PbCover.ONE_PHOTO, new float[][] {
			{0f, 0f, 1f, 0.74f},
		});
		// The two bands, 0 to 0.36 and 0.64 to 1, leave a 0.28 gap in the middle. This cover's
		// title and subtitle boxes sit in that gap, from 0.44 to 0.60.
		photoRects.put(PbCover.TWO_PHOTOS, new float[][] {
			{0f, 0f, 1f, 0.36f},
			{0f, 0.64f, 1f, 1f},
		});
		// A 4x4 grid of 0.18 cells on a 0.22 pitch (0.085, 0.305, 0.525, 0.745), which keeps only
		// the first cell of the third row, giving 13 slots. The gap left there, 0.305 to 0.925
		// across, holds the GRID_PHOTOS title and subtitle boxes.
		photoRects.put(PbCover.GRID_PHOTOS, new float[][] {
			{0.085f, 0.085f, 0.265f, 0.265f},
			{0.305f, 0.085f, 0.485f, 0.265f},
			{0.525f, 0.085f, 0.705f, 0.265f},
			{0.745f, 0.085f, 0.925f, 0.265f},
			
			{0.085f, 0.305f, 0.265f, 0.485f},
			{0.305f, 0.305f, 0.485f, 0.485f},
			{0.525f, 0.305f, 0.705f, 0.485f},
			{0.745f, 0.305f, 0.925f, 0.485f},
			
			{0.085f, 0.525f, 0.265f, 0.705f},
			
			{0.085f, 0.745f, 0.265f, 0.925f},
			{0.305f, 0.745f, 0.485f, 0.925f},
			{0.525f, 0.745f, 0.705f,0.925f},
			{0.745f, 0.745f, 0.925f, 0.925f},
		});
		// A 3x3 grid of 0.26 cells whose edges touch (0.110, 0.370, 0.630, 0.890), leaving a 0.110
		// margin on every side.
		photoRects.put(PbCover.BABY, new float[][] {
			{0.110f, 0.110f, 0.370f, 0.370f},
			{0.370f, 0.110f, 0.630f, 0.370f},
			{0.630f, 0.110f, 0.890f, 0.370f},
			
			{0.110f, 0.370f, 0.370f, 0.630f},
			{0.370f, 0.370f, 0.630f, 0.630f},
			{0.630f, 0.370f, 0.890f, 0.630f},
			
			{0.110f, 0.630f, 0.370f, 0.890f},
			{0.370f, 0.630f, 0.630f, 0.890f},
			{0.630f, 0.630f, 0.890f, 0.890f},
		});
		// Both this cover and ONE_PHOTO_MIDDLE use one slot inset by 0.043 on every side, and
		// their title and subtitle boxes lie inside that slot.
		photoRects.put(PbCover.FULL_PHOTO_TOP, new float[][]{
			{0.0430f,0.043f,0.957f,0.957f},
		});
		photoRects.put(PbCover.ONE_PHOTO_MIDDLE, new float[][]{
			{0.043f,0.043f,0.957f,0.957f},
		});
		
		titleBounds.put(PbCover.FULL_PHOTO, new float[] {0.05f, 0.44f, 0.9f, 0.50f});
		titleBounds.put(PbCover.ONE_PHOTO, new float[] {0.05f, 0.78f, 0.9f, 0.84f});
		titleBounds.put(PbCover.TWO_PHOTOS, new float[] {0.05f, 0.44f, 0.9f, 0.50f});
		titleBounds.put(PbCover.NINE_PHOTOS, new float[] {0.355f, 0.36f, 0.655f, 0.51f});
		titleBounds.put(PbCover.GRID_PHOTOS, new float[] {0.305f, 0.555f, 0.925f, 0.615f});
		titleBounds.put(PbCover.FULL_PHOTO_TOP,new float[]{0.13f,0.13f,0.87f,0.209f});
		titleBounds.put(PbCover.ONE_PHOTO_MIDDLE,new float[]{0.377f,0.458f,0.623f,0.488f});
		subtitleBounds.put(PbCover.FULL_PHOTO, new float[] {0.05f, 0.54f, 0.9f, 0.60f});
		subtitleBounds.put(PbCover.ONE_PHOTO, new float[] {0.05f, 0.84f, 0.9f, 0.9f});
		subtitleBounds.put(PbCover.TWO_PHOTOS, new float[] {0.05f, 0.54f, 0.9f, 0.60f});
		subtitleBounds.put(PbCover.NINE_PHOTOS, new float[] {0.355f, 0.54f, 0.655f, 0.64f});
		subtitleBounds.put(PbCover.GRID_PHOTOS, new float[] {0.305f, 0.615f, 0.925f, 0.675f});
		subtitleBounds.put(PbCover.FULL_PHOTO_TOP,new float[]{0.13f,0.241f,0.87f,0.263f});
		subtitleBounds.put(PbCover.ONE_PHOTO_MIDDLE,new float[]{0.377f,0.521f,0.623f,0.542f});

		coloredPreviewImages.put(PbCover.ONE_PHOTO, new int[] {
			R.drawable.cover_one_red_p,
			R.drawable.cover_one_yellow_p,
			R.drawable.cover_one_green_p,
			R.drawable.cover_one_blue_p,
			R.drawable.cover_one_purple_p,
		});
		coloredPreviewImages.put(PbCover.TWO_PHOTOS, new int[] {
			R.drawable.cover_two_red_p,
			R.drawable.cover_two_yellow_p,
			R.drawable.cover_two_green_p,
			R.drawable.cover_two_blue_p,
			R.drawable.cover_two_purple_p,
		});
		// Five copies of one drawable, so every color index from 0 to 4 stays in range yet gives
		// the same NINE_PHOTOS image.
		coloredPreviewImages.put(PbCover.NINE_PHOTOS, new int[] {
				R.drawable.cover_nine_p,
				R.drawable.cover_nine_p,
				R.drawable.cover_nine_p,
				R.drawable.cover_nine_p,
				R.drawable.cover_nine_p,
		});
		coloredPreviewImages.put(PbCover.TRAVEL, new int[] {
			R.drawable.cover_travel_red_p,
			R.drawable.cover_travel_yellow_p,
			R.drawable.cover_travel_green_p,
			R.drawable.cover_travel_blue_p,
			R.drawable.cover_travel_purple_p,
		});
		coloredPreviewImages.put(PbCover.STORY, new int[] {
			R.drawable.cover_story_red_p,
			R.drawable.cover_story_yellow_p,
			R.drawable.cover_story_green_p,
			R.drawable.cover_story_blue_p,
			R.drawable.cover_story_purple_p,
		});
		coloredPreviewImages.put(PbCover.LIFE, new int[] {
			R.drawable.cover_life_red_p,
			R.drawable.cover_life_yellow_p,
			R.drawable.cover_life_green_p,
			R.drawable.cover_life_blue_p,
			R.drawable.cover_life_purple_p,
		});
		coloredPreviewImages.put(PbCover.ORIGINAL, new int[] {
			R.drawable.cover_original_red_p,
			R.drawable.cover_original_yellow_p,
			R.drawable.cover_original_green_p,
			R.drawable.cover_original_blue_p,
			R.drawable.cover_original_purple_p,
		});
		coloredPreviewImages.put(PbCover.BABY, new int[] {
				R.drawable.cover_baby_red_p,
				R.drawable.cover_baby_yellow_p,
				R.drawable.cover_baby_green_p,
				R.drawable.cover_baby_blue_p,
				R.drawable.cover_baby_purple_p,
		});
		
		coverImages.put(PbCover.ONE_PHOTO, new int[] {
			R.drawable.cover_one_red,
			R.drawable.cover_one_yellow,
			R.drawable.cover_one_green,
			R.drawable.cover_one_blue,
			R.drawable.cover_one_purple,
		});
		coverImages.put(PbCover.TWO_PHOTOS, new int[] {
			R.drawable.cover_two_red,
			R.drawable.cover_two_yellow,
			R.drawable.cover_two_green,
			R.drawable.cover_two_blue,
			R.drawable.cover_two_purple,
		});
		coverImages.put(PbCover.NINE_PHOTOS, new int[] {
			R.drawable.cover_nine,
			R.drawable.cover_nine,
			R.drawable.cover_nine,
			R.drawable.cover_nine,
			R.drawable.cover_nine,
		});
		coverImages.put(PbCover.TRAVEL, new int[] {
				R.drawable.cover_travel_red,
				R.drawable.cover_travel_yellow,
				R.drawable.cover_travel_green,
				R.drawable.cover_travel_blue,
				R.drawable.cover_travel_purple,
		});
		coverImages.put(PbCover.STORY, new int[] {
				R.drawable.cover_story_red,
				R.drawable.cover_story_yellow,
				R.drawable.cover_story_green,
				R.drawable.cover_story_blue,
				R.drawable.cover_story_purple,
		});
		coverImages.put(PbCover.LIFE, new int[] {
				R.drawable.cover_life_red,
				R.drawable.cover_life_yellow,
				R.drawable.cover_life_green,
				R.drawable.cover_life_blue,
				R.drawable.cover_life_purple,
		});
		coverImages.put(PbCover.ORIGINAL, new int[] {
				R.drawable.cover_original_red,
				R.drawable.cover_original_yellow,
				R.drawable.cover_original_green,
				R.drawable.cover_original_blue,
				R.drawable.cover_original_purple,
		});
		coverImages.put(PbCover.BABY, new int[] {
				R.drawable.cover_baby_red,
				R.drawable.cover_baby_yellow,
				R.drawable.cover_baby_green,
				R.drawable.cover_baby_blue,
				R.drawable.cover_baby_purple,
		});
	}
	/**
	 * Maps five specific color ints to hex strings. Any other int falls through the switch and
	 * keeps the initial value, which equals the first case's result.
	 */
	public static String colorToHex(int color) {
		String hex = "FFEF3535";
		switch(color){
			case -1100491:hex = "FFEF3535";break;
			case -13977400:hex = "FF2AB8C8";break;
			case -2255665:hex = "FFDD94CF";break;
			case -22464:hex = "FFFFA840";break;
			case -12271268:hex = "FF44C15C";break;
		}
		return hex;
	}
	
	/**
	 * CoverSelector stores covers as ordinal ints and tests the range 5 to 9 for TRAVEL..BABY.
	 * Inserting or reordering constants therefore shifts stored values, that test, and the
	 * coverDrawables index.
	 */
	enum PbCover {
		FULL_PHOTO,
		ONE_PHOTO,
		TWO_PHOTOS,
		NINE_PHOTOS,
		GRID_PHOTOS,
		TRAVEL,
		STORY,
		LIFE,
		ORIGINAL,
		BABY,
		FULL_PHOTO_TOP,
		ONE_PHOTO_MIDDLE
	}
}
