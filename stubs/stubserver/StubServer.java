package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the tracking server that the app talks to (it can't be had): a small HTTP
 * server on 127.0.0.1 on a free port. Each area registers its endpoints through an {@link Api}
 * listed in {@code META-INF/services/stubserver.Api}; the endpoints answer from the {@link Store}.
 * Paths are given without a leading '/', matched case-insensitively, and a doubled '/' is ignored.
 * Method "*" matches any method.
 */
public class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    /** Starts a server with every {@link Api} on the class path registered. */
    public static StubServer start() {
        StubServer server = new StubServer();
        for (Api api : ServiceLoader.load(Api.class, StubServer.class.getClassLoader())) {
            api.register(server);
        }
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public void on(String method, String path, Handler h) {
        routes.put(key(method, path), h);
    }

    private static String key(String method, String path) {
        String p = path.replaceAll("/{2,}", "/");
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return method.toUpperCase(Locale.ROOT) + " " + p.toLowerCase(Locale.ROOT);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            // an absolute URI comes when this server is used as the HTTP proxy for a built-in host
            // name; else the raw text, as a path starting with "//" would be read as a host name
            URI uri = exchange.getRequestURI();
            String path = uri.isAbsolute() ? uri.getRawPath() : uri.toString().split("[?#]", 2)[0];
            Handler h = routes.get(key(exchange.getRequestMethod(), path));
            if (h == null) {
                h = routes.get(key("*", path));
            }
            if (h == null) {
                code = 404;
                out = ("no endpoint " + exchange.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                Object result = h.handle(new Req(exchange));
                if (result instanceof byte[]) {
                    out = (byte[]) result;
                    type = "application/octet-stream";
                } else if (result instanceof String) {
                    out = ((String) result).getBytes(StandardCharsets.UTF_8);
                } else {
                    out = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
