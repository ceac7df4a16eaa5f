/*
 * Shows one designer phone case for a chosen phone model and style, renders a composited preview
 * of the design, and adds the configured case to the cart. onCreate turns the case's supported
 * models into PhoneModel entries and selects the one matching the default machine. refreshViews
 * then redraws the price and labels and reloads the preview, whose downloaded bitmap goes through
 * a post-processor that layers it with per-model mask and effect assets. The chooser screens
 * return a model index or a style through onActivityResult, which updates the selection and
 * refreshes. Adding to the cart renders a small cover from the displayed preview and passes it,
 * with the order details, to AddToCartTask.
 */
package in.alvonix.design;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.CartActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.render.BitmapFileSaver;
import com.callarel.vimi.cart.AddToCartTask;
import com.callarel.vimi.util.DelayedRunnables;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as the click listener for the toolbar and chooser views and as the image-loading listener
 * whose callbacks drive backgroundView while the preview loads.
 */
public class CaseDetailActivity extends BaseActivity implements View.OnClickListener, ImageLoadingListener {

	private TextView priceView;
	private TextView cartButton;

	private TextView modelView;

	private TextView chooseModelView;
	private TextView styleView;
	private TextView chooseStyleView;
	private TextView storyView;
	private TextView designerNameView;
	private TextView designerDescView;

	private TextView nameView;

	private ImageView imageView;
	private ImageView avatarView;
	private ImageView backgroundView;

	private View leftView;

	private DesignerCase designerCase;

	/**
	 * One entry per supported model, in the order of designerCase.supportModels; selectedIndex
	 * indexes this list and is what the model chooser receives and returns.
	 */
	private ArrayList<PhoneModel> phoneModels;

	/**
	 * Stays 0, the first model, when no supported model matches the default machine; if several
	 * match, the last match wins.
	 */
	private int selectedIndex = 0;

