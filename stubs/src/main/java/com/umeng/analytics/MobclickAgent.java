// Stand-in for the Umeng analytics SDK: events and page views stay on the device, logged at debug level.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    /** false keeps the log quiet. */
    static boolean log = true;

    /**
     * With debug off, every call in this stub does nothing at all, whereas Umeng still records and
     * reports events and only stops its own log.
     */
    public static void setDebugMode(boolean debug) {
        log = debug;
    }

    public static void onEvent(Context context, String eventId) {
        if (log) Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (log) Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, int count) {
        if (log) Log.d(TAG, "event " + eventId + " x" + count);
    }

    public static void onPageStart(String page) {
        if (log) Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        if (log) Log.d(TAG, "page end " + page);
    }

    public static void onResume(Context context) {
        if (log) Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        if (log) Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
