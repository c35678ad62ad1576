// A stand-in for the app's backend, which cannot be had: a small in-process HTTP server for tests and the start.
package com.fenrarex.diabetes.server;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * POST base + api id with a JSON body or multipart ("data" part + file parts); GET base + "files/" + name serves
 * uploads. Replies {"errcode":0,"errmsg":"","data":...} or {...,"data_list":[...]}; errors carry no data key.
 * Endpoints are handlers registered under their id (see LoginApi).
 */
public final class StubServer {
    public interface Handler { JsonObject handle(Req r) throws Exception; }

    /** Thrown by a handler to answer error(code, msg). */
    public static final class ApiError extends RuntimeException {
        final int code;
        public ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Charset UTF8 = Charset.forName("UTF-8"), LATIN1 = Charset.forName("ISO-8859-1");
    static final String SEED_DIR = "stubs/server/com/fenrarex/diabetes/server/";
    /** The seed files, each area's tables in its own; rows of a table named in several are joined. */
    static final String[] SEEDS = {"seed.json", "seed-feed.json", "seed-records.json", "seed-together.json", "seed-messages.json"};
    /** Ids that work with a stale token: login, SMS code, logout. */
    static final Set<String> NO_TOKEN_CHECK = new HashSet<>(Arrays.asList("1001", "1003", "1007"));
    private static StubServer instance;

    final Map<String, Handler> handlers = new HashMap<>();
    final Map<String, Req> last = new HashMap<>();
    final List<Req> log = new ArrayList<>();
    final Random random = new Random();
    Store store;
    HttpServer http;
    ExecutorService pool;
    File dir;
    String base;
    int fileSeq;

    private StubServer() {
        LoginApi.register(this);
        MessageApi.register(this);
        RecordApi.register(this);
        FeedApi.register(this);
        TogetherApi.register(this);
        UserApi.register(this);
    }

    // ---- public API for tests and the app's start ----

    /** Starts the shared backend if it is not running; returns its base URL, e.g. "http://127.0.0.1:PORT/". */
    public static synchronized String start() {
        if (instance == null) {
            StubServer s = new StubServer();
            s.open();
            instance = s;
        }
        return instance.base;
    }

    public static synchronized void stop() {
        if (instance == null) return;
        instance.http.stop(0);
        instance.pool.shutdownNow();
        instance = null;
    }

    /** The running backend (null when stopped), for its state and handlers. */
    public static StubServer get() { return instance; }

    public static String baseUrl() { return instance == null ? null : instance.base; }

    /** Drops all state (users, tokens, codes, requests) and loads the seed again. */
    public static void reset() {
        start();
        StubServer s = instance;
        synchronized (s) { s.store = new Store(s.loadSeed()); s.last.clear(); s.log.clear(); }
    }

    /** The last SMS code made by 1003 for this mobile number, or null. */
    public static String smsCode(String mobile) {
        StubServer s = running();
        synchronized (s) { return s.store.smsCodes.get(mobile); }
    }

    /** The last request to an API id (with its parsed fields), or null. */
    public static Req lastRequest(String api) {
        StubServer s = running();
        synchronized (s) { return s.last.get(api); }
    }

    /** Every request so far, oldest first. */
    public static List<Req> requests() {
        StubServer s = running();
        synchronized (s) { return new ArrayList<>(s.log); }
    }

    public static Store store() { return running().store; }

    private static StubServer running() {
        StubServer s = instance;
        if (s == null) throw new IllegalStateException("stub backend not started");
        return s;
    }

    public void on(String api, Handler h) { handlers.put(api, h); }

    public String fileUrl(String name) { return base + "files/" + name; }

    // ---- reply helpers ----

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", 0);
        o.addProperty("errmsg", "");
        return o;
    }

