/*
 * Routes an incoming link that may carry a "code" query parameter. A logged-in user goes to
 * CouponListActivity with the code; anyone else sees a login toast and is sent to HomeActivity.
 * The activity finishes itself only when a URI is present.
 */
package com.callarel.vimi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import in.alvonix.international.AppPrefs;

public class EntryActivity extends StatisticsActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent sourceIntent = getIntent();
        Uri uri = sourceIntent.getData();
        if (uri != null) {
            // This is null when the link has no code, and CouponListActivity then only lists
            // coupons without binding one.
            String code = uri.getQueryParameter("code");
            boolean isLogin = AppPrefs.isUserLoggedIn();
            if (isLogin) {
                Intent newIntent = new Intent();
                newIntent.setClass(this, CouponListActivity.class);
                newIntent.putExtra("code", code);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                newIntent.setData(uri);
                // Places the target's declared parent activities beneath it, so back navigation
                // from the coupon list has a screen to return to.
                TaskStackBuilder.from(this).addParentStack(CouponListActivity.class).addNextIntent(newIntent).startActivities();
            } else {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, HomeActivity.class);
                showToast(R.string.common_need_login);
                startActivity(intent);
            }
            finish();
        }
    }

}
