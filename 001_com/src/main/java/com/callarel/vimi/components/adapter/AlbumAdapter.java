/*
 * Shows each photo-roll album as a row with a cover image and a title that gives the album name
 * and its photo count. Views are inflated once, and their child views are cached in a holder
 * stored as the view's tag, so that recycled rows skip findViewById.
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
import com.callarel.vimi.view.PhotoRoll;

public class AlbumAdapter extends BaseListAdapter<PhotoRoll.Album> {

	private static class AlbumHolder {
		ImageView cover;
		TextView title;
	}

	public AlbumAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A non-null convertView was built by this method earlier and already carries an
		// AlbumHolder tag.
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.pb_choose_album_item, null);
			AlbumHolder holder = new AlbumHolder();
			holder.cover = (ImageView) view
					.findViewById(R.id.pb_choose_album_cover);
			holder.title = (TextView) view
					.findViewById(R.id.pb_choose_album_title);
			view.setTag(holder);
		}
		PhotoRoll.Album album = items.get(pos);
		AlbumHolder holder = (AlbumHolder) view.getTag();
		// the first photo of the album serves as its cover
		if (!album.photos.isEmpty()) {
			PhotoRoll.Photo photo = album.photos.get(0);
			ImageLoader2.getInstance().display("thumb://gallery/" + photo.id, holder.cover);
		}
		// An album named Camera holding 12 photos shows "Camera (12)".
		holder.title.setText(album.albumName + " (" + album.photos.size() + ")");
		return view;
	}
}
