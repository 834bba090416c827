/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): one route answering in
 * the envelope. The returned value becomes "result" with status 0; throw ApiException for another status.
 */
package stubserver;

public interface Api {

    Object handle(StubRequest request) throws Exception;
}
