// Stand-in for the Alipay mobile secure pay SDK (obfuscated service check): the stand-in pay service c is always there.
package com.alipay.android;

import android.content.Context;

public class b {

    public b(Context context) {
    }

    /** Whether the secure pay service is installed. */
    public boolean a() {
        return true;
    }
}
