package com.ellelor.http.okhttp.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's reply envelope {"status", "message", "result"}, with the result already mapped to the
 * class the request asked for, and the caller's tag map carried through unchanged.
 */
public class ServerResponse {

    /** Made on the client for any transport failure: no connection, timeout, non-2xx or unreadable body. */
    public static final int STATUS_NETWORK_ERROR = 9001;

    private int status;
    private String message;
    private Object result;
    private Map<String, Object> requestTagMap = new HashMap<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Map<String, Object> getRequestTagMap() {
        return requestTagMap;
    }

    public void setRequestTagMap(Map<String, Object> requestTagMap) {
        this.requestTagMap = requestTagMap != null ? new HashMap<>(requestTagMap) : new HashMap<String, Object>();
    }
}
