/*
 * Editor screen for designing a phone case: the user picks a template, fills its photo slots from
 * the gallery, crops them and picks a case style, then saves a draft or adds the case to the cart.
 * Startup runs in a fixed order. onCreate waits for the first layout of the frame view, and
 * setupLayout sizes the mask and preview from its height and starts loadTask. loadTask's
 * background half parses the style and template assets, and its onPostExecute calls onDataLoaded
 * to show them and restore any draft. The PhoneShell is the shared record of the design, and
 * saveDraft copies the editor state into it.
 */
package in.alvonix.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.CartActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.cart.AddToCartTask;
import com.callarel.vimi.cart.DraftHandler;

import in.alvonix.c.AppCache;
import in.alvonix.crop.CropActivity;
import in.alvonix.design.CaseStyleChooserActivity;
import in.alvonix.design.PhoneModel;
import in.alvonix.gallery.GalleryActivity;
import in.alvonix.image.ImageLoader2;
import in.alvonix.ui.hlistview.AbsHListView;
import in.alvonix.ui.hlistview.AdapterView;
import in.alvonix.ui.hlistview.HListView;
import in.alvonix.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomizedCase extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener {
	/**
	 * The adapter's backing list, changed only on the UI thread in onDataLoaded.
	 */
	private List<TemplateItem> templates;
	private List<TemplateItem> loadedTemplates = new ArrayList<TemplateItem>(); // filled off the UI thread
	/**
	 * -1 means nothing is selected yet, so the first selectTemplate call always loads a template.
	 */
	private int selectedIndex = -1;
	private TemplateAdapter templateAdapter;
	private HListView listView;
	private CasePreview previewView;
	private ImageView maskView;
	private AssetLoader assetLoader;
	private ImageLoader2 imageLoader;
	private CasePhotoBuilder photoBuilder;
	private View frameView;
	private String modelId;
	private String modelName;
	private String serverName;
	/**
	 * Size of the final printed image, taken from the intent or the restored PhoneShell.
	 * previewWidth and previewHeight are the on-screen size with the same aspect ratio.
	 */
	private int outputWidth;
	private int outputHeight;
	private int previewWidth;
	private int previewHeight;
	
	/**
	 * Every photo uri chosen so far. Stays null until ensureImageUris creates it, and a
	 * multi-photo gallery result replaces it.
	 */
	private List<String> imageUris;
	/**
	 * Index of the preview rect whose gallery or crop result is awaited.
	 */
	private int pendingIndex = -1;
	/**
	 * Set at the end of onDataLoaded, after templates, phoneModel and selectedIndex have been
	 * filled in.
	 */
	private boolean ready = false;
	private PhoneShell phoneShell;
	private AddToCartTask addToCartTask;
	
	private PhoneModel phoneModel;
	/**
	 * Request codes 1 (multi-photo gallery) and 2 (style chooser) are used as literals.
	 */
	private static final int REQUEST_GALLERY_SINGLE = 3;
	private static final int REQUEST_CROP = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case);
		findViewById(R.id.case_back).setOnClickListener(this);
		findViewById(R.id.case_cart).setOnClickListener(this);
		findViewById(R.id.case_import).setOnClickListener(this);
		findViewById(R.id.case_shuffle).setOnClickListener(this);
		findViewById(R.id.case_type).setOnClickListener(this);
		listView = (HListView) findViewById(R.id.case_list);
		previewView = (CasePreview) findViewById(R.id.case_preview);
		maskView = (ImageView) findViewById(R.id.case_mask);

		templates = new ArrayList<TemplateItem>();
		templateAdapter = new TemplateAdapter();
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(templateAdapter);
		listView.setOnItemClickListener(this);

		previewView.setOnRectClickListener(rectClickListener);

		assetLoader = AssetLoader.create(this);
		imageLoader = new ImageLoader2(DensityUtils.dpToPixelsInt(200));
		photoBuilder = new CasePhotoBuilder();
		photoBuilder.setImageLoader(imageLoader);

		frameView = findViewById(R.id.case_frame);
		// Sizing needs the frame's real height, which is known only after layout. The listener
		// removes itself so setupLayout runs once, since the loadTask field can be executed only
		// once.
		ViewTreeObserver observer = frameView.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					frameView.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					setupLayout();
				}
			});
		}
	}

	private void setupLayout() {
		// A PhoneShell found in AppCache means a draft is being reopened, and its saved model and
		// size take the place of the intent extras. Otherwise a fresh shell is built, whose
		// template index is the int default 0.
		phoneShell = (PhoneShell) AppCache.from(this).removeProduct("PhoneShell");
		if (phoneShell == null) {
			outputWidth = getIntent().getIntExtra("output_width", 0);
			outputHeight = getIntent().getIntExtra("output_height", 0);
			phoneShell = new PhoneShell(outputWidth, outputHeight);
			modelId = getIntent().getStringExtra("model_id");
			modelName = getIntent().getStringExtra("model_name");
			serverName = getIntent().getStringExtra("server_name");

		} else {
			outputWidth = phoneShell.getOutputWidth();
			outputHeight = phoneShell.getOutputHeight();
			modelId = phoneShell.getModelId();
			modelName = phoneShell.getModelName();
			serverName = phoneShell.getServerName();
		}
		int frameHeight = frameView.getHeight();
		// Example: for a frame 1131 px high, the mask is round(640 × 1131 / 754) = 960 px wide and
		// the preview is round(1131 × 714 / 754) = 1071 px tall. For an output of 600 × 1200, the
		// preview is then round(1071 × 600 / 1200) = 536 px wide, keeping the output's aspect
		// ratio.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskView.getLayoutParams();
		// The mask ratio is 640:754
		params.width = Math.round(640f * frameHeight / 754);
		params.height = frameHeight;
		maskView.setLayoutParams(params);

		// Preview height is 714
		params = (FrameLayout.LayoutParams) previewView.getLayoutParams();
		previewHeight = Math.round(frameHeight * 714f / 754);
		previewWidth = Math.round((float) previewHeight * outputWidth / outputHeight);
		params.height = previewHeight;
		params.width = previewWidth;
		previewView.setLayoutParams(params);
		// The builder renders at preview size, matching the preview rects parsed in loadAssets.
		photoBuilder.setSize(previewWidth, previewHeight);

		// Load all assets
		loadTask.execute();
	}

	/**
	 * Runs loadAssets off the UI thread, then onDataLoaded back on it.
	 */
	private AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
		protected Void doInBackground(Void... params) {
			loadAssets();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			onDataLoaded();
		};
	};

	/**
	 * Runs on the background thread. Template rects are parsed at preview size into
	 * loadedTemplates rather than the adapter's list. The background and shadow bitmaps are
	 * decoded here and posted to handler, so only the UI thread touches the views.
	 */
	private void loadAssets() {
		
		String style_json = assetLoader.loadStyleJson(modelId);
		JSONObject json = JsonHelper.parseJson(style_json);
		List<String> mStyleList = JsonHelper.getStringList(json, "styles");
		phoneModel = new PhoneModel(mStyleList,this);
		// For a draft, the saved style becomes the selected one.
		if(null != phoneShell)
			phoneModel.setDefaultStyle(phoneShell.getStyleId());
		String[] tempIds = assetLoader.listTemplates();
		if (tempIds != null) {
			for (String templateId : tempIds) {
				TemplateItem item = new TemplateItem(templateId);
				item.parseRects(previewWidth, previewHeight, assetLoader
						.loadPreviewPosition(templateId, modelId));
				loadedTemplates.add(item);
			}
		}
		Message message = handler.obtainMessage(MSG_BACKGROUND);
		message.obj = assetLoader.loadBackground(modelId);
		handler.sendMessage(message);

		message = handler.obtainMessage(MSG_SHADOW);
		message.obj = assetLoader.loadShadow(modelId);
		handler.sendMessage(message);
	}

	/**
	 * Runs on the UI thread after loadAssets. The template index comes from phoneShell, so a new
	 * design starts on template 0 and a draft on its saved template.
	 */
	private void onDataLoaded() {
		templates.addAll(loadedTemplates);
		templateAdapter.notifyDataSetChanged();

		// Restore state
		int tempIndex = phoneShell.getTemplateIndex();
		listView.setItemChecked(tempIndex, true);
		selectTemplate(tempIndex);
		previewView.invalidate();

		ready = true;
		int color=phoneModel.getSelectedStyle().getRenderColorInt();
		applyLayerColor(color);
		String[] uris = phoneShell.getUris();
		// Only a draft restored with uris gets here. The builder gets its slot uris back, and each
		// saved item's crop, rotation and mirror flag are reapplied slot by slot. The non-empty
		// uris then become imageUris before the images load.
		if (uris != null) {
			photoBuilder.setUris(uris);
			// the draft's crops come back with its photos
			CasePhotoBuilder.PhoneCaseItem[] items = phoneShell.getItems();
			for (int k = 0; items != null && k < items.length; k++)
				if (items[k] != null) {
					photoBuilder.setItem(k, items[k].uri, items[k].rects, items[k].orientation);
					photoBuilder.getItems()[k].mirror = items[k].mirror;
				}
			ensureImageUris();
			imageUris.clear();
			for (String uri : uris) {
				if (!TextUtils.isEmpty(uri)) {
					imageUris.add(uri);
				}
			}
			loadImages(imageUris);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		// The single-photo and crop results call contains and add on this list, so it must exist
		// first.
		ensureImageUris();

		switch (requestCode) {
		// Result from the style chooser: the chosen style id becomes the selected style and its
		// render colour is applied.
		case 2: {
			String style_id = data.getStringExtra("case_style");
			phoneModel.setDefaultStyle(style_id);
			int color=phoneModel.getSelectedStyle().getRenderColorInt();
			applyLayerColor(color);
		}
			break;
		case 1: // Gallery choosing photos back
			// The gallery's list replaces all earlier uris and fills the slots in order.
			imageUris = data.getStringArrayListExtra("result_uris");
			photoBuilder.fillSequential(imageUris);
			loadImages(imageUris);
			break;
		case REQUEST_GALLERY_SINGLE: { // Gallery choose one, change current photo
			// The picked photo goes into the tapped slot, and only that one image is loaded;
			// loadListener re-renders the preview when it completes.
			String uri = data.getData().toString();
			if (!imageUris.contains(uri)) {
				imageUris.add(uri);
			}
			photoBuilder.setUri(pendingIndex, uri);
			imageLoader.addListener(loadListener);
			imageLoader.loadOne(uri);
		}
			break;
		case REQUEST_CROP: { // Back from crop
			String uri = data.getStringExtra("image_uri");
			// The crop rect, rotation and mirror flag from CropActivity are stored on the tapped
			// slot before the image is reloaded.
			float[] cropRect = data.getFloatArrayExtra("crop_rect");
			int rotate = data.getIntExtra("crop_degree", 0);
			if (!imageUris.contains(uri)) {
				imageUris.add(uri);
			}
			photoBuilder.setItem(pendingIndex, uri, cropRect, rotate);
			photoBuilder.getItems()[pendingIndex].mirror = data.getBooleanExtra("crop_mirror", false);
			imageLoader.addListener(loadListener);
			imageLoader.loadOne(uri);
		}
			break;
		}
	}

	/**
	 * With any photo placed, a dialog of R.array.save_draft options appears, and its picks reach
	 * onClick(DialogInterface, int). With no photos the screen just closes.
	 */
	public void onBackPressed() {
		if (photoBuilder.hasPhoto()) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.draft_save_tip)
					.setIconAttribute(android.R.attr.alertDialogIcon)
					.setAdapter(
							new ArrayAdapter<String>(CustomizedCase.this,
									R.layout.view_shareto,
									getResources()
											.getStringArray(
													R.array.save_draft)), this)
					.create().show();
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed before the loader is released.
		imageLoader.removeListener(loadListener);
		imageLoader.release();
		super.onDestroy();
	}

	private void applyLayerColor(int color) {
		previewView.setLayerColor(color);
		previewView.invalidate();
	}

	/**
	 * Does nothing when index is already selected. Otherwise it loads this template's frame for
	 * the preview and its preview outline for the builder, both for the current model.
	 */
	private void selectTemplate(int index) {
		if (selectedIndex != index) {
			selectedIndex = index;
			TemplateItem item = templates.get(selectedIndex);
			Bitmap bitmap = assetLoader
					.loadFrame(item.getName(), modelId);
			previewView.setTemplate(bitmap, item);
			photoBuilder.setBackground(assetLoader.loadPreviewOutline(item
					.getName(), modelId));
			photoBuilder.setTemplate(item);
		}
	}

	/**
	 * Shared by all loads. onComplete hides the progress shown by loadImages and redraws the
	 * preview from the builder.
	 */
	private ImageLoader2.ImageLoadListener loadListener = new ImageLoader2.ImageLoadListener() {
		@Override
		public void onProgress(int total, int current) {
		}

		@Override
		public void onComplete() {
			hideProgress();
			previewView.setPhoto(photoBuilder.render());
			previewView.invalidate();
		}
	};

	private void loadImages(List<String> uris) {
		showProgress("Loading images...");
		imageLoader.addListener(loadListener);
		imageLoader.loadAll(uris);
	}

	/**
	 * Only copies the editor state into phoneShell, including the model info that a fresh shell
	 * lacks; storing it is left to the callers.
	 */
	private void saveDraft() {
		phoneShell.setModelInfo(modelId, modelName, serverName);
		phoneShell.setStyleId(phoneModel.getSelectedStyle().getId());
		phoneShell.setTemplateIndex(selectedIndex);
		phoneShell.setItems(photoBuilder.getItems());
		phoneShell.setUris(photoBuilder.getUris());
	}

	private void ensureImageUris() {
		if (imageUris == null) {
			imageUris = new ArrayList<String>();
		}
	}

	/**
	 * Tapping an empty slot opens the gallery for one photo, and tapping a filled slot opens
	 * CropActivity with that slot's aspect ratio. Either result comes back to onActivityResult
	 * with pendingIndex set here.
	 */
	private CasePreview.OnRectClickListener rectClickListener = new CasePreview.OnRectClickListener() {
		@Override
		public void onRectClick(int rectIndex, float ratio) {
			pendingIndex = rectIndex;
			String uri = photoBuilder.getUri(rectIndex);
			if (TextUtils.isEmpty(uri)) { // Choose one single image
				Intent intent = new Intent(CustomizedCase.this,
						GalleryActivity.class);
				intent.putExtra("screen_orientation",
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				intent.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
				startActivityForResult(intent, REQUEST_GALLERY_SINGLE);
			} else { // Go to crop activity
				Intent intent = new Intent(CustomizedCase.this,
						CropActivity.class);
				intent.putExtra("image_uri", uri);
				intent.putExtra("ratio", ratio);
				startActivityForResult(intent, REQUEST_CROP);
			}
		}
	};

	/**
	 * The cover is a snapshot of the frame view as shown. The outline and rects come from the
	 * template's output files at output size, not the preview-size ones used on screen. An
	 * unfinished earlier task is cancelled before a new one starts, and on success the cart opens.
	 */
	private void addToCart() {
		saveDraft();
		String templateId = templates.get(selectedIndex).getName();

		frameView.setDrawingCacheEnabled(true);
		Bitmap coverBitmap = Bitmap.createBitmap(frameView.getDrawingCache());
		Bitmap outlineBitmap = assetLoader.loadOutputOutline(templateId,
				modelId);

		phoneShell.setCoverAndOutline(coverBitmap, outlineBitmap);

		TemplateItem item = new TemplateItem(null);
		item.parseRects(outputWidth, outputHeight, assetLoader.loadPosition(
				templateId, modelId));
		phoneShell.setItems(photoBuilder.getItems());
		phoneShell.setRects(item.getRects());
		phoneShell.setTemplateId(templateId);
		phoneShell.setStyleId(phoneModel.getSelectedStyle().getId());

		if (addToCartTask != null
				&& addToCartTask.getStatus() != AsyncTask.Status.FINISHED) {
			addToCartTask.cancel(true);
		}
		addToCartTask = new AddToCartTask(this, phoneShell,
				new AddToCartTask.OnAddToCartListener() {
					@Override
					public void onResult(boolean succeed) {
						if (succeed) {
							Intent intent = new Intent(CustomizedCase.this,
									CartActivity.class);
							startActivity(intent);
						} else {
							showToast(getString(R.string.cart_add_fail));
						}
					}
				});
		addToCartTask.execute();
	}

	private final static int MSG_BACKGROUND = 5;
	private final static int MSG_SHADOW = 6;

	/**
	 * Created on the UI thread, so the bitmaps posted from loadAssets are set on the views there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BACKGROUND:
				previewView.setBackground((Bitmap) msg.obj);
				break;
			case MSG_SHADOW:
				maskView.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		}
	};

	// OnItemClickListener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((TemplateThumbView) view).setChecked(true);
		selectTemplate(position);
		// Switching templates refills the new template's slots in order from every chosen uri.
		photoBuilder.fillSequential(imageUris);
		previewView.setPhoto(photoBuilder.render());
		previewView.invalidate();
	}

	// Template adapter
	private class TemplateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return templates.size();
		}

		@Override
		public Object getItem(int position) {
			return templates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled cell when one is given, but reads the thumbnail from assets on every
		 * bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TemplateThumbView item = (TemplateThumbView) convertView;
			if (item == null) {
				item = new TemplateThumbView(CustomizedCase.this);
				item
						.setLayoutParams(new AbsHListView.LayoutParams(
								DensityUtils.dpToPixelsInt(60),
								AbsHListView.LayoutParams.MATCH_PARENT));
			}
			item.setPreviewBitmap(assetLoader
					.loadTemplateThumbnail(templates.get(position)
							.getName()));
			return item;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until loading finishes, since the cases below read templates,
		// selectedIndex and phoneModel.
		if (!ready) {
			return;
		}
		switch (v.getId()) {
		case R.id.case_cart:
			// Adding to the cart needs the builder to report the design complete.
			if (photoBuilder.isComplete()) {
				addToCart();
			} else {
				showToast(R.string.phone_case_failed_add_to_cart);
			}
			break;
		case R.id.case_back:
			onBackPressed();
			break;
		case R.id.case_shuffle: {
			photoBuilder.fillRandom(imageUris);
			previewView.setPhoto(photoBuilder.render());
			previewView.invalidate();
		}
			break;
		case R.id.case_import: {
			Intent intent = new Intent(this, GalleryActivity.class);
			intent.putExtra("screen_orientation",
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			intent.putExtra("choice_mode", ListView.CHOICE_MODE_MULTIPLE);
			// The gallery limits the selection to the selected template's slot count.
			intent.putExtra("choice_max",
					templates.get(selectedIndex).getRectCount());
			intent.putExtra("right_navi_title",
					getString(R.string.done));
			startActivityForResult(intent, 1);
		}
			break;
		case R.id.case_type: {
			Intent intent = new Intent();
			intent.setClass(this, CaseStyleChooserActivity.class);
			// The current PhoneModel goes to the style chooser under a key built from the package
			// name, and the choice comes back with request code 2.
			intent.putExtra(getApplication().getPackageName() + ".style",
					phoneModel);
			
			startActivityForResult(intent,2);
		}
		break;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Option 0 saves the draft with a snapshot of the frame view and closes the screen, 1
		// closes without saving, and 2 only dismisses the dialog.
		switch (which) {
		case 0:
			saveDraft();
			frameView.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(frameView.getDrawingCache());
			DraftHandler.saveDraft(phoneShell, bitmap);
			finish();
			break;
		case 1:
			finish();
			break;
		case 2:
			dialog.dismiss();
			break;
		}
	}

}
