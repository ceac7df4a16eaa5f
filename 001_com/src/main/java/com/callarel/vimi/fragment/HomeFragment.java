/*
 * Builds the home screen: a banner pager with a page indicator and a grid of square tiles that
 * open the product and service screens. The banner request is sent in onCreate, before the view
 * exists. Its callback saves the raw response in AppPrefs and falls back to that saved copy when a
 * request fails. It only touches the adapter once onCreateView has built it. Each tile click fills
 * one Intent with extras and starts it; the customer-service tile instead hands off to AppUtils
 * and returns early.
 */
package com.callarel.vimi.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.callarel.vimi.HomeActivity;
import com.callarel.vimi.PBIntroActivity;
import com.callarel.vimi.PageWebView;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.components.adapter.BannerPagerAdapter;
import com.callarel.vimi.util.AppUtils;
import in.alvonix.util.DensityUtils;
import com.callarel.vimi.model.ProductHolder;
import com.callarel.vimi.pbook.CoverSelector;
import com.callarel.vimi.pcard.CardPreview;
import com.callarel.vimi.session.AppState;
import com.callarel.vimi.view.CirclePageIndicator;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.calendar.DatePickerActivity;
import in.alvonix.design.CaseListActivity;
import in.alvonix.international.AppPrefs;
import in.alvonix.phone.ModelList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private View aboutButton, bookButton, caseButton, simpleBookButton, photoCardButton, calendarButton, designCaseButton, customServiceButton;
	private ViewPager bannerPager;
	private CirclePageIndicator bannerIndicator;
	private BannerPagerAdapter bannerAdapter;

	private List<String> images;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the request so the adapter built in onCreateView always gets a list, even
		// if the response has not arrived.
		images = new ArrayList<String>();
		RequestParams params = new RequestParams();
		params.put("type", 1);

		ApiClient.getInstance().request(ApiConfig.API.GetBanner, params, bannerCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, null);

		aboutButton = rootView.findViewById(R.id.home_page_right);
		bookButton = rootView.findViewById(R.id.home_page_book);
		caseButton = rootView.findViewById(R.id.home_page_case);
		designCaseButton = rootView.findViewById(R.id.home_page_design_case);
		simpleBookButton = rootView.findViewById(R.id.home_page_simple_book);

		photoCardButton = rootView.findViewById(R.id.home_page_photo_card);
		calendarButton = rootView.findViewById(R.id.home_page_calendar);

		customServiceButton = rootView.findViewById(R.id.home_page_custom_service);

		bannerPager = (ViewPager) rootView.findViewById(R.id.home_page_pager);
		bannerIndicator = (CirclePageIndicator) rootView.findViewById(R.id.home_page_indicator);
		bannerAdapter = new BannerPagerAdapter(getActivity(), images);
		bannerPager.setAdapter(bannerAdapter);

		// Tells a tap from a swipe. DOWN sets isClick, and MOVE clears it once the finger drifts
		// 3dp from the down point on either axis. UP with isClick still set opens the current
		// page's URL. CANCEL has no break and falls into UP with isClick cleared, so it only
		// re-enables menu sliding. Returning false leaves swipes to the pager.
		bannerPager.setOnTouchListener(new View.OnTouchListener() {
			float x,y;
			boolean isClick = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
					isClick = false;
					Log.i("aa", "cancel");
				case MotionEvent.ACTION_UP:
					Log.i("aa", "up");
					((HomeActivity)getActivity()).setMenuSlidingEnabled(true);
					if (isClick) {
						String url = bannerAdapter.getTagAt(bannerIndicator.getCurrentPage());
						// An empty tag means the page has no link, so a tap does nothing.
						if (!"".equals(url)) {
							MobclickAgent.onEvent(getActivity(), "banner_click");
							Intent intent = new Intent(getActivity(), PageWebView.class);
							intent.putExtra("webview_url", url);
							startActivity(intent);
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					isClick = true;
					// Sliding the side menu is blocked while a page other than the first is
					// touched, so a swipe there moves the pager instead of the menu.
					if (bannerIndicator.getCurrentPage() != 0) {
						((HomeActivity)getActivity()).setMenuSlidingEnabled(false);
					}
					x = event.getX();
					y = event.getY();
					Log.i("aa", "down");
					break;
				case MotionEvent.ACTION_MOVE:
					float newX = event.getX();
					float newY = event.getY();
					// The check runs against the DOWN position, not the previous MOVE. If 3dp is 6
					// px, a total drift of 6 px in x or in y ends the tap, and once cleared it
					// stays cleared until the next DOWN.
					if (!(Math.abs(x - newX) < DensityUtils.dpToPixelsInt(3))
							|| (!(Math.abs(y - newY) < DensityUtils.dpToPixelsInt(3)) || !isClick)) {
						isClick = false;
					}
					Log.i("aa", "move" + event.getX() + "," + event.getY());
					break;
				}
				return false;
			}
		});

		bannerIndicator.setViewPager(bannerPager);

		View banner = rootView.findViewById(R.id.home_page_banner);
		// Height is width times 0.59375; on a 1080 px wide screen the banner is (int) 641.25 = 641
		// px tall.
		int bannerHeight = (int) (DensityUtils.getDisplayWidth() * 0.59375f);
		ViewGroup.LayoutParams lp = banner.getLayoutParams();
		lp.height = bannerHeight;

		aboutButton.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		caseButton.setOnClickListener(this);
		simpleBookButton.setOnClickListener(this);
		photoCardButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		designCaseButton.setOnClickListener(this);

		customServiceButton.setOnClickListener(this);

		int screenWidth = DensityUtils.getDisplayWidth();
		// Example: a 1080 px screen where 3dp is 9 px gives (1080 - 9) / 2 = 535 px per tile,
		// using integer division.
		int btnWidth = (screenWidth - DensityUtils.dpToPixelsInt(3)) / 2;
		// each tile is a square of half the screen width, minus the gap between tiles
		LinearLayout.LayoutParams caseParams = (LinearLayout.LayoutParams) caseButton.getLayoutParams();
		caseParams.width = btnWidth;
		caseParams.height = caseParams.width;
		caseButton.setLayoutParams(caseParams);
		LinearLayout.LayoutParams bookParams = (LinearLayout.LayoutParams) bookButton.getLayoutParams();
		bookParams.width = btnWidth;
		bookParams.height = bookParams.width;
		bookButton.setLayoutParams(bookParams);
		LinearLayout.LayoutParams simpleBookParams = (LinearLayout.LayoutParams) simpleBookButton.getLayoutParams();
		simpleBookParams.width = btnWidth;
		simpleBookParams.height = simpleBookParams.width;
		simpleBookButton.setLayoutParams(simpleBookParams);
		LinearLayout.LayoutParams designCaseParams = (LinearLayout.LayoutParams) designCaseButton.getLayoutParams();
		designCaseParams.width = btnWidth;
		designCaseParams.height = designCaseParams.width;
		designCaseButton.setLayoutParams(designCaseParams);
		LinearLayout.LayoutParams calendarParams = (LinearLayout.LayoutParams) calendarButton.getLayoutParams();
		calendarParams.width = btnWidth;
		calendarParams.height = calendarParams.width;
		calendarButton.setLayoutParams(calendarParams);
		LinearLayout.LayoutParams photoCardParams = (LinearLayout.LayoutParams) photoCardButton.getLayoutParams();
		photoCardParams.width = btnWidth;
		photoCardParams.height = photoCardParams.width;
		photoCardButton.setLayoutParams(photoCardParams);
		LinearLayout.LayoutParams customServiceParams = (LinearLayout.LayoutParams) customServiceButton.getLayoutParams();
		customServiceParams.width = btnWidth;
		customServiceParams.height = customServiceParams.width;
		customServiceButton.setLayoutParams(customServiceParams);

		return rootView;
	}

	private ApiCallback bannerCallback = new ApiCallback() {

		@Override
		public void onSucceed(JSONObject jsonObject) {
			super.onSucceed(jsonObject);
			// Stored so onFailed can rebuild the banner from the last good response.
			AppPrefs.setOuterBanner(jsonObject.toString());
			JSONObject banner = JsonHelper.getJsonObject(jsonObject, "banner");
			// The field is replaced by a new list, and the adapter receives the new images and
			// urls through setData.
			images = JsonHelper.getStringList(banner,
					"images");
			List<String> urls = JsonHelper.getStringList(banner,
					"urls");
			if (bannerAdapter != null) {
				bannerAdapter.setData(images, urls);
				bannerAdapter.notifyDataSetChanged();

				bannerIndicator.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(int errorCode) {
			String banner = AppPrefs.getOuterBanner();

			// With nothing saved yet, the banner simply stays empty.
			if (banner == null) {
				return;
			}
			JSONObject ban =  JsonHelper.getJsonObject(JsonHelper.parseJson(banner), "banner");
			images = JsonHelper.getStringList(ban, "images");
			List<String> urls = JsonHelper.getStringList(ban, "urls");
			if (bannerAdapter != null) {
				bannerAdapter.setData(images, urls);
				bannerAdapter.notifyDataSetChanged();

				bannerIndicator.notifyDataSetChanged();
			}
		}

	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_page_book:
			MobclickAgent.onEvent(getActivity(), "home_book_click");
			// Resets the shared photo book before the intro; the simple book below then changes
			// the same instance's category.
			ProductHolder.getInstance().initPhotoBook();

			intent.setClass(getActivity(), PBIntroActivity.class);
			intent.putExtra("class", CoverSelector.class);

			// Intro pages passed to PBIntroActivity as drawable ids, along with the class it is
			// given to continue to.
			int[] img1 = {
					R.drawable.intro_book_hard_iphone5_0,
					R.drawable.intro_book_hard_iphone5_1,
					R.drawable.intro_book_hard_iphone5_2,
					R.drawable.intro_book_hard_iphone5_3,
					R.drawable.intro_book_hard_iphone5_4,
			};

			intent.putExtra("image_id", img1);
			intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			intent.putExtra("title", R.string.make_photo_book);
			intent.putExtra("price", AppPrefs.getDiscount("simplephoto6"));
			intent.putExtra("origin_price", AppPrefs.getOrigin("simplephoto6"));
			intent.putExtra("orderCount", AppPrefs.getOrderCount("PhotoBook6"));
			intent.putExtra("load_from_gallery", true);
			// The book tiles send 16 and 36 as pic_min and pic_max; the photo card sends 12 and
			// 24.
			intent.putExtra("pic_min", 16);
			intent.putExtra("pic_max", 36);
			break;
		case R.id.home_page_simple_book:
			MobclickAgent.onEvent(getActivity(), "home_simplebook_click");
			ProductHolder.getInstance().initPhotoBook();
			// Same path as the hardcover book, but with the category set to "SimplePhotoBook6",
			// the value DraftListFragment also uses for this product.
			ProductHolder.getInstance().getPhotoBook()
					.setCategory("SimplePhotoBook6");

			intent.setClass(getActivity(), PBIntroActivity.class);
			intent.putExtra("class",
					CoverSelector.class);

			int[] imgSoft = {
					R.drawable.intro_book_soft_iphone5_0,
					R.drawable.intro_book_soft_iphone5_1,
					R.drawable.intro_book_soft_iphone5_2,
					R.drawable.intro_book_soft_iphone5_3,

			};

			intent.putExtra("image_id", imgSoft);
			intent.putExtra("orientation",
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			intent.putExtra("title",
					R.string.make_photo_simple_book);
			intent.putExtra("price", AppPrefs.getDiscount("simplephoto6"));
			// A second putExtra with the same key replaces the first, so the intent carries the
			// "simplephotobook6" discount as price.
			intent.putExtra("title",
					R.string.make_photo_simple_book);
			intent.putExtra("price",
					AppPrefs.getDiscount("simplephotobook6"));
			intent.putExtra("origin_price",
					AppPrefs.getOrigin("simplephotobook6"));
			intent.putExtra("orderCount",
					AppPrefs.getOrderCount("SimplePhotoBook6"));
			intent.putExtra("load_from_gallery", true);
			intent.putExtra("pic_min", 16);
			intent.putExtra("pic_max", 36);
			break;
		case R.id.home_page_photo_card:
			MobclickAgent.onEvent(getActivity(), "home_photocard_click");
			intent.setClass(getActivity(), PBIntroActivity.class);
			intent.putExtra("class", CardPreview.class);
			int[] img2 = {
					R.drawable.intro_card_iphone5_1,
					R.drawable.intro_card_iphone5_2,
					R.drawable.intro_card_iphone5_3,
			};
			intent.putExtra("image_id", img2);
			intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			intent.putExtra("title", R.string.make_photo_card);
			intent.putExtra("price", AppPrefs.getDiscount("photocard"));
			intent.putExtra("origin_price", AppPrefs.getOrigin("photocard"));
			intent.putExtra("orderCount", AppPrefs.getOrderCount("PhotoCard"));
			intent.putExtra("load_from_gallery", true);
			intent.putExtra("pic_min", 12);
			intent.putExtra("pic_max", 24);
			break;
		case R.id.home_page_calendar:
			MobclickAgent.onEvent(getActivity(), "home_calendar_click");
			intent.setClass(getActivity(), DatePickerActivity.class);
			break;
		case R.id.home_page_design_case:
			MobclickAgent.onEvent(getActivity(), "home_design_case_click");
			intent.setClass(getActivity(), CaseListActivity.class);
			break;
		case R.id.home_page_case:
			MobclickAgent.onEvent(getActivity(), "home_book_case");
			intent.setClass(getActivity(), PBIntroActivity.class);
			// The phone case intro goes on to ModelList in portrait and sends no gallery flag or
			// picture limits.
			intent.putExtra("class", ModelList.class);
			int[] imgCase = {
					R.drawable.intro_1,
					R.drawable.intro_2,
					R.drawable.intro_3,
			};
			intent.putExtra("image_id", imgCase);
			intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			intent.putExtra("title", R.string.make_photo_case);
			intent.putExtra("price", AppPrefs.getDiscount("phoneshell"));
			intent.putExtra("origin_price", AppPrefs.getOrigin("phoneshell"));
			intent.putExtra("orderCount", AppPrefs.getOrderCount("PhoneShell"));
			break;
		case R.id.home_page_custom_service:
			MobclickAgent.onEvent(getActivity(), "home_custom_service_click");
			AppUtils.openClientService(getActivity());
			return;
		case R.id.home_page_right:
			MobclickAgent.onEvent(getActivity(), "home_about_click");
			intent.setClass(getActivity(), PageWebView.class);
			AppState state = AppState.getInstance();
			String version = state.getVersionName();
			// The about page URL is the API base URL plus the app's version name and
			// device=android as query parameters.
			String url = ApiConfig.getBaseUrl() + "/misc/about.html?version=" + version + "&device=android";
			intent.putExtra("webview_url", url);
			intent.putExtra("webview_title", getString(R.string.common_about));
			break;
		}

		// Every case except customer service reaches here with the component set by its branch.
		startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return "HomeFragment";
	}

}
