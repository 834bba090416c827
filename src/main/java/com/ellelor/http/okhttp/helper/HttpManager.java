package com.ellelor.http.okhttp.helper;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client and the headers that identify the user, added to every request
 * (application1..5 after a login, see AppContext.reinitWebApi).
 */
public class HttpManager {

    private static final HttpManager INSTANCE = new HttpManager();

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private volatile Map<String, String> mHeaders = Collections.emptyMap();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the headers sent with every request; entries with a null key or value are left out.
     */
    public void initHead(Map<String, String> headers) {
        Map<String, String> copy = new LinkedHashMap<>();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    copy.put(entry.getKey(), entry.getValue());
                }
            }
        }
        mHeaders = Collections.unmodifiableMap(copy);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public OkHttpClient getClient() {
        return mClient;
    }
}
