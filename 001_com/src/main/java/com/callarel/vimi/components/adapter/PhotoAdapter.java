/*
 * Grid of photos, each drawn by a PBPhotoView that is given the PhotoObj for its position.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.callarel.vimi.components.widget.PBPhotoView;
import com.callarel.vimi.model.PhotoObj;

public class PhotoAdapter extends BaseListAdapter<PhotoObj> {

	public PhotoAdapter(Context context) {
		super(context);
	}
	
	@Override
	public long getItemId(int pos) {
		// Uses the media id instead of the base class's constant 0, so each row carries its
		// photo's id.
		return items.get(pos).getMediaId();
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// Recycled views are reused as they are; setPhoto replaces their content.
		PBPhotoView view = (PBPhotoView) convertView;
		if (view == null) {
			view = new PBPhotoView(context);
		}
		PhotoObj photo = items.get(pos);
		view.setPhoto(photo);
		return view;
	}
}
