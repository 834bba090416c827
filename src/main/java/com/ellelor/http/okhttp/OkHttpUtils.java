/*
 * Cancels, on the HttpManager client, every queued and running call whose request tag equals the
 * given tag; a null tag cancels nothing.
 */
package com.ellelor.http.okhttp;

import com.ellelor.http.okhttp.helper.HttpManager;

import okhttp3.Call;
import okhttp3.Dispatcher;

/**
 * Request bookkeeping on the shared client: cancels the waiting and running calls made with a tag.
 */
public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = HttpManager.getInstance().getClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // Matched with equals, so an equal tag object counts, not only the same instance.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
