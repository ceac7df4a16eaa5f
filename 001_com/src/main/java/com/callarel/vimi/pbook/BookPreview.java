/*
 * Shows a photo book as a flippable two-page preview. The user can change the cover, titles,
 * colors and page photos, then save a draft or add the book to the cart. At startup every page
 * photo is loaded through ImageLoader2. When loading completes, CreatePagesTask renders the cover
 * bitmap and builds the PageInfo list: two leading entries, one spread per pair of photos, then
 * two trailing entries. That list is stored in ProductHolder and fed to PageAdapter. Later edits
 * update the shared PhotoBook, then RefreshPreviewTask or rebuildPages patches the list and resets
 * the on-screen controls.
 */
package com.callarel.vimi.pbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarel.vimi.CartActivity;
import com.callarel.vimi.PageEditText;
import com.callarel.vimi.R;
import com.callarel.vimi.StatisticsActivity;
import com.callarel.vimi.cart.AddToCartTask;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.components.bitmap.BitmapScaler;
import com.callarel.vimi.components.widget.ColorPicker;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.model.Quark;
import com.callarel.vimi.widget.flipview.FlipView;
import com.umeng.analytics.MobclickAgent;
import in.alvonix.image.BitmapLoader;
import in.alvonix.image.ImageLoader2;
import in.alvonix.util.DensityUtils;

