/*
 * Shows one two-page spread of a photo book preview and can also render that spread into a
 * standalone bitmap. setPage stores the PageInfo, the spread's position and the total count, then
 * refreshPage picks one of five layouts: cover, end page, the two leaf spreads next to them, or a
 * content spread built from Quark pages found by photo name in the shared ProductHolder photo
 * book. Add-photo, add-text and cover taps start activities through the hosting BookPreview, and
 * delete taps post a message to the handler given by setHandler. getPageBitmap reads the views'
 * current sizes, so it only produces output after layout.
 */
package com.callarel.vimi.pbook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callarel.vimi.PageEditText;
import com.callarel.vimi.R;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.gallery.GalleryActivity;

import java.util.HashMap;

public class FlipPageView extends RelativeLayout {
	private Context context;

	/**
	 * The page views carry the paper background drawables; leftPhoto and rightPhoto are drawn
	 * inside them.
	 */
	private View leftPage, rightPage;
	private BookPageView leftPhoto, rightPhoto;
	private ImageView coverView, endPageView;

	// left page
	private View leftTool;
	private View leftAddPhoto;
	private View leftAddText;
	private View leftDeletePage;
	// right page
	private View rightTool;
	private View rightAddPhoto;
	private View rightAddText;
	private View rightDeletePage;

	private View bookLine;
	private View simpleBookLine;

	/**
	 * Written only by setPage and then read by refreshPage, the click listeners and getPageBitmap,
	 * so setPage must run before any of them.
	 */
	private PageInfo page;
	private int pageIndex, totalPage;
	/**
	 * Stays null until setHandler is called, and while it is null the delete buttons do nothing.
	 */
	private Handler handler;

	public FlipPageView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * The layout is inflated into this view before any findViewById call, because every lookup
	 * below depends on it. The context is kept because the click handlers cast it to BookPreview
	 * to start activities.
	 */
	private void initViews(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.widget_book_view, this);

		leftPage = findViewById(R.id.widget_book_preview_left);
		rightPage = findViewById(R.id.widget_book_preview_right);
		leftPhoto = (BookPageView) findViewById(R.id.widget_book_preview_left_img);
		rightPhoto = (BookPageView) findViewById(R.id.widget_book_preview_right_img);
		coverView = (ImageView) findViewById(R.id.widget_book_preview_cover);
		endPageView = (ImageView) findViewById(R.id.widget_book_preview_end_page);

		leftTool = findViewById(R.id.widget_book_preview_left_tool);
		rightTool = findViewById(R.id.widget_book_preview_right_tool);
		leftAddPhoto = findViewById(R.id.widget_book_preview_left_add_photo);
		leftAddText = findViewById(R.id.widget_book_preview_left_add_text);
		leftDeletePage = findViewById(R.id.widget_book_preview_left_delete_page);
		rightAddPhoto = findViewById(R.id.widget_book_preview_right_add_photo);
		rightAddText = findViewById(R.id.widget_book_preview_right_add_text);
		rightDeletePage = findViewById(R.id.widget_book_preview_right_delete_page);

		bookLine = findViewById(R.id.widget_book_view_line);
		simpleBookLine = findViewById(R.id.widget_simple_book_view_line);