    public static JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("data", tree(data));
        return o;
    }

    /** A reply that carries the message the app shows. */
    public static JsonObject said(String msg, JsonObject reply) {
        reply.addProperty("errmsg", msg);
        return reply;
    }

    public static JsonObject okList(Collection<?> list) {
        JsonObject o = ok();
        o.add("data_list", tree(list));
        return o;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", msg);
        return o;
    }

    public static JsonElement tree(Object o) { return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o); }

    // ---- transport ----

    private void open() {
        try {
            dir = java.nio.file.Files.createTempDirectory("stub-server-files").toFile();
            // the account icons the sign-in stand-in (com.umeng.socialize.UMShareAPI) hands back
            for (String p : new String[]{"weixin", "qq"}) image(new File(dir, "icon_" + p + ".png"), p.hashCode());
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            store = new Store(loadSeed());
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
            http.setExecutor(pool);
            http.createContext("/", this::exchange);
            http.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("files/")) { serveFile(ex, path.substring(6)); return; }
            Req r = new Req(this, path);
            byte[] body = readAll(ex.getRequestBody());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
                r.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            JsonObject reply;
            synchronized (this) { reply = dispatch(r, body, ex.getRequestHeaders().getFirst("Content-Type")); }
            byte[] out = GSON.toJson(reply).getBytes(UTF8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(Req r, byte[] body, String type) {
        try {
            parse(r, body, type);
        } catch (RuntimeException e) {
            return error(400, "请求格式错误: " + e.getMessage());
        }
        last.put(r.api, r);
        log.add(r);
        String token = r.header("token");
        if (token != null && !token.isEmpty()) {
            Integer uid = store.tokens.get(token);
            r.user = uid == null ? null : store.user(uid);
            if (r.user == null && !NO_TOKEN_CHECK.contains(r.api)) return error(1001, "登录已过期");
        }
        Handler h = handlers.get(r.api);
        if (h == null) return error(404, "未知接口: " + r.api);
        try {
            JsonObject reply = h.handle(r);
            return reply == null ? ok() : reply;
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return error(500, "服务器错误: " + e);
        }
    }

    /** Reads a JSON body, or a multipart body ("data" JSON part, other text parts, file parts saved to dir). */
    private void parse(Req r, byte[] body, String type) {
        Matcher b = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (b == null || !type.toLowerCase().startsWith("multipart/") || !b.find()) {
            r.data = json(new String(body, UTF8));
            return;
        }
        Map<String, String> text = new LinkedHashMap<>();
        for (String part : new String(body, LATIN1).split(Pattern.quote("--" + b.group(1)))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file == null) { text.put(name, new String(content.getBytes(LATIN1), UTF8)); continue; }
            String ext = file.matches(".*\\.[A-Za-z0-9]{1,5}$") ? file.substring(file.lastIndexOf('.')) : ".jpg";
            String saved = "up" + (++fileSeq) + ext;
            try (OutputStream o = new FileOutputStream(new File(dir, saved))) { o.write(content.getBytes(LATIN1)); }
            catch (IOException e) { throw new UncheckedIOException(e); }
            r.files.put(name, saved);
        }
        r.data = json(text.remove("data"));
        for (Map.Entry<String, String> e : text.entrySet()) if (!r.data.has(e.getKey())) r.data.addProperty(e.getKey(), e.getValue());
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static JsonObject json(String s) {
        if (s == null || s.trim().isEmpty()) return new JsonObject();
        JsonElement e = JsonParser.parseString(s);
        if (!e.isJsonObject()) throw new JsonParseException("not a JSON object");
        return e.getAsJsonObject();
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, f.length());
        try (InputStream in = new FileInputStream(f)) { copy(in, ex.getResponseBody()); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        copy(in, o);
        return o.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    }

    // ---- seed ----

    /** seed.json from the class path, else from the project root (Maven does not copy it to test-classes). */
    private JsonObject loadSeed() {
        JsonObject all = new JsonObject();
        for (String name : SEEDS) {
            try (InputStream cp = StubServer.class.getResourceAsStream(name);
                 InputStream in = cp != null ? cp : new FileInputStream(SEED_DIR + name)) {
                JsonObject one = fix(JsonParser.parseString(new String(readAll(in), UTF8))).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : one.entrySet())
                    if (all.has(e.getKey()) && e.getValue().isJsonArray()) all.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    else all.add(e.getKey(), e.getValue());
            } catch (IOException e) {
                throw new UncheckedIOException("stub backend seed not found: " + SEED_DIR + name, e);
            }
        }
        return all;
    }

    /** Seed strings "files/x.png" become URLs of generated images; "d-N HH:mm" become dates N days ago. */
    private JsonElement fix(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) c.setValue(fix(c.getValue()));
        if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, fix(e.getAsJsonArray().get(i)));
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) return e;
        String s = e.getAsString();
        Matcher d = Pattern.compile("^d-(\\d+) (\\d\\d:\\d\\d)$").matcher(s);
        if (d.find()) return new JsonPrimitive(Store.time(new Date(System.currentTimeMillis()
                - 86400000L * Integer.parseInt(d.group(1)))).substring(0, 11) + d.group(2));
        if (!s.startsWith("files/")) return e;
        File f = new File(dir, s.substring(6));
        if (!f.exists()) image(f, s.hashCode());
        return new JsonPrimitive(base + s);
    }

    private static void image(File f, int seed) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(35, 18, 50, 50);
        g.fillOval(15, 75, 90, 80);
        g.dispose();
        try { ImageIO.write(img, "png", f); } catch (IOException x) { throw new UncheckedIOException(x); }
    }
}
