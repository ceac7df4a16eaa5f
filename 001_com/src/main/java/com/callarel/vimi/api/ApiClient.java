/*
 * Runs each request on a background pool and hands its outcome back on the main thread. The API
 * forms build the URL from ApiConfig and always use POST. The five-argument form takes any method:
 * for GET it appends the encoded params to the URL, and for any other method it writes them as the
 * body. onStart runs on the caller's thread before the work is queued; onSucceed or onFailed,
 * followed by onFinish, arrive later through the main-thread handler. A single shared instance
 * keeps one pool for the whole app.
 */
package com.callarel.vimi.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.callarel.vimi.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends the app's requests over HTTP in the background (POST of the form-encoded params to the
 * call's URL, or the given method to a raw URL) and gives the JSON reply to the callback on the
 * main thread.
 */
public class ApiClient {
    private static ApiClient instance;
    /**
     * At most four requests run at once; further ones wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Bound to the main looper, so the callbacks may touch views whatever thread the request ran
     * on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public void request(ApiConfig.API api, RequestParams params, ApiCallback callback) {
        request(api, params, callback, null);
    }

    /** As request(api, params, callback); a failure also shows the server-error toast on context. */
    public void request(ApiConfig.API api, RequestParams params, ApiCallback callback, Context context) {
        request(api.getUrl(), "POST", params, callback, context);
    }

    public void request(final String url, final String method, final RequestParams params,
            final ApiCallback callback, final Context context) {
        // Runs on the calling thread, before the request is even queued.
        callback.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                JSONObject reply = null;
                try {
                    String query = params == null ? "" : params.encode();
                    boolean get = "GET".equals(method);
                    // For GET the query is appended as it stands, so the url must already end
                    // where parameters can follow, such as after '?'; with no params nothing is
                    // appended.
                    HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + query : url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.setRequestMethod(method);
                    if (!get) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // Only a 200 reply is parsed; any other status leaves reply null and is
                    // reported to onFailed with that status, so a 404 gives onFailed(404).
                    if (status == HttpURLConnection.HTTP_OK) {
                        reply = new JSONObject(read(conn.getInputStream()));
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception becomes -1, including a timeout, an unreachable host, or a 200
                    // body that is not a JSON object.
                    status = -1;
                }
                // Copied into final locals so the Runnable posted below can capture them.
                final int code = status;
                final JSONObject content = reply;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (content != null) {
                            callback.onSucceed(content);
                        } else {
                            if (context != null) {
                                Toast.makeText(context, R.string.common_server_error, Toast.LENGTH_SHORT).show();
                            }
                            callback.onFailed(code);
                        }
                        // Runs after either branch, so onFinish always ends the sequence.
                        callback.onFinish();
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at the end of the stream; the whole reply is held in memory
        // and then decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