		bindClickListeners();
	}

	private void bindClickListeners() {
		leftAddPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "flip_page_addphoto_click");
				openPhotoPicker(true);
			}
		});

		leftAddText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "flip_page_addtext_click");
				// The edit screen is prefilled with the current title of the Quark shown on the
				// left half.
				String msg = ProductHolder.getInstance().getPhotoBook().getQuarkByPhotoName(page.leftPhotoName).getTitle();
				Intent i = new Intent(context, PageEditText.class);
				i.putExtra("edit_text_title", context.getString(R.string.pb_page_edit_text_title));
				i.putExtra("edit_text_empty_hint", context.getString(R.string.pb_page_text_empty_hint));
				i.putExtra("edit_text_msg", msg);
				// Type 4, the spread index, the side and the photo name travel with the intent, so
				// whatever handles request code 100 can find the Quark to update.
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("type", 4);
				param.put("pageIndex", pageIndex);
				param.put("isLeft", true);
				param.put("photoName", page.leftPhotoName);
				i.putExtra("edit_text_param", param);
				((BookPreview) context).startActivityForResult(i,
						100);
			}
		});

		leftDeletePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posts what=100 with the page's photo name and spread index; the receiving
				// handler performs the actual delete.
				if (handler != null) {
					MobclickAgent.onEvent(getContext(), "flip_page_delete_click");

					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("quarkName", page.leftPhotoName);
					param.put("pageIndex", pageIndex);
					handler.sendMessage(handler.obtainMessage(100, param));
				}
			}
		});

		rightAddPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "flip_page_addphoto_click");
				openPhotoPicker(false);
			}
		});

		rightAddText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "flip_page_addtext_click");
				String msg = ProductHolder.getInstance().getPhotoBook().getQuarkByPhotoName(page.rightPhotoName).getTitle();
				Intent i = new Intent(context, PageEditText.class);
				i.putExtra("edit_text_title", context.getString(R.string.pb_page_edit_text_title));
				i.putExtra("edit_text_empty_hint", context.getString(R.string.pb_page_text_empty_hint));
				i.putExtra("edit_text_msg", msg);
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("type", 4);
				param.put("pageIndex", pageIndex);
				param.put("isLeft", false);
				param.put("photoName", page.rightPhotoName);
				i.putExtra("edit_text_param", param);
				((BookPreview) context).startActivityForResult(i,
						100);
			}
		});

		rightDeletePage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					MobclickAgent.onEvent(getContext(), "flip_page_delete_click");

					HashMap<String, Object> param = new HashMap<String, Object>();
					param.put("quarkName", page.rightPhotoName);
					param.put("pageIndex", pageIndex);
					handler.sendMessage(handler.obtainMessage(100, param));
				}
			}
		});
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The background and end-page drawables are picked by the book's category each time, because a
	 * recycled view may have shown a book of the other category.
	 */
	public void setPage(PageInfo p, int pageIndex, int totalPage) {
		this.page = p;
		this.pageIndex = pageIndex;
		this.totalPage = totalPage;

		if (ProductHolder.getInstance().getPhotoBook().getCategory()
				.equals("PhotoBook6")) {
			leftPage.setBackgroundResource(R.drawable.bg_preview_left);
			rightPage.setBackgroundResource(R.drawable.bg_preview_right);
			endPageView.setImageResource(R.drawable.bg_book_end);
		} else {
			leftPage.setBackgroundResource(R.drawable.bg_simple_preview_left);
			rightPage.setBackgroundResource(R.drawable.bg_simple_preview_right);
			endPageView.setImageResource(R.drawable.bg_simple_book_end);
		}

		refreshPage();
	}

	/**
	 * Everything is hidden or reset first because the adapter reuses this view for other
	 * positions. Then exactly one branch is taken, tested in order: 0, totalPage-1, 1,
	 * totalPage-2, then content. With totalPage 2, index 1 is treated as the end page. With
	 * totalPage 3, index 1 gets the titled leaf layout and never reaches the blank-leaf branch.
	 */
	public void refreshPage() {
		leftPage.setVisibility(View.INVISIBLE);
		rightPage.setVisibility(View.INVISIBLE);
		coverView.setVisibility(View.GONE);
		endPageView.setVisibility(View.GONE);

		leftPhoto.setVisibility(View.GONE);
		rightPhoto.setVisibility(View.GONE);
		leftTool.setVisibility(View.GONE);
		rightTool.setVisibility(View.GONE);
		setLineVisible(false);

		if (pageIndex == 0) {
			rightPage.setVisibility(View.VISIBLE);
			coverView.setVisibility(View.VISIBLE);
			coverView.setImageBitmap(ProductHolder.getInstance()
					.getPhotoBookImage("cover"));
			int coverType = ProductHolder.getInstance().getPhotoBook()
					.getCoverType();
			// Only cover types 0, 1, 3, 10 and 11 open the gallery. Other types clear the listener
			// so a reused view does not keep an earlier one.
			if (coverType == 0 || coverType == 1 || coverType == 3
					|| coverType == 10 || coverType == 11) {
				coverView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								GalleryActivity.class);
						// The gallery opens in landscape with single selection, and its result
						// returns with request code 300.
						intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						intent.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
						((BookPreview) context).startActivityForResult(intent,
								300);
					}
				});
			} else {
				coverView.setOnClickListener(null);
			}
		} else if (pageIndex == totalPage - 1) {
			// The end page uses only the left half; the right half stays invisible.
			leftPage.setVisibility(View.VISIBLE);
			endPageView.setVisibility(View.VISIBLE);
		} else if (pageIndex == 1) {
			// This is the first spread after the cover: both halves are filled with the leaf
			// color, and the leaf title appears only on the right.
			leftPage.setVisibility(View.VISIBLE);
			rightPage.setVisibility(View.VISIBLE);
			leftPhoto.setVisibility(View.VISIBLE);
			leftPhoto.setOnClickListener(null);
			rightPhoto.setVisibility(View.VISIBLE);
			rightPhoto.setOnClickListener(null);
			setLineVisible(true);
			leftPhoto.setText(ProductHolder.getInstance().getPhotoBook()
					.getLeafColor(), "", Color.WHITE);
			rightPhoto.setText(ProductHolder.getInstance().getPhotoBook()
					.getLeafColor(), ProductHolder.getInstance().getPhotoBook()
					.getLeafTitle(), Color.WHITE);
		} else if (pageIndex == totalPage - 2) {
			// This is the spread before the end page: both halves show the plain leaf color with
			// no text.
			leftPage.setVisibility(View.VISIBLE);
			rightPage.setVisibility(View.VISIBLE);
			leftPhoto.setVisibility(View.VISIBLE);
			leftPhoto.setOnClickListener(null);
			rightPhoto.setVisibility(View.VISIBLE);
			rightPhoto.setOnClickListener(null);
			setLineVisible(true);
			leftPhoto.setText(ProductHolder.getInstance().getPhotoBook()
					.getLeafColor(), "", Color.WHITE);
			rightPhoto.setText(ProductHolder.getInstance().getPhotoBook()
					.getLeafColor(), "", Color.WHITE);
		} else {
			leftPage.setVisibility(View.VISIBLE);
			rightPage.setVisibility(View.VISIBLE);
			leftPhoto.setVisibility(View.VISIBLE);
			rightPhoto.setVisibility(View.VISIBLE);
			setLineVisible(true);

			Quark left = ProductHolder.getInstance().getPhotoBook()
					.getQuarkByPhotoName(page.leftPhotoName);
			// A panoramic Quark fills both halves from one bitmap; the true/false flag selects
			// which half each view shows, and no right Quark is looked up.
			if (left.isPanoramic()) {
				Bitmap bitmap = ProductHolder.getInstance().getPhotoBookImage(
						left.getFilePath());
				leftPhoto.showPage(bitmap, left, true);
				rightPhoto.showPage(bitmap, left, false);
			} else {
				Quark right = ProductHolder.getInstance().getPhotoBook()
						.getQuarkByPhotoName(page.rightPhotoName);
				// A page with no file path is drawn as white with its title in black, and its tap
				// listener is cleared.
				if (TextUtils.isEmpty(left.getFilePath())) {
					leftPhoto.setText(Color.WHITE, left.getTitle(),
							Color.BLACK);
					leftPhoto.setOnClickListener(null);
				} else {
					Bitmap bitmap = ProductHolder.getInstance()
							.getPhotoBookImage(left.getFilePath());
					leftPhoto.showPage(bitmap, left, true);
					// Tapping a placed photo opens the gallery again for the same side so the
					// photo can be replaced.
					leftPhoto.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getContext(),
									"flip_page_changephoto_click");
							openPhotoPicker(true);
						}
					});
				}
				if (TextUtils.isEmpty(right.getFilePath())) {
					rightPhoto.setText(Color.WHITE, right.getTitle(),
							Color.BLACK);
					rightPhoto.setOnClickListener(null);
				} else {
					Bitmap bitmap = ProductHolder.getInstance()
							.getPhotoBookImage(right.getFilePath());
					rightPhoto.showPage(bitmap, right, false);
					rightPhoto.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getContext(),
									"flip_page_changephoto_click");
							openPhotoPicker(false);
						}
					});
				}
			}
			// Tool bars show only on content spreads, following the PageInfo flags.
			if (page.showLeftTool) {
				leftTool.setVisibility(View.VISIBLE);
			}
			if (page.showRightTool) {
				rightTool.setVisibility(View.VISIBLE);
				// totalPage-3 is the last content spread, whose right delete button is hidden.
				// Both visibilities are set explicitly because the view is reused.
				if (pageIndex == totalPage - 3) {
					rightDeletePage.setVisibility(View.GONE);
				} else {
					rightDeletePage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The spine line is hidden together with the right page so it does not stand alone.
	 */
	public void hideRightPage() {
		rightPage.setVisibility(View.INVISIBLE);
		setLineVisible(false);
	}

	public void hideCover() {
		coverView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Both line views are hidden first so at most one is visible, and which one is chosen by the
	 * category.
	 */
	private void setLineVisible(boolean isVisible) {
		bookLine.setVisibility(View.GONE);
		simpleBookLine.setVisibility(View.GONE);
		if (isVisible) {
			if (ProductHolder.getInstance().getPhotoBook().getCategory()
					.equals("PhotoBook6")) {
				bookLine.setVisibility(View.VISIBLE);
			} else {
				simpleBookLine.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns null until the view has a non-zero size. Otherwise the output is height+40 pixels
	 * tall. Edge pages take drawEdgeBitmap and other spreads take drawSpreadBitmap, with
	 * background flags for the leaf spreads. With totalPage 3, index 1 sets both flags.
	 */
	public Bitmap getPageBitmap(Bitmap.Config config) {
		int width = getWidth();
		int height = getHeight();
		Bitmap result = null;

		if (width > 0 && height > 0) {
			if (pageIndex == 0) {
				result = drawEdgeBitmap(width, height, config, true);
			} else if (pageIndex == totalPage - 1) {
				result = drawEdgeBitmap(width, height, config, false);
			} else {
				boolean drawLeftBg = false;
				boolean drawRightBg = false;
				if (pageIndex == 1) {
					drawLeftBg = true;
				}
				if (pageIndex == totalPage - 2) {
					drawRightBg = true;
				}
				result = drawSpreadBitmap(width, height, drawLeftBg,
						drawRightBg, config);
			}
		}

		return result;
	}

	private Bitmap drawEdgeBitmap(int width, int height, Bitmap.Config config,
			boolean isCover) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		// The extra 40 pixels leave a 20-pixel transparent band above and below the page content.
		Bitmap result = Bitmap.createBitmap(width, height + 40, config);
		Canvas ca = new Canvas(result);

		ca.drawColor(Color.TRANSPARENT);

		if (isCover) {
			// The cover is snapshotted at its own width and pasted against the right edge, offset
			// 20 pixels down.
			int w = coverView.getWidth();
			Bitmap c = Bitmap.createBitmap(w, height, config);
			Canvas can = new Canvas(c);
			coverView.draw(can);

			Rect src = new Rect(0, 0, w, height);
			Rect dst = new Rect(width - w, 20, width, height + 20);
			ca.drawBitmap(c, src, dst, paint);
			// Each intermediate bitmap is recycled as soon as it has been copied into the result.
			c.recycle();
		} else {
			// The end page is pasted against the left edge instead.
			int w = endPageView.getWidth();
			Bitmap e = Bitmap.createBitmap(w, height, config);
			Canvas can = new Canvas(e);
			endPageView.draw(can);

			Rect src = new Rect(0, 0, w, height);
			Rect dst = new Rect(0, 20, w, height + 20);
			ca.drawBitmap(e, src, dst, paint);
			e.recycle();
		}

		return result;
	}

	private Bitmap drawSpreadBitmap(int width, int height, boolean drawLeftBg,
			boolean drawRightBg, Bitmap.Config config) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		Bitmap result = Bitmap.createBitmap(width, height + 40, config);
		Canvas ca = new Canvas(result);

		ca.drawColor(Color.TRANSPARENT);

		Bitmap leftBitmap, rightBitmap;
		int lw, lh;

		// On a leaf spread the page background is decoded, scaled to the page size, and the photo
		// view is drawn over it.
		if (drawLeftBg) {
			lw = leftPage.getWidth();
			lh = leftPage.getHeight();
			leftBitmap = Bitmap.createBitmap(lw, lh, config);
			Canvas c = new Canvas(leftBitmap);
			Bitmap bg;
			if (ProductHolder.getInstance().getPhotoBook().getCategory()
					.equals("PhotoBook6")) {
				bg = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.bg_preview_left);
			} else {
				bg = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.bg_simple_preview_left);
			}
			Rect bgRect = new Rect(0, 0, bg.getWidth(), bg.getHeight());
			Rect viewRect = new Rect(0, 0, lw, lh);
			c.drawBitmap(bg, bgRect, viewRect, paint);
			bg.recycle();

			Bitmap b = Bitmap.createBitmap(leftPhoto.getWidth(),
					leftPhoto.getHeight(), config);
			Canvas can = new Canvas(b);
			leftPhoto.draw(can);
			Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
			// This aligns the photo to the spine side and centers it vertically. For example, lw
			// 420, lh 600 and a 400x560 photo give margin 20 and marginTop 20.
			int margin = lw - b.getWidth();
			int marginTop = (lh-b.getHeight())/2;
			Rect dst = new Rect(margin, marginTop, b.getWidth()+margin, b.getHeight() +marginTop);
			c.drawBitmap(b, src, dst, paint);
			b.recycle();
		} else {
			// Without a background only the photo view is captured, so this half is the photo's
			// own size.
			lw = leftPhoto.getWidth();
			lh = leftPhoto.getHeight();
			leftBitmap = Bitmap.createBitmap(lw, lh, config);
			Canvas c = new Canvas(leftBitmap);
			leftPhoto.draw(c);
		}
		int rw, rh;
		if (drawRightBg) {
			rw = rightPage.getWidth();
			rh = rightPage.getHeight();
			rightBitmap = Bitmap.createBitmap(rw, rh, config);
			Canvas c = new Canvas(rightBitmap);
			Bitmap bg;
			if (ProductHolder.getInstance().getPhotoBook().getCategory()
					.equals("PhotoBook6")) {
				bg = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.bg_preview_right);
			} else {
				bg = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.bg_simple_preview_right);
			}
			Rect bgRect = new Rect(0, 0, bg.getWidth(), bg.getHeight());
			Rect viewRect = new Rect(0, 0, rw, rh);
			c.drawBitmap(bg, bgRect, viewRect, paint);
			bg.recycle();

			Bitmap b = Bitmap.createBitmap(rightPhoto.getWidth(),
					rightPhoto.getHeight(), config);
			Canvas can = new Canvas(b);
			rightPhoto.draw(can);
			Rect src = new Rect(0, 0, b.getWidth(), b.getHeight());
			int marginTop = (rh-b.getHeight())/2;
			// The right photo is aligned to its left edge, which is the spine side.
			Rect dst = new Rect(0, marginTop, b.getWidth(), b.getHeight()+marginTop);
			c.drawBitmap(b, src, dst, paint);
			b.recycle();
		} else {
			rw = rightPhoto.getWidth();
			rh = rightPhoto.getHeight();
			rightBitmap = Bitmap.createBitmap(rw, rh, config);
			Canvas c = new Canvas(rightBitmap);
			rightPhoto.draw(c);
		}

		// The left half ends exactly at the center. For example, width 1000, height 600, lw = rw =
		// 400 and lh = rh = 560 give lleft 100, ltop 40, rleft 100, and the right half spans x 500
		// to 900.
		int lleft = width / 2 - lw;
		int ltop = (40 + height - lh) / 2;
		int rleft = width - (lw + lleft + rw);
		int rtop = (40 + height - rh) / 2;
		Rect lSrc = new Rect(0, 0, lw, lh);
		Rect rSrc = new Rect(0, 0, rw, rh);
		Rect lDst = new Rect(lleft, ltop, lw + lleft, ltop + lh);
		Rect rDst = new Rect(lw + lleft, rtop, width - rleft, rtop + rh);
		ca.drawBitmap(leftBitmap, lSrc, lDst, paint);
		ca.drawBitmap(rightBitmap, rSrc, rDst, paint);
		// Only the returned bitmap survives this method, and the caller owns it.
		leftBitmap.recycle();
		rightBitmap.recycle();
		return result;
	}

	/**
	 * The hosting context must be a BookPreview; the spread index and side tell it which page
	 * receives the chosen photo.
	 */
	private void openPhotoPicker(boolean isLeft) {
		((BookPreview) context).openGallery(pageIndex, isLeft);
	}
}
