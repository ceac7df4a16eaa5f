/*
 * Feeds MediaItems to a grid as PhotoThumbView cells, checking each cell whose item the shared
 * SelectionManager reports as selected. Items come either from an album's list through setAlbum or
 * one at a time through addItem.
 */
package in.alvonix.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ThumbnailAdapter extends BaseAdapter {
    private Context context;
    private List<MediaItem> items;
    private SelectionManager selection;
    private View.OnClickListener previewListener;

    public ThumbnailAdapter(Context context) {
        items = new ArrayList<MediaItem>();
        this.context = context;
        // The context must implement SelectionProvider, or construction fails.
        SelectionManager.SelectionProvider provider = (SelectionManager.SelectionProvider) this.context;
        selection = provider.getSelectionManager();
    }

    public void setPreviewListener(View.OnClickListener listener) {
        previewListener = listener;
    }

    public void setAlbum(Album album) {
        // This holds the album's own list, so later addItem calls also change the album.
        items = album.getItems();
        notifyDataSetChanged();
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public MediaItem getItemAt(int pos) {
        return items.get(pos);
    }

    public void addItem(MediaItem item) {
        // This does not notify, so callers call notifyDataSetChanged after a batch.
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoThumbView view = (PhotoThumbView) convertView;
        if (view == null) {
            view = new PhotoThumbView(context);
            // The preview listener is attached only to new cells, so it must be set before the
            // grid first asks for views.
            view.setOnPreviewListener(previewListener);
        }
        MediaItem item = items.get(position);
        view.bindItem(item);
        // The checked state is set on every bind, so a recycled cell does not keep a previous
        // item's check.
        view.setChecked(selection.isSelected(item));
        return view;
    }
}
