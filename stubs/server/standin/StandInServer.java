// A stand-in server for the sites and the news API the app fetches, for tests and the start.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves HTTPS on one listener and routes each request by its Host header, with any port stripped:
 * the news host goes to a small JSON API built from news.json beside the root, and any other host
 * gets an HTML file found under root by host name and path. start reads the JSON and the keystore
 * before binding, so a missing file makes the start fail, and the port stays bound until stop.
 * Each API reply carries status "success". The news and topic lists are cut into 1-based pages of
 * count items, with count_total giving the full size, and a missing or unparsable page or count
 * falls back to 1 or 10. Unknown routes, paths containing "..", paths that leave root and absent
 * files give 404, and a runtime error gives 500 with its text.
 */
public final class StandInServer {
    static final String NEWS_HOST = "newsapi.example";
    private static final Gson GSON = new Gson();

    private final HttpsServer server;
    private final ExecutorService pool;
    private final Path root;
    private final JsonObject data;

    private StandInServer(HttpsServer server, ExecutorService pool, Path root, JsonObject data) {
        this.server = server;
        this.pool = pool;
        this.root = root;
        this.data = data;
    }

    /** Binds 127.0.0.1:443, serves the site files under root and the news data beside it. */
    public static StandInServer start(Path root) throws Exception {
        Path absRoot = root.toAbsolutePath().normalize();
        String news = new String(Files.readAllBytes(absRoot.resolveSibling("news.json")), StandardCharsets.UTF_8);
        JsonObject data = GSON.fromJson(news, JsonObject.class);

        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(Path.of(
                System.getProperty("standin.keystore", "target/standin/keystore.jks")))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        StandInServer s = new StandInServer(server, pool, absRoot, data);
        server.createContext("/", s::handle);
        server.start();
        return s;
    }

    /** Stops at once and frees the port. */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start(Path.of(args.length > 0 ? args[0] : "stubs/server/sites"));
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
            if (host.equals(NEWS_HOST)) {
                api(ex);
            } else {
                site(ex, host);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void site(HttpExchange ex, String host) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path == null || path.isEmpty()) path = "/";
        if (path.endsWith("/")) path += "index.html";
        if (host.isEmpty() || host.contains("..") || host.contains("/") || path.contains("..")) {
            notFound(ex);
            return;
        }
        Path file = root.resolve(host + path).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            notFound(ex);
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file));
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        JsonObject out = new JsonObject();
        out.addProperty("status", "success");
        if (method.equals("GET") && path.equals("/api/home")) {
            JsonArray featured = new JsonArray();
            for (JsonObject n : news(true)) featured.add(story(n));
            out.add("featured", featured);
            out.add("topic", topics(""));
        } else if (method.equals("POST") && path.equals("/api/news")) {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject req = GSON.fromJson(body, JsonObject.class);
            if (req == null) req = new JsonObject();
            List<JsonObject> all = news(intOf(req.get("feature"), 0) == 1);
            JsonArray page = new JsonArray();
            for (JsonObject n : page(all, intOf(req.get("page"), 1), intOf(req.get("count"), 10))) {
                page.add(story(n));
            }
            out.addProperty("count_total", all.size());
            out.add("news", page);
        } else if (method.equals("GET") && path.equals("/api/topics")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            JsonArray all = topics(q.getOrDefault("q", ""));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : all) list.add(e.getAsJsonObject());
            JsonArray page = new JsonArray();
            for (JsonObject t : page(list, parse(q.get("page"), 1), parse(q.get("count"), 10))) page.add(t);
            out.addProperty("count_total", list.size());
            out.add("topics", page);
        } else {
            notFound(ex);
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> news(boolean featured) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (n.has("featured") && n.get("featured").getAsBoolean() == featured) list.add(n);
        }
        return list;
    }

    private static JsonObject story(JsonObject n) {
        JsonObject o = new JsonObject();
        o.add("title", n.get("title"));
        o.add("url", n.get("url"));
        return o;
    }

    private JsonArray topics(String q) {
        String needle = q.toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("topics")) {
            String name = e.getAsJsonObject().get("name").getAsString();
            if (name.toLowerCase(Locale.ROOT).contains(needle)) {
                JsonObject o = new JsonObject();
                o.addProperty("name", name);
                out.add(o);
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, int page, int count) {
        if (page < 1 || count < 1) return new ArrayList<>();
        long from = (long) (page - 1) * count;
        if (from >= all.size()) return new ArrayList<>();
        return all.subList((int) from, (int) Math.min(all.size(), from + count));
    }

    private static int intOf(JsonElement e, int dflt) {
        try {
            return e == null || e.isJsonNull() ? dflt : e.getAsInt();
        } catch (RuntimeException x) {
            return dflt;
        }
    }

    private static int parse(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException x) {
            return dflt;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
