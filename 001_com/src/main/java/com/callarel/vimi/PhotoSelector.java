/*
 * Lets the user pick one JPEG from the device's images, shown as albums. The loaded MediaStore
 * cursor is grouped by bucket display name into PhotoRoll albums. The roll's listener keeps the
 * current choice in selectedPhoto, and the right button returns it with the caller's data_id. The
 * left button and Back first try to close the roll's grid. Finishing with no photo selected sets
 * no result, so the caller gets the default cancelled result.
 */
package com.callarel.vimi;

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

import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.view.PhotoRoll;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 图片选择wrapper类
 * 
 */
public class PhotoSelector extends StatisticsActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	/**
	 * Column order matters: buildAlbums reads indices 0 to 4 as id, orientation, path, bucket name
	 * and MIME type.
	 */
	private static final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA, 
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
	
	private View leftView;
	private PhotoRoll photoRoll;
	private View rightView;
	
	private int dataId;
	private PhotoRoll.Photo selectedPhoto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photo_selector);

		leftView = this.findViewById(R.id.photo_selector_left);
		rightView = this.findViewById(R.id.photo_selector_right);
		photoRoll = (PhotoRoll) this.findViewById(R.id.photo_selector_gallery);
		
		View parent = this.findViewById(android.R.id.content);
		parent.post(DelayedRunnables.expandTouchArea(leftView, 0));
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		
		photoRoll.setChoiceMode(0);
		photoRoll.setOnSelectedListener(rollListener);
		
		// Caller's id, echoed back unchanged in the result; -1 when the intent carries none.
		dataId = getIntent().getIntExtra("data_id", -1);
		this.getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_selector_left:
			this.onBackPressed();
			break;
			
		case R.id.photo_selector_right:
			if(this.selectedPhoto != null) {
				Intent intent = new Intent();
				intent.putExtra("data_id", dataId);
				intent.putExtra("data_url", selectedPhoto.path);
				this.setResult(RESULT_OK, intent);
			}
			
			this.finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if(!photoRoll.hideGrid()) {
			this.finish();
		}
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return new CursorLoader(this, imageUri, projection, null,
				null, MediaStore.Images.Media.DATE_TAKEN + " desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		buildAlbums(loader, cursor);
	}
	
	/**
	 * Nothing to release here: the roll holds Photo objects copied out of the cursor, not the
	 * cursor itself.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	public void buildAlbums(Loader<Cursor> loader, Cursor c) {
		List<PhotoRoll.Album> list = new ArrayList<PhotoRoll.Album>();
		// A null or closed cursor leaves the roll's current list untouched.
		if(c != null && !c.isClosed()) {
			while(c.moveToNext()) {
				PhotoRoll.Photo cur = new PhotoRoll.Photo();
				cur.id = c.getLong(0);
				cur.orientation = c.getInt(1);
				cur.path = c.getString(2);
				cur.displayName = c.getString(3);
				String mine_type = c.getString(4);
				// Non-JPEG rows are dropped before grouping, so an album holding only other image
				// types never appears.
				if(!"image/jpeg".equals(mine_type))
					continue;
				
				// TODO 可以考虑使用hashmap来优化
				boolean found = false;
				// Linear scan over the albums for each row; TextUtils.equals also matches two null
				// bucket names, so rows without one share an album.
				for(PhotoRoll.Album album : list) {
					if(TextUtils.equals(album.albumName, cur.displayName)) {
						album.photos.add(cur);
						found = true;
						break;
					}
				}
				
				if(!found) {
					PhotoRoll.Album album = new PhotoRoll.Album(cur.displayName);
					album.photos.add(cur);
					list.add(album);
				}
			}
			
			// the loader owns the cursor and hands it over again after a rotation: rewind, don't close
			c.moveToPosition(-1);
			// Sorted ascending by photo count: rows in buckets A, B, A give A(2) and B(1), which
			// sort to B then A. Photos inside an album keep the cursor's newest-first order.
			Collections.sort(list, new Comparator() {
				public int compare(Object obj1, Object obj2) {
					PhotoRoll.Album album1 = (PhotoRoll.Album) obj1;
					PhotoRoll.Album album2 = (PhotoRoll.Album) obj2;
					return album1.photos.size() - album2.photos.size();
				}
			});
			this.photoRoll.setList(list);
		}
	}
	
    private PhotoRoll.PhotoSelectionListener rollListener = new PhotoRoll.PhotoSelectionListener() {
		@Override
		public void onPhotoUnselected(PhotoRoll.Photo photo) {
			selectedPhoto = null;
		}
		
		@Override
		public void onPhotoSelected(PhotoRoll.Photo photo) {
			// 暂时记录一下
			selectedPhoto = photo;
		}
	};
}
