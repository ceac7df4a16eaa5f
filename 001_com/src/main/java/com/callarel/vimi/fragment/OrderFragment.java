/*
 * Lists the user's orders that are past payment (four states), adding upload information from a
 * bound UploadService. The orders are loaded in onCreateView when the user is logged in. Each
 * reply rebuilds the list, asks the service which orders wait for upload, and hands the list to
 * the adapter. The service connection and the order reply can arrive in either order, so
 * markUploadable runs in both paths. A broadcast receiver updates one order's upload status or
 * reloads the whole list. It is registered, and the service bound, in onCreateView, and both are
 * undone in onDestroyView.
 */
package com.callarel.vimi.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.callarel.vimi.R;
import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.OrderObj;
import com.callarel.vimi.components.adapter.OrderListAdapter;
import com.callarel.vimi.util.AppUtils;
import com.callarel.vimi.service.IUploadService;
import com.callarel.vimi.service.UploadService;
import com.umeng.analytics.MobclickAgent;

import in.alvonix.international.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment {

    private ImageView serviceButton;
    private ListView orderList;

    /**
     * Created once in onCreate and cleared on each reply, so the same ArrayList object is passed
     * to setItems every time.
     */
    private ArrayList<OrderObj> orders;
    private OrderListAdapter orderAdapter;

    private boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        orders = new ArrayList<OrderObj>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, null);

        serviceButton = (ImageView) view.findViewById(R.id.fragment_order_cs);
        orderList = (ListView) view.findViewById(R.id.fragment_order_list);

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "order_service_click");
                AppUtils.openClientService(getActivity());
            }
        });
        orderAdapter = new OrderListAdapter(getActivity());
        // Lets the adapter ask the fragment to redraw the list after it changes an item.
        orderAdapter.setCallback(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }
        });
        orderList.setAdapter(orderAdapter);
        orderList.setEmptyView(view.findViewById(android.R.id.empty));

        if (AppPrefs.isUserLoggedIn()) {
            loadOrders();
        }

        // One receiver handles both actions: upload progress for a single order, and order-state
        // changes that need a full reload.
        IntentFilter filter = new IntentFilter("in.alvonix.international.vimi.upload_status");
        filter.addAction("in.alvonix.international.vimi.order_status");
        getActivity().registerReceiver(statusReceiver, filter);

        Intent intent = new Intent(getActivity(), UploadService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binder comes later, in
        // uploadConnection.onServiceConnected.
        getActivity().bindService(intent, uploadConnection, Context.BIND_AUTO_CREATE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration and binding made in onCreateView, so every recreated view
        // registers and binds once again.
        getActivity().unregisterReceiver(statusReceiver);
        if (uploadConnection != null) {
            getActivity().unbindService(uploadConnection);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadOrders() {
        try {
            showProgress(getString(R.string.common_loading));
            RequestParams params = new RequestParams();
            params.put("user_id", AppPrefs.getUserId());
            JSONArray array = new JSONArray();
            array.put("PAY_NOT_UPLOAD");
            array.put("PROCESSING");
            array.put("EXPRESS_SENT");
            array.put("UN_RECOVERABLE_ERROR");
            // The states go as one JSON array string, e.g.
            // ["PAY_NOT_UPLOAD","PROCESSING","EXPRESS_SENT","UN_RECOVERABLE_ERROR"].
            params.put("order_states", array.toString());
            ApiClient.getInstance().request(ApiConfig.API.OrderList, params, orderCallback);
        } catch (Exception e) {
            Log.e("OrderFragment", e.toString(), e);
        }
    }

    private ApiCallback orderCallback = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject content) {
            hideProgress();
            orders.clear();
            List<JSONObject> orderObjs = JsonHelper.getJsonObjectList(content, "order_list");
            for (JSONObject o : orderObjs) {
                OrderObj order = new OrderObj(o);
                orders.add(order);
            }
            // Marks the orders before setItems, so the adapter's first draw of the new list
            // already has the uploadable flags.
            markUploadable();
            orderAdapter.setItems(orders);
        }

        @Override
        public void onFailed(int status) {
            super.onFailed(status);
            hideProgress();
        }
    };

    /**
     * Does nothing until the service is connected. A RemoteException sets the order to not
     * uploadable, while a NullPointerException leaves the order's current value as it was.
     */
    private void markUploadable() {
        if (uploadService != null) {
            if (orders != null) {
                for (OrderObj obj : orders) {
                    try {
                        obj.uploadable = uploadService.orderWaitUpload(obj.orderId);
                    } catch (RemoteException e) {
                        obj.uploadable = false;
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        // do nothing
                    }
                }
            }
        }
    }

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect. While it is null,
     * markUploadable skips every order.
     */
    private IUploadService uploadService = null;

    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if ("in.alvonix.international.vimi.upload_status".equals(action)) {
                    // A missing orderId extra gives 0. updateOrderStatus then changes nothing
                    // unless some order has id 0.
                    int orderId = intent.getIntExtra("orderId", 0);
                    boolean success = intent.getBooleanExtra("success", true);
                    // A missing status extra gives null, which is stored on the matching order as
                    // is.
                    UploadService.UploadStatus status = (UploadService.UploadStatus) intent.getSerializableExtra("status");

                    updateOrderStatus(orderId, status);
                    refreshList();
                } else if ("in.alvonix.international.vimi.order_status".equals(action)) {
                    // An order-state change reloads the full list from the server instead of
                    // patching one order.
                    loadOrders();
                }
            }
        }
    };

    private ServiceConnection uploadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // asInterface wraps the raw binder in the IUploadService interface. The current
                // orders are then marked and the list redrawn at once.
                uploadService = IUploadService.Stub.asInterface(service);
                markUploadable();
                refreshList();
            } catch (Exception e) {
                Log.e("ServiceConnection", e.toString(), e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uploadService = null;
        }
    };

    /**
     * A linear search that updates only the first order with a matching id. With no match the list
     * is left unchanged.
     */
    private void updateOrderStatus(int orderId, UploadService.UploadStatus status) {
        for (OrderObj order : orders) {
            if (order.orderId == orderId) {
                order.uploadStatus = status;
                break;
            }
        }
    }

    /**
     * The null check covers calls that arrive before onCreateView has created the adapter.
     */
    private void refreshList() {
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getFragmentName() {
        return "OrderFragment";
    }

    /**
     * Callback type given to OrderListAdapter so that it can ask this fragment to redraw the list.
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }
}
