/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): picture uploads and the
 * files under /static/ (uploads first, then the files kept in stubs/server/static/, e.g. portraits).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLConnection;

public final class FileApi {

    private FileApi() {
    }

    public static void register(StubServer server) {
        server.route("/safety/client/img/upload", FileApi::upload);
        server.rawPrefix("/static/", FileApi::serve);
    }

    /** Multipart part "file": stores the bytes and answers their path under /static/. */
    private static Object upload(StubRequest request) {
        request.requireUser();
        StubRequest.Upload file = request.files.get("file");
        if (file == null) {
            throw new ApiException(4001, "没有收到文件");
        }
        return Store.get().storeFile(file.fileName, file.bytes);
    }

    private static StubResponse serve(StubRequest request) throws Exception {
        String path = request.path.substring("/static/".length());
        if (!"GET".equals(request.method) || path.contains("..")) {
            return StubResponse.notFound(request.path);
        }
        byte[] bytes = Store.get().file(path);
        if (bytes == null) {
            bytes = resource("/static/" + path);
        }
        if (bytes == null) {
            return StubResponse.notFound(request.path);
        }
        String type = URLConnection.guessContentTypeFromName(path);
        return new StubResponse(200, type != null ? type : "application/octet-stream", bytes);
    }

    private static byte[] resource(String name) throws Exception {
        InputStream in = FileApi.class.getResourceAsStream(name);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
