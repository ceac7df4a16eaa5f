package com.callarel.vimi;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.callarel.vimi.fragment.ClientServiceFragment;

/**
 * Hosts ClientServiceFragment with its home control enabled, adding it to the page frame each time
 * the activity is created.
 */
public class ClientServiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_client_service);
		
		FragmentTransaction tx = getFragmentManager().beginTransaction();
		Fragment f = Fragment.instantiate(this, ClientServiceFragment.class.getName());
        ((ClientServiceFragment) f).setShowHome(true);
		tx.add(R.id.page_client_service_frame, f).commit();
	}

}
