/*
 * Lets the user pick one photo from the device's images. A CursorLoader queries external
 * MediaStore images, newest first by date taken, and hands the cursor to the GalleryView. Picking
 * a photo sets RESULT_OK with its media id, file path, orientation and the extra_param map from
 * the starting intent, then finishes. Back, and the left button, first let the gallery step back,
 * and only finish when goBack returns false.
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
import android.view.View;
import android.widget.ImageView;

import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.model.PhotoObj;
import com.callarel.vimi.view.GalleryView;

import java.util.HashMap;

/**
 * 图片选择wrapper类
 * 
 */
public class PhotoSelect extends StatisticsActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	private static final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA, 
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
	
	private ImageView leftButton;
	private GalleryView gallery;
	
	/**
	 * Map passed in under extra_param and echoed back unchanged in the result; stays null when the
	 * intent has no extras or no such entry.
	 */
	private HashMap<String, Object> extraParams;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.photo_select);

		leftButton = (ImageView) this.findViewById(R.id.photo_select_left);
		gallery = (GalleryView) this.findViewById(R.id.photo_select_gallery);
		
		View parent = this.findViewById(android.R.id.content);
		// Posted rather than run now, so the touch-area change runs later on the UI thread, after
		// onCreate has returned.
		parent.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		leftButton.setOnClickListener(this);
		
		gallery.setChoiceMode(0);
		gallery.setPhotoSelectListener(photoSelectListener);
		
		// initLoader with id 0 calls onCreateLoader once; on a configuration change the existing
		// loader and its cursor are reused and delivered to onLoadFinished again.
		this.getLoaderManager().initLoader(0, null, this);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		if(extra != null)
			extraParams = (HashMap<String, Object>) extra.getSerializable("extra_param");
	}

	@Override
	public void onBackPressed() {
		if(!gallery.goBack()) {
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		this.onBackPressed();
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		return new CursorLoader(this, imageUri, projection, null,
				null, MediaStore.Images.Media.DATE_TAKEN + " desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		bindCursor(loader, cursor);
	}

	public void bindCursor(Loader<Cursor> loader, Cursor cursor) {
		gallery.setCursor(cursor);
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the gallery's cursor so it is not read after the loader releases it.
		gallery.setCursor(null);
	}
	
    private GalleryView.PhotoSelectListener photoSelectListener = new GalleryView.PhotoSelectListener() {
		
		@Override
		public int onPhotoSelect(PhotoObj photo, boolean isChecked) {
			Intent intent = new Intent();
			intent.putExtra("media_id", photo.getMediaId());
			intent.putExtra("file_path", photo.getPath());
			intent.putExtra("orientation", photo.getOrientation());
			intent.putExtra("extra_param", extraParams);
			PhotoSelect.this.setResult(RESULT_OK, intent);
			
			PhotoSelect.this.finish();
			return 0;
		}
	};
}
