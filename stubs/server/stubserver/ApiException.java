/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): a refusal that becomes
 * the reply envelope {"status": status, "message": message, "result": null}.
 */
package stubserver;

public class ApiException extends RuntimeException {

    public final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }
}
