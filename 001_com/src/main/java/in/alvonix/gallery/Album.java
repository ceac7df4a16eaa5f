/*
 * Groups media items under a bucket name and supplies the thumbnail and label that an album list
 * shows for the group.
 */
package in.alvonix.gallery;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Album {
    private String thumbUri;
    private String label;
    private String name;
    private String id;
    private ArrayList<MediaItem> items;

    public Album(String name) {
        this(name, null);
    }

    public Album(String name, String id) {
        this.name = name;
        this.id = id;
        items = new ArrayList<MediaItem>();
    }

    public String getName() {
        return name;
    }

    public void setThumbUri(String uri) {
        thumbUri = uri;
    }

    public String getThumbUri() {
        return thumbUri;
    }

    public void addItem(MediaItem item) {
        items.add(item);
    }

    /**
     * Uses the label when it is non-empty, otherwise the item count, so an album holding 12 items
     * shows "12".
     */
    public String getDisplayLabel() {
        return !TextUtils.isEmpty(label) ? label : String.valueOf(items.size());
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
