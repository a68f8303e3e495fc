/*
 * Stand-in for the SDK's ad server (see README.md, "The ad-server stand-in"). Test source root;
 * also runs alone from the repo root:  java stubs/adserver/AdServer.java [port] [config.json]
 * JDK only (com.sun.net.httpserver). Binds 127.0.0.1, default port 18089, and answers
 *   GET  /init?apiKey=K                      -> {"partners":[...]}  (403 for an unknown key)
 *   GET  /auction?apiKey=K&adUnitId=U&...    -> auction envelope     (403 for an unknown key)
 *   GET  /vast/NAME                          -> vast/NAME, "{SERVER}" replaced by http://127.0.0.1:PORT
 *   GET  /media/NAME                         -> media/NAME as is
 *   GET  /track?...                          -> 204 (e=reward: the digest is recomputed and logged)
 *   POST /trackers                           -> 200, body logged
 * Every request is printed as "METHOD /path?query"; requests() returns all printed lines.
 * String values "{SERVER}" in partner objects of config.json are replaced the same way as in VAST.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdServer {
    public static final int DEFAULT_PORT = 18089;
    public static final String HOST = "127.0.0.1";

    private final int requestedPort;
    private final Path configPath;
    private final Path baseDir;
    private final Map<String, Object> config;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> auctionSecrets = new ConcurrentHashMap<>();
    private final Map<String, String> auctionRewardSecrets = new ConcurrentHashMap<>();
    private HttpServer server;
    private int boundPort;
    private ExecutorService executor;

    /**
     * port 0 picks a free port (see {@link #port()}); a null config means stubs/adserver/config.json
     * under the working dir, the repository root that the build, the tests and the example run from.
     */
    @SuppressWarnings("unchecked")
    public AdServer(int port, Path config) throws IOException {
        this.requestedPort = port;
        this.configPath = (config != null ? config : Paths.get("stubs/adserver/config.json"))
                .toAbsolutePath().normalize();
        this.baseDir = configPath.getParent();
        this.config = (Map<String, Object>) new Json(Files.readString(configPath)).value();
    }

    public AdServer(int port) throws IOException {
        this(port, null);
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(HOST, requestedPort), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        boundPort = server.getAddress().getPort();
        print("ad server listening on " + baseUrl() + " config " + configPath);
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    /** The port actually listened on. */
    public synchronized int port() {
        return boundPort != 0 ? boundPort : requestedPort;
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String baseUrl() {
        return "http://" + HOST + ":" + port();
    }

    /** Every line printed so far (request lines "METHOD /path?query" and the notes after them). */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void clearRequests() {
        log.clear();
    }

    /** The digest the SDK should send: hex(sha256(hex(sha256(secretKey+auctionSecret+userId+amount+name+timestamp)))). */
    public static String rewardDigest(String secretKey, String auctionSecret, String userId,
                                      String amount, String name, String timestamp) {
        return sha256(sha256(secretKey + auctionSecret + userId + amount + name + timestamp));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path config = args.length > 1 ? Paths.get(args[1]) : null;
        new AdServer(port, config).start();
    }

    // ---- handling -------------------------------------------------------------------------

    private void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String rawPath = ex.getRequestURI().getRawPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            print(method + " " + rawPath + (rawQuery != null ? "?" + rawQuery : ""));
            String path = rawPath.replaceAll("/+", "/");
            Map<String, String> q = query(rawQuery);
            if (path.equals("/trackers")) {
                if (!method.equals("POST")) { send(ex, 405, null, null); return; }
                String body;
                try (InputStream in = ex.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                print("trackers body: " + body);
                send(ex, 200, "application/json", "{}");
                return;
            }
            if (!method.equals("GET")) { send(ex, 405, null, null); return; }
            if (path.equals("/init")) {
                init(ex, q);
            } else if (path.equals("/auction")) {
                auction(ex, q);
            } else if (path.equals("/track")) {
                if ("reward".equals(q.get("e"))) checkReward(q);
                send(ex, 204, null, null);
            } else if (path.startsWith("/vast/")) {
                byte[] b = file("vast", path.substring(6));
                if (b == null) { send(ex, 404, null, null); return; }
                String xml = new String(b, StandardCharsets.UTF_8).replace("{SERVER}", baseUrl());
                send(ex, 200, "application/xml", xml);
            } else if (path.startsWith("/media/")) {
                String name = path.substring(7);
                byte[] b = file("media", name);
                if (b == null) { send(ex, 404, null, null); return; }
                sendBytes(ex, 200, mediaType(name), b);
            } else {
                send(ex, 404, null, null);
            }
        } catch (Exception e) {
            print("error: " + e);
            send(ex, 500, null, null);
        } finally {
            ex.close();
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> app(String apiKey) {
        Object keys = config.get("apiKeys");
        Object app = apiKey != null && keys instanceof Map ? ((Map<String, Object>) keys).get(apiKey) : null;
        return app instanceof Map ? (Map<String, Object>) app : null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> units(Map<String, Object> app) {
        Object u = app.get("adUnits");
        return u instanceof Map ? (Map<String, Object>) u : Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> partners(Object unit) {
        Object p = unit instanceof Map ? ((Map<String, Object>) unit).get("partners") : null;
        return p instanceof List ? (List<Object>) p : Collections.emptyList();
    }

    private void init(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> app = app(q.get("apiKey"));
        if (app == null) { send(ex, 403, "application/json", "{\"error\":\"unknown apiKey\"}"); return; }
        List<Object> all = new ArrayList<>();
        for (Object unit : units(app).values()) all.addAll(partners(unit));
        send(ex, 200, "application/json", "{\"partners\":" + partnersJson(all) + "}");
    }

    @SuppressWarnings("unchecked")
    private void auction(HttpExchange ex, Map<String, String> q) throws IOException {
        Map<String, Object> app = app(q.get("apiKey"));
        if (app == null) { send(ex, 403, "application/json", "{\"error\":\"unknown apiKey\"}"); return; }
        Object unit = q.get("adUnitId") == null ? null : units(app).get(q.get("adUnitId"));
        String type = unit instanceof Map ? String.valueOf(((Map<String, Object>) unit).get("type")) : "";
        String id = UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        auctionSecrets.put(id, secret);
        Object rs = app.get("rewardSecret");
        auctionRewardSecrets.put(id, rs == null ? "" : rs.toString());
        String t = baseUrl() + "/track?";
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("auctionId", id);
        out.put("auctionSecret", secret);
        out.put("trk", t + "e=auc&a=" + id
                + "&p=PARTNER_ID&s=STATUS&m=MEASURE&rt=RESPONSE_TIME&y=YIELD");
        out.put("trackerEndpoint", baseUrl() + "/trackers");
        out.put("impressionUrl", t + "e=imp&a=" + id + "&p=PARTNER_ID&m=MEASURE");
        out.put("rewardCompleteUrl", !"rewardvideo".equals(type) ? "" : t + "e=reward&a=" + id
                + "&p=PARTNER_ID&u=USER_ID&n=NAME&amt=AMOUNT&ts=TIMESTAMP&d=DIGEST");
        String json = Json.write(out);
        json = json.substring(0, json.length() - 1) + ",\"partners\":" + partnersJson(partners(unit)) + "}";
        send(ex, 200, "application/json", json);
    }

    private String partnersJson(List<Object> partners) {
        return Json.write(partners).replace("{SERVER}", baseUrl());
    }

    private void checkReward(Map<String, String> q) {
        String a = q.get("a"), d = q.get("d");
        String auctionSecret = a == null ? null : auctionSecrets.get(a);
        String secretKey = a == null ? null : auctionRewardSecrets.get(a);
        if (auctionSecret == null) {
            print("reward digest MISMATCH (unknown auction " + a + ")");
            return;
        }
        String u = q.get("u"), n = q.get("n"), amt = q.get("amt"), ts = q.get("ts");
        String expected = rewardDigest(secretKey, auctionSecret, u, amt, n, ts);
        if (expected.equals(d)) {
            print("reward digest match");
        } else {
            print("reward digest MISMATCH expected=" + expected + " got=" + d);
        }
    }

    private byte[] file(String folder, String name) throws IOException {
        Path dir = baseDir.resolve(folder).normalize();
        Path f = dir.resolve(URLDecoder.decode(name, StandardCharsets.UTF_8)).normalize();
        if (name.isEmpty() || !f.startsWith(dir) || !Files.isRegularFile(f)) return null;
        return Files.readAllBytes(f);
    }

    private static String mediaType(String name) {
        return name.toLowerCase().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        sendBytes(ex, code, type, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type",
                type.startsWith("application/json") || type.equals("application/xml") ? type + "; charset=utf-8" : type);
        boolean empty = body == null || code == 204;
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Lowercase hex of SHA-256 over the UTF-8 bytes. */
    static String sha256(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tiny JSON --------------------------------------------------------------------------

    /** Recursive descent reader into Map/List/String/Long/Double/Boolean/null, and a writer. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object value() {
            Object v = read();
            ws();
            if (i != s.length()) throw error("trailing text");
            return v;
        }

        private Object read() {
            ws();
            if (i >= s.length()) throw error("unexpected end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (peek('}')) return m;
                do { ws(); String k = string(); ws(); expect(':'); m.put(k, read()); ws(); } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (peek(']')) return l;
                do { l.add(read()); ws(); } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw error("unexpected '" + c + "'");
            return n.matches("-?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (i < s.length() && s.charAt(i) != '"') {
                char c = s.charAt(i++);
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            expect('"');
            return b.toString();
        }

        private void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }
        private boolean peek(char c) { ws(); if (i < s.length() && s.charAt(i) == c) { i++; return true; } return false; }
        private void expect(char c) { if (!peek(c)) throw error("expected '" + c + "'"); }
        private IllegalArgumentException error(String m) { return new IllegalArgumentException("config JSON: " + m + " at " + i); }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(b, v);
            return b.toString();
        }

        private static void write(StringBuilder b, Object v) {
            if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (int k = 0; k < ((List<?>) v).size(); k++) {
                    if (k > 0) b.append(',');
                    write(b, ((List<?>) v).get(k));
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(v); // Number, Boolean, null
            }
        }
    }
}
