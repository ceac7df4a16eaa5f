/*
 * Picks photos in two stages inside one frame: an album list, and a photo grid that covers it once
 * an album is tapped. Album click listeners load that album's photos into PhotoAdapter and swap
 * which view is visible. gridShown records the swap so hideGrid can undo it. selectedIds holds the
 * chosen photo ids across albums; PhotoAdapter reads it to draw check marks, and the photo click
 * handler or the external setPhotoSelected and setPhotoUnSelected keep it up to date and notify
 * the PhotoSelectionListener.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.callarel.vimi.R;
import com.callarel.vimi.components.adapter.AlbumAdapter;
import com.callarel.vimi.components.adapter.BaseListAdapter;
import in.alvonix.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhotoRoll extends FrameLayout {

	public static interface PhotoSelectionListener {
		void onPhotoSelected(Photo photo);
		void onPhotoUnselected(Photo photo);
	}
	
	public static class Album {
		public String albumName;
		public List<Photo> photos;
		
		public Album(String albumName) {
			this.albumName = albumName;
			photos = new ArrayList<Photo>();
		}
	}
	
	public static class Photo {
		public long id;
		public String displayName;
		public String path;
		public int orientation;
	}
	
	private PhotoSelectionListener selectionListener;
	// 0 selects a single photo at a time, any other mode allows several
	private int choiceMode = 0;
	
	private ListView albumList;
	private GridView photoGrid;

	private AlbumAdapter albumAdapter;
	private PhotoAdapter photoAdapter;
	
	private int maxCount;
	/**
	 * The source of truth for check marks: rows are recycled, so each bind rereads this set
	 * instead of trusting view state.
	 */
	private HashSet<Long> selectedIds = new HashSet<Long>();
	
	public PhotoRoll(Context context) {
		this(context, null);
	}

	private static final int GRID_NONE = 0;
	private static final int GRID_VISIBLITY = 1;
	/**
	 * GRID_VISIBLITY while the photo grid covers the album list, GRID_NONE while the album list is
	 * showing.
	 */
	private int gridShown = GRID_NONE;
	
	public PhotoRoll(Context context, AttributeSet attrs) {
		super(context, attrs);
		int numColumns = 0;
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.PhotoRoll);
		if (ar != null) {
			// Styleable index 0 is the column count (default 5) and index 3 is the selection limit
			// (default Integer.MAX_VALUE). If no array is returned, the columns stay 0 and
			// maxCount stays 0.
			numColumns = ar.getInt(R.styleable.PhotoRoll_rowCount, 5);
			maxCount = ar.getInt(R.styleable.PhotoRoll_maxCount, Integer.MAX_VALUE);
			ar.recycle();
		}
		
		FrameLayout.LayoutParams mp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		albumList = new ListView(context);
		albumList.setDivider(new ColorDrawable(Color.TRANSPARENT));
		albumList.setDividerHeight(DensityUtils.dpToPixelsInt(1));
		albumList.setCacheColorHint(Color.TRANSPARENT);
		albumList.setSelector(new ColorDrawable(Color.WHITE));
		albumList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		albumList.setOnItemClickListener(albumClickListener);
		addView(albumList, mp);
		
		int padding = DensityUtils.dpToPixelsInt(4);
		photoGrid = new GridView(context);
		photoGrid.setPadding(padding, 0, padding, 0);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoGrid.setNumColumns(numColumns);
		photoGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		photoGrid.setOnItemClickListener(photoClickListener);
		photoGrid.setVisibility(INVISIBLE);
		addView(photoGrid, mp);
		
		albumAdapter = new AlbumAdapter(context);
		albumList.setAdapter(albumAdapter);
		
		photoAdapter = new PhotoAdapter(context);
		photoGrid.setAdapter(photoAdapter);
	}
	
	private AdapterView.OnItemClickListener albumClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the photo list changes; the selections in selectedIds are kept across albums.
			photoAdapter.setItems(albumAdapter.getItem(position).photos);
			gridShown = GRID_VISIBLITY;
			albumList.setVisibility(INVISIBLE);
			photoGrid.setVisibility(VISIBLE);
		}
		
	};
	
	private AdapterView.OnItemClickListener photoClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (choiceMode == 0) {
				// Single mode empties the set first. A tap on an unchecked photo makes it the only
				// selection, and invalidateViews redraws every cell so the old check mark goes
				// away. When the tapped photo was already checked, it is unchecked the same way and
				// reported as unselected.
				selectedIds.clear();
				boolean selected = ((PhotoView)view).isChecked();
				if (!selected) {
					Photo photo = photoAdapter.getItem(position);
					selectedIds.add(photo.id);
					photoGrid.invalidateViews();
					if (selectionListener != null) {
						selectionListener.onPhotoSelected(photo);
					}
				} else {
					photoGrid.invalidateViews();
					if (selectionListener != null) {
						selectionListener.onPhotoUnselected(photoAdapter.getItem(position));
					}
				}
			} else {
				// Multi mode toggles the tapped cell directly and keeps selectedIds in step with
				// it, so no full redraw is needed.
				boolean selected = ((PhotoView)view).isChecked();
				if (selected) {
					((PhotoView)view).setChecked(false);
					Photo photo = photoAdapter.getItem(position);
					selectedIds.remove(photo.id);
					if (selectionListener != null) {
						selectionListener.onPhotoUnselected(photo);
					}
				} else {
					// The limit counts selections from every album. For example, with maxCount 3
					// and three ids chosen, a fourth tap shows the toast and changes nothing.
					if (selectedIds.size() == maxCount) {
						Toast.makeText(getContext(), getContext().getString(R.string.pb_choose_limit_exceed), Toast.LENGTH_SHORT).show();
					} else {
						((PhotoView)view).setChecked(true);
						Photo photo = photoAdapter.getItem(position);
						selectedIds.add(photo.id);
						if (selectionListener != null) {
							selectionListener.onPhotoSelected(photo);
						}
					}
				}
			}
		}
	};
	
	public void setOnSelectedListener(PhotoSelectionListener l) {
		selectionListener = l;
	}
	
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}
	
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}
	
	public int getMaxCount() {
		return maxCount;
	}
	
	private class PhotoAdapter extends BaseListAdapter<Photo> {

		public PhotoAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// New cells are made only when there is no recycled view; either way, bind resets
				// the image and the check mark.
				view = new PhotoView(context);
			}
			Photo photo = items.get(position);
			((PhotoView)view).bind(photo, selectedIds.contains(photo.id));
			return view;
		}
	}
	
	public void setPhotoSelected(long photoId) {
		selectedIds.add(photoId);
		// External changes update the set at once, but only redraw while the grid is visible; a
		// hidden grid picks them up on its next bind.
		if (gridShown == GRID_VISIBLITY) {
			photoGrid.invalidateViews();
		}
	}
	
	public void setPhotoUnSelected(long photoId) {
		selectedIds.remove(photoId);
		if (gridShown == GRID_VISIBLITY) {
			photoGrid.invalidateViews();
		}
	}

	/**
	 * Returns true only when it switched from the grid back to the album list, and false when the
	 * list was already showing.
	 */
	public boolean hideGrid() {
		if (gridShown == GRID_VISIBLITY) {
			gridShown = GRID_NONE;
			photoGrid.setVisibility(INVISIBLE);
			albumList.setVisibility(VISIBLE);
			return true;
		}
		return false;
	}

	public void setList(List<Album> list) {
		albumAdapter.setItems(list);
	}
	
	public List<Album> getList() {
		return albumAdapter.getItems();
	}
	
}
