/*
 * Lets the user pick between 12 and 24 JPEG photos from the device's media store, shown as albums
 * in a PhotoRoll, and passes the chosen paths to CardPreview. A CursorLoader queries the images,
 * newest first. onImagesLoaded groups them by bucket name, sorts the albums and gives them to the
 * roll. The roll reports each selection and unselection through rollListener, which keeps
 * selectedPaths in pick order and refreshes the count text.
 */
package com.callarel.vimi.pcard;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.view.PhotoRoll;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardSelector extends StatisticsActivity implements LoaderManager.LoaderCallbacks,
		View.OnClickListener {

	private PhotoRoll roll;
	private TextView countText;
	private View backButton, rightButton;

	/**
	 * The column order here must match the cursor indexes 0 to 4 read in onImagesLoaded.
	 */
	private static final String [] PROJECTION = new String[] {
			MediaStore.Images.ImageColumns._ID,
			MediaStore.Images.ImageColumns.ORIENTATION,
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
			MediaStore.Images.ImageColumns.MIME_TYPE };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_card_selector);

		backButton = findViewById(R.id.pc_selector_back);
		rightButton = findViewById(R.id.pc_selector_right);
		countText = (TextView) findViewById(R.id.pc_selector_count);
		roll = (PhotoRoll) findViewById(R.id.pc_selector_roll);

		View root = findViewById(android.R.id.content);
		root.post(DelayedRunnables.expandTouchArea(backButton, 0));

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// The roll's limit of 24 matches the upper bound used in updateCountText.
		roll.setChoiceMode(1);
		roll.setOnSelectedListener(rollListener);
		roll.setMaxCount(24);

		selectedPaths = new ArrayList<String>();

		// Loader id 0 makes the framework call onCreateLoader and later onLoadFinished.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.pc_selector_back:
				onBackPressed();
				MobclickAgent.onEvent(getApplicationContext(), "photo_card_selector_left_click");
				break;
			case R.id.pc_selector_right:
				int currentCount = selectedPaths.size();

				// Below 12 photos, the toast shows the current count and how many are missing; for
				// example, 9 selected gives 9 and 3.
				if (currentCount < 12) {
					showToast(String.format(getString(R.string.pb_choose_not_enough),
							currentCount, 12 - currentCount));
				} else {
					MobclickAgent.onEvent(getApplicationContext(), "photo_card_selector_right_click");
					Intent i = new Intent(this, CardPreview.class);
					i.putStringArrayListExtra("list", selectedPaths);
					startActivity(i);
					// This screen closes after handing over, so back from the preview does not
					// return to it.
					finish();
				}

				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes first to roll.hideGrid(), and the activity finishes only when that returns
		// false.
		if(!roll.hideGrid()) {
			finish();
		}
	}

	private ArrayList<String> selectedPaths;
	private PhotoRoll.PhotoSelectionListener rollListener = new PhotoRoll.PhotoSelectionListener() {
		@Override
		public void onPhotoSelected(PhotoRoll.Photo p) {
			// Paths are kept in the order they are picked, and that order becomes the order of
			// cards in CardPreview.
			selectedPaths.add(p.path);
			updateCountText();
		}

		@Override
		public void onPhotoUnselected(PhotoRoll.Photo p) {
			// Removes the first entry whose path matches; nothing changes when the path is not
			// found.
			int index = indexOfPath(p.path);
			if(index != -1 && index < selectedPaths.size()) {
				selectedPaths.remove(index);
				updateCountText();
			}
		}
	};

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		return new CursorLoader(this, baseUri, PROJECTION, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " desc");
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onImagesLoaded(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	public void onImagesLoaded(Loader<Cursor> loader, Cursor cursor) {
		List<PhotoRoll.Album> list = new ArrayList<PhotoRoll.Album>();
		if(cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				PhotoRoll.Photo photo = new PhotoRoll.Photo();
				photo.id = cursor.getLong(0);
				photo.orientation = cursor.getInt(1);
				photo.path = cursor.getString(2);
				photo.displayName = cursor.getString(3);

				String mimeType = cursor.getString(4);

				// Only rows whose MIME type is image/jpeg are kept.
				if (!JPEG_MIME_TYPE.equals(mimeType)) {
					continue;
				}

				// Group photos into albums by bucket name
				boolean flag = false;
				for(PhotoRoll.Album s : list) {
					if(s.albumName.equals(photo.displayName)) {
						s.photos.add(photo);
						flag = true;
						break;
					}
				}
				if(!flag) {
					PhotoRoll.Album s = new PhotoRoll.Album(photo.displayName);
					s.photos.add(photo);
					list.add(s);
				}
			}
			cursor.close();

			// Albums are sorted ascending by photo count, so album sizes 5, 2 and 9 end up in the
			// order 2, 5, 9.
			Collections.sort(list, new Comparator() {
				@Override
				public int compare(Object o, Object o2) {
					return compareAlbums((PhotoRoll.Album) o, (PhotoRoll.Album) o2);
				}

				public int compareAlbums(PhotoRoll.Album s, PhotoRoll.Album s2) {
					return s.photos.size() - s2.photos.size();
				}
			});

			roll.setList(list);
			updateCountText();
		}
	}

	private static final String JPEG_MIME_TYPE = "image/jpeg";

	/**
	 * Covers four ranges. At 0 the default tip is shown. From 1 to 11 the text shows how many are
	 * missing, on black. From 12 to 23 it shows how many more can be added up to 24, on green. At
	 * 24 it shows the maximum. At 0 and 24 the background stays as it was last set.
	 */
	private void updateCountText() {
		int currentCount = selectedPaths.size();
		String text = null;
		if (currentCount == 0) {
			text = getString(R.string.pc_default_tip);
		} else if (currentCount < 12) {
			text = String.format(getString(R.string.pb_choose_not_enough),
					currentCount, 12 - currentCount);
			countText.setBackgroundResource(R.color.background_black);
		} else if (currentCount < 24) {
			text = String.format(getString(R.string.pb_choose_enough),
					currentCount, 24 - currentCount);
			countText.setBackgroundResource(R.color.button_green);
		} else if(currentCount == 24) {
			text = String.format(getString(R.string.pb_count_max),
					24);
		}
		countText.setText(text);
	}

	/**
	 * Returns the index of the first equal path, or -1 when the path is absent.
	 */
	private int indexOfPath(String path) {
		for(int i = 0; i < selectedPaths.size(); i++) {
			if(selectedPaths.get(i).equals(path)) {
				return i;
			}
		}
		return -1;
	}
}
