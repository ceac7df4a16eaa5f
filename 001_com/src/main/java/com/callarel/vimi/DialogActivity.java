/*
 * Shows the phone_case_toast layout as a plain activity with no other behavior.
 */
package com.callarel.vimi;

import android.app.Activity;
import android.os.Bundle;

public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_case_toast);
    }
}
