/*
 * Hosts LoginFragment as the whole content view, passing it a result_status argument of 2, and
 * offers finishWithResult so the fragment can close the screen with RESULT_OK for the caller.
 */
package com.callarel.vimi;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.callarel.vimi.fragment.LoginFragment;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment loginFragment = Fragment.instantiate(this, LoginFragment.class.getName());
        Bundle args = new Bundle();
        args.putInt("result_status", 2);
        loginFragment.setArguments(args);
        ft.add(android.R.id.content, loginFragment).commit();
    }

    /**
     * Callers that started this for a result get RESULT_OK with no data Intent.
     */
    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
