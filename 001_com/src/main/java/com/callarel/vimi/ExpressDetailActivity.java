/*
 * Shows shipment tracking for one express code passed in the extras. Setup fills in the
 * description and code and wires the back, customer-service and copy buttons. It then requests
 * tracking by carrier name and code. When the response result is 0, the events are sorted newest
 * first and each one becomes an ItemExpress row; an empty event list shows the empty view instead.
 */
package com.callarel.vimi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.TrackingObj;
import com.callarel.vimi.api.model.TrackingObj.TrackingEventObj;
import com.callarel.vimi.components.widget.ItemExpress;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class ExpressDetailActivity extends StatisticsActivity {

    private String expressCode;
    private String expressName;
    private String expressDesc;

    private ImageView backButton;
    private ImageView serviceButton;
    private TextView nameView;
    private TextView codeView;
    private TextView copyButton;
    private TextView emptyView;
    private LinearLayout contentLayout;

    @Override
    public void parseIntent(Intent intent) {
        // Each extra defaults to an empty string when its key is absent, so the text views and
        // request parameters never get null from a missing key.
        Bundle data = intent.getExtras();
        expressCode = data.getString("expressCode", "");
        expressName = data.getString("expressName", "");
        expressDesc = data.getString("expressDesc", "");
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void initViews() {
        setContentView(R.layout.page_express_detail);
        backButton = (ImageView)findViewById(R.id.page_express_detail_back);
        
        View root = findViewById(android.R.id.content);
        root.post(DelayedRunnables.expandTouchArea(backButton, 0));
        
        serviceButton = (ImageView)findViewById(R.id.page_express_detail_cs);
        nameView = (TextView)findViewById(R.id.page_express_detail_name);
        codeView = (TextView)findViewById(R.id.page_express_detail_code);
        copyButton = (TextView)findViewById(R.id.page_express_detail_copy);
        emptyView = (TextView)findViewById(R.id.page_express_detail_empty);
        contentLayout = (LinearLayout)findViewById(R.id.page_express_detail_content);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "page_express_detail_back_click");
                onBackPressed();
            }
        });
        serviceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "page_express_detail_service_click");
                AppUtils.openClientService(getApplicationContext());
            }
        });
        // nameView shows expressDesc, not expressName; expressName is used only as the
        // express_name request parameter.
        nameView.setText(expressDesc);
        codeView.setText(getString(R.string.express_code, expressCode));
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(getApplicationContext(), "page_express_detail_copy_click");
                // Copies the raw code, not the formatted text shown in codeView.
                AppUtils.copyToClipboard(expressCode);
                Toast.makeText(ExpressDetailActivity.this, R.string.express_copy_code_tip, Toast.LENGTH_SHORT).show();
            }
        });
        // The request starts last, after every view it will fill has been looked up in initViews.
        queryExpress();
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

    private void queryExpress() {
        RequestParams params = new RequestParams();
        params.put("express_name", expressName);
        params.put("express_code", expressCode);
        ApiClient.getInstance().request(ApiConfig.API.ExpressesQuery, params, detailCallback);
    }

    /**
     * Only a result of 0 renders anything. Any other value, or a failure handled by the base
     * callback, leaves the page as laid out with no rows added.
     */
    private ApiCallback detailCallback= new ApiCallback() {

        @Override
        public void onSucceed(JSONObject content) {
            int result = JsonHelper.getInt(content, "result");
            if(result == 0) {
                JSONObject data = JsonHelper.getJsonObject(content, "express_data");
                TrackingObj obj = new TrackingObj(data);
                showExpressDetail(obj);
            }
        }
        @Override
        public void onFailed(int reason) {
            super.onFailed(reason);
        }
    };

    /**
     * Sorts a new list holding obj.events, so the TrackingObj's own list keeps its order. Rows are
     * appended to contentLayout without clearing it first.
     */
    private void showExpressDetail(TrackingObj obj) {
        if (obj.events.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            //sort items, newest on top
            ArrayList<TrackingEventObj> expressItems = new ArrayList<TrackingEventObj>();
            expressItems.addAll(obj.events);
            Comparator<TrackingEventObj> comp = new ExpressItemComparator();
            
            Collections.sort(expressItems, comp);

            //add items
            final int len = expressItems.size();
            for (int i = 0; i < len; i++) {
                TrackingEventObj eventObj = expressItems.get(i);
                ItemExpress view = new ItemExpress(this);
                // The first and last flags mark the two ends of the timeline. With three events
                // the rows get (true,false), (false,false) and (false,true); a single event gets
                // both true.
                view.setContent(eventObj.context, eventObj.time, i == 0, i == len - 1);
                contentLayout.addView(view);
            }
        }
    }

    private class ExpressItemComparator implements Comparator<TrackingEventObj> {
        @Override
        public int compare(TrackingEventObj lhs, TrackingEventObj rhs) {
            // Negating compareTo reverses the natural order of time, so later events sort first.
            return -lhs.time.compareTo(rhs.time);
        }
    }
}
