// Stand-in for the cloud storage SDK: the upload token, URL-safe base64 (no padding) of the policy JSON
// {"scope", "deadline" (epoch seconds), "callbackUrl"}; the storage stand-in checks scope and deadline.
package com.cloudstorage.auth;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class TokenPolicy {
    private final String scope;
    private final long expires;
    public String callbackUrl;

    public TokenPolicy(String scope, long expires) {
        this.scope = scope;
        this.expires = expires;
    }

    public String token() throws JSONException {
        JSONObject policy = new JSONObject();
        policy.put("scope", scope);
        policy.put("deadline", System.currentTimeMillis() / 1000 + expires);
        policy.put("callbackUrl", callbackUrl);
        return Base64.encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