	/**
	 * The post-processor replaces each loaded bitmap with a 640x640 composite, and it calls
	 * getPhoneType and getPhoneColor at that moment, so the model and style selected when loading
	 * runs decide the render.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.resetViewBeforeLoading(true).postProcessor(new BitmapProcessor() {

				// matrix and rect belong to the processor instance and are reused on every call
				// rather than allocated per image.
				Matrix matrix = new Matrix();
				Rect rect = new Rect(0, 0, 640, 640);

				@Override
				public Bitmap process(Bitmap bitmap) {
					// phonetype selects which per-model mask, background and effect assets under
					// Templates/Designer/mask are read.
					String phonetype = getPhoneType();

					Paint paint = new Paint();
					Bitmap mask = null;
					// If the mask asset cannot be opened or decoded, mask is left null.
					try {
						InputStream in = getAssets().open(String.format("Templates/Designer/mask/phone_mask_2.5_%s_designer_mask.png", phonetype));
						mask = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						mask = null;
					}

					// backbmp is the result; every layer below is drawn onto it at a fixed
					// 640x640.
					Bitmap backbmp = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(backbmp);

					try {
						InputStream in = getAssets().open(String.format("Templates/Designer/mask/phone_mask_2.5_%s_bg.png", phonetype));
						Bitmap phoneebg = BitmapFactory.decodeStream(in);
						in.close();
						canvas.drawBitmap(phoneebg, rect, rect, null);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// First layer: the whole 640 area is filled with the selected style's render
					// color.
					canvas.saveLayer(new RectF(rect), null, Canvas.ALL_SAVE_FLAG);
					paint.reset();
					paint.setFilterBitmap(false);
					paint.setColor(getPhoneColor());
					canvas.drawPaint(paint);

					// Second layer: the design is fitted into the band 0,70 to 640,570 and then
					// cut by DST_IN with the mask, so only pixels where the mask is opaque remain.
					canvas.saveLayer(new RectF(rect), null, Canvas.ALL_SAVE_FLAG);

					paint.reset();
					paint.setFilterBitmap(false);
					RectF dst;
					RectF src;
					dst = new RectF(0, 70, 640, 570);
					// src crops the design by fractions of a 778x1564 reference; integer division
					// truncates before conversion to float, e.g. iphone4 with a 389x782 bitmap
					// gives left 389*43/778 = 21 and top 782*102/1564 = 51.
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					if (phonetype.equals("iphone4")) {
						float left = width * 43 / 778;
						float top = height * 102 / 1564;
						float right = width * 735 / 778;
						float bottom = height * 1462 / 1564;
						src = new RectF(left, top, right, bottom);
					} else if (phonetype.equals("iphone5")) {
						float left = width * 44 / 778;
						float top = height * 52 / 1564;

						float right = width * 734 / 778;
						float bottom = height * 1512 / 1564;

						src = new RectF(left, top, right, bottom);
					} else if (phonetype.equals("s3")) {
						float left = 0;
						float top = 0;

						float right = width * 778 / 778;
						float bottom = height * 1564 / 1564;

						src = new RectF(left, top, right, bottom);
					} else {
						float left = width * 2 / 778;
						float top = height * 2 / 1564;

						float right = width * 776 / 778;
						float bottom = height * 1562 / 1564;

						src = new RectF(left, top, right, bottom);
					}
					// CENTER keeps the aspect ratio, so a src whose shape differs from 640x500 is
					// centered inside dst with unfilled margins.
					matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
					canvas.drawBitmap(bitmap, matrix, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
					canvas.drawBitmap(mask, rect, rect, paint);

					// Third layer: a blurred copy of the design fills the background.
					canvas.saveLayer(new RectF(rect), null, Canvas.ALL_SAVE_FLAG);

					paint.reset();
					paint.setFilterBitmap(false);

					// The cache file is keyed only by case name and design id, so one blurred
					// image is reused for every model and style of the case.
					File bluredfile = new File(getExternalFilesDir("blur"), designerCase.name + designerCase.designId + ".png");
					if (bluredfile.exists() && bluredfile.isFile()) {
						bitmap = BitmapFactory.decodeFile(bluredfile.getAbsolutePath());
					} else {
						// A fresh blur is center-cropped to a square; e.g. an 800x600 result
						// starts at x = 400 - 300 = 100 and keeps 600x600.
						bitmap = BlurHelper.blur(getApplicationContext(), bitmap, 50);

						if (bitmap.getWidth() >= bitmap.getHeight()) {
							bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
						} else {
							bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
						}

						BitmapFileSaver.save(bluredfile, bitmap);
					}

					// The square is stretched over the full 640 area, then DST_OUT with the mask
					// removes it where the mask is opaque, so the blur shows only around the
					// design's shape.
					canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);

					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
					canvas.drawBitmap(mask, rect, rect, paint);

					// Fourth layer: the effect overlay is drawn unmasked on top of everything.
					canvas.saveLayer(new RectF(rect), null, Canvas.ALL_SAVE_FLAG);
					try {
						InputStream in = getAssets().open(String.format("Templates/Designer/mask/phone_mask_2.5_%s_design_effect.png", phonetype));
						Bitmap deffect = BitmapFactory.decodeStream(in);
						in.close();
						canvas.drawBitmap(deffect, rect, rect, null);
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Four restores match the four saveLayer calls, merging the layers in reverse
					// order back onto backbmp.
					canvas.restore();
					canvas.restore();
					canvas.restore();
					canvas.restore();

					return backbmp;
				}
			}).bitmapConfig(Bitmap.Config.ARGB_8888).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_detail);

		// The case arrives serialized under the application package name plus ".case".
		designerCase = (DesignerCase) getIntent().getSerializableExtra(getApplication().getPackageName() + ".case");

		priceView = (TextView) findViewById(R.id.activity_case_detail_price);
		cartButton = (TextView) findViewById(R.id.activity_case_detail_cart);

		modelView = (TextView) findViewById(R.id.activity_case_detail_model);

		chooseModelView = (TextView) findViewById(R.id.activity_case_detail_choosemodel);
		styleView = (TextView) findViewById(R.id.activity_case_detail_style);
		chooseStyleView = (TextView) findViewById(R.id.activity_case_detail_choosestyle);
		storyView = (TextView) findViewById(R.id.activity_case_detail_story);
		designerNameView = (TextView) findViewById(R.id.activity_case_detail_designername);
		designerDescView = (TextView) findViewById(R.id.activity_case_detail_designerdesc);

		nameView = (TextView) findViewById(R.id.activity_case_detail_name);

		imageView = (ImageView) findViewById(R.id.activity_case_detail_image);
		avatarView = (ImageView) findViewById(R.id.activity_case_detail_designeravatar);
		backgroundView = (ImageView) findViewById(R.id.activity_case_detail_imagebackground);

		leftView = findViewById(R.id.activity_case_detail_left);
		backgroundView.post(DelayedRunnables.expandTouchArea(leftView, 0));

		phoneModels = new ArrayList<PhoneModel>();
		for (SupportModel supportModel : designerCase.supportModels) {
			PhoneModel model = new PhoneModel(supportModel, this);
			phoneModels.add(model);

			if (supportModel.machine.equals(designerCase.defaultMachine)) {
				selectedIndex = phoneModels.size() - 1;
			}
		}

		// When the case lists no supported models, getSelectedPhone throws; any exception here
		// closes the activity before views that need a selected style are filled.
		try {
			getSelectedPhone().setDefaultStyle(designerCase.defaultStyle);
		} catch (Exception e) {
			finish();
			return;
		}

		nameView.setText(designerCase.name);
		storyView.setText(designerCase.description);
		designerNameView.setText(designerCase.designerDisplayName);
		designerDescView.setText(designerCase.designerDescription);

		cartButton.setOnClickListener(this);
		chooseModelView.setOnClickListener(this);
		chooseStyleView.setOnClickListener(this);
		leftView.setOnClickListener(this);

		ImageLoader.getInstance().displayImage(designerCase.designerIcon, avatarView);

		refreshViews();
	}

	/**
	 * Rebuilds the price and label text for the current selection and restarts the preview load,
	 * which runs the post-processor again with the new model and style.
	 */
	public void refreshViews() {
		// price
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The struck-through gray part is original plus extra price; the spans end at the current
		// length, so the current price appended next keeps default styling. E.g. original 99,
		// current 69, extra 10 gives a struck 109.0, then 79.0 followed by the common_now string.
		ssb.append(String.format("%s%.1f", "\uffe5", (getSelectedPhone().getOriginalPrice() + getSelectedPhone().getExtraPrice())));
		ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(String.format("   %s%.1f%s", "\uffe5", (getSelectedPhone().getCurrentPrice() + getSelectedPhone().getExtraPrice()), getString(R.string.common_now)));
		priceView.setText(ssb);

		modelView.setText(getSelectedPhone().getDisplayName());
		styleView.setText(getSelectedPhone().getSelectedStyle().getName());

		ImageLoader.getInstance().displayImage(designerCase.imageUrl, imageView, displayOptions, this);
	}

