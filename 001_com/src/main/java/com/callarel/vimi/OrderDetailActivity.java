/*
 * Shows a single order in the order list and, while its upload is still pending, follows upload
 * status broadcasts to refresh that row. bindListeners relies on the order set by parseIntent and
 * the views found by initViews, so those must run first. onCleanup undoes the receiver
 * registration that bindListeners makes only for orders still held in OrderStorage.
 */
package com.callarel.vimi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.api.model.StateHistoryObj;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.components.adapter.OrderListAdapter;
import com.callarel.vimi.util.DateUtils;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.service.UploadService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 订单详情，上传未完成时监听上传状态
 */
public class OrderDetailActivity extends StatisticsActivity {

    private ImageView backButton;
    private ImageView serviceButton;
    private ListView orderList;

    private OrderListAdapter orderAdapter;
    private OrderObj order;
    private boolean receiverRegistered = false;

    /**
     * Broadcasts for other orders are ignored, and a missing orderId reads as 0. For this order
     * the new status is stored on the same OrderObj the adapter's list holds, so a redraw shows
     * it.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
				int tmpOrderId = intent.getIntExtra("orderId", 0);
                @SuppressWarnings("unused")
				boolean success = intent.getBooleanExtra("success", true);
                UploadService.UploadStatus status = (UploadService.UploadStatus) intent.getSerializableExtra("status");
                if (tmpOrderId != order.orderId) {
                    return;
                }
                order.uploadStatus = status;
                if (orderAdapter != null) {
                    orderAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void parseIntent(Intent intent) {
        // Whatever state history came with the extra is replaced by one PAY_NOT_UPLOAD entry
        // stamped with the current time as yyyy-MM-dd HH:mm:ss.
        order = intent.getExtras().getParcelable("order_obj");
        StateHistoryObj temp = new StateHistoryObj();
        temp.stateName = "PAY_NOT_UPLOAD";
        temp.createdAt = DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        ArrayList<StateHistoryObj> stateHistory = new ArrayList<StateHistoryObj>();
        stateHistory.add(temp);
        order.stateHistory = stateHistory;
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void initViews() {
        setContentView(R.layout.fragment_order);

        backButton = (ImageView) findViewById(R.id.fragment_order_left);
        View root = findViewById(android.R.id.content);
        root.post(DelayedRunnables.expandTouchArea(backButton, 0));
        serviceButton = (ImageView) findViewById(R.id.fragment_order_cs);
        orderList = (ListView) findViewById(R.id.fragment_order_list);
    }

    @Override
    public void bindListeners() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "fragment_order_back_click");
                onBackPressed();
            }
        });

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "fragment_order_service_click");
                AppUtils.openClientService(getApplicationContext());
            }
        });

        orderAdapter = new OrderListAdapter(this);
        orderList.setAdapter(orderAdapter);
        orderList.setEmptyView(findViewById(android.R.id.empty));

        // The list always holds exactly this one order.
        ArrayList<OrderObj> list = new ArrayList<OrderObj>();
        list.add(order);
        orderAdapter.setItems(list);

        // An order OrderStorage no longer holds is shown as PROCESSING and needs no receiver;
        // otherwise status broadcasts are listened for.
        if (OrderStorage.isOrderAbsent(order.orderId)) {
            order.state = "PROCESSING";
        } else {
            // Set so onCleanup unregisters only a receiver that was registered, since
            // unregistering one that never was throws.
            receiverRegistered = true;
            registerReceiver(uploadReceiver, new IntentFilter(
                    "in.alvonix.international.vimi.upload_status"));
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
        if (receiverRegistered) {
            unregisterReceiver(uploadReceiver);
        }
    }
}
