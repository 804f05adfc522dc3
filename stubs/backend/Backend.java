package backend;

import com.fenvaza.mallcomm.Helpers.PasswordChecker;
import com.fenvaza.mallcomm.Helpers.RequestSigner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's web API, which can't be had: a small HTTP server on loopback (port 8787,
 * the port of the app's url_* settings). It reads each request's signed "data" value back with the
 * app's RequestSigner scheme, and answers the paths the app calls from in-memory state loaded
 * from the seed data in seed/ (one object, the files' keys together): {"results": ...} on
 * success (a redirect where a path answers with a URI), {"code", "message"} on failure. Each
 * area's paths are in a class of its own.
 * Files under files/ are served as they are (images, documents, plugin pages), and files/img/ also
 * as the API's icon sets (<host>/img/iphone/IconHome.png), with plain placeholder shapes.
 */
public class Backend {
    public static final int PORT = 8787;
    static final Path HOME = Paths.get("stubs/backend");

    private static Backend running;

    /** The state: the seed's objects, changed by the requests. */
    public final JSONObject db;
    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();

    interface Route {
        Object handle(Map<String, String> query, JSONObject body) throws Exception;
    }

    /** A refused request: its code and message go back to the app. */
    static class Refusal extends Exception {
        final String code;
        /** The HTTP status, when a path answers its refusals otherwise than by the code's. */
        int status;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }

        Refusal(String code, String message, int status) {
            this(code, message);
            this.status = status;
        }
    }

    private Backend() throws Exception {
        db = new JSONObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(HOME.resolve("seed"), "*.json")) {
            for (Path file : files) {
                JSONObject part = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
                for (String key : part.keySet()) db.put(key, part.get(key));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::serve);
        route("app_config/theme", (q, b) -> centre(q).getJSONObject("theme"));
        SignIn.register(this);
        Registration.register(this);
        Shell.register(this);
        Content.register(this);
        Web.register(this);
        Profiles.register(this);
        Ordering.register(this);
        server.start();
    }

    /** Starts the server with a fresh copy of the seed, stopping one already running. */
    public static synchronized Backend start() throws Exception {
        stop();
        running = new Backend();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) running.server.stop(0);
        running = null;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    JSONObject centre(Map<String, String> query) throws Exception {
        return find(db.getJSONArray("centres"), "id", Integer.parseInt(query.getOrDefault("centreid", "0")));
    }

    static JSONObject find(JSONArray list, String key, Object value) throws Refusal {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && String.valueOf(value).equals(item.optString(key))) return item;
        }
        throw new Refusal("not_found", "Not found");
    }

    /** Whether the list holds the value (compared as strings, as find() compares). */
    static boolean contains(JSONArray list, Object value) {
        for (int i = 0; list != null && i < list.length(); i++)
            if (String.valueOf(value).equals(list.optString(i))) return true;
        return false;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            // the host prefix (api/, food/, payments/ ...) is not part of the path
            String route = path.substring(path.indexOf('/') + 1).replaceAll("^/+|/+$", "");
            // files/, and a host's icon sets (img/iphone/..., the app's default set) from files/img/
            if (path.startsWith("files/") || route.startsWith("img/")) {
                Path file = HOME.resolve("files").resolve(route).normalize();
                if (file.startsWith(HOME.resolve("files")) && Files.isRegularFile(file)) {
                    reply(exchange, 200, Files.readAllBytes(file), contentType(file.toString()));
                    return;
                }
            }
            Route handler = routes.get(route);
            if (handler == null) {
                reply(exchange, 404, error("not_found", "No such path: " + route));
                return;
            }
            Map<String, String> query = readQuery(exchange.getRequestURI().getRawQuery());
            // the signed-in session's token (JsonUtils sends it as a bearer token) as "session"
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null) query.put("session", auth.replaceFirst("^Bearer ", ""));
            byte[] in = exchange.getRequestBody().readAllBytes();
            String text = new String(in, StandardCharsets.UTF_8);
            // a form posting the signed "data" value (plugin submits) carries the query in its body
            if (text.startsWith("data=")) query.putAll(readQuery("data=" + split(text).get("data")));
            JSONObject body = in.length > 0 && !text.startsWith("data=") ? new JSONObject(text) : null;
            Object result;
            synchronized (this) {
                result = handler.handle(query, body);
            }
            if (result instanceof byte[]) reply(exchange, 200, (byte[]) result, "text/html; charset=utf-8");
            else if (result instanceof URI) {
                // a page that sends the browser on (the SSO sign-in's return to the app)
                exchange.getResponseHeaders().set("Location", result.toString());
                reply(exchange, 302, new byte[0], "text/html; charset=utf-8");
            }
            else reply(exchange, 200, new JSONObject().put("results", result == null ? JSONObject.NULL : result));
        } catch (Refusal refusal) {
            // an error status with the body, as ApiResponse.fromResult reads it: a code of the
            // body's it doesn't know falls back to the HTTP status (200 would read as success)
            int status = refusal.status != 0 ? refusal.status : refusal.code.equals("unauthorised") ? 401 : refusal.code.equals("login_timeout") ? 440
                    : refusal.code.equals("not_found") ? 404 : 400;
            reply(exchange, status, error(refusal.code, refusal.getMessage()));
        } catch (Exception e) {
            reply(exchange, 500, error("error", String.valueOf(e)));
        }
    }

    /** The signed "data" value: Base64 of the query, a dot, its signature. */
    static Map<String, String> readQuery(String rawQuery) throws Refusal {
        Map<String, String> outer = split(rawQuery);
        String data = outer.get("data");
        if (data == null) return outer;
        String packed = data.substring(0, Math.max(0, data.indexOf('.')));
        String query = new String(Base64.getUrlDecoder().decode(packed), StandardCharsets.UTF_8);
        RequestSigner signer = new RequestSigner(PasswordChecker.decode(new int[9]));
        if (!signer.sign(query).equals(data)) throw new Refusal("unauthorised", "Bad signature");
        return split(query);
    }

    static Map<String, String> split(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null) return map;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        reply(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