	/**
	 * Builds a 240x240 ARGB_4444 thumbnail for the cart: a solid background, the displayed preview
	 * kept only where the designer mask is opaque, then the effect overlay; the 640 asset rects
	 * are scaled down to 240, a factor of 0.375.
	 */
	private Bitmap createCoverBitmap() {
		Bitmap cover = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(cover);
		RectF dstRectF = new RectF(0, 0, 240, 240);
		canvas.drawColor(-1186078);
		canvas.saveLayer(dstRectF, null, Canvas.ALL_SAVE_FLAG);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(false);
		if (imageView.getDrawable() != null) {
			BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
			Rect src = new Rect(0, 0, drawable.getBitmap().getWidth(), drawable.getBitmap().getHeight());
			canvas.drawBitmap(drawable.getBitmap(), src, dstRectF, paint);
		}
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		Rect maskRect = new Rect(0, 0, 640, 640);
		String phonetype = getPhoneType();
		// If either asset fails to open, the remaining drawing is skipped and the cover keeps what
		// was already drawn.
		try {
			InputStream in = getAssets().open(String.format("Templates/Designer/mask/phone_mask_2.5_%s_designer_mask.png", phonetype));
			Bitmap mask = BitmapFactory.decodeStream(in);
			in.close();
			canvas.drawBitmap(mask, maskRect, dstRectF, paint);

			in = getAssets().open(String.format("Templates/Designer/mask/phone_mask_2.5_%s_design_effect.png", phonetype));
			Bitmap effect = BitmapFactory.decodeStream(in);
			in.close();
			canvas.drawBitmap(effect, maskRect, dstRectF, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Restoring merges the masked layer onto the solid background.
		canvas.restore();

		return cover;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_case_detail_left:
			finish();
			break;
		case R.id.activity_case_detail_cart:
			// With no preview loaded there is nothing to build a cover from, so adding is refused
			// with a toast.
			if (imageView.getDrawable() == null) {
				showToast(R.string.designer_case_failed_cart);
			} else {
				Bitmap cover = createCoverBitmap();
				DesignerCartModel cartModel = new DesignerCartModel();
				cartModel.setDesignerPhotoShellId(designerCase.designId);
				cartModel.setMachine(getSelectedPhone().getMachineName());
				cartModel.setStyle(getSelectedPhone().getSelectedStyle().getId());
				cartModel.setDesignerName(designerCase.designerName);
				cartModel.setDesignerDisplayName(designerCase.designerDisplayName);
				// content is the display name, default group name and style name joined by commas.
				StringBuffer buffer = new StringBuffer();
				buffer.append(getSelectedPhone().getDisplayName()).append(",");
				buffer.append(getSelectedPhone().getDefaultGroup().getName()).append(",");
				buffer.append(getSelectedPhone().getSelectedStyle().getName());
				cartModel.setContent(buffer.toString());
				// The task runs asynchronously; onResult opens the cart on success and otherwise
				// shows a failure toast.
				new AddToCartTask(this, cartModel, cover, new AddToCartTask.OnAddToCartListener() {

					@Override
					public void onResult(boolean succeed) {
						if (succeed) {
							Intent intent = new Intent(CaseDetailActivity.this, CartActivity.class);
							startActivity(intent);
						} else {
							showToast(getString(R.string.cart_add_fail));
						}
					}
				}).execute();
			}
			break;
		case R.id.activity_case_detail_choosemodel:
			Intent intentmodel = new Intent();
			intentmodel.setClass(CaseDetailActivity.this, CaseModelChooserActivity.class);
			// Request code 2 is the model chooser; it gets the whole model list and the current
			// index.
			intentmodel.putExtra(getApplication().getPackageName() + ".model", phoneModels);
			intentmodel.putExtra("case_model", selectedIndex);
			startActivityForResult(intentmodel, 2);
			break;
		case R.id.activity_case_detail_choosestyle:
			Intent intentstyle = new Intent();
			intentstyle.setClass(CaseDetailActivity.this, CaseStyleChooserActivity.class);
			// Request code 1 is the style chooser; it gets the selected PhoneModel itself.
			intentstyle.putExtra(getApplication().getPackageName() + ".style", getSelectedPhone());
			startActivityForResult(intentstyle, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The codes match those sent in onClick; any result other than RESULT_OK leaves the
		// selection unchanged.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				String style = data.getStringExtra("case_style");
				getSelectedPhone().setDefaultStyle(style);
				refreshViews();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// Falls back to index 0 when the extra is absent.
				selectedIndex = data.getIntExtra("case_model", 0);
				refreshViews();
			}
			break;
		}
	}

	private PhoneModel getSelectedPhone() {
		return phoneModels.get(selectedIndex);
	}

	private String getPhoneType() {
		String type = null;
		// Matching is by substring on the lower-cased machine name, tested in order; e.g.
		// "iPhone5,2" becomes "iphone5,2", which contains "iphone5".
		String model = getSelectedPhone().getMachineName().toLowerCase(Locale.US);
		if (model.contains("iphone4")) {
			type = "iphone4";
		} else if (model.contains("iphone5")) {
			type = "iphone5";
		} else if (model.contains("s3")) {
			type = "s3";
		} else {
			// any other model, the S4 among them, takes the S4's masks, as process frames it like the S4
			type = "s4";
		}

		return type;
	}

	/**
	 * Same selected style whose name refreshViews shows; its color fills the first layer of the
	 * preview.
	 */
	private int getPhoneColor() {
		return phoneModels.get(selectedIndex).getSelectedStyle().getRenderColorInt();
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		AnimationDrawable loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.icon_loading);
		backgroundView.setImageDrawable(loadingAnim);
		loadingAnim.start();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		backgroundView.setImageResource(R.drawable.icon_load_failed);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		backgroundView.setImageDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		backgroundView.setImageDrawable(new ColorDrawable(Color.WHITE));
	}
}
