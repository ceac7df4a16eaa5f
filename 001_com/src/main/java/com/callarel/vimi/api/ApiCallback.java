package com.callarel.vimi.api;

import org.json.JSONObject;

/** The answer of an ApiClient request, given on the main thread: onStart, then onSucceed or onFailed, then onFinish. */
public abstract class ApiCallback {

    public void onStart() {
    }

    /** The server's JSON reply; its "result" tells the call's own outcome. */
    public void onSucceed(JSONObject content) {
    }

    /** The request got no reply: an HTTP status, or -1 when the server could not be reached. */
    public void onFailed(int status) {
    }

    public void onFinish() {
    }
}
