/*
 * Builds one request from the Builder's parts and sends it on the HttpManager client, either with
 * a callback or blocking. Both paths share two steps: buildRequest turns the params and files into
 * a body and copies the client's headers, and parse checks the HTTP code, reads the envelope and
 * hands result to convert. Every failure, whether from building, transport or parsing, goes
 * through failure. Every reply made by newResponse carries the tag map given to the Builder. The
 * invoker holds no state besides its final fields.
 */
package com.ellelor.http.okhttp.helper;

import android.os.Handler;
import android.os.Looper;

import com.ellelor.http.okhttp.callback.HttpCallback;
import com.ellelor.http.okhttp.json.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One request to the server: "POST" sends the params as a form, "FILEUP" sends them and the files as
 * multipart/form-data. The reply envelope {"status","message","result"} becomes a ServerResponse whose
 * result is mapped to the class given to setClz (an X[] class gives an ArrayList of X, String.class
 * the plain text of a JSON string). Any transport failure gives status 9001 with a readable message.
 * Asynchronous replies reach the callback once, on the main thread.
 */
public class HttpInvoker {

    public static final String METHOD_POST = "POST";
    public static final String METHOD_FILEUP = "FILEUP";

    /**
     * Every uploaded file is sent with this generic binary type, whatever its extension.
     */
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final String mUrl;
    private final Map<String, String> mParams;
    private final Map<String, File> mFileParams;
    /**
     * May be null; it is set by reference on each ServerResponse.
     */
    private final Map<String, Object> mTagMap;
    private final String mMethodType;
    private final Class<?> mClz;

    private HttpInvoker(Builder builder) {
        mUrl = builder.url;
        // Never null, so buildRequest and the callback can iterate it. The Builder's map itself is
        // kept, so changes made to it after build() still show when the request is sent.
        mParams = builder.params != null ? builder.params : new HashMap<String, String>();
        // Only ever read, so an immutable empty map is enough when no files were set.
        mFileParams = builder.fileParams != null ? builder.fileParams : Collections.<String, File>emptyMap();
        mTagMap = builder.tagMap;
        mMethodType = builder.methodType;
        mClz = builder.clz;
    }

    public static Builder createBuilder(String url) {
        return new Builder(url);
    }

    /**
     * Sends on OkHttp's threads; the callback gets the reply (or 9001) posted to the main thread.
     */
    public void sendAsyncHttpRequest(final HttpCallback callback) {
        Call call;
        try {
            // Building can throw, for example on a malformed URL; that still ends in a single
            // callback, with the failure status.
            call = HttpManager.getInstance().getClient().newCall(buildRequest());
        } catch (RuntimeException e) {
            deliver(callback, failure("请求无法发出: " + e.getMessage()));
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as timeouts or a lost connection land here.
                deliver(callback, failure(describe(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ServerResponse serverResponse;
                try {
                    // Reading or mapping the body may throw; any error becomes a failure reply
                    // instead of escaping on OkHttp's thread.
                    serverResponse = parse(response);
                } catch (Exception e) {
                    serverResponse = failure(describe(e));
                } finally {
                    // Closed in every case after parse has read the body, so the connection is
                    // released.
                    response.close();
                }
                deliver(callback, serverResponse);
            }
        });
    }

    /**
     * Sends on the calling thread (never the main thread) and returns the reply, never null.
     */
    public ServerResponse sendSyncHttpRequest() {
        try {
            // execute() blocks until the reply arrives. On the main thread Android refuses network
            // access, and the catch below turns that into a failure reply as well.
            Response response = HttpManager.getInstance().getClient().newCall(buildRequest()).execute();
            try {
                return parse(response);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return failure(describe(e));
        }
    }

    private Request buildRequest() {
        RequestBody body;
        // Any method type other than FILEUP, null included, builds a form body; both kinds are
        // sent with POST.
        if (METHOD_FILEUP.equals(mMethodType)) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // Entries with a null key or value are left out of the body rather than sent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, File> entry : mFileParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    File file = entry.getValue();
                    // Each file part uses the map key as its field name and the file's own name as
                    // its file name.
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                }
            }
            body = multipart.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            body = form.build();
        }
        Request.Builder request = new Request.Builder().url(mUrl).post(body);
        // header() replaces any earlier value with the same name, so each client header appears
        // once.
        for (Map.Entry<String, String> header : HttpManager.getInstance().getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        return request.build();
    }

