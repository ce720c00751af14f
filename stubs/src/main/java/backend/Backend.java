package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * The replacement of the app's own HTTP backend, on the JDK's HTTP server. It answers each
 * "module/path" (and "module/method/path") that a part's Endpoints register, from an in-memory
 * Store, in the app's JSON form {code, msg, data}. A request whose sign is not the app's (see Sign)
 * is refused with code 403. Start it in-process with start(port), 0 for a
 * free port, or alone: java backend.Backend [PORT] (default 8080).
 */
public class Backend {
    public static final int DEFAULT_PORT = 8080;
    public static final Logger LOG = Logger.getLogger("backend");
    public final Store store = new Store();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> rawRoutes = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;

    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        for (Endpoints endpoints : ServiceLoader.load(Endpoints.class, Backend.class.getClassLoader())) {
            endpoints.register(backend);
        }
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.createContext("/", backend::serve);
        backend.server.setExecutor(Executors.newCachedThreadPool());
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("backend listening on " + backend.baseUrl());
    }

    /** Registers the handler of "module/path"; one part owns each path. */
    public void on(String path, Handler handler) {
        if (routes.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException(path + " is registered twice");
        }
    }

    /**
     * Registers a handler whose result goes out as it is, unsigned and unwrapped: for the outside
     * web APIs the app calls besides its own server (WeChat's sns API), and the web pages its web
     * screens load (a String result goes out as an HTML page).
     */
    public void onRaw(String path, Handler handler) {
        rawRoutes.put(path, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the app's AppConfig.baseUrl is set to, to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A reply in the app's form. */
    public static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return body;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Object body;
        try {
            Request request = parse(exchange, path);
            Handler raw = rawRoutes.get(path);
            Handler handler = routes.get(path);
            if (raw != null) {
                body = raw.handle(request);
            } else {
                if (handler == null) throw new ApiException(404, "no such path: " + path);
                if (!Sign.valid(path, request.param("sign"))) throw new ApiException(403, "签名错误");
                Object result = handler.handle(request);
                body = result instanceof Reply ? reply(((Reply) result).code, ((Reply) result).msg, ((Reply) result).data)
                        : reply(200, "success", result);
            }
        } catch (ApiException e) {
            body = reply(e.code, e.getMessage(), null);
        } catch (Exception e) {
            LOG.warning(path + ": " + e);
            body = reply(500, String.valueOf(e), null);
        }
        boolean page = body instanceof String;
        byte[] out = (page ? (String) body : gson.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Request parse(HttpExchange exchange, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        Request request = new Request(path, params, token, store);
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return request;
    }

    private static void parseForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Splits a multipart body into its fields (params) and files (files, by field name). */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                request.files.put(name.group(1), bytes);
            } else {
                request.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
