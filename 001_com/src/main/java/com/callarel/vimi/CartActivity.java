package com.callarel.vimi;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.callarel.vimi.fragment.CartFragment;

/**
 * Hosts CartFragment with its home control enabled, in place of the one the system restores after a
 * rotation. Back returns to HomeActivity.
 */
public class CartActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_cart_list);

        FragmentTransaction tx = getFragmentManager().beginTransaction();
        Fragment f = Fragment.instantiate(this, CartFragment.class.getName());
        ((CartFragment) f).setShowHome(true);
        tx.replace(R.id.page_cart_list_frame, f).commit();
    }

    @Override
    public void onBackPressed() {
        // SINGLE_TOP with CLEAR_TOP brings an existing HomeActivity to the front and closes the
        // activities above it, including this one.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
