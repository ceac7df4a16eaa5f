/*
 * Starts the upload service through UploadService.start for any broadcast it receives, without
 * checking the action.
 */
package com.callarel.vimi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UploadService.start(context);
    }
}
