/*
 * Shows a designer's phone-shell cases in a paged grid, with a sliding side list of categories
 * that filters it. onCreate builds the sliding menu and category list first, then binds the views
 * and adapters, then asks the API for the categories and for the first page of cases. The grid
 * drives paging: when its last row is drawn, loadCases asks for the next page, and
 * designerListCallback adds the results, clears the list when page is 0, and advances page only on
 * success. Choosing a category or tapping retry starts again from page 0, and tapping a case opens
 * CaseDetailActivity with that case.
 */
package in.alvonix.design;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.BaseActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.widget.slidingmenu.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设计师案例列表页
 * 
 */
public class CaseListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

	private ListView categoryList;
	private GridView designerGrid;
	private ImageView backButton;
	private TextView titleView, categoryButton;
	private View retryView;
	private ArrayAdapter<String> categoryAdapter;
	private DesignerCaseAdapter caseAdapter;
	private SlidingMenu slidingMenu;
	/**
	 * Empty means no category filter; loadCases then sends no category parameter at all.
	 */
	private String category = "";
	/**
	 * page is the next page to request, and only designerListCallback advances it, on success.
	 * totalCount starts high so that lazy loads are allowed until the first response sets the real
	 * total.
	 */
	private int selectedPosition, page = 0, totalCount = 99999, pageSize = 20;
	/**
	 * loading is true while a page request is out. A refresh asked for meanwhile sets reload: that
	 * request's reply is then dropped, and the refresh is asked once it ends.
	 */
	private boolean loading, reload;
	private List<String> categories;
	/**
	 * Image options for grid cells: images are cached in memory and on disk, a failure icon shows
	 * on error, and a pre-processor places each loaded picture on a square canvas under a mask
	 * before it is cached.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.showImageOnFail(R.drawable.icon_load_failed).bitmapConfig(Bitmap.Config.ARGB_8888)
			.preProcessor(new BitmapProcessor() {
				@Override
				public Bitmap process(Bitmap loadedImage) {
					// The canvas side is the longer edge. Example: a 580x400 image gives size 580
					// and padding 90, so the picture is fitted into the band from y=90 to y=490,
					// which is exactly 400 high, and centred in it.
					int size = loadedImage.getWidth() > loadedImage.getHeight() ? loadedImage.getWidth() : loadedImage.getHeight();
					// RGB_565 has no alpha channel, so the composed square is opaque.
					Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);
					RectF src = new RectF(0, 0, loadedImage.getWidth(), loadedImage.getHeight());
					// The same ratio is applied at any size, with integer truncation; for example,
					// size 600 gives 93.
					int padding = (int) (45D * size / 290); // 尺寸为290时，上下空白为45
					RectF dst = new RectF(0, padding, size, size - padding);
					Matrix matrix = new Matrix();
					// CENTER keeps the aspect ratio, so a picture whose proportions differ from
					// the band is letterboxed inside it.
					matrix.setRectToRect(src, dst, ScaleToFit.CENTER);
					canvas.drawBitmap(loadedImage, matrix, null);
					// The mask is decoded on every call and stretched over the whole square,
					// because dst's vertical band is reset to 0..size.
					Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.list_mask);
					src.right = maskBitmap.getWidth();
					src.bottom = maskBitmap.getHeight();
					dst.top = 0;
					dst.bottom = size;
					matrix.setRectToRect(src, dst, ScaleToFit.CENTER);
					canvas.drawBitmap(maskBitmap, matrix, null);
					return bitmap;
				};
			}).displayer(new BitmapDisplayer() {
				@Override
				public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
					// FIT_CENTER replaces the CENTER_INSIDE that getView sets for the loading
					// animation.
					imageView.setScaleType(ScaleType.FIT_CENTER);
					imageView.setImageBitmap(bitmap);
					return bitmap;
				}
			}).build();
	/**
	 * Handles taps in the side menu. The row is checked first, so the single-choice highlight
	 * follows the tap even when the same category is tapped again; a reload happens only when the
	 * position changes.
	 */
	private OnItemClickListener categoryClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			((ListView) parent).setItemChecked(position, true);
			slidingMenu.showContent();
			if (selectedPosition != position) {
				category = (String) parent.getItemAtPosition(position);
				// The title shows the tapped label, including the label of the all row, but row 0
				// maps to an empty filter.
				titleView.setText(category);
				if (position == 0) {
					category = "";
				}
				// Resetting page to 0 makes designerListCallback clear the grid before it adds the
				// new results.
				page = 0;
				selectedPosition = position;
				loadCases(page, pageSize, category, true);
			}
		};
	};
	/**
	 * Rebuilds the menu from the response. The fixed all entry always stays at row 0, so position
	 * 0 keeps meaning no filter, followed by one row per category name in server order. A response
	 * that does not pass isSuccess leaves the current list untouched.
	 */
	private ApiCallback categoryCallback = new ApiCallback() {
		public void onSucceed(org.json.JSONObject response) {
			if (JsonHelper.isSuccess(response)) {
				categoryAdapter.clear();
				categoryAdapter.add(getString(R.string.case_category_all));
				List<JSONObject> list = JsonHelper.getJsonObjectList(response, "category_list");
				for (JSONObject obj : list) {
					categoryAdapter.add(JsonHelper.getString(obj, "name"));
				}
				categoryAdapter.notifyDataSetChanged();
			}
		};
	};
	/**
	 * Shared by first loads, paging and retries; it reads the page field to tell whether a
	 * response starts a new list.
	 */
	private ApiCallback designerListCallback = new ApiCallback() {
		public void onFailed(int errorCode) {
			super.onFailed(errorCode);
			// Only a failed first page swaps the grid for the retry view. A failed later page
			// leaves the loaded cases on screen and page unchanged, so the next scroll to the end
			// asks for the same page again.
			if (page == 0) {
				designerGrid.setVisibility(View.INVISIBLE);
				retryView.setVisibility(View.VISIBLE);
			}
		};

		public void onStart() {
			loading = true;
			showProgress(getString(R.string.common_loading));
		};

		public void onFinish() {
			hideProgress();
			loading = false;
			if (reload) {
				reload = false;
				loadCases(page, pageSize, category, true);
			}
		};

		public void onSucceed(org.json.JSONObject response) {
			if (JsonHelper.isSuccess(response) && !reload) {
				if (page == 0) {
					caseAdapter.clear();
				}
				// The total from each response is what loadCases compares the adapter count
				// against to stop paging.
				totalCount = JsonHelper.getInt(response, "total_count");
				List<JSONObject> list = JsonHelper.getJsonObjectList(response, "designer_phone_shell_list");
				for (JSONObject obj : list) {
					caseAdapter.add(new DesignerCase(obj));
				}
				designerGrid.setVisibility(View.VISIBLE);
				retryView.setVisibility(View.GONE);
				caseAdapter.notifyDataSetChanged();
				// Because page advances only here, a page is requested again until it succeeds.
				page++;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_list);
		// initViews must run before the category list is configured below, because it is what
		// creates categoryList.
		backButton = (ImageView) findViewById(R.id.case_list_back);
		categoryButton = (TextView) findViewById(R.id.case_list_category);
		titleView = (TextView) findViewById(R.id.case_list_title);
		designerGrid = (GridView) findViewById(R.id.case_list);
		retryView = findViewById(R.id.case_retry);
		backButton.setOnClickListener(this);
		categoryButton.setOnClickListener(this);
		retryView.setOnClickListener(this);

		categories = new ArrayList<String>();
		categories.add(getString(R.string.case_category_all));
		categoryAdapter = new ArrayAdapter<String>(this, R.layout.item_categroy, categories);
		categoryList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(categoryClickListener);
		categoryList.setItemChecked(0, true);

		caseAdapter = new DesignerCaseAdapter();
		designerGrid.setAdapter(caseAdapter);
		designerGrid.setOnItemClickListener(this);

		loadCategories();
		loadCases(page, pageSize, category, true);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Attaching waits until onPostCreate, after setContentView and all the view setup in
		// onCreate have run.
		slidingMenu.attachToActivity(this, 0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initViews() {
		// Builds the sliding menu with a plain ListView as its content. The ListView gets a
		// transparent selector and cache hint and no dividers, so its black background shows
		// through.
		slidingMenu = new SlidingMenu(this);
		categoryList = new ListView(this);
		categoryList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		categoryList.setDividerHeight(0);
		categoryList.setCacheColorHint(Color.TRANSPARENT);
		categoryList.setBackgroundResource(R.color.background_black);
		slidingMenu.setMenu(categoryList);
		slidingMenu.setMode(1);
		slidingMenu.setShadowWidth(DensityUtils.dpToPixelsInt(15));
		// The offset is the screen width minus 160dp; for example, a 1080px-wide screen at density
		// 3 gives 1080 - 480 = 600px.
		slidingMenu.setBehindOffset(DensityUtils.getDisplayWidth() - DensityUtils.dpToPixelsInt(160));
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(1);
	}

	private void loadCategories() {
		ApiClient.getInstance().request(ApiConfig.API.DesignCategory, null, categoryCallback);
	}

	/**
	 * Requests one page of cases. While a request is out, the call is dropped, and a refresh is
	 * asked again once that request ends. Without refresh, the call is also dropped once the adapter
	 * holds totalCount items; refresh forces the request regardless. categroy is sent only when it
	 * is non-empty, so the all row lists every case.
	 */
	private void loadCases(int page, int limit, String categroy, boolean refresh) {
		if (loading) {
			reload |= refresh;
		} else if (caseAdapter.getCount() < totalCount || refresh) {
			RequestParams params = new RequestParams();
			if (categroy.length() >= 1) {
				params.put("category", categroy);
			}
			params.put("page", page);
			params.put("limit", limit);
			ApiClient.getInstance().request(ApiConfig.API.DesignList, params, designerListCallback);
		}
	}

	/**
	 * The tapped case is passed under a key made from the application package name plus ".case",
	 * and CaseDetailActivity must read it with the same key.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DesignerCase designer = (DesignerCase) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.putExtra(getApplication().getPackageName() + ".case", designer);
		intent.setClass(this, CaseDetailActivity.class);
		startActivity(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.case_list_back:
				finish();
				break;
			case R.id.case_list_category:
				slidingMenu.showMenu();
				break;
			case R.id.case_retry:
				// Retry always asks for page 0 with refresh set, so the count check cannot block
				// it.
				loadCases(0, pageSize, category, true);
				break;
			default:
				break;
		}
	}

	/**
	 * Backs the grid with an in-memory list that only designerListCallback fills or clears;
	 * calling notifyDataSetChanged is left to the caller.
	 */
	private class DesignerCaseAdapter extends BaseAdapter {

		private List<DesignerCase> cases = new ArrayList<DesignerCase>();
		private LayoutInflater inflater = LayoutInflater.from(CaseListActivity.this);

		public int getCount() {
			return cases.size();
		}

		public Object getItem(int position) {
			return getCaseAt(position);
		}

		public DesignerCase getCaseAt(int position) {
			return cases.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_designer_case, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.item_designer_productname);
			TextView designer = (TextView) convertView.findViewById(R.id.item_designer_designername);
			TextView price = (TextView) convertView.findViewById(R.id.item_designer_price);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.item_designer_image);
			name.setText(getCaseAt(position).name);
			designer.setText(getCaseAt(position).designerDisplayName);
			// Shows the sum of base and extra price with one decimal; for example, 39 + 10.5 gives
			// ￥49.5.
			price.setText(String.format("%s%.1f", "￥", getCaseAt(position).currentPrice + getCaseAt(position).extraPrice));
			// 默认图
			AnimationDrawable loadingAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.icon_loading);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			// The loading animation is shown first, so a recycled cell never shows a previous case
			// while its own image loads.
			imageView.setImageDrawable(loadingAnim);
			loadingAnim.start();
			// 图片
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			ImageLoader.getInstance().displayImage(getCaseAt(position).imageUrl, imageView, imageOptions);

			// Reaching the last row is what triggers paging; loadCases decides whether another
			// page is fetched.
			if (position == getCount() - 1) {
				loadCases(page, pageSize, category, false);
			}
			return convertView;
		}

		public boolean add(DesignerCase object) {
			return cases.add(object);
		}

		public void clear() {
			cases.clear();
		}
	}
}