import in.alvonix.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class BookPreview extends StatisticsActivity implements OnClickListener 
{
	/**
	 * Log tag for this activity's messages.
	 */
	private static final String TAG = BookPreview.class.getSimpleName();
	private View leftArrow;
	private View addToCartButton;
	private AddToCartTask addToCartTask;
	private View helpButton; // 帮助按钮
	private View tipView;
	/**
	 * Set once help has been opened; a tap on the tip overlay only hides it after this flag is
	 * true.
	 */
	private boolean helpShown = false; // 帮助提示是否已显示
	private View changeCoverTip;
	private View changePhotoTip;
	private View shuffleTip;
	private PhotoBook photoBook;
	private FlipView flipView;
	/**
	 * Index of the spread left showing after the last finished turn; the help button uses it to
	 * choose which tip to show.
	 */
	private int currentPage = 0;
	private RefreshPreviewTask refreshTask;
	private CreatePagesTask createPagesTask;
	private PageAdapter pageAdapter;
	private ImageView changeCoverButton;
	private ImageView backToCoverButton;
	private ImageView addPhotoButton;
	private ImageView changePhotoTipImage;
	private TextView repickCoverButton;
	private TextView editTitleButton;
	private TextView editSubTitleButton;
	private View leftToolBar;
	private View rightToolBar;
	private View leftRemoveButton;
	private View leftEditButton;
	private View rightRemoveButton;
	private View rightEditButton;
	private ColorPicker coverColorPicker;
	private ColorPicker pageColorPicker;
	private TextView pageTipText;
	/**
	 * Slot chosen by openGallery, kept so the result of request 200 knows which page and side the
	 * picked photo belongs to.
	 */
	private int galleryPageIndex = 0;
	private boolean galleryIsLeft = false;
	/**
	 * Set when a picked photo starts loading and read by refreshLoadListener once loading
	 * completes, because the refresh can only start after the bitmap is available.
	 */
	private String pendingUri;
	private int pendingPageIndex;
	private boolean pendingIsLeft;
	private int pendingAction; // 1:封面照片 2:内页照片
	/**
	 * Single loader shared by the initial load and by each later single-photo load; listeners are
	 * added and removed around each use.
	 */
	private ImageLoader2 imageLoader;
	/**
	 * Built around PreviewMessageHandler and handed to PageAdapter, so the adapter can post
	 * remove-page messages (what 100) back to this activity.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The handler must exist before PageAdapter is created below, because the adapter receives
		// it in its constructor.
		handler = new Handler(new PreviewMessageHandler()); 
		setContentView(R.layout.pb_preview);
		
		leftArrow = findViewById(R.id.pb_preview_left);
		View contentView = findViewById(android.R.id.content); // 获取ContentView
		// Posted to the content view so the touch-area change runs after the current setup code
		// rather than immediately.
		contentView.post(DelayedRunnables.expandTouchArea(leftArrow, 0));
		leftArrow.setOnClickListener(this);
		addToCartButton = findViewById(R.id.pb_preview_add_to_cart);
		addToCartButton.setOnClickListener(this);
		helpButton = findViewById(R.id.pb_preview_help);
		helpButton.setOnClickListener(this);
		
		tipView = findViewById(R.id.pb_preview_tip_view); 
		changeCoverTip = findViewById(R.id.pb_preview_tip_changecover); // 换封面提示
		changePhotoTip = findViewById(R.id.pb_preview_tip_changephoto); // 换照片提示
		shuffleTip = findViewById(R.id.pb_preview_tip_shuffle); // 打散提示
		tipView.setOnClickListener(this);
		
		changePhotoTipImage = (ImageView) findViewById(R.id.frag_book_preview_change_photo_tip);
		changeCoverButton = (ImageView) findViewById(R.id.frag_book_preview_change_cover);
		repickCoverButton = (TextView) findViewById(R.id.frag_book_preview_repick_cover);
		editTitleButton = (TextView) findViewById(R.id.frag_book_preview_edit_title);
		editSubTitleButton = (TextView) findViewById(R.id.frag_book_preview_edit_sub_title);
		backToCoverButton = (ImageView) findViewById(R.id.frag_book_preview_back_to_cover);
		addPhotoButton = (ImageView) findViewById(R.id.frag_book_preview_add_photo);
		
		leftToolBar = findViewById(R.id.frag_book_preview_left_tool);
		leftRemoveButton = findViewById(R.id.frag_book_preview_left_remove_btn);
		leftEditButton = findViewById(R.id.frag_book_preview_left_edit_btn);
		rightToolBar = findViewById(R.id.frag_book_preview_right_tool);
		rightRemoveButton = findViewById(R.id.frag_book_preview_right_remove_btn);
		rightEditButton = findViewById(R.id.frag_book_preview_right_edit_btn);
		
		pageColorPicker = (ColorPicker) findViewById(R.id.frag_book_preview_page_color);
		coverColorPicker = (ColorPicker) findViewById(R.id.frag_book_preview_cover_color);
		pageTipText = (TextView) findViewById(R.id.frag_book_preview_page_tip);
		
		flipView = (FlipView) findViewById(R.id.frag_book_preview_book);
		// Sizes the book from the screen metrics before the adapter supplies any pages.
		adjustBookLayout();
		
		// The PhotoBook comes from the ProductHolder singleton, so every change made here is seen
		// by any other code using that holder.
		photoBook = ProductHolder.getInstance().getPhotoBook();
		pageAdapter = new PageAdapter(this, handler);
		flipView.setAdapter(pageAdapter);

		// Page 0 is the cover and the last index is the back cover. The second-to-last index is a
		// blank page, so it shows with page controls hidden. Example with three photo spreads:
		// count is 2+3+2 = 7, so page 5 hides controls, page 6 shows back controls, and pages 1 to
		// 4 show page controls.
		flipView.setPageTurnListener(new FlipView.PageTurnListener() {

			@Override
			public void onTurnFinish(int newPageNumber) {
				currentPage = newPageNumber;
				if (newPageNumber == 0) {
					setCoverControlsVisible(true);
				} else if (newPageNumber == pageAdapter.getCount() - 1) {
					setBackControlsVisible(true);
				} else {
					if (newPageNumber == pageAdapter.getCount() - 2) {
						setPageControlsVisible(false, newPageNumber);
					} else {
						setPageControlsVisible(true, newPageNumber);
					}
				}
			}

			// Only cover and back-cover controls are hidden when a turn starts; inner-page
			// controls are replaced in onTurnFinish.
			@Override
			public void onTurnStart(int oldPageNumber) {
				if (oldPageNumber == 0) {
					setCoverControlsVisible(false);
				} else if (oldPageNumber == pageAdapter.getCount() - 1) {
					setBackControlsVisible(false);
				}
			}
		});

		coverColorPicker.setColorPickerListener(new ColorPicker.ColorChangeListener() {

			@Override
			public void onColorSelected(int newColor) {
				// Index 0 sends the refresh task down its cover branch, which redraws the cover
				// bitmap with the new color; action and path are ignored there.
				photoBook.setCoverColor(newColor);
				startRefresh(0, false, 2, "");
			}
		});

		pageColorPicker.setColorPickerListener(new ColorPicker.ColorChangeListener() {

			@Override
			public void onColorSelected(int newColor) {
				// Page color needs no bitmap redraw, so the adapter is only notified to redraw its
				// pages.
				photoBook.setLeafColor(newColor);
				pageAdapter.notifyDataSetChanged();
			}
		});

		changeCoverButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getApplicationContext(),"photo_preview_changecover_click");
				// Empties the cover photo list, then redraws the cover; CoverRenderer decides how
				// the emptied list is drawn.
				photoBook.getCoverPhotos().clear();
				startRefresh(0, false, 2, "");
			}
		});
		
		repickCoverButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"photo_preview_repick_cover_click");
				// Request 400 comes back to onActivityResult, which redraws the cover only on
				// RESULT_OK.
				Intent intent = new Intent(BookPreview.this,CoverSelector.class);
				intent.putExtra("repick_cover",true);
				BookPreview.this.startActivityForResult(intent, 400);
			}
		});
		
		editTitleButton.setOnClickListener(new OnClickListener() {
						
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(getApplicationContext(),"photo_preview_edittitle_click");
				// Request 100 goes to the text editor; the "type" entry in the param map tells
				// onActivityResult which field to update (1 cover title, 2 subtitle, 3 title page,
				// 4 photo caption). Input is limited to 32 characters.
				Intent intent = new Intent(BookPreview.this, PageEditText.class);
				intent.putExtra("edit_text_title", getString(R.string.pb_cover_title_title));
				intent.putExtra("edit_text_empty_hint", getString(R.string.pb_cover_title_empty_hint));
				intent.putExtra("edit_text_limit", 32);
				intent.putExtra("edit_text_msg", photoBook.getCoverTitle());
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("type", 1);
				intent.putExtra("edit_text_param", param);
				startActivityForResult(intent, 100);
			}
		});

		editSubTitleButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"photo_preview_editsubtitle_click");
				// Same text-editor flow as the title button, with type 2 so the result is stored
				// as the cover subtitle.
				Intent intent = new Intent(BookPreview.this, PageEditText.class);
				intent.putExtra("edit_text_title", getString(R.string.pb_cover_sub_title_title));
				intent.putExtra("edit_text_empty_hint", getString(R.string.pb_cover_sub_title_empty_hint));
				intent.putExtra("edit_text_limit", 32);
				intent.putExtra("edit_text_msg", photoBook.getCoverSubTitle());
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("type", 2);
				intent.putExtra("edit_text_param", param);
				startActivityForResult(intent, 100);
			}
		});

		backToCoverButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"photo_preview_back_click");
				// Jumps straight to the cover, and the controls are switched here directly rather
				// than being left to the turn listener.
				flipView.setSelection(0);
				setCoverControlsVisible(true);
				setBackControlsVisible(false);
			}
		});

		addPhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"photo_preview_add_click");
				// At most 36 pages. The adapter count is passed as the page index because
				// loadPhotoIntoPage treats an index equal to the count as "append a new spread".
				if (photoBook.getPageCount() < 36) {
					openGallery(pageAdapter.getCount(), false);
				} else {
					showToast(R.string.pb_add_page_max_limit);
				}
			}
		});

		// Progress stays up until initLoadListener reports completion.
		showProgress(this.getString(R.string.pb_load_preview_pic_ing));
		imageLoader = new ImageLoader2(DensityUtils.dpToPixelsInt(460));
		imageLoader.addListener(initLoadListener);
		// Only slots with a file path are loaded; quarks with an empty path are blank slots that
		// have no bitmap.
		ArrayList<String> uris = new ArrayList<String>();
		for (Quark quark : photoBook.getPages()) {
			if (!TextUtils.isEmpty(quark.getFilePath())) {
				uris.add(quark.getFilePath());
			}
		}
		imageLoader.loadAll(uris);
	}
	
	//根据屏幕大小调整书本大小
	private void adjustBookLayout()
	{
		// Each half of the spread must fit in half the screen width minus 32dp and the full height
		// minus 106dp. Pages are square, so the smaller of the two sets the size. Example:
		// 1280x720 at density 2 gives 640-64 = 576 and 720-212 = 508. The book becomes 1016x508.
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm =new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		final int partWidth = screenWidth/2 - DensityUtils.dpToPixelsInt(32);
		final int partHeight = screenHeight - DensityUtils.dpToPixelsInt(106);
		
		int mixedSize = Math.min(partWidth, partHeight);
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) flipView.getLayoutParams();
		rlp.width = mixedSize*2;
		rlp.height = mixedSize;
		flipView.setLayoutParams(rlp);
		View centerView = findViewById(R.id.frag_book_preview_center);
		// The center view gets the same LayoutParams object, so it takes the flip view's size and
		// rules.
		centerView.setLayoutParams(rlp);
		View bottomView = findViewById(R.id.frag_book_preview_bottom);
		RelativeLayout.LayoutParams blp = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
		blp.width = mixedSize*2;
		// The bottom bar matches the book width and is fixed at 64dp high.
		blp.height = DensityUtils.dpToPixelsInt(64);
		bottomView.setLayoutParams(blp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
        {
        case R.id.pb_preview_left: // 返回
        	MobclickAgent.onEvent(getApplicationContext(),"photo_preview_left_click");
            onBackPressed();
            break;
        case R.id.pb_preview_add_to_cart: // 加入购物车
        	MobclickAgent.onEvent(getApplicationContext(),"photo_preview_cart_click");
            
            // An unfinished earlier add-to-cart task is cancelled so only the latest request can
            // open the cart.
            if (addToCartTask != null && addToCartTask.getStatus() 
            		!= AsyncTask.Status.FINISHED)
            {
                addToCartTask.cancel(true);
            }
            
            addToCartTask = new AddToCartTask(this, 
            		photoBook, new AddToCartTask.OnAddToCartListener() 
            {
                @Override
                public void onResult(boolean isSuccess)
                {
                    if (isSuccess)
                    {
                        Intent intent = new Intent(BookPreview.this,
                    			CartActivity.class);
                        startActivity(intent);
                    }else{
                    	showToast(getString(R.string.cart_add_fail));
                    }
                }
            });
            addToCartTask.execute();
            break;
        case R.id.pb_preview_help:
        	// All three tips are hidden first, so at most one is shown for the current page.
        	tipView.setVisibility(View.VISIBLE);
        	helpShown = true;
        	changeCoverTip.setVisibility(View.GONE);
        	changePhotoTip.setVisibility(View.GONE);
        	shuffleTip.setVisibility(View.GONE);
        	
        	// On the cover, the listed cover types get the change-cover tip, and every other type
        	// except 8 gets the shuffle tip. On inner spreads strictly between index 1 and
        	// count-2, the change-photo tip is shown. Example: with count 7, that covers pages 2
        	// to 4.
        	if(currentPage == 0)
        	{
        	    int coverType = photoBook.getCoverType();
        	    boolean hasSingleCoverPhoto = coverType == 0 
                        || coverType == 1
                        || coverType == 3
                        || coverType == 10
                        || coverType == 11;
        	    if (hasSingleCoverPhoto)
                {
                    changeCoverTip.setVisibility(View.VISIBLE);
                }
        	    else
        	    {
        	        if(coverType != 8){
                        shuffleTip.setVisibility(View.VISIBLE);
                    }
        	    }
        	}else if( currentPage > 1 && currentPage < pageAdapter.getCount() - 2)
        	{
        		changePhotoTip.setVisibility(View.VISIBLE);
        	}
        	break;
        case R.id.pb_preview_tip_view:
            if (helpShown)
            {
                tipView.setVisibility(View.GONE);
            }
        	break;
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		flipView.onResume();
	}

	@Override
	public void onBackPressed() {
		// Three choices come from R.array.save_draft. Index 0 saves the draft, and SaveDraftTask
		// closes the screen only if saving succeeds. Index 1 closes without saving. Index 2 only
		// dismisses the dialog.
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle(R.string.draft_save_tip)
				.setIconAttribute(android.R.attr.alertDialogIcon)
				.setAdapter(
						new ArrayAdapter<String>(
								this,
								R.layout.view_shareto,
								getResources().getStringArray(
										R.array.save_draft)),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									MobclickAgent.onEvent(getApplicationContext(),"book_selector_save_click");
									new SaveDraftTask().execute();
									dialog.dismiss();
									break;
								case 1:
									MobclickAgent.onEvent(getApplicationContext(),"book_selector_nosave_click");
									BookPreview.this.finish();
									break;
								case 2:
									MobclickAgent.onEvent(getApplicationContext(),"book_selector_noexit_click");
									dialog.dismiss();
									break;
								}
							}
						});
		ab.create().show();
	}
	
	/**
	 * Runs once after the initial bulk load. It removes itself so later loadOne calls do not
	 * rebuild the whole page list.
	 */
	private ImageLoader2.ImageLoadListener initLoadListener = new ImageLoader2.ImageLoadListener() {
		
		@Override
		public void onProgress(int total, int current){
		}
		
		@Override
		public void onComplete() {
			hideProgress();
			createPages();
			imageLoader.removeListener(this);
		}
	};
	
	/**
	 * Completes a photo pick. A cover pick (pendingAction 1) redraws the cover. A page pick
	 * (pendingAction 2) runs a replace refresh for the recorded slot with the loaded uri.
	 */
	private ImageLoader2.ImageLoadListener refreshLoadListener = new ImageLoader2.ImageLoadListener() {

		@Override
		public void onProgress(int total, int loaded) {
		}

		@Override
		public void onComplete() {
			hideProgress();
			imageLoader.removeListener(this);
			if(pendingAction == 1){
				startRefresh(0,false,2,"");
			}else if(pendingAction == 2){
				BookPreview.this.startRefresh(pendingPageIndex, pendingIsLeft, 2, pendingUri);
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Types 1 and 2 change text drawn into the cover bitmap, so they need a cover refresh.
		// Types 3 and 4 only need the adapter redrawn and the page controls rebuilt for that page.
		// Any failure, such as a missing param or an unknown photo name, is logged and the edit is
		// dropped.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK && data != null) {
				try {
					boolean mustReload = false;
					int pageIndex = 0;
					boolean isLeft = false;
					String msg = data.getStringExtra("edit_text_msg");// 更新文本
					@SuppressWarnings("unchecked")
					HashMap<String,Object> param = (HashMap<String,Object>)data.getSerializableExtra("edit_text_param");//参数
					int type = (Integer) param.get("type");
					switch (type) {
					case 1:
						photoBook.setCoverTitle(msg);
						mustReload = true; // 重新加载封面
						pageIndex = 0;
						isLeft = false;
						break;
					case 2:
						photoBook.setCoverSubTitle(msg);
						mustReload = true;
						pageIndex = 0;
						isLeft = false;
						break;
					case 3:
						photoBook.setLeafTitle(msg);
						// Index 1 is the title page; setPageControlsVisible shows the page color
						// picker and the right edit button there.
						pageIndex = 1;
						isLeft = false;
						break;
					case 4:
						// 更新照片标题
						pageIndex = (Integer) param.get("pageIndex");
						isLeft = (Boolean) param.get("isLeft");
						String photoName = (String)param.get("photoName");
						photoBook.getQuarkByPhotoName(photoName).setTitle(msg);
						// The empty-slot tool shows only when the slot has neither a photo nor a
						// caption. A caption added to a blank slot therefore hides it.
						boolean showTool = TextUtils.isEmpty(photoBook.getQuarkByPhotoName(photoName).getFilePath()) 
                                  && TextUtils.isEmpty(photoBook.getQuarkByPhotoName(photoName).getTitle());
						if(isLeft){
							ProductHolder.getInstance().getPhotoPages().get(pageIndex).showLeftTool = showTool;
						}else{
							ProductHolder.getInstance().getPhotoPages().get(pageIndex).showRightTool = showTool;
						}
						break;
					}
					if (mustReload) { 
						startRefresh(pageIndex,isLeft,2,"");
					} else {
						pageAdapter.notifyDataSetChanged();
						setPageControlsVisible(true, pageIndex);
					}

				} catch (Exception e) {
					Log.d(TAG, e.toString(),e);
				}
			}
		}else if (requestCode == 200) { // 当前页面更换新照片
			if (resultCode == RESULT_OK && data != null) {
				showProgress(this.getString(R.string.pb_load_preview_pic_ing));
				String uri = data.getData().toString();
				pendingAction = 2;
				pendingPageIndex = galleryPageIndex;
				pendingIsLeft = galleryIsLeft;
				pendingUri = uri;
				imageLoader.addListener(refreshLoadListener);
				imageLoader.loadOne(pendingUri);
			}
			
		} else if (requestCode == 300) { // 选择照片作为封面   
			// The picked photo becomes the only cover photo; the cover is redrawn once it has
			// loaded.
			if (resultCode == RESULT_OK && data != null) {
				showProgress(this.getString(R.string.pb_load_preview_pic_ing));
				String uri = data.getData().toString();
				photoBook.getCoverPhotos().clear();
				photoBook.getCoverPhotos().add(uri);
				pendingAction = 1;
				pendingUri = uri;
				imageLoader.addListener(refreshLoadListener);
				imageLoader.loadOne(pendingUri);
			}
		}else if (requestCode == 400) {
		    if (resultCode == RESULT_OK) 
            {
		        startRefresh(0, false, 2, "");
            }
		}
			
	}

	@Override
	public void onPause() {
		super.onPause();
		flipView.onPause();
	}
	
	// 设置显示或隐藏封面页上的按钮
	private void setCoverControlsVisible(boolean visible) {
		// Each cover control is shown only when the PhotoBook reports support for it. Inner-page
		// tools are hidden in both branches because the cover has none.
		if (visible) {
			if(photoBook.hasCoverColorChoice()){
				coverColorPicker.setVisibility(View.VISIBLE);
			}else{
				coverColorPicker.setVisibility(View.GONE);
			}
			if(photoBook.hasCoverPhotos()){
				changeCoverButton.setVisibility(View.VISIBLE);
			}else{
				changeCoverButton.setVisibility(View.GONE);
			}
			if(photoBook.hasCoverTitle()){
				editTitleButton.setVisibility(View.VISIBLE);
				editSubTitleButton.setVisibility(View.VISIBLE);
			}else{
				editTitleButton.setVisibility(View.GONE);
				editSubTitleButton.setVisibility(View.GONE);
			}
			changePhotoTipImage.setVisibility(View.VISIBLE);
			repickCoverButton.setVisibility(View.VISIBLE);
		} else {
			changePhotoTipImage.setVisibility(View.GONE);
			coverColorPicker.setVisibility(View.GONE);
			changeCoverButton.setVisibility(View.GONE);
			repickCoverButton.setVisibility(View.GONE);
			editTitleButton.setVisibility(View.GONE);
			editSubTitleButton.setVisibility(View.GONE);
		}
		leftToolBar.setVisibility(View.GONE);
		rightToolBar.setVisibility(View.GONE);
		pageColorPicker.setVisibility(View.GONE);
		pageTipText.setVisibility(View.GONE);
	}

	// 设置显示或隐藏最后一页上的按钮
	private void setBackControlsVisible(boolean visible) {
		// Back-cover controls are just the back-to-cover and add-photo buttons; inner-page tools
		// are always hidden here.
		if (visible) {
			backToCoverButton.setVisibility(View.VISIBLE);
			addPhotoButton.setVisibility(View.VISIBLE);
		} else {
			backToCoverButton.setVisibility(View.GONE);
			addPhotoButton.setVisibility(View.GONE);
		}
		leftToolBar.setVisibility(View.GONE);
		rightToolBar.setVisibility(View.GONE);
		pageColorPicker.setVisibility(View.GONE);
		pageTipText.setVisibility(View.GONE);
	}

	// 设置显示或隐藏内页上的按钮
	private void setPageControlsVisible(boolean visible, final int pageIndex) {
		// The title page has only the right edit button and the page color picker. Listeners are
		// re-bound on each call so they capture the current page index.
		if (pageIndex == 1) {
			if (visible) {
				pageColorPicker.setVisibility(View.VISIBLE);
				leftToolBar.setVisibility(View.GONE);
				rightToolBar.setVisibility(View.VISIBLE);
				rightRemoveButton.setVisibility(View.GONE);
				rightEditButton.setVisibility(View.VISIBLE);
				rightEditButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getApplicationContext(),"photo_preview_edit_click");
						Intent intent = new Intent(BookPreview.this,
								PageEditText.class);
						intent.putExtra("edit_text_title", getString(R.string.pb_title_page_title));
						intent.putExtra("edit_text_empty_hint", getString(R.string.pb_title_page_empty_hint));
						intent.putExtra("edit_text_msg", photoBook.getLeafTitle());
						HashMap<String,Object> param = new HashMap<String, Object>();
						param.put("type", 3);
						intent.putExtra("edit_text_param", param);
						startActivityForResult(intent, 100);
					}
				});
			} else {
				pageColorPicker.setVisibility(View.GONE);
				leftToolBar.setVisibility(View.GONE);
				rightToolBar.setVisibility(View.GONE);
			}
			pageTipText.setVisibility(View.GONE);
		} else {
			pageColorPicker.setVisibility(View.GONE);
			if (visible) {
				final PageInfo pp = ProductHolder.getInstance()
						.getPhotoPages().get(pageIndex);
				// Matching names on both sides mean one photo fills the spread. Its tools sit on
				// the right, and removal passes isLeft false so updatePageQuark splits the spread.
				if (pp.leftPhotoName.equals(pp.rightPhotoName)) {
					leftToolBar.setVisibility(View.GONE);
					rightToolBar.setVisibility(View.VISIBLE);
					rightRemoveButton.setVisibility(View.VISIBLE);
					rightEditButton.setVisibility(View.VISIBLE);
					rightRemoveButton.setOnClickListener(new OnClickListener() {
								
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getApplicationContext(),"photo_preview_remove_click");
							startRefresh(pageIndex, false,1,"");
						}
					});
					// The caption is captured when the listener is bound. After each edit this
					// method is called again, which re-binds it with the new caption.
					final String msg = photoBook.getQuarkByPhotoName(pp.leftPhotoName).getTitle();
					rightEditButton.setOnClickListener(new OnClickListener() {
								
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getApplicationContext(),"photo_preview_edit_click");
							Intent intent = new Intent(BookPreview.this,PageEditText.class);
							intent.putExtra("edit_text_title", getString(R.string.pb_page_edit_text_title));
							intent.putExtra("edit_text_empty_hint", getString(R.string.pb_page_text_empty_hint));
							intent.putExtra("edit_text_msg", msg);
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("type", 4);
							param.put("pageIndex", pageIndex);
							param.put("isLeft", false);
							param.put("photoName", pp.leftPhotoName);
							intent.putExtra("edit_text_param", param);
							startActivityForResult(intent, 100);
						}
					});
				} else {
					leftToolBar.setVisibility(View.VISIBLE);
					rightToolBar.setVisibility(View.VISIBLE);
					// INVISIBLE keeps the toolbar layout steady. A slot with a photo gets remove
					// and edit, a slot with only a caption gets edit, and a blank slot gets
					// neither.
					leftRemoveButton.setVisibility(View.INVISIBLE);
					leftEditButton.setVisibility(View.INVISIBLE);
					if(!TextUtils.isEmpty(photoBook.getQuarkByPhotoName(pp.leftPhotoName).getFilePath())){
						leftRemoveButton.setVisibility(View.VISIBLE);
						leftEditButton.setVisibility(View.VISIBLE);
					}else{
						if(!TextUtils.isEmpty(photoBook.getQuarkByPhotoName(pp.leftPhotoName).getTitle())){
							leftEditButton.setVisibility(View.VISIBLE);
						}
					}
					leftRemoveButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getApplicationContext(),"photo_preview_remove_click");
							startRefresh(pageIndex, true,1,"");
						}
					});
					final String msg = photoBook.getQuarkByPhotoName(pp.leftPhotoName).getTitle();
					leftEditButton.setOnClickListener(new OnClickListener() {
								
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getApplicationContext(),"photo_preview_edit_click");
							Intent intent = new Intent(BookPreview.this,PageEditText.class);
							intent.putExtra("edit_text_title", getString(R.string.pb_page_edit_text_title));
							intent.putExtra("edit_text_empty_hint", getString(R.string.pb_page_text_empty_hint));
							intent.putExtra("edit_text_msg", msg);
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("type", 4);
							param.put("pageIndex", pageIndex);
							param.put("isLeft", true);
							param.put("photoName", pp.leftPhotoName);
							intent.putExtra("edit_text_param", param);
							startActivityForResult(intent, 100);
						}
					});
					rightRemoveButton.setVisibility(View.INVISIBLE);
					rightEditButton.setVisibility(View.INVISIBLE);
					if(!TextUtils.isEmpty(photoBook.getQuarkByPhotoName(pp.rightPhotoName).getFilePath())){
						rightRemoveButton.setVisibility(View.VISIBLE);
						rightEditButton.setVisibility(View.VISIBLE);	
					}else{
						if(!TextUtils.isEmpty(photoBook.getQuarkByPhotoName(pp.rightPhotoName).getTitle())){
							rightEditButton.setVisibility(View.VISIBLE);	
						}
					}
					rightRemoveButton
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									MobclickAgent.onEvent(getApplicationContext(),"photo_preview_remove_click");
									startRefresh(pageIndex, false,1,"");
								}
							});
					final String rightMsg = photoBook.getQuarkByPhotoName(pp.rightPhotoName).getTitle();	
					rightEditButton.setOnClickListener(new OnClickListener() {
								
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getApplicationContext(),"photo_preview_edit_click");
							Intent intent = new Intent(BookPreview.this,PageEditText.class);
							intent.putExtra("edit_text_title", getString(R.string.pb_page_edit_text_title));
							intent.putExtra("edit_text_empty_hint", getString(R.string.pb_page_text_empty_hint));
							intent.putExtra("edit_text_msg", rightMsg);
							HashMap<String, Object> param = new HashMap<String, Object>();
							param.put("type", 4);
							param.put("pageIndex", pageIndex);
							param.put("isLeft", false);
							param.put("photoName", pp.rightPhotoName);
							intent.putExtra("edit_text_param", param);
							startActivityForResult(intent, 100);
						}
					});
				}
				pageTipText.setVisibility(View.VISIBLE);
				// Spread index 2 holds photo pages 1 and 2, and each later spread adds two.
				// Example: pageIndex 3 gives left = 4 and first = 3, shown as "3-4/N" with N from
				// getPageCount().
				int left = (pageIndex - 1) * 2;
				int firstIndex = left - 1;
				String pageIndexTip = firstIndex + "-" + left + "/"
						+ photoBook.getPageCount();
				pageTipText.setText(pageIndexTip);
			} else {
				leftToolBar.setVisibility(View.GONE);
				rightToolBar.setVisibility(View.GONE);
				pageTipText.setVisibility(View.GONE);
			}
		}
	}

	public void openGallery(int pageIndex, boolean isLeft) {
		// The target slot is stored before the gallery opens, because the result of request 200
		// carries only the picked uri.
		galleryPageIndex = pageIndex;
		galleryIsLeft = isLeft;
		Intent intent = new Intent(this, GalleryActivity.class);
		intent.putExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		intent.putExtra("choice_mode", ListView.CHOICE_MODE_SINGLE);
		startActivityForResult(intent, 200);
	}
	
	private void createPages() {
		createPagesTask = new CreatePagesTask();
		createPagesTask.execute();
	}

	private void showPages(ArrayList<PageInfo> result) {
		if (result != null) {
			// The shared list is refilled in place rather than replaced, so holders of the
			// ProductHolder list keep the same object. A null result means CreatePagesTask failed.
			ProductHolder.getInstance().getPhotoPages().clear();
			ProductHolder.getInstance().getPhotoPages().addAll(result);
			pageAdapter.setData(ProductHolder.getInstance().getPhotoPages());
			pageAdapter.notifyDataSetChanged();
			setCoverControlsVisible(true);
		} else {
			showToast(getString(R.string.pb_create_preview_fail));
		}
	}

	private class CreatePagesTask extends AsyncTask<Void, Void, ArrayList<PageInfo>> {

		@Override
		protected void onPreExecute() {
			showProgress(BookPreview.this.getString(R.string.pb_create_preview_page_ing));
		}

		@Override
		protected ArrayList<PageInfo> doInBackground(Void... params) {
			ArrayList<PageInfo> pages = null;
			try {
				pages = new ArrayList<PageInfo>();
				// 创建封面
				Bitmap bitmap = Bitmap.createBitmap(460, 460, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawColor(Color.WHITE);
				CoverRenderer.SizeInfo sizeInfo = new CoverRenderer.SizeInfo();
				sizeInfo.size = 460;
				sizeInfo.thumbSize = 88;
				Bitmap frameImg = null;
				// A book with no draft name is treated as new when the cover is drawn.
				boolean isNewBook = true;
				if(!TextUtils.isEmpty(photoBook.getDraftName())){
					isNewBook = false;
				}
				CoverRenderer.drawPhotoBook(photoBook, canvas, sizeInfo,true,isNewBook);
				
				if (photoBook.getCategory().equals("PhotoBook6")) {
					frameImg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_preview_cover);
					
				} else {
					frameImg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_simple_preview_cover);
					
				}
				Paint paint = new Paint();
				paint.setDither(true);
				paint.setAntiAlias(true);
				Rect src = new Rect(0, 0, frameImg.getWidth(), frameImg.getHeight());
				Rect des = new Rect(0,0,460,460);
				canvas.drawBitmap(frameImg, src, des, paint);
				ProductHolder.getInstance().setPhotoBookImage("cover", bitmap);

				// 创建封面页和扉页
				PageInfo titlePage = new PageInfo();
				pages.add(titlePage);
				PageInfo firstPage = new PageInfo();
				pages.add(firstPage);

				// 按照每两张照片生成一个PageInfo
				if (photoBook.getPages().size() % 2 == 1) {
					Quark empty = new Quark("");
					photoBook.getPages().add(empty);
				}
				for (int i = 0, size = photoBook.getPages().size(); i < size; i += 2) {
					Quark left = photoBook.getPages().get(i);
					Quark right = photoBook.getPages().get(i + 1);
					// Bitmaps are decoded at 460 and cached in ProductHolder under their file
					// path, which is the key the adapter and refresh code use.
					if (!TextUtils.isEmpty(left.getFilePath())) {
						Bitmap src1 = BitmapLoader.loadBitmap(left.getFilePath(), 460);
						ProductHolder.getInstance().setPhotoBookImage(left.getFilePath(), src1);
					}
					if (!TextUtils.isEmpty(right.getFilePath())) {
						Bitmap src2 = BitmapLoader.loadBitmap(right.getFilePath(), 460);
						ProductHolder.getInstance().setPhotoBookImage(right.getFilePath(),	src2);
					}

					PageInfo pp = new PageInfo();
					pp.leftPhotoName = left.getPhotoName();
					pp.rightPhotoName = right.getPhotoName();
					pp.showLeftTool = TextUtils.isEmpty(left.getFilePath()) && TextUtils.isEmpty(left.getTitle());
					pp.showRightTool = TextUtils.isEmpty(right.getFilePath()) && TextUtils.isEmpty(right.getTitle());
					pages.add(pp);
				}

				// 创建封底
				PageInfo lastPageInfo = new PageInfo();
				pages.add(lastPageInfo);

				PageInfo coverBack = new PageInfo();
				pages.add(coverBack);

			} catch (Exception e) {
				// Any failure drops the whole list, so showPages shows the failure toast instead
				// of a partial book.
				Log.e("CreatePhotoPageTask", e.toString(),e);
				pages = null;
			}
			return pages;
		}

		@Override
		protected void onPostExecute(ArrayList<PageInfo> result) {
			hideProgress();
			showPages(result);
		}

		@Override
		protected void onCancelled() {
			hideProgress();
			super.onCancelled();
		}
	}
	
	private void startRefresh(int pageIndex, boolean isLeft,int action,String path)
    {
		// An unfinished refresh is cancelled before a new one starts. Action 1 removes a photo and
		// action 2 sets or appends one; page 0 always redraws the cover whatever the action.
		if (refreshTask != null && refreshTask.getStatus() != AsyncTask.Status.FINISHED) 
        {
			refreshTask.cancel(true);
		}
		
		refreshTask = new RefreshPreviewTask(pageIndex, isLeft,action,path);
		refreshTask.execute();
	}

	// 刷新照片内容
	private class RefreshPreviewTask extends AsyncTask<Void, Void, Void>
    {
		private int pageIndex;
		private boolean isLeft;
		private int action;//1:删除照片 2: 换照片
		private String path;
		
		public RefreshPreviewTask(int pageIndex, boolean isLeft,int action,String path){
			this.pageIndex = pageIndex;
			this.isLeft = isLeft;
			this.action = action;
			this.path = path;
		}
		
		/**
		 * A full-spread photo is reset, and a blank Quark is inserted right after it. The right
		 * side then points to the new blank, so the spread becomes two slots. Otherwise only the
		 * chosen side's Quark is reset.
		 */
		private void updatePageQuark(){
			PageInfo pp = ProductHolder.getInstance().getPhotoPages().get(pageIndex);
			String leftName = pp.leftPhotoName;
			String rightName = pp.rightPhotoName;
			if(leftName.equals(rightName)){
				int index = photoBook.indexOfPhoto(leftName);
				photoBook.getQuarkByPhotoName(leftName).reset();
				Quark empty = new Quark("");
				photoBook.addPage(empty,index+1);
				ProductHolder.getInstance().getPhotoPages().get(pageIndex).rightPhotoName = empty.getPhotoName();
			}else{
				String s = isLeft ? leftName:rightName;
				Quark quark = BookPreview.this.photoBook.getQuarkByPhotoName(s);
				quark.reset();
			}
		}

		private void loadPhotoIntoPage(){
			final Bitmap src = BitmapLoader.loadBitmap(path, 460);
			ProductHolder.getInstance().setPhotoBookImage(path, src);
			PageInfo page = null;
			int insertPosition = 0;
			boolean isPanoramic = false;
			if(isPanoramic){ // 展开页
				Quark quark = new Quark(path);
				page = new PageInfo();
				page.leftPhotoName = quark.getPhotoName();
				page.rightPhotoName = quark.getPhotoName();
				int totalPage = pageAdapter.getCount();
				if(pageIndex == totalPage){
					photoBook.getPages().add(quark);
					insertPosition = totalPage - 2; // 封底之前
				}else{
					PageInfo pp = ProductHolder.getInstance().getPhotoPages().get(pageIndex);
					String name = "";
					if(isLeft){
						name = pp.leftPhotoName;
					}else{
						name = pp.rightPhotoName;
					}
					int index = photoBook.indexOfPhoto(name);
					if(isLeft){
						photoBook.getPages().add(index-1,quark);
					}else{
						photoBook.getPages().add(index+1,quark);
					}
					if(isLeft){
						insertPosition = pageIndex -1 ;
					}else{
						insertPosition = pageIndex + 1;
					}
				}
			}else{
				// An index equal to the adapter count means "add a spread". A photo Quark and a
				// blank Quark are appended, and the new spread is inserted before the two trailing
				// entries. Example: count 7 inserts at 5. Any other index just sets the file path
				// of the chosen slot.
				int totalPage = pageAdapter.getCount();
				if(pageIndex == totalPage){
					Quark leftquark = new Quark(path);
					Quark rightquark = new Quark("");
					photoBook.getPages().add(leftquark);
					photoBook.getPages().add(rightquark);
					page = new PageInfo();
					page.leftPhotoName = leftquark.getPhotoName();
					page.rightPhotoName = rightquark.getPhotoName();
					insertPosition = totalPage - 2; // 封底之前
				}else{
					PageInfo pp = ProductHolder.getInstance().getPhotoPages().get(pageIndex);
					String s = isLeft ? pp.leftPhotoName:pp.rightPhotoName;
					Quark quark = BookPreview.this.photoBook.getQuarkByPhotoName(s);
					quark.setFilePath(path);
				}
			}
			// When a spread was inserted, pageIndex moves to it so onPostExecute updates and shows
			// the new spread.
			if(page !=null ){
				ProductHolder.getInstance().getPhotoPages().add(insertPosition, page);
				pageIndex = insertPosition;
			}
		}
		
		@Override
		protected void onPreExecute() {
			showProgress(BookPreview.this.getString(R.string.pb_refresh_preview_ing));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Index 0 repeats the cover drawing from CreatePagesTask with the new-book flag
				// off, replacing the cached "cover" bitmap.
				if (pageIndex == 0) { // 刷新封面
					Bitmap bitmap = Bitmap.createBitmap(460, 460, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);
					canvas.drawColor(Color.WHITE);				
					CoverRenderer.SizeInfo sizeInfo = new CoverRenderer.SizeInfo();
					sizeInfo.size = 460;
					sizeInfo.thumbSize = 88;
					CoverRenderer.drawPhotoBook(photoBook, canvas, sizeInfo,true,false);
					
					Bitmap frameImg = null;
					if (photoBook.getCategory().equals("PhotoBook6")) {
						frameImg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_preview_cover);
						
					} else {
						frameImg = BitmapFactory.decodeResource(getResources(),R.drawable.bg_simple_preview_cover);	
					}
					Paint paint = new Paint();
					paint.setDither(true);
					paint.setAntiAlias(true);
					Rect src = new Rect(0, 0, frameImg.getWidth(), frameImg.getHeight());
					Rect des = new Rect(0,0,460,460);
					canvas.drawBitmap(frameImg, src, des, paint);
					ProductHolder.getInstance().setPhotoBookImage("cover", bitmap);
				}else{
					if(action == 2){
						loadPhotoIntoPage();
					}else if(action == 1){
						updatePageQuark();
					}
				}
			} catch(OutOfMemoryError oom){
				Log.d("RefreshTask", oom.toString(),oom);
			} catch (Exception e) {
				Log.d("RefreshTask", e.toString(),e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			hideProgress();
			// The index is checked against the list size before updatePage reads that entry.
			if (pageIndex < ProductHolder.getInstance().getPhotoPages().size()) {
				updatePage(pageIndex);
			}
		}

		@Override
		protected void onCancelled() {
			hideProgress();
			super.onCancelled();
		}
	}

	private void updatePage(int pageIndex) {
		PageInfo pp = ProductHolder.getInstance().getPhotoPages().get(pageIndex);
		String leftName = pp.leftPhotoName;
		String rightName = pp.rightPhotoName;
		// Only photo spreads carry tool flags, recomputed here from their Quarks. The flip view
		// then jumps to that spread; the cover and title page only need the redraw below.
		if(pageIndex>1){
			Quark leftQuark = photoBook.getQuarkByPhotoName(leftName);
			Quark rightQuark = photoBook.getQuarkByPhotoName(rightName);
			boolean showLeftTool = TextUtils.isEmpty(leftQuark.getFilePath()) && TextUtils.isEmpty(leftQuark.getTitle());
			boolean showRightTool = TextUtils.isEmpty(rightQuark.getFilePath()) && TextUtils.isEmpty(rightQuark.getTitle());
			ProductHolder.getInstance().getPhotoPages().get(pageIndex).showLeftTool = showLeftTool;
			ProductHolder.getInstance().getPhotoPages().get(pageIndex).showRightTool = showRightTool;
			pageAdapter.setData(ProductHolder.getInstance().getPhotoPages());
			flipView.setSelection(pageIndex);
		}
		pageAdapter.notifyDataSetChanged();
		if (pageIndex == 0) {
			setCoverControlsVisible(true);
		} else {
			// Back-cover controls are hidden before inner-page controls are set, since a refresh
			// can land on a spread while the back controls are showing.
			setBackControlsVisible(false);
			setPageControlsVisible(true, pageIndex);
		}
	}

	private class SaveDraftTask extends AsyncTask<Void, Void, Void> {
		private boolean saved;

		@Override
		protected void onPreExecute() {
			showProgress(BookPreview.this.getString(R.string.draft_save_ing));
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The draft thumbnail is the cached cover scaled to a 50dp square.
				int width = DensityUtils.dpToPixelsInt(50);
				int height = width;
				// the cover stays shown until the screen is gone: recycling it here (true) broke the next draw
				Bitmap bitmap = BitmapScaler.scaleBitmap(
						ProductHolder.getInstance().getPhotoBookImage("cover"),
						width, height, false);
				DraftHandler.saveDraft(photoBook, bitmap);
				// Set only when saveDraft returns without throwing; onPostExecute closes the
				// screen only in that case.
				saved = true;
			} catch (Exception e) {
				Log.e("SaveDraftTask", e.toString(),e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideProgress();
			if (saved) {
				BookPreview.this.finish();
			} else {
				showToast(R.string.common_unknown_error);
			}
		}

		@Override
		protected void onCancelled() {
			hideProgress();
			super.onCancelled();
		}
	}
	
	/**
	 * Message 100 comes from PageAdapter with a map holding "quarkName" and "pageIndex". Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	private class PreviewMessageHandler implements Handler.Callback
    {
		@Override
		public boolean handleMessage(Message msg)
        {
			switch (msg.what)
            {
			case 100: // 删除页
				if(msg.obj != null){
					@SuppressWarnings("unchecked")
					HashMap<String,Object> param =  (HashMap<String,Object>)msg.obj;
					removePhotoPage(param);		
				}
				break;
			}
			return false;
		}
		
		//删除页
		private void removePhotoPage(HashMap<String,Object> param){
			String quarkName = (String)param.get("quarkName");
			int pageIndex = (Integer)param.get("pageIndex");
			// A removal is refused if any full-spread photo comes after the removed one. Otherwise
			// the Quark is removed and the list is rebalanced at the end. If the last slot is
			// blank and getPageCount() is above 16, that blank is dropped too, the book loses one
			// spread and pageIndex moves back one. In every other case a blank is appended, so the
			// list length stays the same.
			int pageSize = photoBook.getPageCount(); // 页数
			// 检查后页是否有展开页
			boolean expandPage = false;
			int index = photoBook.indexOfPhoto(quarkName);
			
			for(int i = index + 1,size = photoBook.getPages().size(); i<size;i++){
				Quark pg = photoBook.getPages().get(i);
				if(pg.isPanoramic()){
					expandPage = true;
					break;
				}
			}
			if(!expandPage){
				Quark last = photoBook.getPages().get(photoBook.getPages().size()-1);
				if(TextUtils.isEmpty(last.getFilePath()) && TextUtils.isEmpty(last.getTitle())){
					photoBook.getPages().remove(index);
					if(pageSize > 16){
						photoBook.getPages().remove(photoBook.getPages().size()-1);
						pageIndex = pageIndex -1;
					}else{
						Quark empty = new Quark("");
						photoBook.getPages().add(empty);
					}
				}else{
					photoBook.getPages().remove(index);
					Quark empty = new Quark("");
					photoBook.getPages().add(empty);
				}
			}else{
				BookPreview.this.showToast(R.string.pb_delete_page_tip);
				return;
			}
			rebuildPages(pageIndex);
		}
		
		// 重建所有的pages
		private void rebuildPages(int pageIndex){
			ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
			PageInfo titlePage = new PageInfo();
			pages.add(titlePage);
			PageInfo firstPage = new PageInfo();
			pages.add(firstPage);
			
			for (int i = 0, size = photoBook.getPages().size(); i < size; ) {
				Quark left = photoBook.getPages().get(i);
				PageInfo pp = new PageInfo();
				if(TextUtils.isEmpty(left.getFilePath())){
					Quark right = photoBook.getPages().get(i+1);
					pp.leftPhotoName = left.getPhotoName();
					pp.rightPhotoName = right.getPhotoName();
					pp.showLeftTool = TextUtils.isEmpty(left.getTitle());
					pp.showRightTool = TextUtils.isEmpty(right.getFilePath()) && TextUtils.isEmpty(right.getTitle());
					i = i+2; // 走两位
				}else{
					if(left.isPanoramic()){
						pp.leftPhotoName = left.getPhotoName();
						pp.rightPhotoName = left.getPhotoName();
						i = i+1;// 走一位
					}else{// left + right
						Quark right = photoBook.getPages().get(i+1);
						pp.leftPhotoName = left.getPhotoName();
						pp.rightPhotoName = right.getPhotoName();
						pp.showRightTool = TextUtils.isEmpty(right.getFilePath()) && TextUtils.isEmpty(right.getTitle());
						i = i+2;
					}
				}
				pages.add(pp);
			}			
			PageInfo lastPageInfo = new PageInfo();
			pages.add(lastPageInfo);
			PageInfo coverBack = new PageInfo();
			pages.add(coverBack);
			
			ProductHolder.getInstance().getPhotoPages().clear();
			ProductHolder.getInstance().getPhotoPages().addAll(pages);
			pageAdapter.setData(ProductHolder.getInstance().getPhotoPages());
			pageAdapter.notifyDataSetChanged();
			setPageControlsVisible(true, pageIndex);
		}
	}
}
