/*
 * Routes each request that arrives on port 443 or port 80 to a handler chosen by its URL path,
 * after stripping everything up to "v7.8/" and an optional "backend/web/". A path with no handler
 * gets a 404 JSON error, and any exception during handling becomes a 500 JSON error. start() must
 * run before any request: it creates the single shared instance. Each time the Robolectric
 * application object changes, start() also clears data and sessions and calls register again on
 * every *Endpoints class, in sorted file-name order. Handlers share state through data(name),
 * which loads JSON files lazily and changes them in place, and through sessions, which openSession
 * fills and lineOf reads by the "token" parameter.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend, which can't be had here: one HTTPS server on port 443 (and
 * its plain HTTP twin on port 80) for every host of stubs/hosts. It keeps its state in memory,
 * seeded from stubs/backend/data, and computes each answer from that state and the request. Each part registers its endpoints
 * in a class of its own, stubs/backend/backend/*Endpoints.java with a static register(Backend), by path: the part of the URL after "v7.8/" and
 * "backend/web/" (e.g. "account/get-solde", "getListFactures.php").
 */
public final class Backend {

    private static final Pattern PREFIX = Pattern.compile("^.*?/v7\\.8/(backend/web/)?");
    private static Backend instance;

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** A request: its path, method, headers, and the query and form parameters merged. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public final HttpExchange exchange;

        Request(HttpExchange exchange, String path, String body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.body = body;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("name=\"([^\"]*)\"\\r?\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n(.*?)\\r?\\n--", Pattern.DOTALL).matcher(body);
                while (m.find()) params.put(m.group(1), m.group(2));
            } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The request's JSON body (for clients that post JSON). */
        public JsonObject json() {
            return JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** An answer: status, content type and body. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpsServer server;
    private final HttpServer plain;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> data = new ConcurrentHashMap<>();
    private Object application;
    /** Session tokens handed out at login, to the line number they stand for. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    /**
     * Starts the one server of this JVM (or returns it), with every part's endpoints. Each run of
     * the app (a new Application: one per Robolectric test) starts on the seeded data again.
     */
    public static synchronized Backend start() {
        try {
            if (instance == null) {
                instance = new Backend();
                instance.server.start();
                instance.plain.start();
            }
            Object app = org.robolectric.RuntimeEnvironment.getApplication();
            if (app != instance.application) {
                instance.application = app;
                instance.data.clear();
                instance.sessions.clear();
                try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get("stubs/backend/backend"))) {
                    for (String part : (Iterable<String>) files.map(f -> f.getFileName().toString())
                            .filter(f -> f.endsWith("Endpoints.java")).sorted()::iterator) {
                        Class.forName("backend." + part.replace(".java", ""))
                                .getMethod("register", Backend.class).invoke(null, instance);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in: " + e, e);
        }
        return instance;
    }

    private Backend() throws Exception {
        String store = System.getProperty("javax.net.ssl.trustStore", "target/backend/keystore.p12");
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        // listens where the hosts setting points the app's hosts (127.0.0.1 in stubs/hosts)
        java.net.InetAddress address = java.net.InetAddress.getByName("apps.operator.example");
        server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::serve);
        plain = HttpServer.create(new InetSocketAddress(address, 80), 0);
        plain.createContext("/", this::serve);
    }

    /** Registers the handler of the endpoint at this path (the URL's part after "v7.8/"). */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of the endpoint that this URL (or path) names; one answering 404 if there is none. */
    public Handler routeOf(String url) {
        String path = PREFIX.matcher(URI.create(url).getPath()).replaceFirst("");
        Handler handler = routes.get(path);
        return handler != null ? handler : request -> Reply.json(404, JsonParser.parseString("{\"error\":\"no such endpoint: " + path + "\"}"));
    }

    /** The data set stubs/backend/data/NAME.json, read once and then kept and changed in memory. */
    public JsonObject data(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(Files.readString(Paths.get("stubs/backend/data", n + ".json"))).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A new session token for this line. */
    public String openSession(String msisdn) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, msisdn);
        return token;
    }

    /** The line whose session token the request carries ("token" parameter), or null. */
    public String lineOf(Request request) {
        String token = request.param("token");
        return token == null ? null : sessions.get(token);
    }

    /** The app's envelope: {"header":{"code","message"},"response":...}. */
    public static JsonObject envelope(int code, String message, JsonElement response) {
        JsonObject header = new JsonObject();
        header.addProperty("code", String.valueOf(code));
        header.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("header", header);
        if (response != null) body.add("response", response);
        return body;
    }

    public static Reply answer(int code, String message, JsonElement response) {
        return Reply.json(200, envelope(code, message, response));
    }

    public static Reply ok(JsonElement response) {
        return answer(200, "OK", response);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String path = PREFIX.matcher(exchange.getRequestURI().getPath()).replaceFirst("");
            reply = routeOf(exchange.getRequestURI().getRawPath()).handle(new Request(exchange, path, body.toString(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            reply = Reply.json(500, JsonParser.parseString("{\"error\":\"" + e.toString().replace("\"", "'") + "\"}"));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }
}
