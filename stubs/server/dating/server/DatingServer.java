// Stand-in for the app's backend (the dating REST server): one in-memory HTTP server on 127.0.0.1.
package dating.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Serves the app's REST paths: "/5.0/name" before login, "/session/5.0/name" after, answering JSON
 * in the shape of the app's beans; an error answer is {"errcode": code, "errmsg": text}. Photos
 * uploaded are served back under "/photos/". Each module registers its endpoints by name.
 */
public class DatingServer {

    /** One endpoint: gets the parsed request, returns the object to send as JSON. */
    public interface Endpoint {
        Object handle(Request request) throws ApiError;
    }

    /** An answer with a non-zero errcode. */
    public static class ApiError extends Exception {
        public final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A parsed request: form, query and multipart text fields in params, file parts in files. */
    public static class Request {
        public String method;
        public String path;
        public String session;
        public String name;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public Store.User user;

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String fallback) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (Exception e) {
                return fallback;
            }
        }

        public String require(String key) throws ApiError {
            String value = params.get(key);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError("102", "Missing parameter: " + key);
            }
            return value.trim();
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final Store store;
    private final SocialPhotos socialPhotos = new SocialPhotos(this);
    private final Map<String, Endpoint> open = new HashMap<>();
    private final Map<String, Endpoint> withSession = new HashMap<>();
    private final Map<String, String> webPages = new HashMap<>();
    private final HttpServer server;
    private final String baseUrl;

    public DatingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(this);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        AccountApi.register(this);
        LibApi.register(this);
        BrowseApi.register(this);
        ConnectionApi.register(this);
        ProfileApi.register(this);
        QuestionApi.register(this);
        SparkApi.register(this);
        PaymentApi.register(this);
        MomentsApi.register(this);
        SettingsApi.register(this);
        BlogApi.register(this);
        MessageApi.register(this);
    }

    /** A page of its own under path (not a JSON endpoint), answered by handler. */
    public void page(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** A plain HTML page at "/name" and "/session/name". */
    public void webPage(String name, String html) {
        webPages.put(name, html);
    }

    /** An endpoint reachable before login, at "/5.0/name". */
    public void open(String name, Endpoint endpoint) {
        open.put(name, endpoint);
    }

    /** An endpoint for a logged-in user, at "/session/5.0/name"; request.user is set. */
    public void session(String name, Endpoint endpoint) {
        withSession.put(name, endpoint);
    }

    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** The Instagram and Facebook photos the app imports from. */
    public SocialPhotos socialPhotos() {
        return socialPhotos;
    }

    public static DatingServer start(int port) throws IOException {
        DatingServer datingServer = new DatingServer(port);
        datingServer.server.start();
        return datingServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("dating.server.port", "8089"));
        DatingServer datingServer = start(port);
        System.out.println("Dating stand-in server on " + datingServer.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = parse(exchange);
            String[] segments = request.path.replaceAll("^/+", "").split("/");
            if (socialPhotos.serve(exchange, request, segments)) {
                return;
            }
            String webPage = segments.length <= 2 ? webPages.get(segments[segments.length - 1]) : null;
            if (webPage != null && !"5.0".equals(segments[0])) {
                send(exchange, 200, "text/html; charset=utf-8", webPage.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (segments.length == 2 && "photos".equals(segments[0])) {
                byte[] data = store.photoData(segments[1]);
                send(exchange, data == null ? 404 : 200, "image/jpeg", data == null ? new byte[0] : data);
                return;
            }
            Object answer;
            try {
                answer = dispatch(request, segments);
            } catch (ApiError e) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("errcode", e.code);
                error.put("errmsg", e.getMessage());
                answer = error;
            }
            if (answer == null) {
                send(exchange, 404, "application/json", "{\"errcode\":\"404\",\"errmsg\":\"Not found\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", ("{\"errcode\":\"500\",\"errmsg\":\"server error\"}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object dispatch(Request request, String[] segments) throws ApiError {
        if (segments.length == 2 && "5.0".equals(segments[0])) {
            request.name = segments[1];
            Endpoint endpoint = open.get(request.name);
            if (endpoint != null) {
                synchronized (store) {
                    return endpoint.handle(request);
                }
            }
            if (withSession.containsKey(request.name)) {
                throw new ApiError("100", "Session expired, please log in again.");
            }
            return null;
        }
        if (segments.length == 3 && "5.0".equals(segments[1])) {
            request.session = segments[0];
            request.name = segments[2];
            Endpoint endpoint = withSession.get(request.name);
            synchronized (store) {
                if (endpoint == null) {
                    endpoint = open.get(request.name);
                    return endpoint == null ? null : endpoint.handle(request);
                }
                request.user = store.userBySession(request.session);
                if (request.user == null) {
                    throw new ApiError("100", "Session expired, please log in again.");
                }
                return endpoint.handle(request);
            }
        }
        return null;
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.path = exchange.getRequestURI().getRawPath();
        for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        parseUrlEncoded(exchange.getRequestURI().getRawQuery(), request.params);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Multipart.parse(body, contentType, request.params, request.files);
        } else if (body.length > 0) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                into.put(key, value);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
