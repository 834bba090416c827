/*
 * Stand-in for the app's backend server, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver, in memory (Store, seeded from seed.json). start() runs it once per JVM on a
 * free loopback port and points the HTTP proxy setting (http.proxyHost/http.proxyPort) at it, so the
 * app's own URLs (http://203.0.113.10:100/safety/..., http://203.0.113.1:100/...) reach it unchanged;
 * the route is the path of the request URI. Envelope routes answer {"status","message","result"} as the
 * app's HttpInvoker parses it; raw routes (GET /static/...) answer bytes. Each area registers its routes
 * in its own class (LoginApi, FileApi, ...), listed in start().
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StubServer {

    private static StubServer instance;

    private final Map<String, Api> routes = new LinkedHashMap<>();
    private final Map<String, RawApi> rawPrefixes = new LinkedHashMap<>();
    private volatile StubRequest lastRequest;
    private HttpServer http;
    private int port;

    private StubServer() {
    }

    /**
     * Starts the server on the first call (later calls keep it) and (re)sets the proxy setting to it.
     *
     * @return the loopback port it listens on
     */
    public static synchronized int start() {
        if (instance == null) {
            StubServer server = new StubServer();
            LoginApi.register(server);
            FileApi.register(server);
            RepairApi.register(server);
            RecordApi.register(server);
            OfflineApi.register(server);
            AcceptApi.register(server);
            PatrolApi.register(server);
            MainApi.register(server);
            ScoreApi.register(server);
            server.listen();
            instance = server;
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port));
        return instance.port;
    }

    /** The last request the server received (headers, params), or null. */
    public static StubRequest lastRequest() {
        return instance == null ? null : instance.lastRequest;
    }

    /** The envelope route of an exact path, or null: lets one area ask another's route in-process. */
    public static Api routeOf(String path) {
        return instance == null ? null : instance.routes.get(path);
    }

    /** Adds an envelope route for an exact path, e.g. "/safety/login". */
    public void route(String path, Api api) {
        routes.put(path, api);
    }

    /** Adds a raw route for every path under a prefix, e.g. "/static/". */
    public void rawPrefix(String prefix, RawApi api) {
        rawPrefixes.put(prefix, api);
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server cannot listen", e);
        }
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        port = http.getAddress().getPort();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            StubRequest request = new StubRequest(exchange);
            lastRequest = request;
            StubResponse response;
            synchronized (Store.class) {
                response = answer(request);
            }
            send(exchange, response);
        } catch (Throwable e) {
            e.printStackTrace();
            send(exchange, new StubResponse(500, "text/plain; charset=utf-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        } finally {
            exchange.close();
        }
    }

    private StubResponse answer(StubRequest request) throws Exception {
        Api api = routes.get(request.path);
        if (api != null) {
            JsonObject envelope = new JsonObject();
            try {
                Object result = api.handle(request);
                envelope.addProperty("status", 0);
                envelope.addProperty("message", "成功");
                envelope.add("result", Store.GSON.toJsonTree(result));
            } catch (ApiException refusal) {
                envelope.addProperty("status", refusal.status);
                envelope.addProperty("message", refusal.getMessage());
            }
            return new StubResponse(200, "application/json; charset=utf-8",
                    Store.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, RawApi> raw : rawPrefixes.entrySet()) {
            if (request.path.startsWith(raw.getKey())) {
                return raw.getValue().handle(request);
            }
        }
        System.err.println("stand-in server: no route for " + request.method + " " + request.path);
        return StubResponse.notFound(request.path);
    }

    private static void send(HttpExchange exchange, StubResponse response) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        // No keep-alive: a client whose proxy setting changes never reuses a connection to this server.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        if (response.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
    }
}
