package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend (the store API behind /stores/{storeName}/..., which no one can
 * reach from here). One small HTTP server on the loopback address, built on the JDK's
 * com.sun.net.httpserver and Gson, holding its data in memory. It is seeded from the JSON files in
 * stubs/data (or the folder named by the system property "standin.data"); "{server}" in a seed
 * value becomes this server's own address. Every answer is worked out from the request (store,
 * channel, ids, query); an unknown store or id gets a 404 with {"error":{"message":...}}.
 * Routes are added per area (see ContentRoutes); tests and the start command start it in-process.
 */
public class StandInServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request);
    }

    /** One incoming request: method, path parameters, query parameters and body. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> query;
        public final String body;
        /** The request's headers (e.g. "Authorization"; looked up in any case). */
        public com.sun.net.httpserver.Headers headers = new com.sun.net.httpserver.Headers();

        Request(String method, String path, Map<String, String> params, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }
    }

    /** A status code and a JSON body (or an HTML page, or a redirect, for a browser). */
    public static class Reply {
        public final int status;
        public final JsonElement body;
        /** The page when the reply is an HTML page. */
        public String html;
        /** Where a redirect sends the browser. */
        public String location;

        public Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(JsonElement body) {
            return new Reply(200, body);
        }

        public static Reply error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("message", message);
            JsonObject body = new JsonObject();
            body.add("error", error);
            return new Reply(status, body);
        }

        /** An HTML page, as a browser or a web view shows it. */
        public static Reply page(String html) {
            Reply reply = new Reply(200, null);
            reply.html = html;
            return reply;
        }

        /** A redirect (303 See Other): the browser goes on to the location with a GET. */
        public static Reply redirect(String location) {
            Reply reply = new Reply(303, null);
            reply.location = location;
            return reply;
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.substring(1).split("/");
            this.handler = handler;
        }

        /** The path parameters when the path fits this route, else null. */
        Map<String, String> match(String method, String[] parts) {
            if (!this.method.equals(method) || parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Path dataDir;
    private ScorecardRoutes scorecard;
    /** The scorecard's live-update broker when this server started it (see broker()). */
    private IotBrokerStandIn broker;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        dataDir = Paths.get(System.getProperty("standin.data", "stubs/data"));
    }

    /**
     * Starts a server on the given loopback port (0 picks a free one) with every route seeded from
     * the data folder.
     */
    public static StandInServer start(int port) {
        try {
            StandInServer server = new StandInServer(port);
            new ContentRoutes(server).register();
            new SocialRoutes(server).register();
            new CampaignRoutes(server).register();
            new CartRoutes(server).register();
            new PaymentRoutes(server).register();
            new MembershipRoutes(server).register();
            new WishlistRoutes(server).register(); new StoreLocationRoutes(server).register();
            new ProductPageRoutes(server).register();
            new ProductRoutes(server).register();
            new OrderRoutes(server).register(); new FaqRoutes(server).register();
            new CustomerRoutes(server).register();
            new SearchRoutes(server).register();
            server.scorecard = new ScorecardRoutes(server);
            server.scorecard.register();
            new HomeRoutes(server).register();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        scorecard.stop();
        try {
            if (broker != null) {
                broker.stop();
            }
        } catch (IOException ignored) {
            // the broker is closing anyway
        }
    }

    /**
     * The scorecard's live-update broker: the one running in this JVM (a test or the start command
     * may have started it), else one this server starts now, when the scorecard first hands out its
     * address, and stops with itself.
     */
    synchronized IotBrokerStandIn broker() throws Exception {
        if (IotBrokerStandIn.running() == null) {
            broker = new IotBrokerStandIn();
            broker.start();
        }
        return IotBrokerStandIn.running();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The server's own address, e.g. "http://127.0.0.1:18080". */
    public String getAddress() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** "METHOD path?query" of every request served so far, oldest first. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Reads stubs/data/NAME as JSON, with "{server}" replaced by this server's address. */
    public JsonElement seed(String name) {
        try {
            String text = new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{server}", getAddress()));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in seed file missing: " + dataDir.resolve(name), e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String method = exchange.getRequestMethod();
        String path = uri.getRawPath();
        requests.add(method + " " + path + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : ""));

        String[] parts = path.substring(1).split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = URLDecoder.decode(parts[i], "UTF-8");
        }
        Reply reply = null;
        try {
            // image paths before the routes: "/{s}/{term}" (live search) would take "/images/resize"
            if ("GET".equals(method) && PlainImages.serves(path)) {
                Map<String, String> query = parseQuery(uri.getRawQuery());
                String url = query.get("url");
                // a spin set's frames are one image's "?frame=n": each frame gets its own colour
                String frame = query.containsKey("frame") ? "?frame=" + query.get("frame") : "";
                byte[] png = PlainImages.png((url != null ? url : path) + frame, path.startsWith("/media/"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
                return;
            }
            for (Route route : routes) {
                Map<String, String> params = route.match(method, parts);
                if (params != null) {
                    Request request = new Request(method, path, params,
                            parseQuery(uri.getRawQuery()), readBody(exchange.getRequestBody()));
                    request.headers = exchange.getRequestHeaders();
                    reply = route.handler.handle(request);
                    break;
                }
            }
            if (reply == null) {
                reply = Reply.error(404, "No route for " + method + " " + path);
            }
        } catch (RuntimeException e) {
            reply = Reply.error(500, String.valueOf(e));
        }

        byte[] bytes = (reply.html != null ? reply.html : reply.location != null ? "" : GSON.toJson(reply.body))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (reply.html != null ? "text/html" : "application/json") + "; charset=utf-8");
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
