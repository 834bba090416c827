/*
 * Stand-in for the app's backend server, which can't be had (see StubServer): one route answering
 * outside the envelope (files under /static/, downloads): returns the reply itself.
 */
package stubserver;

public interface RawApi {

    StubResponse handle(StubRequest request) throws Exception;
}
