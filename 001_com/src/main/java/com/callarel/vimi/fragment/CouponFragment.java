/*
 * Fetches the user's coupons from the coupon list API and shows them grouped by coupon super type,
 * each group led by a header row. loadCoupons sends the request with the stored user id and shows
 * a progress indicator. The callback hides the indicator, parses the coupons array and passes the
 * result to showCoupons, which builds the flat list for the adapter. Share clicks from rows arrive
 * through a Handler and go to AppUtils.shareCoupon.
 */
package com.callarel.vimi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.CouponObj;
import com.callarel.vimi.api.model.CouponTypeObj;
import com.callarel.vimi.components.adapter.CouponAdapter;
import com.callarel.vimi.util.AppUtils;

import in.alvonix.international.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * <code>CouponFragment</code> displays the user's coupons.
 */
public class CouponFragment extends BaseFragment {

	private ListView couponList;

	private CouponAdapter couponAdapter;

	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, null);
		couponList = (ListView) view.findViewById(R.id.fragment_coupon_list);
		
		// Created before the adapter, which gets it so rows can post their share clicks.
		handler = new Handler(new CouponHandler());
		
		couponAdapter = new CouponAdapter(getActivity(), handler);
		couponAdapter.setShowShare(true);
		couponList.setAdapter(couponAdapter);
		couponList.setEmptyView(view.findViewById(android.R.id.empty));
		
		loadCoupons();
		return view;
	}
	
	/**
	 * The progress indicator is shown after the request is sent, and both callback paths hide it.
	 */
	private void loadCoupons() {
		RequestParams params = new RequestParams();
		params.put("user_id", AppPrefs.getUserId());
        ApiClient.getInstance().request(ApiConfig.API.CouponList, params, couponCallback);
        
        showProgress(getString(R.string.common_loading));
	}
	
	/**
	 * Groups coupons by couponType.superType, keeping groups in the order they are first seen,
	 * then flattens them with a header entry before each group. A header is a new CouponObj
	 * holding only the couponType of the first coupon seen for that group. For example, coupons of
	 * types A, B, A give A-header, A1, A2, B-header, B1.
	 */
	private void showCoupons(ArrayList<CouponObj> coupons) {
		ArrayList<CouponTypeObj> couponTypes = new ArrayList<CouponTypeObj>();
		HashMap<String, ArrayList<CouponObj>> couponMap = new HashMap<String, ArrayList<CouponObj>>();
		for(CouponObj coupon : coupons) {
			if(!couponMap.containsKey(coupon.couponType.superType)) {
				couponMap.put(coupon.couponType.superType, new ArrayList<CouponObj>());
				couponTypes.add(coupon.couponType);
			}
			
			couponMap.get(coupon.couponType.superType).add(coupon);
		}
		
		ArrayList<CouponObj> data = new ArrayList<CouponObj>();
		for(CouponTypeObj couponType : couponTypes) {
			CouponObj type = new CouponObj();
			type.couponType = couponType;
			data.add(type);
			
			for(CouponObj coupon : couponMap.get(couponType.superType)) {
				data.add(coupon);
			}
		}
		
		couponAdapter.setItems(data);
	}
	
	private ApiCallback couponCallback = new ApiCallback() {

		@Override
		public void onSucceed(JSONObject jsonObj) {
			hideProgress();
			
			// An empty coupons array gives the adapter an empty list, so the list's empty view is
			// shown.
			List<JSONObject> list = JsonHelper.getJsonObjectList(jsonObj, "coupons");
			ArrayList<CouponObj> coupons = new ArrayList<CouponObj>();
			for(JSONObject json : list) {
				coupons.add(new CouponObj(json));
			}
			
			showCoupons(coupons);
		}
		
		// A failure only hides the progress indicator; the list stays as it was.
		@Override
		public void onFailed(int status) {
			super.onFailed(status);
			hideProgress();
		}
		
	};
	
	private class CouponHandler implements Handler.Callback {
		
		private void openCoupon(CouponObj coupon) {
			AppUtils.shareCoupon(getActivity(), coupon);
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what) {
			case 101: // obj is the CouponObj to open
				openCoupon((CouponObj) msg.obj);
				break;
			}
			return false;
		}
		
	}

	@Override
	public String getFragmentName() {
		return "CouponFragment";
	}
}
