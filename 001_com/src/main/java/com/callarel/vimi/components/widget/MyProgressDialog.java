/*
 * Spinner progress dialog tied to an AsyncTask. When built as cancelable, the back key opens a
 * confirmation alert; confirming it cancels the task.
 */
package com.callarel.vimi.components.widget;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.callarel.vimi.R;

public class MyProgressDialog extends ProgressDialog {
    private Context context;
    /**
     * Task to cancel on confirmation; it may be null, in which case confirming only closes the
     * alert.
     */
    private AsyncTask task;
    /**
     * Set only by the four-argument constructor; the three-argument one leaves back-key
     * cancellation off.
     */
    private boolean cancelable = false;

    public MyProgressDialog(Context context, String message, AsyncTask task) {
        super(context);
        this.context = context;
        this.task = task;
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(message);
    }

    public MyProgressDialog(Context context, String message, AsyncTask task, boolean isCanCancel) {
        super(context);
        this.context = context;
        this.task = task;
        this.cancelable = isCanCancel;
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed (returns true) only when cancelable. Otherwise the method returns false
        // and skips the superclass handling; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelable) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle(R.string.common_hint).setMessage(R.string.common_cancel_hint)
                        .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog passed here is the confirmation alert, which is
                                // closed before task.cancel(true), a call that may interrupt the
                                // running task.
                                dialog.cancel();
                                if (task != null) {
                                    task.cancel(true);
                                }
                            }
                        })
                        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
