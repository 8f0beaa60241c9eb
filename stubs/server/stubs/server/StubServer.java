// Stands in for the app's servers (the older /im API with its /m H5 pages, the newer HTTPS API,
// the photo-answer and micro-lesson upload services, the version check and the IM service), all on
// this machine. Data lives in memory, seeded from seed.json; what one request stores a later one reads.
// Start: StubServer.start(18080, 18443) / stop(), or its main from the project root (it reads
// stubs/server/stubs/server/seed.json and server.p12; -Dstubserver.dir=... names another folder).
// HTTP 127.0.0.1:18080: /im/... (older API, also without /im), /m/... pages, /imsvc/... (IM), /file/..., /mockexam/...;
// HTTPS 127.0.0.1:18443 (certificate = src/main/assets/zhixike_srca.cer): /api/... (newer API), /im/...
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    public static final String HOST = "127.0.0.1";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final String DIR = System.getProperty("stubserver.dir", "stubs/server/stubs/server");
    static final String KEYSTORE_PASSWORD = "stubpass";

    final Store store;
    final int httpPort, httpsPort;
    private HttpServer http;
    private HttpsServer https;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    interface Route { Object handle(Req r) throws Exception; }

    /** A request: path without the namespace, its parameters (query, form, JSON or multipart fields) and files. */
    static class Req {
        String method, path, contentType, token;
        byte[] body;
        final Map<String, String> params = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        JsonElement json;
        int status = 200;
        String responseType;
        HttpExchange ex;

        String p(String name) { return params.get(name); }
        String p(String name, String def) { String v = params.get(name); return v == null || v.isEmpty() ? def : v; }
        int i(String name, int def) {
            try { return Integer.parseInt(params.get(name).trim()); } catch (Exception e) { return def; }
        }
        JsonObject obj() { return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject(); }
    }

    static class Upload { String field, filename, contentType; byte[] data; }

    /** A bytes answer: a stored file or a page. */
    static class Raw { final String type; final byte[] data; Raw(String t, byte[] d) { type = t; data = d; } }

    private StubServer(int httpPort, int httpsPort) throws IOException {
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        store = Store.load(new File(DIR, "seed.json"));
        new OldApi(this).register();
        new NewApi(this).register();
        new ImService(this).register();
        Pages.register(this);
        new Datings(store).register(this);
        new MockExam(store).register(this);
    }

    public static StubServer start(int httpPort, int httpsPort) {
        try {
            StubServer s = new StubServer(httpPort, httpsPort);
            s.http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 50);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(Executors.newCachedThreadPool());
            s.http.start();
            if (httpsPort > 0) {
                s.https = HttpsServer.create(new InetSocketAddress(HOST, httpsPort), 50);
                s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s.https.createContext("/", s::serve);
                s.https.setExecutor(Executors.newCachedThreadPool());
                s.https.start();
            }
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    public static void main(String[] args) {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 18443;
        start(httpPort, httpsPort);
        System.out.println("stub server on http://" + HOST + ":" + httpPort + " and https://" + HOST + ":" + httpsPort);
    }

    /** The SMS check code last sent to this phone (the stand-in's SMS inbox), or null. */
    public String lastCheckCode(String phone) { return OldApi.CHECK_CODES.get(phone); }

    /** The records of a table as a JSON array, e.g. "leaves", "homeworks", "files". */
    public String table(String name) { return GSON.toJson(arr(store.table(name))); }

    /** Adds a record (a JSON object) to a table, e.g. a newer app version to "versions". */
    public void put(String table, String json) { store.table(table).add(JsonParser.parseString(json).getAsJsonObject()); }

    /** Answers each later request to the path (as the app names it, e.g. "/im/user/register") with this JSON, e.g. a return code that the data here never brings about. */
    public void answer(String path, String json) { route(path, r -> JsonParser.parseString(json)); }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(DIR, "server.p12"))) {
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    void route(String path, Route r) { routes.put(path, r); }

    /** Finds the handler: exact path first, then the longest registered prefix ending in "/*". */
    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) return r;
        String best = null;
        for (String k : routes.keySet()) {
            if (k.endsWith("/*") && path.startsWith(k.substring(0, k.length() - 1))
                    && (best == null || k.length() > best.length())) best = k;
        }
        return best == null ? null : routes.get(best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.token = ex.getRequestHeaders().getFirst("token");
            r.body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            parseBody(r);
            Route route = find(r.path);
            Object out = route == null ? notFound(r) : route.handle(r);
            send(ex, r, out);
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("ret", -1);
            err.addProperty("status", "FAIL");
            err.addProperty("msg", String.valueOf(e));
            err.addProperty("error", String.valueOf(e));
            r.status = 500;
            send(ex, r, err);
        }
    }

    private Object notFound(Req r) {
        r.status = 404;
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("status", "FAIL");
        o.addProperty("msg", "not served: " + r.path);
        o.addProperty("error", "not served: " + r.path);
        return o;
    }

    private void send(HttpExchange ex, Req r, Object out) throws IOException {
        byte[] data;
        String type;
        if (out instanceof Raw) {
            data = ((Raw) out).data;
            type = ((Raw) out).type;
        } else {
            data = (out instanceof String ? (String) out : GSON.toJson((JsonElement) out)).getBytes(StandardCharsets.UTF_8);
            type = r.responseType != null ? r.responseType : out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(r.status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** Form, JSON (also the crypto-json and text types the newer client sends as plain JSON) and multipart bodies. */
    static void parseBody(Req r) {
        if (r.body.length == 0) return;
        String ct = r.contentType == null ? "" : r.contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            parseMultipart(r, ct);
            return;
        }
        String text = new String(r.body, StandardCharsets.UTF_8);
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(text, r.params);
            return;
        }
        try {
            r.json = JsonParser.parseString(text);
            if (r.json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        } catch (Exception notJson) {
            parseQuery(text, r.params);
        }
    }

    private static void parseMultipart(Req r, String ct) {
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return;
        String boundary = r.contentType.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(b, sep, headEnd + 4);
            if (next < 0) break;
            byte[] data = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), filename = attr(head, "filename");
            if (filename != null) {
                Upload u = new Upload();
                u.field = name;
                u.filename = filename;
                u.data = data;
                for (String line : head.split("\r\n"))
                    if (line.toLowerCase().startsWith("content-type:")) u.contentType = line.substring(13).trim();
                r.files.put(name, u);
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String k = key + "=\"";
        int i = head.indexOf("; " + k);
        if (i < 0) i = head.indexOf(";" + k);
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- answers -------------------------------------------------------------------------------

    /** The older API's answer: {"ret":0,"msg":"...","content":...}. */
    static JsonObject ok(Object content) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.addProperty("msg", "成功"); // some callers check this text for success
        if (content != null) o.add("content", toJson(content));
        return o;
    }

    /** The older API's error answer: ret -1 and the message the screens show. */
    static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonElement toJson(Object o) {
        if (o instanceof JsonElement) return (JsonElement) o;
        if (o instanceof String) return new JsonPrimitive((String) o);
        if (o instanceof Number) return new JsonPrimitive((Number) o);
        if (o instanceof Boolean) return new JsonPrimitive((Boolean) o);
        return GSON.toJsonTree(o);
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    /** Base URL of this server as the app reaches it over plain HTTP. */
    String httpBase() { return "http://" + HOST + ":" + httpPort; }
}
