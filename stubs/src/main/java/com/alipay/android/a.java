// Stand-in for the Alipay mobile secure pay SDK (obfuscated helpers): log, alert dialog and progress dialog.
package com.alipay.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

public class a {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void a(Activity activity, String title, String msg, int iconRes) {
        new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static ProgressDialog a(Context context, String title, String msg, boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, msg, indeterminate, cancelable);
    }
}
