/*
 * Lists the user's saved addresses and is the entry point for adding, editing, deleting or picking
 * one. On start it requests the list for the stored user id, and loadListener refills the adapter
 * from the "address_list" array of the response. Tapping a row either returns that address to the
 * caller (select mode 2) or opens AddressEdit with its fields as extras. Any child returning
 * RESULT_OK triggers a reload. Deletion starts in each row's AddressView, which calls
 * addressListener. That shows loading and sends the delete request, whose success reloads the
 * list; loadListener then hides the loading indicator, as does a failed delete or reload.
 */
package com.callarel.vimi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.JsonHelper;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.api.model.AddressObj;
import com.callarel.vimi.components.adapter.BaseListAdapter;
import com.callarel.vimi.util.DelayedRunnables;
import com.callarel.vimi.view.AddressView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import in.alvonix.international.AppPrefs;

import org.json.JSONObject;

public class AddressManager extends StatisticsActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View backButton;
    private View addButton;
    private TextView editButton;
    private ListView listView;

    /**
     * Read from the "select_mode" extra (default 0) and passed to every row; 2 makes a row tap
     * return the address instead of editing it.
     */
    private int selectMode;
    /**
     * Toggled by the header button and read by getView, so rows render edit controls only while it
     * is true.
     */
    private boolean editMode;

    private AddressAdapter addressAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);

        backButton = findViewById(R.id.address_left);
        addButton = findViewById(R.id.address_add);
        editButton = (TextView) findViewById(R.id.address_right);
        listView = (ListView) findViewById(R.id.address_list);

        View content = findViewById(android.R.id.content);
        // Posted rather than run inline so it executes after onCreate returns, once the button is
        // part of the laid-out view tree.
        content.post(DelayedRunnables.expandTouchArea(backButton, 0));

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // A transparent cache colour hint keeps the list background from being painted over with a
        // solid colour while scrolling.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(this);

        addressAdapter = new AddressAdapter(this);
        listView.setAdapter(addressAdapter);

        selectMode = getIntent().getIntExtra("select_mode", 0);

        listView.setEmptyView(findViewById(android.R.id.empty));

        loadAddresses();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the add (request 0) and edit (request 1) flows land here; any successful save
        // refetches the whole list.
        if (resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.address_left:
                finish();
                break;

            case R.id.address_right:
                setEditMode(editMode ? false : true);
                break;
            case R.id.address_add: {
                MobclickAgent.onEvent(this, "address_add_click");
                Intent intent = new Intent(this, AddressEdit.class);
                intent.putExtra("request_type", 1);
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
        // Position indexes the adapter directly; the list has no header views.
        AddressObj item = addressAdapter.getItem(pos);
        // Select mode 2 returns the picked address to the caller
        if (selectMode == 2) {
            MobclickAgent.onEvent(this, "address_choose_click");
            Intent data = new Intent();
            data.putExtra("address", item);
            setResult(RESULT_OK, data);
            finish();
        } else {
            MobclickAgent.onEvent(this, "address_edit_click");
            // The extras mirror what AddressEdit reads in edit mode, so the form opens prefilled
            // with this row's values.
            Intent i = new Intent(this, AddressEdit.class);
            i.putExtra("request_type", 2);
            i.putExtra("address_id", item.addressId);
            i.putExtra("recipient", item.recipient);
            i.putExtra("tel", item.telephone);
            i.putExtra("province", item.state);
            i.putExtra("city", item.city);
            i.putExtra("district", item.district);
            i.putExtra("address", item.detailAddress);
            startActivityForResult(i, 1);
        }
    }

    /**
     * Callback from a row's AddressView back to this activity, carrying the id of the address to
     * delete.
     */
    public interface AddressActionListener {
        public void onDelete(int id);
    }

    private ApiCallback loadListener = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject json) {
            List<JSONObject> list = JsonHelper.getJsonObjectList(json, "address_list");
            // Clearing first makes each load a full replacement, so a deleted address disappears
            // and nothing is duplicated.
            addressAdapter.clear();
            for (JSONObject obj : list) {
                addressAdapter.addItem(new AddressObj(obj));
            }
            addressAdapter.notifyDataSetChanged();
            hideProgress();
        }

        @Override
        public void onFailed(int status) {
            hideProgress();
        }
    };

    private ApiCallback deleteListener = new ApiCallback() {
        @Override
        public void onSucceed(JSONObject json) {
            loadAddresses();
        }

        @Override
        public void onFailed(int status) {
            hideProgress();
        }
    };

    private AddressActionListener addressListener = new AddressActionListener() {
        @Override
        public void onDelete(int id) {
            showProgress(getString(R.string.common_updating));
            deleteAddress(id);
        }
    };

    /**
     * Reused for the initial load, after a child save and after a delete; each call replaces the
     * list contents on success.
     */
    private void loadAddresses() {
        RequestParams params = new RequestParams();
        params.put("user_id", AppPrefs.getUserId());
        ApiClient.getInstance().request(ApiConfig.API.AddrList, params, loadListener);
    }

    private void deleteAddress(int addressId) {
        RequestParams params = new RequestParams();
        params.put("user_id", AppPrefs.getUserId());
        params.put("address_id", addressId);
        ApiClient.getInstance().request(ApiConfig.API.AddrDelete, params, deleteListener);
    }

    /**
     * invalidateViews forces every visible row back through getView, so rows pick up the new
     * editMode without a data change.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;

        int resId = editMode ? R.string.common_complete : R.string.common_edit;
        editButton.setText(resId);
        listView.invalidateViews();
    }

    private class AddressAdapter extends BaseListAdapter<AddressObj> {

        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AddressView view = (AddressView) convertView;
            // The listener is attached only when a row view is created; recycled views keep it
            // because every row shares the same listener.
            if (view == null) {
                view = new AddressView(AddressManager.this);
                view.setListener(addressListener);
            }
            AddressObj item = items.get(position);
            view.bind(item, editMode, selectMode);
            return view;
        }
    }
}
