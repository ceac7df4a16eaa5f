/*
 * The cursor-fed sibling of PhotoRoll: setCursor groups the MediaStore rows (_ID, ORIENTATION,
 * DATA, BUCKET_DISPLAY_NAME) into albums shown as a list; tapping an album covers the list with
 * its photo grid, and tapping a photo toggles it and asks the PhotoSelectListener. goBack returns
 * from the grid to the album list.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.callarel.vimi.components.adapter.GalleryAlbumAdapter;
import com.callarel.vimi.components.adapter.PhotoAdapter;
import com.callarel.vimi.components.widget.PBPhotoView;
import com.callarel.vimi.model.PhotoObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryView extends FrameLayout {

	public static interface PhotoSelectListener {
		/**
		 * Called after each tap in the grid with the photo and its new checked state; the returned
		 * int is not read here.
		 */
		int onPhotoSelect(PhotoObj photo, boolean isChecked);
	}

	public static class Album {
		public String name;
		public List<PhotoObj> photos = new ArrayList<PhotoObj>();
	}

	private PhotoSelectListener listener;
	/**
	 * 0 means single choice: selecting a photo clears every other photo of the shown album. Any
	 * other value lets selections add up.
	 */
	private int choiceMode;
	private ListView albumList;
	private GridView photoGrid;
	private GalleryAlbumAdapter albumAdapter;
	private PhotoAdapter photoAdapter;

	public GalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		albumList = new ListView(context);
		albumAdapter = new GalleryAlbumAdapter(context);
		albumList.setAdapter(albumAdapter);
		albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid gets the album's own PhotoObj list. Selection flags set in the grid
				// therefore stay on those objects across album switches, until setCursor builds
				// new ones.
				photoAdapter.setItems(albumAdapter.getItems().get(position).photos);
				albumList.setVisibility(INVISIBLE);
				photoGrid.setVisibility(VISIBLE);
			}
		});
		addView(albumList);

		photoGrid = new GridView(context);
		photoGrid.setNumColumns(4);
		photoAdapter = new PhotoAdapter(context);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// toggleSelected answers the state before the tap; single choice keeps one photo
				boolean wasSelected = ((PBPhotoView) view).toggleSelected();
				// Only a newly selected photo in single-choice mode clears the others; deselecting
				// leaves them alone. invalidateViews redraws the visible cells so their checks
				// match the flags.
				if (choiceMode == 0 && !wasSelected) {
					for (PhotoObj other : photoAdapter.getItems()) {
						other.setSelected(other == photoAdapter.getItem(position));
					}
					photoGrid.invalidateViews();
				}
				if (listener != null) {
					listener.onPhotoSelect(photoAdapter.getItem(position), !wasSelected);
				}
			}
		});
		photoGrid.setVisibility(INVISIBLE);
		addView(photoGrid);
	}

	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

	public void setPhotoSelectListener(PhotoSelectListener listener) {
		this.listener = listener;
	}

	public void setCursor(Cursor cursor) {
		LinkedHashMap<String, Album> albums = new LinkedHashMap<String, Album>();
		// A null cursor yields an empty album list. Columns are read by index, so the projection
		// must be in the order _ID, ORIENTATION, DATA, BUCKET_DISPLAY_NAME.
		while (cursor != null && cursor.moveToNext()) {
			String bucket = cursor.getString(3);
			// Albums are keyed by bucket name in first-seen order, so rows of one bucket join a
			// single album even when not adjacent. Rows in buckets A, B, A give album A with 2
			// photos, then B with 1.
			Album album = albums.get(bucket);
			if (album == null) {
				album = new Album();
				album.name = bucket;
				albums.put(bucket, album);
			}
			album.photos.add(new PhotoObj(cursor.getLong(0), cursor.getString(2), cursor.getInt(1)));
		}
		albumAdapter.setItems(new ArrayList<Album>(albums.values()));
	}

	/**
	 * Returns true when it left the grid, and false when the album list was already shown, so the
	 * caller can handle back itself.
	 */
	public boolean goBack() {
		if (photoGrid.getVisibility() == VISIBLE) {
			photoGrid.setVisibility(INVISIBLE);
			albumList.setVisibility(VISIBLE);
			return true;
		}
		return false;
	}
}
