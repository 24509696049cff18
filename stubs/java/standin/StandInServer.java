// Stand-in for the app's own servers, which can't be had here: the loopback HTTP server their endpoints register with.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers (card and key service, store, map server, registry, weather,
 * LBS, CCTV, crash reports), which can't be had here. It listens on loopback on the ports the app's
 * URLs name (80 and 8080); stubs/hosts maps the URLs' host names to 127.0.0.1 for the JVM
 * (-Djdk.net.hosts.file). Each endpoint answers from what it is asked, in the format the calling
 * code parses.
 */
public class StandInServer implements HttpHandler {

    private static final int[] PORTS = {80, 8080};
    private static boolean started;

    /** Endpoints by "host/path" (host without port). */
    private final Map<String, HttpHandler> endpoints = new LinkedHashMap<>();

    StandInServer() {
        // each area of the app's servers registers its endpoints here, one line each
        RouteServers.register(this);
        StoryServer.register(this);
        CardAndMapServers.register(this);
        BackgroundServers.register(this);
    }

    /** Serves host (without port) and path with the handler. */
    void register(String host, String path, HttpHandler handler) {
        endpoints.put(host + path, handler);
    }

    /** Starts the stand-in on loopback once per JVM; a second call, or a port already served, is a no-op. */
    public static synchronized void startForApp() throws IOException {
        if (started) {
            return;
        }
        StandInServer server = new StandInServer();
        for (int port : PORTS) {
            try {
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                http.createContext("/", server);
                http.setExecutor(Executors.newCachedThreadPool());
                http.start();
            } catch (BindException e) {
                System.out.println("stand-in server: port " + port + " already served");
            }
        }
        started = true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        HttpHandler endpoint = endpoints.get(host + exchange.getRequestURI().getPath());
        if (endpoint == null) {
            reply(exchange, 404, "no such endpoint");
        } else {
            endpoint.handle(exchange);
        }
    }

    /** The fields of the request's query and of its form-encoded body. */
    static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        form(exchange.getRequestURI().getRawQuery(), fields);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        form(body.toString("UTF-8"), fields);
        return fields;
    }

    private static void form(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
