/*
 * Lets the user pick photos for a photo book from the device's JPEG images and reorder them by
 * dragging. A CursorLoader queries MediaStore, and loadAlbums groups the rows into albums for
 * PhotoRoll. Selecting or unselecting in the roll adds or removes a ThumbView in DragHoriLayout,
 * kept index-aligned with selectedPhotos. A drag is state shared by four listeners: dragging,
 * dragIndex and dragThumb are set when the drag starts. The listener that handles the drop clears
 * them, removes the entry and reinserts it at a target index, or unselects it on the roll.
 */
package com.callarel.vimi.pbook;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.util.DelayedRunnables;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.view.DragHoriLayout;
import com.callarel.vimi.view.PhotoRoll;
import com.callarel.vimi.view.ThumbView;

import in.alvonix.crop.CropActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookSelector extends StatisticsActivity implements LoaderManager.LoaderCallbacks<Cursor>,
View.OnClickListener {

  /**
   * The column order here fixes the indices read in loadAlbums: 0 id, 1 orientation, 2 file path,
   * 3 bucket name, 4 MIME type.
   */
  private static final String[] PROJECTION = new String[]{
    MediaStore.Images.ImageColumns._ID,
    MediaStore.Images.ImageColumns.ORIENTATION,
    MediaStore.Images.Media.DATA,
    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    MediaStore.Images.ImageColumns.MIME_TYPE
  };

  private View backButton, nextButton;
  private PhotoRoll photoRoll;
  private DragHoriLayout dragLayout;
  private View leftScroller, rightScroller;
  private TextView countText;
  private View previewView;

  private Handler scrollHandler;
  private AutoScroller autoScroller;
  private boolean dragging;
  private int dragIndex;
  private ThumbView dragThumb;
  /**
   * The message's what field carries the direction passed to fullScroll, for example
   * View.FOCUS_RIGHT posted by onPhotoSelected.
   */
  private Handler fullScrollHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      dragLayout.fullScroll(msg.what);
    }
  };

  /**
   * Its order matches the thumbs' order in dragLayout, and indices from one are used on the other,
   * so each change must update both.
   */
  private List<PhotoRoll.Photo> selectedPhotos;
  private PhotoBook photoBook;

  @Override
  public void onLoaderReset(Loader<Cursor> arg0) {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.photo_book_selector);
    backButton = findViewById(R.id.pb_gallery_back);
    nextButton = findViewById(R.id.pb_gallery_right);
    photoRoll = (PhotoRoll) findViewById(R.id.pb_gallery_roll);
    dragLayout = (DragHoriLayout) findViewById(R.id.pb_gallery_drag);
    leftScroller = findViewById(R.id.pb_gallery_left_scroller);
    rightScroller = findViewById(R.id.pb_gallery_right_scroller);
    countText = (TextView) findViewById(R.id.pb_gallery_count);
    previewView = findViewById(R.id.pb_gallery_preview);

    View contentView = findViewById(android.R.id.content);
    contentView.post(DelayedRunnables.expandTouchArea(backButton, 0));
    backButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);

    photoRoll.setChoiceMode(1);
    photoRoll.setOnSelectedListener(rollListener);
    photoRoll.setOnDragListener(rollDragListener);
    previewView.setOnDragListener(previewDragListener);
    leftScroller.setOnDragListener(scrollDragListener);
    rightScroller.setOnDragListener(scrollDragListener);

    selectedPhotos = new ArrayList<PhotoRoll.Photo>();
    photoBook = ProductHolder.getInstance().getPhotoBook();

    scrollHandler = new Handler();
    autoScroller = new AutoScroller();
    getLoaderManager().initLoader(0, null, this);
  }

  @Override
  public void onBackPressed() {
    // A back press finishes the activity only when photoRoll.hideGrid() returns false.
    if (!photoRoll.hideGrid()) {
      finish();
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pb_gallery_back: {
        onBackPressed();
        break;
      }
      case R.id.pb_gallery_right: {
        if (selectedPhotos.isEmpty()) {
          break;
        }
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("image_uri", selectedPhotos.get(0).path);
        intent.putExtra("ratio", 10f / 10); // CropActivity reads "ratio" (height/width); ratio_x/ratio_y were unread
        startActivity(intent);
        break;
      }
      default:
        break;
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    // Rows come newest first by the datetaken column, so photos within each album keep that order.
    return new CursorLoader(this, uri, PROJECTION, null, null, "datetaken desc");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
    loadAlbums(arg0, cursor);
  }

  public void loadAlbums(Loader<Cursor> arg0, Cursor cursor) {
    List<PhotoRoll.Album> albumList = new ArrayList<PhotoRoll.Album>();
    // A null or closed cursor leaves the roll's list unchanged.
    if (cursor == null || cursor.isClosed()) {
      return;
    }
    while (cursor.moveToNext()) {
      PhotoRoll.Photo photo = new PhotoRoll.Photo();
      photo.id = cursor.getLong(0);
      photo.orientation = cursor.getInt(1);
      photo.path = cursor.getString(2);
      photo.displayName = cursor.getString(3);
      String mimetype = cursor.getString(4);
      // Only rows whose MIME type is exactly image/jpeg are kept. The album lookup scans the
      // albums found so far and matches on bucket name with TextUtils.equals, so photos with a
      // null name share one album.
      if ("image/jpeg".equals(mimetype)) {
        boolean found = false;
        for (PhotoRoll.Album album : albumList) {
          if (TextUtils.equals(album.albumName, photo.displayName)) {
            album.photos.add(photo);
            found = true;
            break;
          }
        }
        if (!found) {
          PhotoRoll.Album album = new PhotoRoll.Album(photo.displayName);
          album.photos.add(photo);
          albumList.add(album);
        }
      }
    }
    // Rewinds the cursor to before its first row so that a later pass over the same cursor starts
    // at the top.
    cursor.moveToPosition(-1);
    // Albums are ordered by photo count, fewest first; albums of 3, 10 and 1 photos end up as 1,
    // 3, 10.
    Collections.sort(albumList, new Comparator() {
      @Override
      public int compare(Object a1, Object a2) {
        return compareAlbums((PhotoRoll.Album) a1, (PhotoRoll.Album) a2);
      }

      public int compareAlbums(PhotoRoll.Album a1, PhotoRoll.Album a2) {
        return a1.photos.size() - a2.photos.size();
      }
    });

    photoRoll.setList(albumList);
  }

  private PhotoRoll.PhotoSelectionListener rollListener = new PhotoRoll.PhotoSelectionListener() {

    @Override
    public void onPhotoSelected(PhotoRoll.Photo photo) {
      selectedPhotos.add(photo);
      ThumbView thumbView = createThumb();
      thumbView.bindPhoto(photo);
      dragLayout.appendThumb(thumbView);
      dragLayout.refresh();
      fullScrollHandler.sendEmptyMessageDelayed(View.FOCUS_RIGHT, 300);
      updateCountText();
    }

    @Override
    public void onPhotoUnselected(PhotoRoll.Photo photo) {
      // The photo is matched by id, and an id not found in selectedPhotos is ignored.
      int index = indexOfPhoto(photo.id);
      if (index == -1 || index >= selectedPhotos.size()) {
        return;
      }
      selectedPhotos.remove(index);
      // Because the two lists are index-aligned, the thumb at the same index is the one to remove.
      View thumbView = dragLayout.getThumbAt(index);
      dragLayout.removeThumb(thumbView);
      dragLayout.refresh();
      updateCountText();
    }
  };

  private View.OnDragListener thumbDragListener = new View.OnDragListener() {
    @Override
    public boolean onDrag(View view, DragEvent event) {
      switch (event.getAction()) {
        // ACTION_DRAG_STARTED reaches every thumb listening to the drag, so the dragging flag lets
        // only the first one record it. The drag's local state must be the Integer index of the
        // dragged thumb.
        case DragEvent.ACTION_DRAG_STARTED: {
          if (!dragging) {
            dragging = true;
            dragIndex = (Integer) event.getLocalState();
            dragThumb = (ThumbView) dragLayout.getThumbAt(dragIndex);
            dragThumb.setHide();
          }
          break;
        }
        case DragEvent.ACTION_DRAG_ENTERED: {
          // Entering another thumb moves the dragged thumb to that thumb's index in the layout
          // only. selectedPhotos is unchanged until the drop, so dragIndex still points at the
          // dragged photo.
          if (!view.equals(dragThumb)) {
            int index = dragLayout.indexOfThumb(view);
            dragLayout.removeThumb(dragThumb);
            dragLayout.insertThumb(dragThumb, index);
          }
          break;
        }
        case DragEvent.ACTION_DRAG_EXITED: {
          if (view.equals(dragThumb)) {
            dragLayout.removeThumb(dragThumb);
          }
          break;
        }
        case DragEvent.ACTION_DROP: {
          if (dragging) {
            dragging = false;
            // The target index is read before removeDragged changes the layout, and the photo is
            // then reinserted at that index.
            int index = dragLayout.indexOfThumb(view);
            PhotoRoll.Photo photo = selectedPhotos.get(dragIndex);
            removeDragged();
            insertPhoto(photo, index);
          }
          break;
        }
        // ACTION_DRAG_ENDED also reaches every listener. If no drop has cleared dragging, the
        // first thumb to get it puts the photo back at its original dragIndex.
        case DragEvent.ACTION_DRAG_ENDED: {
          if (dragging) {
            dragging = false;
            PhotoRoll.Photo photo = selectedPhotos.get(dragIndex);
            removeDragged();
            insertPhoto(photo, dragIndex);
          }
          break;
        }
        default:
          break;
      }
      return true;
    }
  };

  private View.OnDragListener previewDragListener = new View.OnDragListener() {
    @Override
    public boolean onDrag(View view, DragEvent event) {
      switch (event.getAction()) {
        case DragEvent.ACTION_DROP: {
          if (dragging) {
            dragging = false;
            PhotoRoll.Photo photo = selectedPhotos.get(dragIndex);
            removeDragged();
            // Dropping on the preview area moves the photo to the end, since an index of -1 means
            // append in insertPhoto.
            insertPhoto(photo, -1);
          }
          break;
        }
        default:
          break;
      }
      return true;
    }
  };

  private View.OnDragListener rollDragListener = new View.OnDragListener() {
    @Override
    public boolean onDrag(View view, DragEvent event) {
      switch (event.getAction()) {
        case DragEvent.ACTION_DROP: {
          if (dragging) {
            dragging = false;
            if (dragIndex > -1 && dragIndex < selectedPhotos.size()) {
              if (selectedPhotos.get(dragIndex) == null) {
                int max = photoRoll.getMaxCount();
                max++;
                photoRoll.setMaxCount(max);
              }
            }
            // removeDragged returns 0 for a null entry, so only a real photo's id is passed to
            // setPhotoUnSelected to clear it in the roll.
            long id = removeDragged();
            dragLayout.refresh();
            if (id > 0) {
              photoRoll.setPhotoUnSelected(id);
            }
            updateCountText();
          }
          break;
        }
        default:
          break;
      }
      return true;
    }
  };

  private View.OnDragListener scrollDragListener = new View.OnDragListener() {

    @Override
    public boolean onDrag(View view, DragEvent event) {
      switch (event.getAction()) {
        case DragEvent.ACTION_DRAG_ENTERED: {
          // Entering either edge view starts scrolling toward that side. Leaving it or ending the
          // drag stops the scroll.
          autoScroller.startScroll(view.equals(leftScroller));
          break;
        }
        case DragEvent.ACTION_DRAG_EXITED: {
          autoScroller.stopScroll();
          break;
        }
        case DragEvent.ACTION_DRAG_ENDED: {
          autoScroller.stopScroll();
          break;
        }
        case DragEvent.ACTION_DROP: {
          if (dragging) {
            dragging = false;
            int index;
            // A drop on an edge view inserts the photo at the first or last visible thumb's
            // position.
            if (view.equals(leftScroller)) {
              index = dragLayout.getFirstVisiblePosition();
            } else {
              index = dragLayout.getLastVisiblePosition();
            }
            PhotoRoll.Photo photo = selectedPhotos.get(dragIndex);
            removeDragged();
            insertPhoto(photo, index);
          }
          break;
        }
        default:
          break;
      }
      return true;
    }
  };

  /**
   * Removes the entry at dragIndex when it is in range, then always removes and clears dragThumb,
   * so dragThumb must be non-null. Returns the removed photo's id, or 0 when no photo with an id
   * was removed.
   */
  private long removeDragged() {
    long id = 0;
    if (dragIndex > -1 && dragIndex < selectedPhotos.size()) {
      if (selectedPhotos.get(dragIndex) != null) {
        id = selectedPhotos.remove(dragIndex).id;
      } else {
        selectedPhotos.remove(dragIndex);
      }
    }
    dragLayout.removeThumb(dragThumb);
    dragThumb.clear();
    dragThumb = null;
    return id;
  }

  /**
   * An index of -1 appends to both lists, and an index up to the thumb count inserts into both at
   * the same position; any other index adds nothing. Refresh and the count update run in every
   * case.
   */
  private void insertPhoto(PhotoRoll.Photo photo, int index) {
    ThumbView thumbView = createThumb();
    thumbView.bindPhoto(photo);
    if (index == -1) {
      selectedPhotos.add(photo);
      dragLayout.appendThumb(thumbView);
    } else if (index <= dragLayout.getThumbCount()) {
      selectedPhotos.add(index, photo);
      dragLayout.insertThumb(thumbView, index);
    }
    dragLayout.refresh();
    updateCountText();
  }

  private ThumbView createThumb() {
    ThumbView view = new ThumbView(this);
    view.setOnDragListener(thumbDragListener);
    // Each thumb is a fixed 52dp square.
    view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPixelsInt(52), DensityUtils.dpToPixelsInt(52)));
    return view;
  }

  private int indexOfPhoto(long id) {
    for (int i = 0; i < selectedPhotos.size(); i++) {
      // Null entries are skipped, the first match is returned, and -1 means the id was not found.
      if (selectedPhotos.get(i) != null && selectedPhotos.get(i).id == id) {
        return i;
      }
    }
    return -1;
  }

  /**
   * The strip is made visible first, so any nonzero count shows it. At 0 the strip is hidden and
   * the default tip shows. From 1 to 15 the text shows the count and how many short of 16, on a
   * black preview. From 16 to 35 it shows the count and the remainder to 36 on green, so 20 photos
   * give 20 and 16. At exactly 36 the max message shows.
   */
  private void updateCountText() {
    int count = selectedPhotos.size();
    dragLayout.setVisibility(View.VISIBLE);
    if (count == 0) {
      dragLayout.setVisibility(View.GONE);
      countText.setText(R.string.pb_choose_default_tip);
    } else if (count < 16) {
      countText.setText(String.format(getString(R.string.pb_choose_not_enough), count,
        16 - count));
      previewView.setBackgroundResource(R.color.background_black);
    } else if (count < 36) {
      countText.setText(String.format(getString(R.string.pb_choose_enough), count,
        36 - count));
      previewView.setBackgroundResource(R.color.button_green);
    } else if (count == 36) {
      countText.setText(String.format(getString(R.string.pb_count_max), 36));
    }
  }

  /**
   * Reposts itself on scrollHandler every 50ms and scrolls the strip 20px left or right each time.
   * It stops once stopScroll sets stopped, because the next run sees the flag and does not repost.
   */
  private class AutoScroller implements Runnable {

    private boolean stopped;

    private boolean scrollLeft;

    public void startScroll(boolean left) {
      stopped = false;
      scrollLeft = left;
      scrollHandler.post(this);
    }

    public void stopScroll() {
      stopped = true;
    }

    @Override
    public void run() {
      if (!stopped) {
        dragLayout.smoothScrollBy(scrollLeft ? -20 : 20, 0);
        scrollHandler.postDelayed(this, 50);
      }
    }
  }
}
