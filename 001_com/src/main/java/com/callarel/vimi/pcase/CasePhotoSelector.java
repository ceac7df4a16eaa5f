/*
 * Lets the user pick JPEG photos from the device, grouped into albums by bucket name and shown in
 * a PhotoRoll, and returns the chosen file paths. The launch intent's choice_mode selects mode 0
 * (one photo) or mode 1 (several, capped by count_limit, default 6). Loader 0 queries MediaStore
 * newest first, and onLoadFinished passes the cursor to buildAlbums, which fills the gallery. The
 * selection listener keeps selectedPaths current, and the right button returns them as
 * "result_list" with RESULT_OK.
 */
package com.callarel.vimi.pcase;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.view.PhotoRoll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CasePhotoSelector extends StatisticsActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener
{
	/**
	 * buildAlbums reads these columns by index 0 to 4, so this order must not change.
	 */
	private static final String[] PROJECTION = new String[]
	{
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.ORIENTATION,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
		MediaStore.Images.Media.MIME_TYPE
	};
	
	private View leftButton, rightButton;
	private PhotoRoll gallery;
	private ArrayList<String> selectedPaths;
	private int choiceMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.phone_case_selector);
		leftButton = findViewById(R.id.case_selector_left);
		rightButton = findViewById(R.id.case_selector_right);
		gallery = (PhotoRoll) findViewById(R.id.case_selector_gallery);
		View parent = findViewById(android.R.id.content);
		// Posted so it runs later on the UI thread, after onCreate has returned.
		parent.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		gallery.setOnSelectedListener(selectListener);
		
		initSelection();
	}
	
	private void initSelection()
	{
		// A new empty list on each creation, so earlier selections are not carried over when the
		// activity is recreated.
		selectedPaths = new ArrayList<String>();
		choiceMode = getIntent().getIntExtra("choice_mode", 0);
		gallery.setChoiceMode(choiceMode);
		// mode 1 allows several photos, capped by count_limit
		if (choiceMode == 1)
			gallery.setMaxCount(getIntent().getIntExtra("count_limit", 6));
		
		// initLoader with id 0 reuses a running loader if one exists, for example after rotation,
		// instead of querying again.
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onBackPressed()
	{
		// If hideGrid returns true, the gallery handled Back itself; only a false result closes
		// the screen.
		if (!gallery.hideGrid())
			finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.case_selector_left:
			// Goes through onBackPressed so an open grid is closed before the activity finishes.
			onBackPressed();
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_selector_left_click");
			break;
		case R.id.case_selector_right:
			com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "phone_case_selector_right_click");
			Intent data = new Intent();
			// With nothing selected, the caller still gets RESULT_OK and an empty list.
			data.putStringArrayListExtra("result_list", selectedPaths);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
	

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Sorted by DATE_TAKEN descending, and buildAlbums appends rows in cursor order, so each
		// album keeps its photos newest first.
		return new CursorLoader(this, uri, PROJECTION, null, null, MediaStore.Images.Media.DATE_TAKEN + " desc");
	}
	

	@Override
	public void onLoadFinished(Loader loader, Object data)
	{
		buildAlbums(loader, (Cursor) data);
	}

	@Override
	public void onLoaderReset(Loader loader)
	{
		
	}
	
	/**
	 * Each kept row is matched against the existing albums by BUCKET_DISPLAY_NAME with a linear
	 * search. TextUtils.equals treats two nulls as equal, so photos without a bucket share one
	 * album. Example: rows Camera, Screenshots, Camera give two albums, and Camera holds 2 photos.
	 */
	public void buildAlbums(Loader<Cursor> loader, Cursor cursor)
	{
		List<PhotoRoll.Album> albums = new ArrayList<PhotoRoll.Album>();

		if (cursor != null && !cursor.isClosed())
		{
			while (cursor.moveToNext())
			{
				PhotoRoll.Photo unit = new PhotoRoll.Photo();
				unit.id = cursor.getLong(0);
				unit.orientation = cursor.getInt(1);
				unit.path = cursor.getString(2);
				unit.displayName = cursor.getString(3);
				String type = cursor.getString(4);
				
				// A row with a null MIME type also fails this check and is dropped.
				if (!"image/jpeg".equals(type)) // 只接受jpeg格式
					continue;
				
				boolean exist = false;
				for (PhotoRoll.Album album : albums)
				{
					if (TextUtils.equals(album.albumName, unit.displayName))
					{
						album.photos.add(unit);
						exist = true;
						break;
					}
				}
				
				if (!exist)
				{
					PhotoRoll.Album album = new PhotoRoll.Album(unit.displayName);
					album.photos.add(unit);
					albums.add(album);
				}
			}
			
			// the loader owns the cursor and hands it over again after a rotation: rewind, don't close
			cursor.moveToPosition(-1);
			
			// Ascending by photo count, so albums of sizes 5, 2 and 9 end up in the order 2, 5, 9.
			// The subtraction is safe because sizes are never negative.
			Collections.sort(albums, new Comparator()
			{

				@Override
				public int compare(Object o1, Object o2)
				{
					return compareAlbums((PhotoRoll.Album) o1, (PhotoRoll.Album) o2);
				}
				
				public int compareAlbums(PhotoRoll.Album o1, PhotoRoll.Album o2)
				{
					return o1.photos.size() - o2.photos.size();
				}
			});
			
			// Only reached for an open cursor; a null or closed cursor leaves the gallery
			// unchanged.
			gallery.setList(albums);
		}
	}
	
	
	private PhotoRoll.PhotoSelectionListener selectListener = new PhotoRoll.PhotoSelectionListener()
	{
		
		@Override
		public void onPhotoSelected(PhotoRoll.Photo photo)
		{
			// mode 0 keeps a single selection
			if (choiceMode == 0)
				selectedPaths.clear();
			// In mode 1 this does not check the cap; the limit comes from the setMaxCount call on
			// the gallery.
			selectedPaths.add(photo.path);
		}

		
		@Override
		public void onPhotoUnselected(PhotoRoll.Photo photo)
		{
			// List.remove removes only the first matching path.
			selectedPaths.remove(photo.path);
		}
		
	};
}
