/*
 * Base for the app's fragments: it provides toast and progress helpers, dismisses open dialogs
 * when the view goes away, and reports page start and end to Umeng analytics under the name each
 * subclass returns from getFragmentName.
 */
package com.callarel.vimi.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.util.SparseArray;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {
    /**
     * Created on the first showProgress call and reused afterwards, so only the message changes
     * between calls.
     */
    private ProgressDialog progressDialog;
    protected SparseArray<Dialog> dialogs;

    public final void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public final void showToast(int msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public final void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideProgress();
        // Subclasses may fill dialogs. Each one still showing is dismissed and the array is
        // dropped, so a recreated view starts with none.
        if (dialogs != null) {
            int size = dialogs.size();
            for (int i=0; i<size; i++) {
                Dialog d = dialogs.valueAt(i);
                if (d.isShowing())
                    d.dismiss();
            }
            dialogs = null;
        }
    }
    
    @Override
    public void onPause() {
        // onPageEnd here pairs with onPageStart in onResume under the same name.
        MobclickAgent.onPageEnd(getFragmentName());
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getFragmentName());
    }
    
    public abstract String getFragmentName();
}
