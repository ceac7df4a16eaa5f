/*
 * Holds the user's order counts by status, plus the local draft and cart counts, for display in a
 * HomeMenu. Local counts come from DraftHandler and CartHandler. Order counts come from the
 * profile JSON: either the copy cached in AppPrefs, read on construction, or a fresh copy fetched
 * from the UserProfile API when the user is logged in. A fetched copy is cached, parsed and pushed
 * to the menu. The menu is only updated if setSlideView has been called.
 */
package com.callarel.vimi.model;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.cart.CartHandler;
import com.callarel.vimi.cart.DraftHandler;
import com.callarel.vimi.view.HomeMenu;

import in.alvonix.international.AppPrefs;

import org.json.JSONObject;

public class UserStatistic {
	public int total_order_count = 0;
	public int not_pay_order_count = 0;
	public int pay_not_upload_order_count = 0;
	public int processing_order_count = 0;
	public int express_sent_order_count = 0;
	public int cancel_order_count = 0;
	public int reprint_order_count = 0;
	public int recoverable_error_order_count = 0;
	public int un_recoverable_error_order_count = 0;

	public int draft_count = 0;
	public int cart_count = 0;
	
	private HomeMenu mSlideView;
	

	/**
	 * Construction reads the database counts and the cached profile synchronously but refreshes no
	 * view, because no menu is set yet.
	 */
	public UserStatistic() {
		updateAllFromCache();
	}
	
	public HomeMenu getSlideView() {
		return mSlideView;
	}

	public void setSlideView(HomeMenu mSlideView) {
		this.mSlideView = mSlideView;
	}

	/**
	 * Local counts update at once, while order counts change later in the callback, which also
	 * refreshes the view. Logged-out users get no request, so their order counts keep their old
	 * values.
	 */
	public void updateAllFromNetwork() {
		updateLocal();
		updateRemote();
	}
	
	public void updateAllFromCache() {
		updateLocal();

		String userProfile = AppPrefs.getUserProfile();
		parseJson(userProfile);
	}
	
	public void updateLocal() {
		draft_count = DraftHandler.countDrafts();
		cart_count = CartHandler.countCarts();
		
	}
	
	public void updateRemote() {
		if (AppPrefs.isUserLoggedIn()) {
			RequestParams params = new RequestParams();
            params.put("user_id", AppPrefs.getUserId());

            ApiClient.getInstance().request(ApiConfig.API.UserProfile, params, mUserProfileHandler);
        }
		
	}
	
	/**
	 * Callers that only ran updateLocal must call this themselves; the network callback calls it
	 * on its own.
	 */
	public void refreshView() {
		if (mSlideView != null) {
			mSlideView.updateNumbers(this);
		}
	}
	
    private ApiCallback mUserProfileHandler = new ApiCallback() {
        @Override  
        public void onSucceed(JSONObject json) {
        	
        	JSONObject userStat = JsonHelper.getJsonObject(json, "user");

        	String jsonStr = JsonHelper.getString(userStat, "user_statistic");

        	AppPrefs.setUserProfile(jsonStr);
        	
        	parseJson(jsonStr);
        	refreshView();
		}

        // On failure nothing changes: the counts, the cached profile and the menu keep their
        // previous values.
        @Override
		public void onFailed(int errorCode) {
			
		}
	};
	
	/**
	 * A null string leaves every count as it was. A -1 from JsonHelper.getInt is turned into 0, so
	 * a profile such as {"total_order_count":-1} shows 0 total orders.
	 */
	private void parseJson(String jsonStr) {
		if (jsonStr != null) {
    		JSONObject json = JsonHelper.parseJson(jsonStr);
    		total_order_count = JsonHelper.getInt(json, "total_order_count");
	    	not_pay_order_count          = JsonHelper.getInt(json, "not_pay_order_count"); // 未付款订单
	    	pay_not_upload_order_count   = JsonHelper.getInt(json, "pay_not_upload_order_count");// 未传图
	    	processing_order_count       = JsonHelper.getInt(json, "processing_order_count");// 制作中
	    	express_sent_order_count     = JsonHelper.getInt(json, "express_sent_order_count");// 已发货
	    	cancel_order_count           = JsonHelper.getInt(json, "cancel_order_count");// 取消的
	    	reprint_order_count          = JsonHelper.getInt(json, "reprint_order_count");// 补打
	    	recoverable_error_order_count   = JsonHelper.getInt(json, "recoverable_error_order_count");// 异常
	    	un_recoverable_error_order_count = JsonHelper.getInt(json, "un_recoverable_error_order_count");// 异常
	    	
	    	if (total_order_count == -1) {
	    		total_order_count = 0;
	    	}
	    	if (not_pay_order_count == -1) {
	    		not_pay_order_count = 0;
	    	}
	    	if (pay_not_upload_order_count == -1) {
	    		pay_not_upload_order_count = 0;
	    	}
	    	if (processing_order_count == -1) {
	    		processing_order_count = 0;
	    	}
	    	if (express_sent_order_count == -1) {
	    		express_sent_order_count = 0;
	    	}
	    	if (cancel_order_count == -1) {
	    		cancel_order_count = 0;
	    	}
	    	if (reprint_order_count == -1) {
	    		reprint_order_count = 0;
	    	}
	    	if (recoverable_error_order_count == -1) {
	    		recoverable_error_order_count = 0;
	    	}
	    	if (un_recoverable_error_order_count == -1) {
	    		un_recoverable_error_order_count = 0;
	    	}
    	}
	}
}
