/*
 * Gives every screen one set of hooks to override instead of the lifecycle methods, so subclasses
 * never call super themselves. Because parseIntent runs before initViews, a screen can fill its
 * views from intent data, and because initViews runs before bindListeners, the views exist when
 * listeners are set. The progress dialog is the only state held here, and it is shared by
 * showProgress, hideProgress and onDestroy.
 */
package com.callarel.vimi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * The base of every screen. onCreate runs the screen's hooks in order (parseIntent, onPrepare,
 * initViews, bindListeners); onLoadData, onRefresh and onCleanup follow resume, pause and destroy.
 * A screen that overrides onCreate itself simply implements none of them.
 */
public class BaseActivity extends Activity {
    /**
     * The simple name of the runtime subclass, not of BaseActivity, so each screen gets its own
     * tag.
     */
    protected final String tag = getClass().getSimpleName();
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        onPrepare();
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onLoadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, since a dialog still showing
        // on a destroyed activity's window is leaked.
        hideProgress();
        onCleanup();
        super.onDestroy();
    }

    public void parseIntent(Intent intent) {
    }

    public void onPrepare() {
    }

    public void initViews() {
    }

    public void bindListeners() {
    }

    public void onLoadData() {
    }

    public void onRefresh() {
    }

    public void onCleanup() {
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showProgress(String msg) {
        // The dialog is created once and then reused, so later calls only change its message;
        // being cancelable, it can also be closed with back.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was ever made or it is already hidden, so onDestroy can call
        // it whether or not progress was shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
