/*
 * Shows a photo card as a horizontal list of card previews and lets the user delete, retitle or
 * add photos, then put the card in the cart. loadCards builds the PhotoCard either from a list of
 * paths or from a parcelled product, then starts ImageLoader2.preload. When preloading finishes,
 * PreloadTask decodes every photo off the main thread, then, back on it, puts them in bitmapCache
 * and refreshes the adapter.
 * The adapter reads card.getCards() and bitmapCache together, so every change to the photo list
 * also updates the cache. Pressing back with photos present opens a save-draft dialog.
 */
package com.callarel.vimi.pcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.CartActivity;
import com.callarel.vimi.ContentEditor;
import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.render.BitmapFileSaver;
import com.callarel.vimi.cart.AddToCartTask;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.util.DelayedRunnables;
import in.alvonix.ui.hlistview.AbsHListView;
import in.alvonix.ui.hlistview.HListView;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.image.BitmapLoader;
import in.alvonix.image.ImageLoader2;
import in.alvonix.util.DensityUtils;
import in.alvonix.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardPreview extends StatisticsActivity implements View.OnClickListener {

	private ImageLoader2 photoLoader;

	/**
	 * Holds decoded bitmaps keyed by file path. PreloadTask and newPhotoCallback fill it, a delete
	 * removes one entry, and onDestroy recycles all of them.
	 */
	private HashMap<String, Bitmap> bitmapCache;
	private PhotoCard card;

	private View backButton;
	private View rightButton;

	private HListView previewList;
	private PreviewAdapter adapter;

	/**
	 * Kept so that a second tap on the right button cancels an unfinished task before a new one
	 * starts.
	 */
	private AddToCartTask addToCartTask;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_card_preview);

		backButton = findViewById(R.id.pc_preview_back);
		rightButton = findViewById(R.id.pc_preview_right);
		previewList = (HListView) findViewById(R.id.pc_preview_list);

		View root = findViewById(android.R.id.content);
		root.post(DelayedRunnables.expandTouchArea(backButton, 0));
		root.post(DelayedRunnables.expandTouchArea(rightButton, 2));
		previewList.setSelector(new ColorDrawable(Color.TRANSPARENT));

		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		loadCards();
	}

	private void loadCards() {
		showProgress(getString(R.string.loading_preview));
		// CardSelector sends a "list" of chosen paths. Without one, a PhotoCard parcelled under
		// "product" is read back through PhotoCard.CREATOR.
		if(getIntent().hasExtra("list")) {
			List<String> list = getIntent().getStringArrayListExtra("list");

			card = new PhotoCard();
			for (String path : list) {
				card.addCard(new Quark(path));
			}
		} else {
			card = getIntent().getParcelableExtra("product");
		}

		bitmapCache = new HashMap<String, Bitmap>();
		adapter = new PreviewAdapter();
		previewList.setAdapter(adapter);

		// The loader works at 230 dp, and the later BitmapLoader.loadBitmap calls also pass 230.
		photoLoader = new ImageLoader2(DensityUtils.dpToPixelsInt(230));
		photoLoader.addListener(loadCallback);

		showProgress(getString(R.string.pb_load_preview_pic_ing));

		ArrayList<String> uris = new ArrayList<String>();
		// Photos with an empty path are not preloaded.
		for(Quark quark : card.getCards()) {
			if(!TextUtils.isEmpty(quark.getFilePath())) {
				uris.add(quark.getFilePath());
			}
		}

		photoLoader.loadAll(uris);
	}

	/**
	 * When the preload completes, this starts PreloadTask and then unregisters itself, so later
	 * single-photo loads through the same loader do not start the full decode again.
	 */
	private ImageLoader2.ImageLoadListener loadCallback = new ImageLoader2.ImageLoadListener() {
		@Override
		public void onProgress(int totalCount, int completedCount) {
			// Ignore
		}

		@Override
		public void onComplete() {

			hideProgress();

			new PreloadTask().execute();
			photoLoader.removeListener(this);
		}
	};

	/**
	 * Returns false for an empty path and for a path already on the card, which keeps the same
	 * photo from appearing twice. For example, picking a.jpg again when the card holds a.jpg gives
	 * false and a toast.
	 */
	private boolean isPathUnused(String path) {
		if(TextUtils.isEmpty(path)) return false;
		for(Quark q : card.getCards()) {
			if(q.getFilePath().equals(path)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 comes from the gallery picker started by addClickListener; request 3 comes
		// from the editor started by editClickListener.
		if(resultCode == RESULT_OK) {
			if(requestCode == 2) {
				String path = data.getData().toString();
				if(isPathUnused(path)) {
					showProgress(getString(R.string.pb_load_preview_pic_ing));

					// The photo joins the card before its bitmap exists. Until newPhotoCallback
					// caches the bitmap, getView finds no cache entry and hides the image.
					card.addCard(new Quark(path));
					pendingPath = path;
					photoLoader.addListener(newPhotoCallback);
					photoLoader.loadOne(pendingPath);
				} else {
					showToast(R.string.same_photo_error);
				}
			} else if(requestCode == 3) {
				// The position sent out by editClickListener comes back here, and the range check
				// stops an out-of-range index from being used.
				int pos = data.getIntExtra("data_id", -1);
				if(pos >= 0 && pos < card.getCards().size()) {
					card.getCards().get(pos).setTitle(data.getStringExtra("result_content"));
					previewList.invalidateViews();
				}
			}
		}
	}

	/**
	 * Only one path is tracked, so newPhotoCallback caches the bitmap for the most recently added
	 * photo.
	 */
	private String pendingPath = "";
	private ImageLoader2.ImageLoadListener newPhotoCallback = new ImageLoader2.ImageLoadListener() {
		@Override
		public void onProgress(int totalCount, int completedCount) {
		}

		@Override
		public void onComplete() {
			hideProgress();

			// 230 dp as the loader (it was 230 px, a blurred card on dense screens)
			Bitmap b = BitmapLoader.loadBitmap(pendingPath, DensityUtils.dpToPixelsInt(230));
			bitmapCache.put(pendingPath, b);

			previewList.invalidateViews();
			// The last index is the add tile, because getCount is the photo count plus one.
			previewList.scrollToPosition(adapter.getCount() - 1);

			photoLoader.removeListener(this);
		}
	};

	/**
	 * Saves a draft using a 50 dp thumbnail of the first photo. It is reached only through the
	 * dialog, which onBackPressed opens only when the card has photos.
	 */
	private void saveThumbnail() {
		Quark front = card.cards.get(0);
		if(front != null) {
			Bitmap bitmap = BitmapLoader.loadBitmap(front.getFilePath(), DensityUtils.dpToPixelsInt(50));
			DraftHandler.saveDraft(card, bitmap);
		}
	}

	@Override
	public void onBackPressed() {
		// With no photos there is nothing to save, so the screen closes without asking.
		if(card == null || card.getCards().isEmpty()) {
			finish();
		} else {
			showDialog(4);
		}
	}

	@Override
	public void onDestroy() {
		// Bitmaps are recycled here; CardImageView and getView check isRecycled before using a
		// bitmap.
		BitmapFileSaver.recycleBitmaps(bitmapCache);
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
			// Id 4 matches the showDialog(4) call in onBackPressed.
			case 4:
				dialog = new AlertDialog.Builder(CardPreview.this)
						.setTitle(R.string.draft_save_tip)
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setAdapter(new ArrayAdapter<String>(CardPreview.this,
								R.layout.view_shareto,
								getResources().getStringArray(R.array.save_draft)),
								saveDraftDialogListener).create();
				break;
		}
		return dialog;
	}

	private DialogInterface.OnClickListener saveDraftDialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// which indexes the save_draft string array: 0 saves a draft and closes, 1 closes
			// without saving, and any other index does nothing.
			if (which == 0) {
				MobclickAgent.onEvent(getApplicationContext(), "photo_card_selector_save_click");
				saveThumbnail();
				finish();
			} else if (which == 1) {
				MobclickAgent.onEvent(getApplicationContext(), "photo_card_selector_nosave_click");
				finish();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pc_preview_back:
				onBackPressed();
				MobclickAgent.onEvent(getApplicationContext(), "photo_card_preview_left_click");
				break;

			case R.id.pc_preview_right:
				// Only 12 to 24 photos inclusive reach the cart; for example 11 or 25 shows a
				// toast instead.
				if(card.getCards().size() < 12) {
					showToast("至少需要选择12张照片！");
				} else if(card.getCards().size() > 24) {
					showToast("最多可以选择24张照片！");
				} else {
					MobclickAgent.onEvent(getApplicationContext(), "photo_card_preview_right_click");
					if(addToCartTask != null && addToCartTask.getStatus() != AsyncTask.Status.FINISHED) {
						addToCartTask.cancel(true);
					}
					addToCartTask = new AddToCartTask(CardPreview.this, card, new AddToCartTask.OnAddToCartListener() {
						@Override
						public void onResult(boolean success) {
							if (success) {
								Intent i = new Intent(CardPreview.this, CartActivity.class);
								startActivity(i);
							} else {
								showToast(getString(R.string.cart_add_fail));
							}
						}
					});
					addToCartTask.execute();
				}
				break;
		}
	}

	/**
	 * Treats the clicked button's grandparent as the list row, so the buttons must stay two levels
	 * below the row root in photo_card_preview_item. If the grandparent is not a View, it falls
	 * back to position 0.
	 */
	private int positionOfView(View view) {
		ViewParent parent = view.getParent().getParent();
		if(parent instanceof View) {
			return previewList.getPositionForView((View) parent);
		}
		return 0;
	}

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getApplicationContext(), "photo_card_preview_delete_click");
			int pos = positionOfView(v);

			// The cache entry is removed first because the Quark's path is needed to find it.
			Quark q = card.getCards().get(pos);
			bitmapCache.remove(q.getFilePath());

			card.getCards().remove(pos);

			adapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A photo can be added only while the card holds fewer than 24, which matches the
			// upper limit checked on the right button.
			if(card.getCards().size() < 24) {
				MobclickAgent.onEvent(getApplicationContext(), "photo_card_preview_add_click");
				Intent i = new Intent(CardPreview.this, GalleryActivity.class);
				i.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				i.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
				startActivityForResult(i, 2);
			} else {
				showToast("最多可以选择24张照片");
			}
		}
	};

	private View.OnClickListener editClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getApplicationContext(), "photo_card_preview_edit_click");
			int pos = positionOfView(v);
			Intent i = new Intent(CardPreview.this, ContentEditor.class);
			i.putExtra("default_content", card.getCards().get(pos).getTitle());
			i.putExtra("data_id", pos);
			startActivityForResult(i, 3);
		}
	};

	/**
	 * Shows one row per photo plus a trailing add tile. The two view types keep a recycled photo
	 * row from being handed to the add tile, and the add tile from being handed to a photo row.
	 */
	public class PreviewAdapter extends BaseAdapter {

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < card.getCards().size() ? 0 : 1;
		}

		@Override
		public int getCount() {
			// One extra item at the end for the "add photo" button
			return card.getCards().size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Listeners are attached only when a row is created, because the delete and edit
			// listeners look up the position when clicked instead of storing it.
			if(v == null) {
				if (position < card.getCards().size()) {
					v = LayoutInflater.from(CardPreview.this).inflate(R.layout.photo_card_preview_item, null);
					v.findViewById(R.id.pc_preview_change).setOnClickListener(deleteClickListener);
					v.findViewById(R.id.pc_preview_edit).setOnClickListener(editClickListener);
				} else {
					v = new ImageView(CardPreview.this);
					v.setOnClickListener(addClickListener);
					((ImageView) v).setImageResource(R.drawable.add_light);
					((ImageView) v).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					AbsHListView.LayoutParams layoutParams = new AbsHListView.LayoutParams(DensityUtils.dpToPixelsInt(200), ViewGroup.LayoutParams.MATCH_PARENT);
					v.setLayoutParams(layoutParams);
				}
			}

			// A recycled row still shows its previous photo, so photo rows are bound again on
			// every call.
			if(position < card.getCards().size()) {
				CardImageView image = (CardImageView) v.findViewById(R.id.pc_preview_image);
				Quark q = card.getCards().get(position);

				Bitmap b = bitmapCache.get(q.getFilePath());
				// When the bitmap is missing or recycled, setCard is not called and the view, which
				// may still hold another photo's card, is hidden until the bitmap is cached.
				if(b != null && !b.isRecycled()) {
					image.setCard(q, b);
					image.setVisibility(View.VISIBLE);
				} else {
					image.setVisibility(View.INVISIBLE);
				}
			}

			return v;
		}
	}

	/**
	 * Decodes, in doInBackground, every photo of a copy of the card's list taken on the UI thread, so
	 * a delete or add meanwhile does not touch what it reads. onPostExecute, on the UI thread, then
	 * stores the bitmaps in bitmapCache and refreshes the list so rows can pick them up.
	 */
	private class PreloadTask extends AsyncTask<Void, Void, HashMap<String, Bitmap>> {

		private final List<Quark> quarks = new ArrayList<Quark>(card.getCards());

		@Override
		protected HashMap<String, Bitmap> doInBackground(Void... params) {
			HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
			for (Quark q : quarks) {
				Bitmap b = BitmapLoader.loadBitmap(q.getFilePath(), DensityUtils.dpToPixelsInt(230));
				bitmaps.put(q.getFilePath(), b);
			}
			return bitmaps;
		}

		@Override
		protected void onPostExecute(HashMap<String, Bitmap> result) {
			bitmapCache.putAll(result);
			hideProgress();
			adapter.notifyDataSetChanged();
		}
	}
}
