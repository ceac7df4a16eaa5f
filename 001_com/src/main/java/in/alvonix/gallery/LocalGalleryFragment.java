/*
 * Lists on-device images grouped into albums by bucket name, then shows one album's photos in a
 * grid. A CursorLoader started in onCreateView queries the external image store, newest first.
 * onLoadFinished passes the cursor to loadAlbums, which rebuilds the album list and attaches its
 * adapter. Tapping an album switches mode to the grid and points the thumbnail adapter at that
 * album's items, and a back press switches mode back. Photo taps and preview clicks go through the
 * activity's SelectionManager and fullscreen preview.
 */
package in.alvonix.gallery;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.callarel.vimi.R;

import java.util.ArrayList;
import java.util.List;

public class LocalGalleryFragment extends Fragment implements
        LoaderManager.LoaderCallbacks, GalleryActivity.GalleryContent {
    /**
     * Column order matters: loadAlbums reads the id, file path and bucket name by index 0, 1 and
     * 2.
     */
    private static final String[] PROJECTION = new String[] {
        Images.Media._ID, Images.Media.DATA, Images.ImageColumns.BUCKET_DISPLAY_NAME
    };

    private GridView gridView;
    private ListView albumList;
    private List<Album> albums;
    private ThumbnailAdapter thumbAdapter;
    private AlbumSetAdapter albumAdapter;
    // 2: album list is shown, 3: photos of one album are shown
    private int mode = 2;
    private SelectionManager selection;
    private GalleryActivity activity;

    private OnItemClickListener albumClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The guard ignores album taps while the photo grid is showing.
            if (mode == 2) {
                mode = 3;
                albumList.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                // The thumbnail adapter takes the album's own item list, not a copy of it.
                thumbAdapter.setAlbum(albums.get(pos));
            }
        }
    };
    private OnItemClickListener photoClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (selection.isSelectMode()) {
                PhotoThumbView thumb = (PhotoThumbView) view;
                if (thumb.isChecked()) {
                    selection.deselect(thumbAdapter.getItemAt(pos));
                    thumb.setChecked(false);
                } else {
                    // A false result means the maximum count is reached, so the thumb stays
                    // unchecked and a toast is shown instead.
                    if (selection.select(thumbAdapter.getItemAt(pos))) {
                        thumb.setChecked(true);
                    } else {
                        Toast.makeText(activity, getString(R.string.pb_choose_limit_exceed),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                activity.returnUri(thumbAdapter.getItemAt(pos).getUri());
            }
        }
    };
    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup item = (ViewGroup) view.getParent();
            // The cell is the preview control's parent, and its grid position indexes the current
            // album's items.
            int pos = gridView.getPositionForView(item);
            activity.showFullscreen(thumbAdapter.getItems(), pos);
        }
    };

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
        loadAlbums(loader, (Cursor) cursor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.frag_gallery, null);
        // Resetting mode makes a recreated view start on the album list.
        mode = 2;
        gridView = (GridView) view.findViewById(R.id.frag_gallery_grid);
        albumList = (ListView) view.findViewById(R.id.frag_gallery_list);
        albumList.setOnItemClickListener(albumClickListener);
        gridView.setOnItemClickListener(photoClickListener);
        // albumList must already be assigned, because onLoadFinished writes to it; initLoader
        // reuses an existing loader with id 1, so a recreated view gets its data without a new
        // loader.
        getLoaderManager().initLoader(1, null, this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setChoiceMode(GridView.CHOICE_MODE_NONE);
        // thumbAdapter was built in onCreate, which runs earlier, and stays empty until an album
        // is chosen.
        gridView.setAdapter(thumbAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (GalleryActivity) getActivity();
        // The host activity must implement SelectionProvider, or this cast fails.
        SelectionManager.SelectionProvider provider = (SelectionManager.SelectionProvider) getActivity();
        selection = provider.getSelectionManager();
        albums = new ArrayList<Album>();
        albumAdapter = new AlbumSetAdapter(activity);
        thumbAdapter = new ThumbnailAdapter(activity);
        thumbAdapter.setPreviewListener(previewClickListener);
    }

    @Override
    public boolean handleBackPress() {
        boolean handled = false;
        // Back is consumed only while an album's photos are shown; on the album list it returns
        // false so the activity handles it.
        if (mode == 3) {
            mode = 2;
            gridView.setVisibility(View.INVISIBLE);
            albumList.setVisibility(View.VISIBLE);
            handled = true;
        }
        return handled;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onFullscreenClosed() {
        gridView.invalidateViews();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;
        // Sorting by date taken, newest first, makes each album's first item, which becomes its
        // thumbnail, its most recent photo.
        return new CursorLoader(getActivity(), uri, PROJECTION, null, null, "datetaken desc");
    }

    public void loadAlbums(Loader<Cursor> loader, Cursor data) {
        // A null or closed cursor skips the rebuild but still reattaches the current album list.
        if (data != null && !data.isClosed()) {
            albums.clear();
            while (data.moveToNext()) {
                long id = data.getLong(0);
                String path = data.getString(1);
                String bucket = data.getString(2);
                MediaItem item = MediaItem.createLocal(path, id);
                boolean added = false;
                // Albums are found by a linear scan on bucket name; TextUtils.equals treats two
                // null names as equal, so images without a bucket share one album.
                for (Album album : albums) {
                    if (TextUtils.equals(album.getName(), bucket)) {
                        album.addItem(item);
                        added = true;
                        break;
                    }
                }
                // Rows with buckets A, B, A produce album A with two items and album B with one,
                // in order of first appearance.
                if (!added) {
                    Album album = new Album(bucket);
                    album.addItem(item);
                    album.setThumbUri(item.getThumbUri());
                    albums.add(album);
                }
            }
            // the loader owns the cursor, delivers it again and watches it for changes: rewind, don't close
            data.moveToPosition(-1);
        }
        albumAdapter.setAlbums(albums);
        albumList.setAdapter(albumAdapter);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }
}
