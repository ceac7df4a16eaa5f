/*
 * Shows the user's coupons grouped under one header row per super type, after first binding a
 * coupon code if the launching intent carries one. Setup reads the caller from the extras and
 * builds the list. It then either loads the list directly or binds the code and reloads the list
 * once the bind succeeds. A progress dialog covers each request. Messages posted to the handler
 * given to the adapter either share a coupon or return a code to the caller as the activity
 * result.
 */
package com.callarel.vimi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.CouponObj;
import com.callarel.vimi.api.model.CouponTypeObj;
import com.callarel.vimi.components.adapter.CouponAdapter;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;
import in.alvonix.international.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CouponListActivity extends StatisticsActivity implements PlatformActionListener {

    private ImageView backButton;
    private ListView couponListView;
    private CouponAdapter adapter;
    private Handler handler;
    /**
     * Simple name of the calling activity. It is empty by default, so the comparison in
     * bindListeners never sees null when no extras arrive.
     */
    private String pageFrom = "";
    private String code;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns the "coupons" array into CouponObj items and hands them to showCouponList, which
     * replaces the adapter contents. An empty array leaves no rows, so the list's empty view
     * shows.
     */
    private ApiCallback couponListCallback = new ApiCallback(){
        @Override
        public void onSucceed(JSONObject content) {
            hideProgress();
            List<JSONObject> couponList = JsonHelper.getJsonObjectList(content, "coupons");
            ArrayList<CouponObj> list = new ArrayList<CouponObj>();
            for(JSONObject s : couponList) {
                list.add(new CouponObj(s));
            }
            showCouponList(list);
        }
        @Override
        public void onFailed(int reason) {
            super.onFailed(reason);
            hideProgress();
        }
    };
    
    /**
     * After a successful bind the whole list is fetched again so the newly bound coupon appears,
     * and only the list callback dismisses the progress. A failed bind dismisses the progress and
     * never loads the list.
     */
    private ApiCallback bindCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject content) {
            loadCouponList();
        }
        @Override
        public void onFailed(int reason) {
            super.onFailed(reason);
            hideProgress();
        }
    };
    
    @Override
    public void parseIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if(bundle != null){
            pageFrom = bundle.getString("page_from", "");
        }
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void initViews() {
        setContentView(R.layout.page_coupon_list);
        backButton = (ImageView)findViewById(R.id.page_coupon_back);
        couponListView = (ListView)findViewById(R.id.page_coupon_list);
        
        View root = findViewById(android.R.id.content);
        // Widens the back button's touch area through a runnable posted to the content root rather
        // than run inline during setup.
        root.post(DelayedRunnables.expandTouchArea(backButton, 0));
    }

    /**
     * Relies on parseIntent having set pageFrom and on initViews having found the views. The
     * handler is created before the adapter because the adapter is built with it.
     */
    @Override
    public void bindListeners() {
        handler = new Handler(new MessageHandler());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getApplicationContext(), "page_coupon_list_back_click");
                finish();
            }
        });
        adapter = new CouponAdapter(this,handler);
        // Sharing is hidden only when the caller's simple name matches PayActivity; any other
        // caller, or none, shows it.
        if(pageFrom.equals(PayActivity.class.getSimpleName())){
            adapter.setShowShare(false);
        }else{
            adapter.setShowShare(true);
        }
        couponListView.setAdapter(adapter);
        couponListView.setEmptyView(findViewById(android.R.id.empty));
        
        Intent i = getIntent();
        code = i.getStringExtra("code");
        // With no code, only the list is fetched. With a code, the code is bound first and
        // bindCallback starts the list load.
        if (code == null) {
            loadCouponList();
        } else {
            bindCoupon(code);
        }
    }

    @Override
    public void onLoadData() {
        
    }

    @Override
    public void onRefresh() {
        
    }

    @Override
    public void onCleanup() {
        
    }
    
    private void bindCoupon(String code) {
        RequestParams params = new RequestParams();
        params.put("user_id", AppPrefs.getUserId());
        params.put("code", code);
        ApiClient.getInstance().request(ApiConfig.API.BindCoupon, params, bindCallback);
        showProgress(getString(R.string.common_loading));
    }
    
    private void loadCouponList(){
        RequestParams params = new RequestParams();
        params.put("user_id", AppPrefs.getUserId());
        ApiClient.getInstance().request(ApiConfig.API.CouponList, params, couponListCallback);
        showProgress(getString(R.string.common_loading));
    }
    
    /**
     * Groups coupons by couponType.superType, keeping super types in the order first seen. It then
     * flattens them so each group starts with a header, which is a blank CouponObj carrying that
     * group's couponType. For example, A(type X), B(Y), C(X) become [header X, A, C, header Y, B].
     * The header reuses the couponType of the first coupon seen in its group.
     */
    private void showCouponList(ArrayList<CouponObj> list) {
        ArrayList<CouponTypeObj> types = new ArrayList<CouponTypeObj>();
        HashMap<String, ArrayList<CouponObj>> couponMap = new HashMap<String, ArrayList<CouponObj>>();
        //combine list
        for(CouponObj coupon : list) {
            if(!couponMap.containsKey(coupon.couponType.superType)) {
                couponMap.put(coupon.couponType.superType, new ArrayList<CouponObj>());
                types.add(coupon.couponType);
            }
            couponMap.get(coupon.couponType.superType).add(coupon);
        }
        
        //format to list
        ArrayList<CouponObj> data = new ArrayList<CouponObj>();
        for(CouponTypeObj couponType : types) {
            CouponObj header = new CouponObj();
            header.couponType = couponType;
            data.add(header);
            for(CouponObj coupon : couponMap.get(couponType.superType)) {
                data.add(coupon);
            }
        }
        
        adapter.setItems(data);
    }
    
    /**
     * Message 101 shares the CouponObj in obj. Message 100 ends the activity with a RESULT_OK
     * result whose "coupon" extra is the string form of obj. Other codes are ignored, and false is
     * returned in every case.
     */
    private class MessageHandler implements Handler.Callback{

        private void openCoupon(CouponObj couponObj) {
            AppUtils.shareCoupon(CouponListActivity.this, couponObj);
        }

        private void finishWithCoupon(String code) {
            Intent coupon = new Intent();
            coupon.putExtra("coupon", code);
            setResult(RESULT_OK, coupon);
            finish();
        }
        
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case 101:
                openCoupon((CouponObj)msg.obj);
                break;
            case 100:
                finishWithCoupon(String.valueOf(msg.obj));
                break;
            }
            return false;
        }
        
    }

    /**
     * Share results from the platform are accepted here but do nothing.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        
    }

    @Override
    public void onComplete(Platform platform, int action,
            HashMap<String, Object> res) {
        
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        
    }
    
}
