/*
 * Holds the picks made across the gallery screens: the selected items, the count limits, the
 * choice mode, and the item list and index that the fullscreen preview opens at. Fragments and
 * adapters reach the instance through SelectionProvider and call select, deselect and isSelected.
 * An optional listener hears each add and removal. Items are matched by full-size URI.
 */
package in.alvonix.gallery;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
    public static interface SelectionListener {
        void onItemSelected(MediaItem item);

        void onItemDeselected(MediaItem item);
    }

    public static interface SelectionProvider {
        SelectionManager getSelectionManager();
    }

    private Context context;

    private SelectionListener listener;

    private List<MediaItem> selected;

    private int minCount;
    private int maxCount;
    private int mode;
    private List<MediaItem> items;
    private int currentIndex;

    public SelectionManager(Activity context) {
        this.context = context;
        selected = new ArrayList<MediaItem>();
    }

    public void setCurrentItems(List<MediaItem> items, int currentIndex) {
        this.items = items;
        this.currentIndex = currentIndex;
    }

    public String getSelectionText() {
        // Integer.MAX_VALUE means unlimited and yields an empty string; otherwise 3 picks with a
        // limit of 9 give "3/9".
        return maxCount == Integer.MAX_VALUE ? "" : (selected.size() + "/" + maxCount);
    }

    public List<MediaItem> getCurrentItems() {
        return items;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The maximum comes first; until this is called maxCount is 0, so every select in multiple
     * mode fails.
     */
    public void setLimits(int maxCount, int minCount) {
        this.maxCount = maxCount;
        this.minCount = minCount;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    // mode 2 lets the user pick items instead of opening one
    public boolean isSelectMode() {
        return mode == ListView.CHOICE_MODE_MULTIPLE;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public ArrayList<String> getSelectedUris() {
        // Returns null, not an empty list, when nothing is selected.
        ArrayList<String> uris = null;
        if (!selected.isEmpty()) {
            uris = new ArrayList<String>();
            for (MediaItem item : selected) {
                uris.add(item.getUri());
            }
        }
        return uris;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMinCount() {
        return minCount;
    }

    public boolean select(MediaItem item) {
        boolean success = false;
        if (item != null) {
            // Outside multiple mode select only reports success and records nothing.
            if (mode != ListView.CHOICE_MODE_MULTIPLE) {
                success = true;
            } else {
                // selection mode
                if (selected.size() < maxCount) {
                    // The list is not checked for the item first; callers decide between select
                    // and deselect by the checked state.
                    selected.add(item);
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                    success = true;
                }
            }
        }
        return success;
    }

    public void deselect(MediaItem item) {
        // Only the first entry with a matching URI is removed, and the listener is told only when
        // one was found.
        int pos = indexOfItem(item);
        if (pos >= 0) {
            selected.remove(pos);
            if (listener != null) {
                listener.onItemDeselected(item);
            }
        }
    }

    public boolean isSelected(MediaItem item) {
        return indexOfItem(item) >= 0;
    }

    private int indexOfItem(MediaItem item) {
        // item must be non-null; each selected entry's URI is compared with equals.
        String uri = item.getUri();
        int pos = -1;
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getUri().equals(uri)) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
