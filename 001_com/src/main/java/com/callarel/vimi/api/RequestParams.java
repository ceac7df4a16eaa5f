/*
 * Collects request parameters in insertion order and encodes them as key=value pairs joined by
 * '&', the form ApiClient sends as a body or appends to a URL.
 */
package com.callarel.vimi.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a request, sent form-encoded. */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A null value is dropped, so its key is left out of the request rather than sent empty; a
        // repeated key keeps its first position but takes the last value.
        if (value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public String encode() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Both key and value are encoded, with spaces as '+'; for example, name set to "a
                // b&c" gives name=a+b%26c.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
