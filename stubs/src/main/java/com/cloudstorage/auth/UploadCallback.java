// Stand-in for the cloud storage SDK: the answer of an upload, called on the main thread.
package com.cloudstorage.auth;

import org.json.JSONObject;

public interface UploadCallback {
    void onSuccess(JSONObject response);

    void onFailure(Exception e);
}
