/*
 * Lists the user's unpaid orders and lets the user cancel one or open payment for it.
 * PayingListAdapter gets a Handler and posts messages back to MessageCallback. Code 100 carries an
 * Integer order id to cancel, and code 101 carries an OrderObj that is passed to PayActivity. A
 * cancel sends the OrderCancel request. On result 0 the order is deleted from OrderStorage, the
 * list is reloaded and user statistics are refreshed from the network.
 */
package com.callarel.vimi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.PayActivity;
import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.cart.OrderStorage;
import com.callarel.vimi.components.adapter.PayingListAdapter;
import com.callarel.vimi.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;
import in.alvonix.international.VimiAppImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayingFragment extends BaseFragment {

    private ImageView serviceButton;
    private ListView payingList;

    private ArrayList<OrderObj> orders;
    private PayingListAdapter payingAdapter;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before onCreateView hands it to the adapter. It uses the looper of
        // the thread that runs onCreate.
        handler = new Handler(new MessageCallback());
        orders = new ArrayList<OrderObj>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paying, null);

        serviceButton = (ImageView) view.findViewById(R.id.fragment_paying_cs);
        payingList = (ListView) view.findViewById(R.id.fragment_paying_list);

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "paying_service_click");
                AppUtils.openClientService(getActivity());
            }
        });
        payingAdapter = new PayingListAdapter(getActivity(), handler);
        payingList.setAdapter(payingAdapter);
        payingList.setEmptyView(view.findViewById(android.R.id.empty));

        if (AppPrefs.isUserLoggedIn()) {
            loadOrders();
        }

        return view;
    }

    private void loadOrders() {
        try {
            showProgress(getString(R.string.common_loading));
            RequestParams params = new RequestParams();
            params.put("user_id", AppPrefs.getUserId());
            JSONArray array = new JSONArray();
            array.put("NOT_PAY");
            // A single-state filter sent as the JSON string ["NOT_PAY"].
            params.put("order_states", array.toString());
            ApiClient.getInstance().request(ApiConfig.API.OrderList, params, orderCallback);
        } catch (Exception e) {
            Log.e("PayingFragment", e.toString(), e);
        }
    }

    private ApiCallback orderCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject content) {
            hideProgress();
            // The list is cleared before it is refilled, so orders that are no longer unpaid, such
            // as a cancelled one, drop out after a reload.
            orders.clear();
            List<JSONObject> orderObjs = JsonHelper.getJsonObjectList(content, "order_list");
            for (JSONObject o : orderObjs) {
                OrderObj order = new OrderObj(o);
                orders.add(order);
            }
            payingAdapter.setItems(orders);
        }

        @Override
        public void onFailed(int status) {
            super.onFailed(status);
            hideProgress();
        }
    };

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // msg.obj must be an Integer here; it is unboxed to the int order id.
                    cancelOrder((Integer) msg.obj);
                    break;

                case 101:
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    // msg.obj must be an OrderObj here; it is put into the intent under
                    // "order_obj" for PayActivity.
                    intent.putExtra("order_obj", (OrderObj) msg.obj);
                    startActivity(intent);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well. A plain Handler does nothing
            // there.
            return false;
        }
    }

    /**
     * orderId is final so that the anonymous callback below can use it.
     */
    private void cancelOrder(final int orderId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AppPrefs.getUserId());
        params.put("order_id", orderId);
        ApiClient.getInstance().request(ApiConfig.API.OrderCancel, params, new ApiCallback() {
            @Override
            public void onSucceed(JSONObject content) {
                hideProgress();
                int result = JsonHelper.getInt(content, "result");
                // Only result 0 counts as a cancel. Local storage is updated first, then the list
                // is reloaded and the statistics refreshed.
                if (result == 0) {
                    OrderStorage.deleteOrder(orderId);
                    showToast(getString(R.string.order_cancel_success));
                    loadOrders();
                    VimiAppImpl.getUserStatistic().updateAllFromNetwork();
                } else {
                    showToast(getString(R.string.order_cancel_fail));
                }
            }

            @Override
            public void onFailed(int status) {
                super.onFailed(status);
                hideProgress();
            }
        });
    }

    @Override
    public String getFragmentName() {
        return "PayingFragment";
    }
}
