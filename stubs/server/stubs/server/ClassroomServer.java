// Stands in for the classroom server on the teacher's PC (not rebuilt): it announces the class by
// the UDP broadcast the students' WisdomCoreService listens for, serves the com.green.messenger
// config and login over HTTP, accepts the messenger's TLS/XML socket, and passes on class commands.
package stubs.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClassroomServer {
    public static final int UDP_PORT = 9000;
    private final String classId, classToken, teacherId;
    private final int httpPort, tlsPort;
    private HttpServer http;
    private ServerSocket tls;
    /** messenger token (mbtk) -> student id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** student id -> writer of its open socket */
    private final Map<String, Writer> online = new ConcurrentHashMap<>();
    /** resources (files) posted through the messenger, by resource id */
    public final Map<String, byte[]> resources = new ConcurrentHashMap<>();
    /** what the students sent to the teacher, oldest first */
    public final List<String> received = java.util.Collections.synchronizedList(new ArrayList<>());

    private ClassroomServer(String classId, String classToken, String teacherId, int httpPort, int tlsPort) {
        this.classId = classId;
        this.classToken = classToken;
        this.teacherId = teacherId;
        this.httpPort = httpPort;
        this.tlsPort = tlsPort;
    }

    /** Starts the teacher's side of class classId; students log in to the messenger with classToken. */
    public static ClassroomServer start(String classId, String classToken, String teacherId, int httpPort, int tlsPort) {
        ClassroomServer c = new ClassroomServer(classId, classToken, teacherId, httpPort, tlsPort);
        try {
            c.http = HttpServer.create(new InetSocketAddress(StubServer.HOST, httpPort), 20);
            c.http.createContext("/", c::serveHttp);
            c.http.start();
            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(StubServer.DIR + "/server.p12")) {
                ks.load(in, StubServer.KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, StubServer.KEYSTORE_PASSWORD.toCharArray());
            ctx.init(kmf.getKeyManagers(), null, null);
            c.tls = ctx.getServerSocketFactory().createServerSocket(tlsPort, 20, InetAddress.getByName(StubServer.HOST));
            Thread t = new Thread(c::acceptLoop, "classroom-tls");
            t.setDaemon(true);
            t.start();
            return c;
        } catch (Exception e) {
            throw new IllegalStateException("classroom stand-in could not start", e);
        }
    }

    public void stop() {
        if (http != null) http.stop(0);
        try { if (tls != null) tls.close(); } catch (IOException ignored) { }
    }

    /** The class announcement, as the students' UDP watcher parses it. */
    public String announcement() {
        JsonObject o = new JsonObject();
        o.addProperty("class_id", classId);
        o.addProperty("ip", StubServer.HOST);
        o.addProperty("mscurl", "http://127.0.0.1:" + httpPort + "/config");
        o.addProperty("mstoken", classToken);
        o.addProperty("fileurl", "http://127.0.0.1:" + httpPort);
        o.addProperty("teaId", teacherId);
        return o.toString();
    }

    /** Sends the announcement to the students' UDP port on this machine. */
    public void announce(int udpPort) throws IOException {
        byte[] data = announcement().getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(StubServer.HOST), udpPort));
        }
    }

    /** Passes a class command to one logged-in student (or to all when to is null); returns how many got it. */
    public int command(String to, String body) throws IOException {
        int n = 0;
        for (Map.Entry<String, Writer> e : online.entrySet()) {
            if (to != null && !to.equals(e.getKey())) continue;
            String msg = "<Message from='" + teacherId + "' to='" + e.getKey() + "' id='" + UUID.randomUUID()
                    + "' type='TextChat' time='" + now("yyyy-MM-dd HH:mm:ss.SSS") + "'><body>" + xml(body) + "</body></Message>";
            synchronized (e.getValue()) {
                e.getValue().write(msg);
                e.getValue().flush();
            }
            n++;
        }
        return n;
    }

    public boolean isOnline(String studentId) { return online.containsKey(studentId); }

    // ---- HTTP: config, login, logout, server time, LAN file upload, quiz and exam pages ----

    /** The pages of LibSystemInfo.getQuestionWebUrl and getTestWebUrl: phone or pad part, page, analysis. */
    private static final Pattern PAGE = Pattern.compile("/(phone|pad)/(quiz/question|test/practice)(/analysis)?");

    private void serveHttp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        StubServer.parseQuery(ex.getRequestURI().getRawQuery(), p);
        byte[] body = StubServer.readAll(ex.getRequestBody());
        StubServer.parseQuery(new String(body, StandardCharsets.UTF_8), p);
        String out, type = "application/json; charset=utf-8";
        Matcher page = PAGE.matcher(path);
        if (path.equals("/config")) {
            String web = "<server host='127.0.0.1' port='" + httpPort + "' ssl='0' "
                    + "login='/gmf/login?username=&password=&devicetype=&pushid=' "
                    + "logout='/gmf/logout?username=&token=&devicetype='/>";
            out = "<?xml version='1.0' encoding='utf-8'?><cloudservers><authservers>" + web + "</authservers>"
                    + "<imservers><server host='127.0.0.1' port='" + tlsPort + "' ssl='1'/></imservers>"
                    + "<webservers>" + web + "</webservers><resservers>" + web + "</resservers></cloudservers>";
            type = "text/xml; charset=utf-8";
        } else if (path.equals("/gmf/login")) {
            if (p.get("username") == null || !md5(classToken).equalsIgnoreCase(p.get("password"))) {
                out = reason("405", "auth failed", null);
            } else {
                String mbtk = UUID.randomUUID().toString().replace("-", "");
                sessions.put(mbtk, p.get("username"));
                JsonObject d = new JsonObject();
                d.addProperty("mbtk", mbtk);
                d.addProperty("id", p.get("username"));
                d.addProperty("nn", p.get("username"));
                out = reason("200", "ok", d);
            }
        } else if (path.equals("/gmf/logout")) {
            sessions.remove(String.valueOf(p.get("token")));
            Writer w = online.remove(String.valueOf(p.get("username")));
            if (w != null) w.close();
            out = reason("200", "ok", null);
        } else if (path.equals("/auth/now")) {
            JsonObject d = new JsonObject();
            d.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
            out = reason("200", "ok", d);
        } else if (path.equals("/resource/post") && p.get("resourceid") != null) {
            resources.put(p.get("resourceid"), multipartFile(ex, body));
            out = reason("200", "ok", null);
        } else if (path.startsWith("/resource/get/")) {
            byte[] data = resources.get(path.substring(14));
            if (data == null) data = new byte[0];
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(data); }
            return;
        } else if (path.startsWith("/wisdom-offline/api/file/upload")) {
            received.add("file:" + body.length);
            JsonObject o = new JsonObject();
            o.addProperty("status", "OK");
            o.addProperty("error", "");
            o.addProperty("content", "/files/" + UUID.randomUUID());
            out = o.toString();
        } else if (page.matches()) {
            boolean quiz = page.group(2).equals("quiz/question");
            String title = (quiz ? "随堂练习" : "随堂测验") + (page.group(3) != null ? "解析" : "");
            out = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h1>" + title
                    + "</h1><p>" + xml(String.valueOf(p.get(quiz ? "clsQuizId" : "clsTestId"))) + "</p><p>"
                    + xml(String.valueOf(p.get("token"))) + "</p></body></html>";
            type = "text/html; charset=utf-8";
        } else {
            out = reason("404", "not served", null);
        }
        byte[] data = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    /** The first file part of a multipart body, or the body itself. */
    private static byte[] multipartFile(HttpExchange ex, byte[] body) {
        StubServer.Req r = new StubServer.Req();
        r.body = body;
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        StubServer.parseBody(r);
        return r.files.isEmpty() ? body : r.files.values().iterator().next().data;
    }

    private static String reason(String code, String message, JsonObject data) {
        JsonObject o = new JsonObject(), r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        o.add("reason", r);
        if (data != null) o.add("data", data);
        return o.toString();
    }

    // ---- TLS: the messenger socket ----

    private static final Pattern ATTR = Pattern.compile("(\\w+)='([^']*)'|(\\w+)=\"([^\"]*)\"");

    private void acceptLoop() {
        while (!tls.isClosed()) {
            try {
                Socket s = tls.accept();
                Thread t = new Thread(() -> session(s), "classroom-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket s) {
        String student = null;
        try (Socket sock = s) {
            InputStreamReader in = new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8);
            Writer out = new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8);
            StringBuilder buf = new StringBuilder();
            char[] c = new char[4096];
            int n;
            while ((n = in.read(c)) > 0) {
                buf.append(c, 0, n);
                if (student == null) {
                    int end = buf.indexOf(">");
                    if (end < 0) continue;
                    Map<String, String> a = attrs(buf.substring(0, end));
                    buf.delete(0, end + 1);
                    student = sessions.get(String.valueOf(a.get("token")));
                    synchronized (out) {
                        out.write("<stream code='" + (student == null ? "405" : "200") + "' time='" + now("yyyy-MM-dd HH:mm:ss.SSS") + "'/>");
                        out.flush();
                    }
                    if (student == null) return;
                    Writer old = online.put(student, out);
                    if (old != null) {
                        synchronized (old) { old.write("<Service><action>kick</action></Service>"); old.flush(); }
                    }
                    continue;
                }
                int end;
                while ((end = buf.indexOf("</Message>")) >= 0) {
                    String msg = buf.substring(buf.indexOf("<Message"), end + 10);
                    buf.delete(0, end + 10);
                    received.add(msg);
                    synchronized (out) {
                        out.write("<Result id='" + attrs(msg).get("id") + "' code='0' time='" + now("yyyy-MM-dd HH:mm:ss.SSS") + "'/>");
                        out.flush();
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (student != null) online.remove(student);
        }
    }

    private static Map<String, String> attrs(String tag) {
        Map<String, String> m = new HashMap<>();
        int close = tag.indexOf('>');
        Matcher x = ATTR.matcher(close < 0 ? tag : tag.substring(0, close));
        while (x.find()) m.put(x.group(1) != null ? x.group(1) : x.group(3), x.group(2) != null ? x.group(2) : x.group(4));
        return m;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&#34;");
    }

    private static String now(String fmt) { return new SimpleDateFormat(fmt).format(new Date()); }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        ClassroomServer c = start(args.length > 0 ? args[0] : "1", args.length > 1 ? args[1] : "classtoken", "teacher1", 19080, 19443);
        c.announce(UDP_PORT);
        System.out.println("classroom stand-in: " + c.announcement());
    }
}
