/*
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on 127.0.0.1 that does the
 * backend's work for each endpoint the app calls, with its state kept in memory while it runs. The
 * catalogue (banners, lenders, products, articles, car data) comes from catalogue.json beside this file.
 * Tests and the start run it in their own JVM; its address is the system property qpg.http_url.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Backend {

    /** A handler answers one path; it returns the reply body (JSON) or throws Reject for a code-1 reply. */
    public interface Handler {
        String handle(Req req) throws Exception;
    }

    /** A refused request: answered as {"code":1,"msg":…}. */
    public static class Reject extends RuntimeException {
        public Reject(String msg) {
            super(msg);
        }
    }

    /** One request: its form or query parameters, an uploaded file, and its session. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Object> session;
        public byte[] file;
        /** The raw body, for the XML of the pay API. */
        public String body;

        Req(String path, Map<String, Object> session) {
            this.path = path;
            this.session = session;
        }

        public String get(String name) {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Reject("缺少参数 " + name);
            }
            return value.trim();
        }

        public String opt(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                throw new Reject("参数有误 " + name);
            }
        }

        public int page() {
            return params.get("pageNo") == null ? 1 : Math.max(1, getInt("pageNo"));
        }
    }

    private static final String SERVER_KEY = "standin.server";
    private static Backend instance;

    public final String baseUrl;
    private final URI uri;
    private HttpServer server;
    /** An outage a test sets: 0 the server is unreachable, an HTTP status every request is answered with, or -1 none. */
    private int outage = -1;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger();
    /** The data file, read afresh on reset. */
    public JSONObject catalogue;
    /** Uploaded images by name, served under /upload/. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final Users users = new Users(this);
    public final Catalogue catalogues = new Catalogue(this);
    public final Applications applications = new Applications(this);
    public final Orders orders = new Orders(this);
    public final Products products = new Products(this);

    /** Starts the stand-in once per JVM (or takes the port over from a copy in another class loader). */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend(URI.create(System.getProperty("qpg.http_url", "http://127.0.0.1:18080")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    private Backend(URI uri) throws IOException {
        Object old = System.getProperties().get(SERVER_KEY);
        if (old instanceof HttpServer) {
            ((HttpServer) old).stop(0);
        }
        this.uri = uri;
        baseUrl = "http://" + uri.getHost() + ":" + uri.getPort();
        listen();
        route("/app/upload.do", this::upload);
        route("/app/version.do", req -> {
            JSONObject version = catalogue.getJSONObject("version");
            return ok(record("versionCode", version.get("versionCode"), "versionName", version.get("versionName"),
                    "url", baseUrl + "/apk/qpg_app.apk"));
        });
        users.register();
        catalogues.register();
        applications.register();
        orders.register();
        products.register();
        reset();
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        System.getProperties().put(SERVER_KEY, server);
    }

    /** Makes the server unreachable (0), answer every request with an HTTP error status, or work again (-1). */
    public synchronized void outage(int status) throws IOException {
        if (status == 0 && outage != 0) {
            server.stop(0);
        } else if (status != 0 && outage == 0) {
            listen();
        }
        outage = status;
    }

    /** Forgets every user, session and record, and reads the data file again. */
    public synchronized Backend reset() {
        try {
            outage(-1);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        sessions.clear();
        uploads.clear();
        try (InputStream in = Backend.class.getResourceAsStream("catalogue.json")) {
            catalogue = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("${base}", baseUrl));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        users.reset();
        applications.reset();
        orders.reset();
        products.reset();
        return this;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Keeps an uploaded image and answers its address. */
    private String upload(Req req) {
        if (req.file == null || req.file.length == 0) {
            throw new Reject("没有图片");
        }
        String name = "img" + (uploads.size() + 1) + ".png";
        uploads.put(name, req.file);
        return ok(record("url", baseUrl + "/upload/" + name));
    }

    // ---- replies ----

    public static String ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("msg", "ok");
        if (data != null) {
            reply.put("data", data);
        }
        return JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue);
    }

    public static String fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", 1);
        reply.put("msg", msg);
        return reply.toJSONString();
    }

    /** A paged list, read by the app from the raw body: pageNo, totalPage and list beside code. */
    public static String page(List<?> all, int pageNo, int pageSize) {
        int totalPage = (all.size() + pageSize - 1) / pageSize;
        JSONObject reply = new JSONObject(true);
        reply.put("code", 0);
        reply.put("msg", "ok");
        reply.put("pageNo", pageNo);
        reply.put("totalPage", totalPage);
        int from = Math.min(all.size(), (pageNo - 1) * pageSize);
        reply.put("list", all.subList(from, Math.min(all.size(), from + pageSize)));
        return reply.toJSONString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public JSONArray data(String name) {
        return catalogue.getJSONArray(name);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, Object> session = session(exchange);
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/upload/") || path.startsWith("/img/")) {
                byte[] image = path.startsWith("/img/") ? image(path.substring(1)) : uploads.get(path.substring(8));
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            Handler handler = routes.get(path);
            if (outage > 0) {
                send(exchange, outage, "text/plain", "outage".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req req = new Req(path, session);
            req.body = new String(body, StandardCharsets.UTF_8);
            parseForm(exchange.getRequestURI().getRawQuery(), req.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else if (!path.startsWith("/pay/")) {
                parseForm(req.body, req.params);
            }
            if (!path.startsWith("/pay/") && !"YOUR_APP_KEY".equals(req.params.get("appkey"))) {
                send(exchange, 400, "text/plain", "appkey".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String reply;
            try {
                synchronized (this) {
                    reply = handler.handle(req);
                }
            } catch (Reject e) {
                reply = fail(e.getMessage());
            }
            send(exchange, 200, reply.startsWith("<") ? "text/xml;charset=UTF-8" : "application/json;charset=UTF-8",
                    reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The session named by the request's cookie; a request without one gets a new session and its cookie. */
    private Map<String, Object> session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String id = cookie != null && cookie.startsWith("JSESSIONID=") ? cookie.substring(11) : null;
        if (id == null) {
            id = "S" + sessionIds.incrementAndGet() + "x" + Long.toHexString(System.nanoTime());
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/; HttpOnly");
        }
        return sessions.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.getResponseHeaders().add("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A picture of the catalogue, beside the data file. */
    private static byte[] image(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Splits a multipart body into its fields; the part with a filename is the uploaded file. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int name = head.indexOf("name=\"");
            if (name < 0) {
                continue;
            }
            String field = head.substring(name + 6, head.indexOf('"', name + 6));
            if (head.contains("filename=")) {
                req.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                req.params.put(field, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A record in the order its fields are put. */
    public static JSONObject record(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }
}
