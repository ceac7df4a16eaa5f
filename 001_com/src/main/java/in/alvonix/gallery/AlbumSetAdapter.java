/*
 * Backs a list of albums with rows built from item_album_set. Each row shows the album thumbnail,
 * loaded through ImageLoader2, and a title made of the album name with its display label. Rows are
 * recycled through a ViewHolder stored in the row's tag. setAlbums swaps in a whole new list and
 * refreshes the view.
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

public class AlbumSetAdapter extends BaseAdapter {
    
    private List<Album> albums;
    private Context context;

    public AlbumSetAdapter(Context ctx) {
        this.context = ctx;
        this.albums = new ArrayList<Album>();
    }
    
    /**
     * Keeps the given list itself, not a copy, so later changes to it show up on the next redraw.
     */
    public void setAlbums(List<Album> list){
        albums = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates and tags a row only when there is no recycled view; bindView then reads the holder
     * back from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if( convertView == null ){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album_set, null);
            ViewHolder holder = new ViewHolder();
            holder.thumb = (ImageView) convertView.findViewById(R.id.item_album_set_thumb);
            holder.title = (TextView) convertView.findViewById(R.id.item_album_set_title);
            convertView.setTag(holder);
        }
        
        bindView(convertView, position);
        return convertView;
    }

    /**
     * The title is the album name followed by its display label in parentheses.
     */
    private void bindView(View convertView, int position) {
        ViewHolder holder = (ViewHolder) convertView.getTag();
        Album set = albums.get(position);
        holder.title.setText(set.getName() + "(" + set.getDisplayLabel() + ")");
        ImageLoader2.getInstance().display(set.getThumbUri(), holder.thumb);
    }
    
    private static class ViewHolder{
        ImageView thumb;
        TextView title;
    }
}
