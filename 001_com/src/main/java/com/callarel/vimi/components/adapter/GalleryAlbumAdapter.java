/*
 * Same row layout and holder pattern as AlbumAdapter, but for gallery albums: the cover is loaded
 * by the first photo's media id and the title reads name and photo count. The holder is stored as
 * the view's tag when the row is inflated and read back on every bind.
 */
package com.callarel.vimi.components.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.R;
import in.alvonix.b.ImageLoader2;
import com.callarel.vimi.model.PhotoObj;
import com.callarel.vimi.view.GalleryView;

public class GalleryAlbumAdapter extends BaseListAdapter<GalleryView.Album> {

	private static class GalleryAlbumHolder {
		ImageView cover;
		TextView title;
	}

	public GalleryAlbumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only brand-new rows are inflated and given a holder; recycled rows already carry a
		// GalleryAlbumHolder tag.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.pb_choose_album_item, null);
			GalleryAlbumHolder holder = new GalleryAlbumHolder();
			holder.cover = (ImageView) view
					.findViewById(R.id.pb_choose_album_cover);
			holder.title = (TextView) view
					.findViewById(R.id.pb_choose_album_title);
			view.setTag(holder);
		}
		GalleryView.Album album = items.get(pos);
		GalleryAlbumHolder holder = (GalleryAlbumHolder) view.getTag();
		// the first photo of the album serves as its cover
		if (!album.photos.isEmpty()) {
			PhotoObj photo = album.photos.get(0);
			ImageLoader2.getInstance().display("thumb://gallery/" + photo.getMediaId(), holder.cover);
		}
		// An album named Trip holding 4 photos shows "Trip (4)".
		holder.title.setText(album.name + " (" + album.photos.size() + ")");
		return view;
	}
}
