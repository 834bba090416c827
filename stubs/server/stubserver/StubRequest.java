/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): one request as the
 * routes see it: path, headers, form fields (urlencoded or multipart), uploaded files and the user
 * that the application1..5 headers name.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StubRequest {

    /** One uploaded part of a multipart body. */
    public static class Upload {
        public final String fileName;
        public final byte[] bytes;

        Upload(String fileName, byte[] bytes) {
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    public final String method;
    /** The URI path, e.g. "/safety/login" (taken from the absolute URI of a proxy-form request). */
    public final String path;
    /** First value of each header, names case-insensitive. */
    public final Map<String, String> headers;
    public final Map<String, String> params;
    public final Map<String, Upload> files;

    StubRequest(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        path = exchange.getRequestURI().getPath();
        Map<String, String> heads = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                heads.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        headers = Collections.unmodifiableMap(heads);
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Upload> uploads = new LinkedHashMap<>();
        parseUrlencoded(exchange.getRequestURI().getRawQuery(), fields);
        byte[] body = readAll(exchange.getRequestBody());
        String type = heads.get("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, boundaryOf(type), fields, uploads);
        } else if (body.length > 0) {
            parseUrlencoded(new String(body, StandardCharsets.UTF_8), fields);
        }
        params = Collections.unmodifiableMap(fields);
        files = Collections.unmodifiableMap(uploads);
    }

    /** A request made in-process for another route: the same method and headers (so the same user), other path and fields. */
    public StubRequest(StubRequest from, String path, Map<String, String> params) {
        method = from.method;
        this.path = path;
        headers = from.headers;
        this.params = Collections.unmodifiableMap(new LinkedHashMap<>(params));
        files = Collections.<String, Upload>emptyMap();
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return headers.get(name);
    }

    /** The user whose token (application1) and id (application5) came with the request, or null. */
    public User user() {
        return Store.get().userForToken(header("application1"), header("application5"));
    }

    /** The user of the request; refuses it (status 1003) without a valid login. */
    public User requireUser() {
        User user = user();
        if (user == null) {
            throw new ApiException(1003, "登录已失效，请重新登录");
        }
        return user;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseUrlencoded(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                String boundary = piece.substring("boundary=".length());
                return boundary.startsWith("\"") ? boundary.substring(1, boundary.length() - 1) : boundary;
            }
        }
        throw new ApiException(400, "multipart body without boundary");
    }

    /** Splits a multipart/form-data body into plain fields and file parts (those with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                                       Map<String, Upload> uploads) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int partStart = at + delimiter.length;
            if (partStart + 1 < data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the boundary line
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            int next = indexOf(data, delimiter, partStart);
            if (headEnd < 0 || next < 0 || headEnd > next) {
                break;
            }
            String head = new String(data, partStart, headEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - headEnd - 4];
            System.arraycopy(data, headEnd + 4, content, 0, content.length);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    uploads.put(name, new Upload(fileName, content));
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static String attribute(String head, String attribute) {
        String key = " " + attribute + "=\"";
        int start = head.indexOf(key);
        if (start < 0) {
            key = ";" + attribute + "=\"";
            start = head.indexOf(key);
        }
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = head.indexOf('"', start);
        return end < 0 ? null : head.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
