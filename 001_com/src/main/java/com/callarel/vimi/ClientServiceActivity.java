package com.callarel.vimi;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.callarel.vimi.fragment.ClientServiceFragment;

/**
 * Hosts ClientServiceFragment with its home control enabled, putting it in the page frame each time
 * the activity is created (in place of the one the system restores after a rotation).
 */
public class ClientServiceActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_client_service);
		
		FragmentTransaction tx = getFragmentManager().beginTransaction();
		Fragment f = Fragment.instantiate(this, ClientServiceFragment.class.getName());
        ((ClientServiceFragment) f).setShowHome(true);
		tx.replace(R.id.page_client_service_frame, f).commit();
	}

}
