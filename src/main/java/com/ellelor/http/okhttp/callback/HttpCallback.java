package com.ellelor.http.okhttp.callback;

import com.ellelor.http.okhttp.helper.ServerResponse;

import java.util.Map;

/**
 * Receives the outcome of an asynchronous request, once, on the main thread: the parsed reply (status
 * 9001 when the request failed on the way), the params the request was built with and its URL exactly
 * as given to HttpInvoker.createBuilder.
 */
public interface HttpCallback {

    void onHttpFinish(ServerResponse serverResponse, Map<String, String> requestParams, String requestUrl);
}
