/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): a raw reply (HTTP code,
 * content type, bytes) for the routes outside the envelope.
 */
package stubserver;

import java.nio.charset.StandardCharsets;

public class StubResponse {

    public final int code;
    public final String contentType;
    public final byte[] body;

    public StubResponse(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static StubResponse notFound(String what) {
        return new StubResponse(404, "text/plain; charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
    }
}
