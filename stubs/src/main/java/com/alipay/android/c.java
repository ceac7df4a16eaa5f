// Stand-in for the Alipay mobile secure pay SDK (obfuscated pay call): a billing stand-in that never takes money.
// It answers every order unpaid, as the real one answers a failed payment: a message to the caller's handler.
package com.alipay.android;

import android.app.Activity;
import android.os.Handler;

public class c {

    /** Starts paying orderSpec; the result string comes back later as handler message what. */
    public boolean a(final String orderSpec, final Handler handler, final int what, Activity activity) {
        new Thread(new Runnable() {
            public void run() {
                String result = "resultStatus={4000};memo={payment is not available};result={}";
                handler.sendMessage(handler.obtainMessage(what, result));
            }
        }).start();
        return true;
    }
}