    private ServerResponse parse(Response response) throws IOException {
        // A non-2xx code is reported with its number, for example HTTP 500, before the body is
        // read.
        if (!response.isSuccessful()) {
            return failure("服务器响应异常 (HTTP " + response.code() + ")");
        }
        ResponseBody body = response.body();
        // string() reads the whole body and can only be called once, so parse reads it here and
        // nowhere else.
        String text = body != null ? body.string() : "";
        JsonObject envelope;
        try {
            // Text that is not a JSON object fails here and becomes the unparsable-data failure.
            envelope = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return failure("服务器返回的数据无法解析");
        }
        ServerResponse serverResponse = newResponse();
        JsonElement status = envelope.get("status");
        JsonElement message = envelope.get("message");
        try {
            // A missing or null status is a failure of its own; a missing message just becomes an
            // empty string.
            if (status == null || status.isJsonNull()) {
                return failure("服务器返回的数据缺少状态");
            }
            // A non-numeric status, or a result that does not fit mClz, throws into the catch
            // below: for {"status":"ok"} getAsInt fails and the reply becomes the unparsable-data
            // failure.
            serverResponse.setStatus(status.getAsInt());
            serverResponse.setMessage(message == null || message.isJsonNull() ? "" : message.getAsString());
            serverResponse.setResult(convert(envelope.get("result")));
        } catch (RuntimeException e) {
            return failure("服务器返回的数据无法解析");
        }
        return serverResponse;
    }

    private Object convert(JsonElement result) {
        if (result == null || result.isJsonNull()) {
            return null;
        }
        // With no class, or with String.class, a JSON string gives its text, 5 gives "5", and
        // {"a":1} gives the text {"a":1}.
        if (mClz == null || mClz == String.class) {
            return result.isJsonPrimitive() ? result.getAsString() : result.toString();
        }
        // An array class asks Gson for a list: Foo[].class with [{},{}] yields an ArrayList of two
        // Foo.
        if (mClz.isArray()) {
            return JsonUtils.getGson().fromJson(result,
                    TypeToken.getParameterized(java.util.ArrayList.class, mClz.getComponentType()).getType());
        }
        return JsonUtils.getGson().fromJson(result, mClz);
    }

    private ServerResponse newResponse() {
        ServerResponse serverResponse = new ServerResponse();
        // Every reply, failures included, carries the Builder's tag map, which may be null.
        serverResponse.setRequestTagMap(mTagMap);
        return serverResponse;
    }

    private ServerResponse failure(String message) {
        ServerResponse serverResponse = newResponse();
        serverResponse.setStatus(ServerResponse.STATUS_NETWORK_ERROR);
        serverResponse.setMessage(message);
        return serverResponse;
    }

    private static String describe(Exception e) {
        String detail = e.getMessage();
        // A message of timeout gives the base text followed by (timeout); a null or empty message
        // adds nothing.
        return "网络连接失败，请检查网络" + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")");
    }

    private void deliver(final HttpCallback callback, final ServerResponse serverResponse) {
        // With a null callback the request still runs, but nobody hears the outcome.
        if (callback == null) {
            return;
        }
        // Each delivery gets its own Handler on the main looper, and the thread that got the reply
        // does not wait for the callback to run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passes the params map that was sent and the URL as given, not as OkHttp
                // normalized it.
                callback.onHttpFinish(serverResponse, mParams, mUrl);
            }
        });
    }

    /**
     * Collects the parts of a request; build() makes the HttpInvoker that sends it.
     */
    public static class Builder {
        private final String url;
        private Map<String, String> params;
        private Map<String, File> fileParams;
        private Map<String, Object> tagMap;
        /**
         * POST unless changed; see buildRequest for how other values are handled.
         */
        private String methodType = METHOD_POST;
        private Class<?> clz;

        private Builder(String url) {
            this.url = url;
        }

        public Builder setParams(Map<String, String> params) {
            // The map is stored, not copied.
            this.params = params;
            return this;
        }

        public Builder setFileParams(Map<String, File> fileParams) {
            this.fileParams = fileParams;
            return this;
        }

        public Builder setTagMap(Map<String, Object> tagMap) {
            this.tagMap = tagMap;
            return this;
        }

        public Builder setMethodType(String methodType) {
            this.methodType = methodType;
            return this;
        }

        public Builder setClz(Class<?> clz) {
            this.clz = clz;
            return this;
        }

        public HttpInvoker build() {
            return new HttpInvoker(this);
        }
    }
}
