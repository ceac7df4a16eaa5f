/*
 * Lets the user pick a photo book cover from a grid and commits the choice to the shared photo
 * book in ProductHolder. The pick is held as a PbCover ordinal in selectedCover. It is seeded from
 * the book on create, changed by grid taps, and read by the adapter to mark the highlighted cell.
 * Only the right button writes it back, clearing cover photos when the type changes. Then the
 * activity either returns a result, when started with repick_cover, or opens BookPreview.
 */
package com.callarel.vimi.pbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.pbook.BookSpecs.PbCover;
import com.umeng.analytics.MobclickAgent;

public class CoverSelector extends BaseActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener{

	private int selectedCover;
	/**
	 * True when the caller wants a result back instead of a new BookPreview.
	 */
	private boolean repickCover;
	
	private View backButton;
	private View rightButton;
	private GridView coverGrid;

	/**
	 * Maps grid position to ordinal, showing the last two enum values first. For example, position
	 * 0 gives FULL_PHOTO_TOP, ordinal 10.
	 */
	private int[] coverOrder;

	private CoverAdapter coverAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_book_cover);

		backButton = findViewById(R.id.book_cover_back);
		rightButton = findViewById(R.id.book_cover_right);
		coverGrid = (GridView) findViewById(R.id.book_cover_grid);

		// expand touch areas
		final View root = findViewById(android.R.id.content);
		// Posting defers the touch-area change to a later pass of the UI thread queue.
		root.post(DelayedRunnables.expandTouchArea(backButton, 0));
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		coverGrid.setOnItemClickListener(this);

		coverOrder = new int[] {
				BookSpecs.PbCover.FULL_PHOTO_TOP.ordinal(),
				BookSpecs.PbCover.ONE_PHOTO_MIDDLE.ordinal(),
				PbCover.FULL_PHOTO.ordinal(),
				PbCover.ONE_PHOTO.ordinal(),
				PbCover.TWO_PHOTOS.ordinal(),
				PbCover.NINE_PHOTOS.ordinal(),
				PbCover.GRID_PHOTOS.ordinal(),
				PbCover.TRAVEL.ordinal(),
				PbCover.STORY.ordinal(),
				PbCover.LIFE.ordinal(),
				PbCover.ORIGINAL.ordinal(),
				PbCover.BABY.ordinal(),
		};
		coverAdapter = new CoverAdapter();
		coverGrid.setAdapter(coverAdapter);

		selectedCover = ProductHolder.getInstance().getPhotoBook().getCoverType();
		repickCover = getIntent().getBooleanExtra("repick_cover", false);
	}

	public class CoverAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// coverOrder must have exactly this many entries, or getView reads past its end.
			return PbCover.values().length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, so setCover must reset both the image and the highlight
			// every time.
			if (convertView == null) {
				convertView = new BookCoverView(CoverSelector.this);
			}
			int cover = coverOrder[position];
			((BookCoverView)convertView).setCover(cover, selectedCover == cover);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_cover_back:
			MobclickAgent.onEvent(getApplicationContext(), "cover_selector_left_click");
			onBackPressed();
			break;
		case R.id.book_cover_right:
			MobclickAgent.onEvent(getApplicationContext(), "cover_selector_right_click");
			boolean changed = false;
			// If the type is unchanged, nothing is cleared and the chosen cover photos survive.
			int oldCover = ProductHolder.getInstance().getPhotoBook().getCoverType();
			if (oldCover != selectedCover) {
				// Photos picked for the old cover are dropped, because slot counts differ between
				// covers (1 for FULL_PHOTO, 13 for GRID_PHOTOS).
				ProductHolder.getInstance().getPhotoBook().getCoverPhotos().clear();
				ProductHolder.getInstance().getPhotoBook().setCoverType(selectedCover);
				changed = true;
				// covers TRAVEL..BABY carry no title or subtitle
				if (selectedCover <= 9 && selectedCover >= 5) {
					ProductHolder.getInstance().getPhotoBook().setCoverTitle("");
					ProductHolder.getInstance().getPhotoBook().setCoverSubTitle("");
				}
			}
			// An unchanged pick sets no result, so the caller gets the Activity default,
			// RESULT_CANCELED.
			if (repickCover) {
				if (changed) {
					setResult(RESULT_OK);
				}
			} else {
				Intent intent = new Intent(this, BookPreview.class);
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This stores the ordinal, not the position. invalidateViews redraws every cell so the
		// highlight moves, and nothing is saved until the right button.
		selectedCover = coverOrder[position];
		coverGrid.invalidateViews();
	}
}
