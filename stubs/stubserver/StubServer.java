/*
 * Stand-in server (stubs/stubserver) for the servers the app talks to, on loopback only: the taxi
 * HTTP API (/taxi/a/js.do, /taxi/p/js.do, /taxi/p/form.do, /taxi/f/js.do), the special-car API
 * (/dfcar/request/json), the commercial API (/ad/fetchconfig), the drive gateway (/gateway), the
 * passport API (/passport/...), the H5 pages (/m/..., /taxi/web/...), share images (/share/...),
 * the version-update and game APK downloads (/download/...), the game center's config
 * (/Config/entry), page (/index), game list (/games) and log (/upload) hosts, the engine plug-in
 * config (/api/v2/c_extendConfig), the analytics host (any other path), and the taxi and drive TCP
 * push channels (see PushServer). Plain JDK only.
 * Start: StubServer.start(httpPort, tcpPort[, httpsPort]) / stop(), or
 * `java -cp <classes> stubserver.StubServer [httpPort] [tcpPort] [httpsPort]`.
 * For tests: GET /stub/sms?mob=N gives the login code last issued to N; GET /stub/state lists the
 * orders; received(prefix) gives the log and analytics bodies posted (and, under /tcp/taxi and
 * /tcp/drive, the frames the push clients sent); GET
 * /stub/push?oid=X&cmd=8006&txt=... pushes a message about an order over TCP (cmd=8019: a message-flow row).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubserver.Store.Order;

public final class StubServer {

    private static StubServer running;

    final Store store = new Store();
    final TaxiApi taxi = new TaxiApi(this);
    final SpecialCarApi special = new SpecialCarApi(this);
    final DriveApi drive = new DriveApi(this);
    final PassportApi passport = new PassportApi(this);
    final PushServer push = new PushServer(this);
    /** How long after an order is sent a driver takes it, unless a poll comes first. */
    long acceptDelayMs = Long.getLong("stubserver.acceptDelayMs", 2000L);
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final List<String> received = new ArrayList<String>();
    private HttpServer http;
    private HttpsServer https;
    private java.security.KeyStore keyStore;
    private ScheduledExecutorService timer;
    private java.util.concurrent.ExecutorService workers;

    /** Starts the server on 127.0.0.1; a port of 0 picks a free one. Returns the running server. */
    public static synchronized StubServer start(int httpPort, int tcpPort) throws IOException {
        return start(httpPort, tcpPort, -1);
    }

    /**
     * Also serves https on httpsPort (0 picks a free one, -1 none), with a certificate for
     * 127.0.0.1 made at start by the JDK's keytool; trustSelf() makes this JVM trust it.
     */
    public static synchronized StubServer start(int httpPort, int tcpPort, int httpsPort) throws IOException {
        if (running != null) running.shutdown();
        StubServer s = new StubServer();
        s.startAll(httpPort, tcpPort, httpsPort);
        running = s;
        return s;
    }

    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    /** Makes this JVM's default https connections trust the certificate of the https listener. */
    public void trustSelf() throws IOException {
        if (keyStore == null) return;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(ctx);
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.shutdown();
            running = null;
        }
    }

    public static synchronized StubServer current() {
        return running;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int tcpPort() {
        return push.port();
    }

    /**
     * This server's addresses in the form of the app's test-settings server entry (ServerBean as
     * JSON): every HTTP host on the http port, both TCP channels on the tcp port, https (drive
     * order and payment calls) on the https port when there is one.
     */
    public String serverBeanJson() {
        String ip = "127.0.0.1";
        String h = String.valueOf(httpPort()), t = String.valueOf(tcpPort());
        return Json.write(Json.map("ip", ip, "httpPort", h, "tcpIp", ip, "tcpPort", t, "spIp", ip, "spPort", h,
                "driveIp", ip, "drivePort", h, "driveTcp", ip, "driveTcpPort", t, "driveHttps", ip,
                "driveHttpsPort", String.valueOf(httpsPort() > 0 ? httpsPort() : httpPort()),
                "h5URL", baseUrl() + "/m/", "tag", "stand-in"));
    }

    /** The login code last issued to a mobile number (with or without its area code). */
    public String lastCode(String mob) {
        return store.lastCode(mob);
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 14199;
        int httpsPort = args.length > 2 ? Integer.parseInt(args[2]) : -1;
        StubServer s = start(httpPort, tcpPort, httpsPort);
        System.out.println("stub server: http 127.0.0.1:" + s.httpPort() + ", tcp 127.0.0.1:" + s.tcpPort()
                + (s.httpsPort() > 0 ? ", https 127.0.0.1:" + s.httpsPort() : ""));
        System.out.println("test-settings server entry: " + s.serverBeanJson());
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        Thread.currentThread().join();
    }

    private void startAll(int httpPort, int tcpPort, int httpsPort) throws IOException {
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "stub-timer");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), httpPort), 50);
        http.createContext("/", this::serve);
        workers = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.start();
        push.start(tcpPort);
        if (httpsPort >= 0) startHttps(httpsPort);
    }

    private void startHttps(int port) throws IOException {
        java.io.File dir = java.nio.file.Files.createTempDirectory("stubserver").toFile();
        java.io.File store = new java.io.File(dir, "stub.p12");
        String keytool = System.getProperty("java.home") + java.io.File.separator + "bin" + java.io.File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "stubpass", "-keypass", "stubpass")
                .redirectErrorStream(true).start();
        readAll(p.getInputStream());
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            keyStore = java.security.KeyStore.getInstance("PKCS12");
            try (InputStream in = new java.io.FileInputStream(store)) {
                keyStore.load(in, "stubpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "stubpass".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ctx));
        } catch (InterruptedException | java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext("/", this::serve);
        https.setExecutor(workers);
        https.start();
    }

    private void shutdown() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        push.stop();
        if (timer != null) timer.shutdownNow();
        if (workers != null) workers.shutdownNow();
    }

    void later(long ms, Runnable r) {
        timer.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                log("timer: " + e);
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    void log(String msg) {
        if (!Boolean.getBoolean("stubserver.quiet")) System.out.println("[stub] " + msg);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "application/json", Json.write(Json.map("code", 500, "msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8);
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + (body.length > 0 && body.length < 600 ? " " + text : ""));

        if (path.startsWith("/taxi/f/")) {
            sendFile(ex, query.get("fileId"), query.get("type"));
        } else if (path.startsWith("/taxi/") && path.endsWith("form.do")) {
            Map<String, Object> fields = multipart(body, contentType);
            int cmd = (int) Json.num(fields, "cmd", Json.num(toObj(query), "cmd", 0));
            json(ex, taxi.answer(cmd, fields, query));
        } else if (path.startsWith("/taxi/") && path.endsWith("js.do")) {
            Map<String, Object> root = Json.obj(text);
            int cmd = (int) Json.num(root, "cmd", Json.num(toObj(query), "cmd", 0));
            json(ex, taxi.answer(cmd, sub(root, "request"), query));
        } else if (path.startsWith("/taxi/web") || path.startsWith("/m/") || path.equals("/m")) {
            html(ex, "Page " + path, "Stand-in page for " + path + (query.isEmpty() ? "" : " with " + query));
        } else if (path.startsWith("/dfcar/")) {
            Map<String, Object> req = Json.obj(text);
            int cmd = (int) Json.num(req, "cmd", Json.num(toObj(query), "cmd", 0));
            Map<String, Object> reply = special.handle(cmd, req);
            // the older client sends its time stamp in the URL and checks that the reply carries it back
            if (query.containsKey("ts")) reply.put("ts", Json.num(toObj(query), "ts", 0));
            json(ex, reply);
        } else if (path.startsWith("/gateway")) {
            Map<String, Object> req = Json.obj(text);
            for (Map.Entry<String, Object> e : req.entrySet()) {
                if (e.getValue() instanceof String) e.setValue(decode((String) e.getValue()));
            }
            String method = query.get("method") != null ? query.get("method") : query.get("api");
            if (method == null) method = ex.getRequestHeaders().getFirst("method");
            if (method == null) method = Json.str(req, "method");
            json(ex, drive.handle(method, req, query));
        } else if (path.startsWith("/passport")) {
            String method = path.length() > "/passport".length() ? path.substring("/passport".length()) : query.get("method");
            String q = query.get("q");
            if (text.startsWith("q=")) {
                int sig = text.lastIndexOf("&sig=");
                q = decode(text.substring(2, sig > 0 ? sig : text.length()));
            }
            json(ex, passport.handle(method, Json.obj(q)));
        } else if (path.startsWith("/ad/fetchconfig")) {
            Map<String, Object> req = Json.obj(text);
            json(ex, Json.map("rc", 0, "height", 120, "msg", "uid=" + Json.str(req, "uid") + ",city=" + Json.str(req, "city")));
        } else if (path.startsWith("/share/") || path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/download/") || path.contains("/download/")) {
            sendApk(ex, path.substring(path.indexOf("/download/") + "/download/".length()));
        } else if (path.startsWith("/Config/entry")) {
            String base = base(ex);
            json(ex, Json.map("errno", 0, "errmsg", "", "code", 0, "msg", "", "data",
                    Json.map("version", query.getOrDefault("version", "1.0"),
                            "game", Json.map("title", "Game center", "url", base + "/index",
                                    "download", base + "/download/game.apk"))));
        } else if (path.contains("/c_extendConfig")) {
            // the engine plug-in's config: the Egret engine package, for the version asked for
            String base = base(ex);
            String version = query.getOrDefault("version", "1.0");
            json(ex, Json.map("errno", 0, "errmsg", "", "data", Json.map("version", version,
                    "plug", Json.map("name", "egret", "downUrl", base + "/download/egret_" + version + ".zip"))));
        } else if (path.startsWith("/games")) {
            json(ex, Json.map("errno", 0, "games", games(base(ex))));
        } else if (path.equals("/index") || path.startsWith("/game")) {
            html(ex, "Game center", Json.write(games(base(ex))));
        } else if (path.startsWith("/upload")) {
            remember(path, text);
            json(ex, Json.map("errno", 0, "code", 0, "msg", "", "received", body.length));
        } else if (path.startsWith("/stub/")) {
            stub(ex, path, query);
        } else {
            // analytics and any other host: accepted, counted and kept
            remember(path, text);
            json(ex, Json.map("code", 0, "success", true, "received", body.length));
        }
    }

    /** Keeps a posted log or analytics body (the last 200) for received(). */
    void remember(String path, String text) {
        synchronized (received) {
            received.add(path + "\n" + text);
            if (received.size() > 200) received.remove(0);
        }
    }

    /** The log and analytics bodies received on paths starting with prefix, oldest first. */
    public List<String> received(String prefix) {
        List<String> list = new ArrayList<String>();
        synchronized (received) {
            for (String r : received) {
                if (r.startsWith(prefix)) list.add(r.substring(r.indexOf('\n') + 1));
            }
        }
        return list;
    }

    private void stub(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        if (path.equals("/stub/sms")) {
            json(ex, Json.map("mob", query.get("mob"), "code", store.lastCode(query.get("mob"))));
        } else if (path.equals("/stub/state")) {
            List<Object> list = new ArrayList<Object>();
            synchronized (store) {
                for (Order o : store.orders.values()) {
                    list.add(Json.map("oid", o.oid, "kind", o.kind, "pid", o.pid, "status", o.status, "fee", o.fee,
                            "did", o.did, "star", o.star));
                }
                json(ex, Json.map("orders", list, "records", new ArrayList<Object>(store.records)));
            }
        } else if (path.equals("/stub/push")) {
            Order o = store.order(query.get("oid"));
            int cmd = Integer.parseInt(query.getOrDefault("cmd", "8006"));
            if (o == null) {
                json(ex, Json.map("code", 1, "msg", "no such order"));
                return;
            }
            Map<String, Object> msg = "taxi".equals(o.kind) ? taxi.orderInfo(o) : Json.map("oid", o.oid);
            msg.put("type", 1);
            msg.put("txt", query.getOrDefault("txt", ""));
            msg.put("text", msg.get("txt")); // a message-flow push (8019) carries it as its text
            msg.put("title", o.driverName);
            msg.put("upt", System.currentTimeMillis());
            json(ex, Json.map("code", 0, "sent", push.pushTaxi(o.pid, cmd, msg)));
        } else {
            json(ex, Json.map("code", 404));
        }
    }

    private void sendFile(HttpExchange ex, String fileId, String type) throws IOException {
        byte[] data;
        synchronized (files) {
            data = fileId == null ? null : files.get(fileId);
        }
        if (data == null) {
            // a short silent AMR clip: the header and 25 frames of 20 ms
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            for (int k = 0; k < 25; k++) {
                out.write(0x3C);
                out.write(new byte[31]);
            }
            data = out.toByteArray();
        }
        send(ex, 200, "application/octet-stream", data);
    }

    /** The games the game center page offers: one to download, one to play in the page. */
    private static List<Object> games(String base) {
        return Json.list(
                Json.map("gameId", "g1", "gameName", "Stand-in Puzzle", "gameType", 5, "iconUrl", base + "/share/g1.png",
                        "shareUrl", base + "/m/game?id=g1", "gameInfoUrl", base + "/m/game?id=g1", "packageName", "com.example.standin.puzzle",
                        "gameVersionCode", 1, "gameVersionName", "1.0", "downOrPlayUrl", base + "/download/game.apk", "title", "Puzzle"),
                Json.map("gameId", "g2", "gameName", "Stand-in Cards", "gameType", 2, "iconUrl", base + "/share/g2.png",
                        "shareUrl", base + "/m/game?id=g2", "gameInfoUrl", base + "/m/game?id=g2", "packageName", "",
                        "gameVersionCode", 1, "gameVersionName", "1.0", "downOrPlayUrl", base + "/game/play?id=g2", "title", "Cards"));
    }

    /** A small solid image, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x3F7FBF ^ (path.hashCode() & 0x3F3F3F);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * A package made here: a zip naming the file and when it was made; an engine plug-in package
     * (.zip) also holds a jar and a native library named after it.
     */
    private void sendApk(HttpExchange ex, String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nCreated-By: stand-in server\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/stand-in.txt"));
            zip.write(("package " + name + " made " + System.currentTimeMillis() + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            if (name.endsWith(".zip")) {
                // an engine plug-in package: its code and native library, named after the package
                String stem = name.substring(0, name.length() - 4);
                zip.putNextEntry(new ZipEntry("lib/" + stem + ".jar"));
                zip.write(("engine " + stem + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("lib/lib" + stem + ".so"));
                zip.write(("engine " + stem + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** This server's own address, for links it hands out. */
    String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
    }

    /** Parses a multipart form; a file part is kept for download under a new file id. */
    private Map<String, Object> multipart(byte[] body, String contentType) {
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) return fields;
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) continue;
            String name = m.group(1);
            if (headers.contains("filename=")) {
                String id = "f" + store.next();
                synchronized (files) {
                    files.put(id, value.getBytes(StandardCharsets.ISO_8859_1));
                }
                fields.put("fileId", id);
            } else {
                String v = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                fields.put(name, v);
            }
        }
        return fields;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            else if (!kv.isEmpty()) m.put(decode(kv), "");
        }
        return m;
    }

    private static Map<String, Object> toObj(Map<String, String> q) {
        return new LinkedHashMap<String, Object>(q);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> sub(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<String, Object>();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    private void json(HttpExchange ex, Map<String, Object> reply) throws IOException {
        String s = Json.write(reply);
        log("  -> " + (s.length() > 400 ? s.substring(0, 400) + "..." : s));
        send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }
}
