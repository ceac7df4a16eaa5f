/*
 * Lets the user build a phone case design. It reads a PhoneCase from the launching intent, lists
 * the custom and designer layouts for its model, and shows the chosen layout in a PhoneCaseView
 * preview. Both tab modes share one thumbnail adapter and one selectedIndex. photoSlots holds one
 * photo path per slot of the current layout and is rebuilt whenever the layout changes. Photo
 * choice, case type and title editing happen in child activities whose results return through
 * onActivityResult and end in refreshPreview; bitmaps reach the shared PhotoCache before the
 * preview draws them.
 */
package com.callarel.vimi.pcase;

import in.alvonix.util.DensityUtils;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.CartActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.config.AppSettings;
import com.callarel.vimi.StatisticsActivity;
import in.alvonix.image.BitmapLoader;
import com.callarel.vimi.image.PhotoCache;
import com.callarel.vimi.cart.AddToCartTask;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.components.adapter.BaseListAdapter;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.util.ScreenUtils;
import in.alvonix.ui.hlistview.AbsHListView;
import in.alvonix.ui.hlistview.AdapterView;
import in.alvonix.ui.hlistview.HListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PhoneCaseCreator extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	// Buttons
	private View leftButton;
	private View rightButton;
	private View designerTab;
	private View customTab;
	// Case preview & list
	private HListView caseList;
	private View infoView;
	private View selectPhotosView;
	private View previewView;
	private ImageView previewMask;
	private PhoneCaseView casePreview;
	// Child buttons and labels
	private View shuffleView;
	private View addTitleView;
	private View typeView;
	private View importIcon;
	private View shuffleIcon;
	private View titleIcon;
	private TextView addText;
	private TextView shuffleText;
	private TextView addTitleText;
	// Model
	private ModelSpecs modelSpecs;
	// User selected photos
	private List<String> selectedPhotos;
	/**
	 * One path per slot rect of currentSpec(), in slot order. Null or empty entries mark unfilled
	 * slots, which canSave rejects in custom mode.
	 */
	private String[] photoSlots;
	/**
	 * Slot index tapped in the preview, held until the CHANGE_PHOTO result arrives; it is
	 * bounds-checked against photoSlots before use.
	 */
	private int pendingSlot;
	// Case list
	private List<CaseSpec> designerSpecs;
	private List<CaseSpec> customSpecs;
	private CaseThumbAdapter thumbAdapter;
	/**
	 * Index into whichever list tabMode picks; every tab switch resets it to 0, so it must stay
	 * valid for that list.
	 */
	private int selectedIndex;// Selected item in list view
	// Case edit mode, 0 -- custom, 1 -- designer
	private int tabMode;
	// Origin phone case
	private PhoneCase phoneCase;
	// Save task
	private AddToCartTask cartSaveTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_creator);
		leftButton = findViewById(R.id.phone_creator_left);
		rightButton = findViewById(R.id.phone_creator_right);
		designerTab = findViewById(R.id.phone_creator_tab_designer);
		customTab = findViewById(R.id.phone_creator_tab_custom);
		caseList = (HListView) findViewById(R.id.phone_creator_cases);
		selectPhotosView = findViewById(R.id.phone_creator_select_photos);
		previewView = findViewById(R.id.phone_creator_preview);
		casePreview = (PhoneCaseView) findViewById(R.id.phone_creator_preview_case);
		previewMask = (ImageView) findViewById(R.id.phone_creator_preview_mask);
		shuffleView = findViewById(R.id.phone_creator_shuffle);
		addTitleView = findViewById(R.id.phone_creator_add_title);
		typeView = findViewById(R.id.phone_creator_type);
		importIcon = findViewById(R.id.phone_creator_import_icon);
		shuffleIcon = findViewById(R.id.phone_creator_shuffle_icon);
		titleIcon = findViewById(R.id.phone_creator_title_icon);
		addText = (TextView) findViewById(R.id.phone_creator_add_text);
		shuffleText = (TextView) findViewById(R.id.phone_creator_shuffle_text);
		addTitleText = (TextView) findViewById(R.id.phone_creator_add_title_text);
		infoView = findViewById(R.id.phone_creator_info);

		// Set left button and right button to the correct positions when
		// layout changes
		View content = findViewById(android.R.id.content);
		content.post(DelayedRunnables.expandTouchArea(leftButton, 0));
		content.post(DelayedRunnables.expandTouchArea(rightButton, 2));

		// Set up event listeners
		caseList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		caseList.setOnItemClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		designerTab.setOnClickListener(this);
		customTab.setOnClickListener(this);
		selectPhotosView.setOnClickListener(this);
		shuffleView.setOnClickListener(this);
		addTitleView.setOnClickListener(this);
		typeView.setOnClickListener(this);
		infoView.setOnClickListener(this);
		// slotListener is a field initialised at construction, so it already exists here.
		casePreview.setListener(slotListener);

		thumbAdapter = new CaseThumbAdapter(this);
		caseList.setAdapter(thumbAdapter);
		// Must run after the adapter is set, because loadProduct calls updateTabs, which calls
		// thumbAdapter.setItems.
		loadProduct();
	}

	/**
	 * Load phone case and the slot photos.
	 */
	private void loadProduct() {
		// The "product" extra is required: its specs are read on the next line without a null
		// check.
		phoneCase = getIntent().getParcelableExtra("product");
		modelSpecs = phoneCase.getSpecs();

		// Resize the preview view
		ViewGroup.LayoutParams params = previewView.getLayoutParams();
		// Height is the display height minus 216 dp, and width follows the model's aspect ratio.
		// For example, on a 1920 px display at 3x density the height is 1920 - 648 = 1272 px, and
		// a ratio of 0.5 gives a width of 636 px.
		params.height = DensityUtils.getDisplayHeight() - DensityUtils.dpToPixelsInt(216);
		params.width = (int) (params.height * modelSpecs.getPreviewAspectRatio());
		previewView.setLayoutParams(params);
		casePreview.setText(modelSpecs.getPreviewFontSize(), modelSpecs.getPreviewTextRatio());

		// List designer cases
		List<String> names = CaseAssets.listDesignNames(modelSpecs.getFullName());
		designerSpecs = new ArrayList<CaseSpec>();
		for (String name : names) {
			designerSpecs.add(CaseSpec.designerSpec(modelSpecs.getFullName(), name));
		}
		// List custom cases
		names = CaseAssets.listCustomNames(modelSpecs.getFullName());
		customSpecs = new ArrayList<CaseSpec>();
		for (String name : names) {
			customSpecs.add(CaseSpec.customSpec(modelSpecs.getFullName(), name));
		}

		// Initialize UI with default selection
		if (!TextUtils.isEmpty(phoneCase.getName())) {
			int index = indexOfSpec(phoneCase.getName(), customSpecs);
			if (index != -1) {
				selectedIndex = index;
				tabMode = 0;
			} else {
				index = indexOfSpec(phoneCase.getName(), designerSpecs);
				if (index != -1) {
					selectedIndex = index;
					tabMode = 1;
				}
			}
		}

		// An existing case, such as a reopened draft, keeps its photo list; otherwise the list
		// starts empty.
		if (phoneCase.getPhotos() != null) {
			selectedPhotos = phoneCase.getPhotos();
		} else {
			selectedPhotos = new ArrayList<String>();
		}
		if (phoneCase.photoPaths != null) {
			photoSlots = phoneCase.photoPaths;
		} else {
			// A fresh array sized to the current spec's slot count starts with every entry null.
			// The toast shows only while the stored launch count is below 3.
			photoSlots = new String[currentSpec().getSlotRects().size()];
			if (AppSettings.getLaunchCount() < 3) {
				showToast(R.string.case_toast);
				AppSettings.incrementLaunchCount();
			}
		}
		// The tabs and mask are set before any preview draw, so the list and mask match the mode
		// and case type.
		updateTabs();
		showMask();

		// Load bitmaps in background
		if (selectedPhotos.isEmpty() && photoSlots.length == 0) {
			refreshPreview();
		} else {
			showProgress("载入中");
			new PhotoLoadTask().execute();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; the DIALOG_SAVE choice decides.
		showDialog(DIALOG_SAVE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// A new photo set clears every slot, refills them from the new list, and reloads the
			// cache in the background.
			if (requestCode == IMPORT_PHOTOS) {
				showProgress("载入中");
				selectedPhotos = data.getStringArrayListExtra("result_list");
				for (int i = 0; i < photoSlots.length; i++) {
					photoSlots[i] = null;
				}
				fillSlots();
				new PhotoLoadTask().execute();
			} else if (requestCode == CHANGE_PHOTO) {
				// A single-photo result; a null or empty list leaves everything unchanged.
				List<String> temp = data.getStringArrayListExtra("result_list");
				if (temp == null || temp.isEmpty()) {
					return;
				}
				String path = temp.get(0);
				// Loaded on the UI thread with the same 460 argument that PhotoLoadTask uses.
				PhotoCache.getInstance().put(path, BitmapLoader.loadBitmap(path, 460));
				// Guards against pendingSlot being stale for a slot array rebuilt since the tap.
				if (pendingSlot >= 0 && pendingSlot < photoSlots.length) {
					photoSlots[pendingSlot] = path;
				}
				refreshPreview();
			} else if (requestCode == CASE_TYPE_ACTIVITY) {
				// The type decides both the mask and the custom case image, so both are redrawn.
				phoneCase.setType(data.getIntExtra("case_type", 0));
				showMask();
				refreshPreview();
			} else if (requestCode == EDIT_ACTIVITY) {
				// White is used when the editor returns no color.
				int color = data.getIntExtra("color", Color.WHITE);
				String content = data.getStringExtra("content");
				phoneCase.setColorAndTitle(color, content);
				refreshPreview();
			}
		}
	}

	// Constants for stating activities
	private static final int IMPORT_PHOTOS = 1;
	private static final int CASE_TYPE_ACTIVITY = 2;
	private static final int EDIT_ACTIVITY = 4;
	private static final int CHANGE_PHOTO = 3;

	// Constants for dialogs
	private static final int DIALOG_SAVE = 3;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.phone_creator_left:
			onBackPressed();
			MobclickAgent.onEvent(getApplicationContext(), "phone_case_left_click");
			break;

		case R.id.phone_creator_right:
			// The editor state is copied into phoneCase. The preview snapshot is taken while the
			// drawing cache is enabled, then the cache is turned off.
			if (canSave()) {
				MobclickAgent.onEvent(getApplicationContext(), "phone_case_right_click");
				phoneCase.setPhotos(selectedPhotos);
				phoneCase.setName(currentSpec().getName());
				phoneCase.photoPaths = photoSlots;
				phoneCase.layout = currentSpec();
				previewView.setDrawingCacheEnabled(true);
				phoneCase.preview = Bitmap.createBitmap(previewView.getDrawingCache());
				previewView.setDrawingCacheEnabled(false);
				// An earlier save task that has not finished is cancelled before a new one is
				// created.
				if (cartSaveTask != null && cartSaveTask.getStatus() != AsyncTask.Status.FINISHED) {
					cartSaveTask.cancel(true);
				}
				cartSaveTask = new AddToCartTask(this, phoneCase, phoneCase.preview, new AddToCartTask.OnAddToCartListener() {

					@Override
					public void onResult(boolean result) {
						// The cache is cleared whether or not the add succeeded.
						PhotoCache.getInstance().clear();
						if (result) {
							Intent i = new Intent(PhoneCaseCreator.this, CartActivity.class);
							startActivity(i);
						} else {
							showToast(getString(R.string.cart_add_fail));
						}
					}
				});
				cartSaveTask.execute();
			} else {
				showToast(R.string.case_not_complate);
			}
			break;

		case R.id.phone_creator_select_photos:
			// Photo import, shuffle and title act only in custom mode; updateTabs also disables
			// these views in designer mode.
			if (tabMode == 0) {
				MobclickAgent.onEvent(getApplicationContext(), "phone_case_photo_click");
				Intent i = new Intent(this, CasePhotoSelector.class);
				i.putExtra("choice_mode", 1);
				// The picker may return at most as many photos as the selected custom layout has
				// slots.
				i.putExtra("count_limit", customSpecs.get(selectedIndex).getSlotRects().size());
				startActivityForResult(i, IMPORT_PHOTOS);
			}
			break;

		case R.id.phone_creator_shuffle:
			if (tabMode == 0) {
				MobclickAgent.onEvent(getApplicationContext(), "phone_case_shuffle_click");
				ScreenUtils.shuffle(photoSlots);
				refreshPreview();
			}
			break;
		case R.id.phone_creator_add_title:
			if (tabMode == 0) {
				MobclickAgent.onEvent(getApplicationContext(), "phone_case_title_click");
				Intent i = new Intent(this, CaseTextEditor.class);
				i.putExtra("content", phoneCase.getTitle());
				i.putExtra("color", phoneCase.getColor());
				startActivityForResult(i, EDIT_ACTIVITY);
			}
			break;
		case R.id.phone_creator_type:
			MobclickAgent.onEvent(getApplicationContext(), "phone_case_type_click");
			Intent i = new Intent(this, CaseTypeSelector.class);
			i.putExtra("case_type", phoneCase.getType());
			startActivityForResult(i, CASE_TYPE_ACTIVITY);
			break;

		case R.id.phone_creator_tab_designer:
			// Switches only from custom mode and only when designer specs exist, so currentSpec
			// has an item at index 0.
			if (tabMode == 0 && !designerSpecs.isEmpty()) {
				MobclickAgent.onEvent(getApplicationContext(), "phone_case_designer_click");
				tabMode = 1;
				selectedIndex = 0;
				updateTabs();
				refreshPreview();
			}
			break;

		case R.id.phone_creator_tab_custom:
			if (tabMode == 1) {
				MobclickAgent.onEvent(getApplicationContext(), "phone_case_custom_click");
				tabMode = 0;
				selectedIndex = 0;
				updateTabs();
				// Returning to custom mode rebuilds the slots for the first custom spec and
				// refills them from selectedPhotos.
				photoSlots = new String[currentSpec().getSlotRects().size()];
				fillSlots();
				refreshPreview();
			}
			break;

		case R.id.phone_creator_info:
			if (tabMode == 1) {
				// Any existing "dialog" fragment is removed in the same transaction, so only one
				// info dialog is shown.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);

				String name = currentSpec().getName();
				CaseInfoDialog.newInstance(name).show(ft, "dialog");
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// invalidateViews makes the adapter redraw the selection markers. The slots are then
		// rebuilt and refilled for the newly picked spec.
		selectedIndex = position;
		caseList.invalidateViews();
		photoSlots = new String[currentSpec().getSlotRects().size()];
		fillSlots();
		refreshPreview();
	}

	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SAVE:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.draft_save_tip).setIconAttribute(android.R.attr.alertDialogIcon)
					.setAdapter(new ArrayAdapter<String>(this, R.layout.view_shareto, getResources().getStringArray(R.array.save_draft)), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// Item 0 saves a draft with a preview snapshot and quits; item 1 quits
							// without saving.
							if (i == 0) {
								MobclickAgent.onEvent(getApplicationContext(), "phone_case_save_click");
								// save current info
								phoneCase.setPhotos(selectedPhotos);
								phoneCase.photoPaths = photoSlots;
								phoneCase.setName(currentSpec().getName());
								previewView.setDrawingCacheEnabled(true);
								Bitmap preview = Bitmap.createBitmap(previewView.getDrawingCache());
								previewView.setDrawingCacheEnabled(false);
								DraftHandler.saveDraft(phoneCase, preview);
								// quit activity
								finish();
							} else if (i == 1) {
								MobclickAgent.onEvent(getApplicationContext(), "phone_case_nosave_click");
								finish();
							}
						}
					}).create();
			break;
		}
		return dialog;
	}

	/**
	 * Check if all required images are selected.
	 */
	private boolean canSave() {
		// Designer layouts need no user photos.
		if (tabMode == 1) {
			return true;
		}
		// A custom layout with no slots cannot be saved. With slots ["a", null] the loop below
		// returns false at index 1.
		if (photoSlots == null || photoSlots.length == 0) {
			return false;
		}
		for (int i = 0; i < photoSlots.length; i++) {
			if (TextUtils.isEmpty(photoSlots[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Update tab UI to reflect current tab mode.
	 */
	private void updateTabs() {
		boolean enable;
		int color;
		// The enable flag and label color are worked out once, then applied to the three
		// custom-only controls, their icons and labels.
		if (tabMode == 0) {
			infoView.setVisibility(View.GONE);
			customTab.setSelected(true);
			designerTab.setSelected(false);
			thumbAdapter.setItems(customSpecs);
			enable = true;
			color = getResources().getColor(R.color.button_white);
		} else {
			infoView.setVisibility(View.VISIBLE);
			customTab.setSelected(false);
			designerTab.setSelected(true);
			thumbAdapter.setItems(designerSpecs);
			enable = false;
			color = getResources().getColor(R.color.button_white_pressed);
		}

		selectPhotosView.setEnabled(enable);
		shuffleView.setEnabled(enable);
		addTitleView.setEnabled(enable);
		importIcon.setEnabled(enable);
		shuffleIcon.setEnabled(enable);
		titleIcon.setEnabled(enable);
		addText.setTextColor(color);
		shuffleText.setTextColor(color);
		addTitleText.setTextColor(color);
	}

	/**
	 * Get the index of the case spec.
	 */
	private int indexOfSpec(String fileName, List<CaseSpec> specs) {
		for (int i = 0; i < specs.size(); i++) {
			CaseSpec spec = specs.get(i);
			// The first spec whose name equals fileName wins; fileName must not be null. Returns
			// -1 when nothing matches.
			if (fileName.equals(spec.getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Display a mask image to cover the case preview area.
	 */
	private void showMask() {
		// The mask path depends on both the case type and the model, so this is re-run after a
		// type change.
		Bitmap bitmap = BitmapLoader.loadAsset(getAssets(), CaseAssets.maskPath(phoneCase.getType(), modelSpecs.getFullName()));
		previewMask.setImageBitmap(bitmap);
	}

	/**
	 * Tell case preview to redraw itself.
	 */
	private void refreshPreview() {
		casePreview.setCase(phoneCase, currentSpec(), photoSlots);
	}

	/**
	 * Get the currently selected spec base on selected tab.
	 */
	private CaseSpec currentSpec() {
		// Assumes selectedIndex is in range for the list of the current mode.
		return tabMode == 0 ? customSpecs.get(selectedIndex) : designerSpecs.get(selectedIndex);
	}

	/**
	 * Choose photos to fill the slots.
	 */
	private void fillSlots() {
		// Nothing to fill without selected photos
		if (selectedPhotos == null || selectedPhotos.isEmpty()) {
			return;
		}
		/*
		 * Assign the photos to the slots in order. If there are more slots
		 * than photos, the remaining slots get random photos.
		 */
		Random r = new Random();
		// Photos fill the slots in order. For example, 2 photos a and b with 4 slots give a, b and
		// then two random picks from {a, b}. With 5 photos and 3 slots only the first three are
		// used.
		for (int i = 0; i < photoSlots.length; i++) {
			if (i < selectedPhotos.size()) {
				photoSlots[i] = selectedPhotos.get(i);
			} else {
				int randomIndex = r.nextInt(selectedPhotos.size());
				photoSlots[i] = selectedPhotos.get(randomIndex);
			}
		}
	}

	/**
	 * Called from PhoneCaseView when a slot on the case is clicked.
	 */
	private PhoneCaseView.SlotClickListener slotListener = new PhoneCaseView.SlotClickListener() {
		@Override
		public void onSlotClick(int index) {
			// The slot is remembered so the CHANGE_PHOTO result can be written back into
			// photoSlots.
			pendingSlot = index;
			Intent intent = new Intent(PhoneCaseCreator.this, CasePhotoSelector.class);
			intent.putExtra("choice_mode", 0);
			startActivityForResult(intent, CHANGE_PHOTO);
		}
	};

	private class CaseThumbAdapter extends BaseListAdapter<CaseSpec> {
		public CaseThumbAdapter(Context context) {
			super(context);
		}

		@SuppressWarnings("synthetic-access")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// New rows are inflated 70 dp wide and full height; recycled rows keep those
				// params.
				view = LayoutInflater.from(context).inflate(R.layout.item_case_type, null);
				AbsHListView.LayoutParams params = new AbsHListView.LayoutParams(DensityUtils.dpToPixelsInt(70), ViewGroup.LayoutParams.MATCH_PARENT);
				view.setLayoutParams(params);
			}
			CaseSpec spec = items.get(position);
			ImageView thumb = (ImageView) view.findViewById(R.id.phone_case_thumbnail);
			// The thumbnail is loaded from assets on every getView call, including for recycled
			// rows.
			Bitmap bitmap = BitmapLoader.loadAsset(PhoneCaseCreator.this.getResources().getAssets(), CaseAssets.thumbPath(spec.getName()));
			thumb.setImageBitmap(bitmap);
			View selectedView = view.findViewById(R.id.phone_case_thumb_select);
			// Uses INVISIBLE rather than GONE, so the row layout stays the same whether or not it
			// is selected.
			selectedView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
			return view;
		}
	}

	private class PhotoLoadTask extends AsyncTask<Void, Void, Void> {

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
		 */
		@SuppressWarnings("synthetic-access")
		@Override
		protected Void doInBackground(Void... params) {
			// Load selected photos
			if (selectedPhotos != null) {
				// The cache is cleared, then every selected photo is loaded, then any slot path
				// not among them, such as a single replacement kept in a draft.
				PhotoCache.getInstance().clear();
				for (String path : selectedPhotos) {
					PhotoCache.getInstance().put(path, BitmapLoader.loadBitmap(path, 460));
				}
				for (String path : photoSlots) {
					if (!TextUtils.isEmpty(path) && !selectedPhotos.contains(path)) {
						PhotoCache.getInstance().put(path, BitmapLoader.loadBitmap(path, 460));
					}
				}
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@SuppressWarnings("synthetic-access")
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread once loading ends, hiding the progress shown before execute.
			hideProgress();
			refreshPreview();
		}
	}
}
