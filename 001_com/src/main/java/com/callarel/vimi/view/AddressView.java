/*
 * Builds one address row from the address_item layout, fills it in bind and reports deletes.
 * AddressManager creates the view, sets its listener and calls bind for each row it shows. bind
 * keeps the address, so that a tap on the delete control passes that address's id to the
 * listener's onDelete.
 */
package com.callarel.vimi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarel.vimi.AddressManager;
import com.callarel.vimi.R;
import com.callarel.vimi.api.model.AddressObj;

/**
 * One row of AddressManager's list: recipient, telephone, region and detail of an address, with
 * a delete control in edit mode and an edit arrow unless the list is in select mode 2.
 */
public class AddressView extends LinearLayout implements View.OnClickListener {

	private TextView recipientText;
	private TextView telText;
	private TextView cityText;
	private TextView detailText;
	private View detailArrow;
	private View deleteButton;

	private AddressManager.AddressActionListener listener;
	private AddressObj address;

	public AddressView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// The layout is inflated with no parent, so its root layout params are dropped; addView
		// below gives it full width and wrapped height instead.
		View view = LayoutInflater.from(context).inflate(R.layout.address_item, null);
		recipientText = (TextView) view.findViewById(R.id.address_recipient_input);
		telText = (TextView) view.findViewById(R.id.address_tel_input);
		cityText = (TextView) view.findViewById(R.id.address_city_input);
		detailText = (TextView) view.findViewById(R.id.address_detail_input);
		detailArrow = view.findViewById(R.id.address_detail_arrow);
		deleteButton = view.findViewById(R.id.address_delete);
		deleteButton.setOnClickListener(this);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setListener(AddressManager.AddressActionListener listener) {
		this.listener = listener;
	}

	public void bind(AddressObj item, boolean editMode, int selectMode) {
		address = item;
		recipientText.setText(item.recipient);
		telText.setText(item.telephone);
		// When the state equals the city, the region shows that name once: state and city both "X"
		// with district "Y" give "X Y". Otherwise all three parts are joined, and a null state
		// also takes that three-part branch.
		if (item.state != null && item.state.equals(item.city)) {
			cityText.setText(String.format("%s %s", item.city, item.district));
		} else {
			cityText.setText(String.format("%s %s %s", item.state, item.city, item.district));
		}
		detailText.setText(item.detailAddress);
		deleteButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
		detailArrow.setVisibility(selectMode == 2 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Nothing is reported before bind has set an address, or while no listener is set.
		if (listener != null && address != null) {
			listener.onDelete(address.addressId);
		}
	}
}
