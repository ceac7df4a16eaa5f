/*
 * Lets the user create a new shipping address or edit an existing one, then saves it through the
 * API. The caller chooses the mode with the "request_type" extra; edit mode also passes the
 * current field values as extras, and these prefill the form. Tapping the region row opens a
 * picker dialog, which writes into the province, city and district fields. Submitting validates
 * the three text inputs, then sends either a create request or an update request. On success the
 * activity finishes with RESULT_OK.
 */
package com.callarel.vimi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callarel.vimi.api.ApiCallback;
import com.callarel.vimi.api.ApiClient;
import com.callarel.vimi.api.ApiConfig;
import com.callarel.vimi.api.RequestParams;
import com.callarel.vimi.fragment.AddressPickerDialog;

import in.alvonix.international.AppPrefs;

import org.json.JSONObject;

public class AddressEdit extends StatisticsActivity implements View.OnClickListener {
	
	private View leftButton;
	private View rightButton;
	
	private TextView titleView;
	private EditText recipientEdit;
	private EditText telEdit;
	private EditText addressEdit;
	private TextView cityView;
	
	/**
	 * Region as it will be sent. For a two-level region the picker's callback stores the province
	 * in city too and moves the picker's city into district.
	 */
	private String province;
	private String city;
	private String district;
	
	/**
	 * Edit mode only: the id and starting values taken from the intent, which submit compares
	 * against to send just the changed fields.
	 */
	private int addressId;
	private String originalRecipient;
	private String originalTel;
	private String originalAddress;

	/**
	 * 1 creates a new address and 2 updates the one named by addressId; no other value sends
	 * anything from submit.
	 */
	private int requestType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_edit);
		
		leftButton = findViewById(R.id.address_edit_left);
		rightButton = findViewById(R.id.address_edit_right);
		titleView = (TextView) findViewById(R.id.address_edit_title);
		recipientEdit = (EditText) findViewById(R.id.address_edit_recipient);
		telEdit = (EditText) findViewById(R.id.address_edit_tel);
		addressEdit = (EditText) findViewById(R.id.address_edit_address);
		cityView = (TextView) findViewById(R.id.address_edit_city);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		cityView.setOnClickListener(this);
		
		// Absent extra means create mode, which leaves the form empty and the title from the
		// layout.
		requestType = getIntent().getIntExtra("request_type", 1);
		if (requestType == 2) {
			titleView.setText(R.string.address_edit_title);
			addressId = getIntent().getIntExtra("address_id", 0);
			
			originalRecipient = getIntent().getStringExtra("recipient");
			recipientEdit.setText(originalRecipient);
			
			originalTel = getIntent().getStringExtra("tel");
			telEdit.setText(originalTel);
			
			province = getIntent().getStringExtra("province");
			city = getIntent().getStringExtra("city");
			district = getIntent().getStringExtra("district");
			originalAddress = getIntent().getStringExtra("address");
			addressEdit.setText(originalAddress);
			
			// Mirrors the picker's two-level format: when city repeats the province, only city and
			// district are shown.
			if (province.equals(city))
				cityView.setText(String.format("%s %s", city, district));
			else
				cityView.setText(String.format("%s %s %s", province, city, district));
		}
		AddressPickerDialog picker = (AddressPickerDialog) getFragmentManager().findFragmentByTag("dialog");
		if (picker != null)
			picker.setCallback(regionListener);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.address_edit_left:
			finish();
			break;

		case R.id.address_edit_right:
			if (validate()) {
				submit();
			}			
			break;
			
		case R.id.address_edit_city:
			// Seeding the dialog with the current region lets it open on the existing selection
			// when editing.
			new AddressPickerDialog().withAddress(province, city, district)
				.setCallback(regionListener).show(getFragmentManager(), "dialog");
			break;
		}
	}

	/**
	 * Also given again in onCreate to a picker the system restores after a rotation, whose
	 * callback did not survive.
	 */
	private AddressPickerDialog.OnAddressSelectedListener regionListener = new AddressPickerDialog.OnAddressSelectedListener() {
		@Override
		public void onAddressSelected(String province, String city, String district) {
			if (district != null) {
				cityView.setText(String.format("%s %s %s", province, city, district));
				AddressEdit.this.province = province;
				AddressEdit.this.city = city;
				AddressEdit.this.district = district;
			} else {
				// Two-level region: the province doubles as the city
				cityView.setText(String.format("%s %s", province, city));
				AddressEdit.this.province = province;
				AddressEdit.this.city = province;
				AddressEdit.this.district = city;
			}
		}
	};

    /**
     * Checks run in order and each empty field overwrites errorMsg, so when several are empty only
     * the last one's warning is shown.
     */
    private boolean validate() {
		String errorMsg = null;
    	if (TextUtils.isEmpty(recipientEdit.getText())) {
    		errorMsg = getString(R.string.recipient_empty_warnning);
    	}
    	if (TextUtils.isEmpty(telEdit.getText())) {
    		errorMsg = getString(R.string.tel_empty_warnning);
    	}
    	if (TextUtils.isEmpty(addressEdit.getText())) {
    		errorMsg = getString(R.string.address_empty_warnning);
    	}

    	if (errorMsg != null) {
    		showToast(errorMsg);
    		return false;
    	}
    	return true;
    }
	
	private void submit() {
		// The loading indicator stays up until saveListener hides it on success or failure.
		showProgress(getString(R.string.common_updating));
		
		RequestParams params = new RequestParams();
		
		// Create sends every field plus the stored user id and a fixed country value.
		if (requestType == 1) {
			params.put("user_id", AppPrefs.getUserId());
			params.put("country", "中国");
			params.put("state", province);
			params.put("city", city);
			params.put("district", district);
			params.put("detail_address", addressEdit.getText().toString());
			params.put("telephone", telEdit.getText().toString());
			params.put("recipient", recipientEdit.getText().toString());
			
			ApiClient.getInstance().request(ApiConfig.API.AddrCreate, params, saveListener);
		} else if (requestType == 2) {
			// Update always sends address_id, then only fields whose text differs from the intent
			// extras; if just the phone changed, the request carries address_id and telephone.
			params.put("address_id", addressId);
			
			if (!recipientEdit.getText().toString().equals(originalRecipient))
				params.put("recipient", recipientEdit.getText().toString());
			
			if (!telEdit.getText().toString().equals(originalTel))
				params.put("telephone", telEdit.getText().toString());
			
			if (!addressEdit.getText().toString().equals(originalAddress))
				params.put("detail_address", addressEdit.getText().toString());
			
			if (!cityView.getText().toString().equals(String.format("%s %s %s", province, city, city))) {
				params.put("state", province);
				params.put("city", city);
				params.put("district", district);
			}
			
			ApiClient.getInstance().request(ApiConfig.API.AddrUpdate, params, saveListener);
		}
	}

	/**
	 * Finishing with RESULT_OK is what makes AddressManager reload its list.
	 */
	private ApiCallback saveListener = new ApiCallback() {
		@Override
		public void onSucceed(JSONObject json) {
			hideProgress();
			setResult(RESULT_OK);
			finish();
		}
		
		@Override
		public void onFailed(int errorCode) {
			super.onFailed(errorCode);
			hideProgress();
		}
	};

}
