// Stand-in for the cloud storage SDK: uploads the bytes to the app server's storage endpoint
// (POST {base}/storage/upload, headers Authorization, X-Bucket, X-Key) on a background thread
// and answers on the main thread: onSuccess with the reply JSON on HTTP 200, else onFailure.
package com.cloudstorage.io;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.callarel.vimi.api.ApiConfig;
import com.cloudstorage.auth.UploadCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Uploader {
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void upload(Context context, final String token, final String key, final InputStream in,
            final long length, final UploadOptions options, final UploadCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(ApiConfig.getBaseUrl() + "/storage/upload").openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setFixedLengthStreamingMode(length);
                    conn.setRequestProperty("Authorization", token);
                    conn.setRequestProperty("X-Bucket", options.bucket);
                    conn.setRequestProperty("X-Key", key);
                    conn.setRequestProperty("Content-Type", options.mimeType);
                    OutputStream out = conn.getOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    int code = conn.getResponseCode();
                    if (code != 200) {
                        conn.disconnect();
                        fail(new IOException("HTTP " + code));
                        return;
                    }
                    InputStream body = conn.getInputStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    for (int n; (n = body.read(buf)) != -1; ) {
                        reply.write(buf, 0, n);
                    }
                    body.close();
                    conn.disconnect();
                    final JSONObject response = new JSONObject(reply.toString("UTF-8"));
                    main.post(new Runnable() {
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    fail(e);
                }
            }

            private void fail(final Exception e) {
                main.post(new Runnable() {
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }
        }).start();
    }
}
