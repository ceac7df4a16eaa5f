/*
 * Backs a strip of selected-item thumbnails, keyed by each item's thumbnail URI, with each cell
 * showing its 1-based position. addUri and removeUri keep the list in step with selection changes
 * and notify the view after each change.
 */
package in.alvonix.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.R;

import in.alvonix.b.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class SelectedAdapter extends BaseAdapter {
    private Context context;
    private List<String> uris;

    public SelectedAdapter(Context context) {
        this.context = context;
        uris = new ArrayList<String>();
    }

    public void addUri(MediaItem item) {
        uris.add(item.getThumbUri());
        notifyDataSetChanged();
    }

    public void removeUri(MediaItem item) {
        // Only the first matching thumbnail URI is removed; an item not in the list is ignored and
        // nothing is notified.
        int pos = uris.indexOf(item.getThumbUri());
        if (pos >= 0) {
            uris.remove(pos);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public Object getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are positions, so they shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new cells get a ViewHolder tag, and recycled cells keep theirs, so bindView can
        // rely on the tag being present.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gallery_preview, null);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_gallery_preview_image);
            holder.indexText = (TextView) view.findViewById(R.id.item_gallery_preview_index);
            view.setTag(holder);
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int pos) {
        ViewHolder holder = (ViewHolder) view.getTag();
        ImageLoader2.getInstance().display(uris.get(pos), holder.image);
        // Position 0 shows "1".
        holder.indexText.setText(String.valueOf(pos + 1));
    }

    private static class ViewHolder {
        ImageView image;
        TextView indexText;
    }
}
