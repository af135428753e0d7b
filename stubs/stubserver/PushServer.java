/*
 * Stand-in server (stubs/stubserver): stands in for the taxi TCP push channel (JSON frames ending
 * in 0x07; client cmd 1 auth {pid,idx,tkn}, 2 heartbeat and location, 10 ack; server pushes
 * {"cmd":N,"code":0,"idx":K,"result":{...}}) and for the drive TCP channel (frames
 * {"cmd":N,"sid":...,"idx":K,"msg":"<json text>"}; client cmd 1 verify, 2 heartbeat, 6 ack).
 * One listener serves both; the first frame of a connection tells which one it speaks. A
 * connection that opens with anything but a JSON frame is passed on to the HTTP listener, so
 * every address of the app may name this port.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.Store.User;

final class PushServer {

    /** One client connection. */
    final class Client {
        final Socket socket;
        String protocol; // "taxi" or "drive"
        String pid;      // taxi passenger id once authenticated
        long sid;        // drive passenger id
        double lat, lng;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String frame) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final StubServer server;
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final AtomicLong idx = new AtomicLong(0);
    private ServerSocket listener;

    PushServer(StubServer server) {
        this.server = server;
    }

    void start(int port) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket s = listener.accept();
                    Client c = new Client(s);
                    clients.add(c);
                    Thread r = new Thread(() -> read(c), "stub-push-client");
                    r.setDaemon(true);
                    r.start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "stub-push-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void stop() {
        try {
            if (listener != null) listener.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) c.close();
    }

    private void read(Client c) {
        StringBuilder buf = new StringBuilder();
        byte[] b = new byte[8192];
        try {
            InputStream in = c.socket.getInputStream();
            int n = in.read(b);
            if (n > 0 && b[0] != '{' && b[0] != ' ' && b[0] != 7) {
                // not a push client: an HTTP request on this port goes on to the HTTP listener
                relay(c, b, n);
                return;
            }
            for (; n > 0; n = in.read(b)) {
                buf.append(new String(b, 0, n, StandardCharsets.UTF_8));
                for (String frame : Json.frames(buf)) {
                    onFrame(c, Json.obj(frame));
                }
            }
        } catch (IOException ignored) {
        }
        c.close();
    }

    /** Passes the connection's bytes both ways between the client and the HTTP listener. */
    private void relay(Client c, byte[] first, int n) throws IOException {
        clients.remove(c);
        Socket http = new Socket(InetAddress.getByName("127.0.0.1"), server.httpPort());
        http.getOutputStream().write(first, 0, n);
        Thread back = new Thread(() -> pipe(http, c.socket), "stub-relay");
        back.setDaemon(true);
        back.start();
        pipe(c.socket, http);
    }

    private static void pipe(Socket from, Socket to) {
        byte[] b = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(b)) > 0) {
                out.write(b, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private void onFrame(Client c, Map<String, Object> f) {
        int cmd = (int) Json.num(f, "cmd", 0);
        if (c.protocol == null) c.protocol = f.containsKey("sid") ? "drive" : "taxi";
        server.remember("/tcp/" + c.protocol, Json.write(f));
        if ("drive".equals(c.protocol)) {
            c.sid = Json.num(f, "sid", c.sid);
            if (cmd == 1) server.log("drive tcp: passenger " + c.sid + " verified");
            return; // heartbeats (2) and acks (6) need no answer
        }
        Map<String, Object> req = f.get("request") instanceof Map ? (Map<String, Object>) f.get("request") : f;
        switch (cmd) {
            case 1: { // auth
                User u = server.store.byPid(Json.str(req, "pid"));
                boolean ok = u != null && u.token != null && u.token.equals(Json.str(req, "tkn"));
                c.pid = ok ? u.pid : null;
                server.log("taxi tcp: auth " + Json.str(req, "pid") + (ok ? " ok" : " refused"));
                // code 1 tells the client to drop the connection
                c.send(Json.write(Json.map("cmd", 1, "code", ok ? 0 : 1)) + "\u0007");
                break;
            }
            case 2: // heartbeat, with the location when it has one
                if (req.containsKey("lat")) {
                    c.lat = Json.dbl(req, "lat", 0);
                    c.lng = Json.dbl(req, "lng", 0);
                }
                if (c.pid == null) {
                    // not authenticated yet: ask for it (cmd 2 makes the client send its auth)
                    c.send(Json.write(Json.map("cmd", 2, "code", 0)) + "\u0007");
                } else {
                    c.send(Json.write(Json.map("cmd", 1, "code", 0)) + "\u0007");
                }
                break;
            default: // 10: ack of a push
                break;
        }
    }

    /** Pushes a taxi frame to every authenticated connection of the passenger; returns how many. */
    int pushTaxi(String pid, int cmd, Map<String, Object> result) {
        int n = 0;
        String frame = Json.write(Json.map("cmd", cmd, "code", 0, "idx", idx.incrementAndGet(), "result", result)) + "\u0007";
        for (Client c : clients) {
            if ("taxi".equals(c.protocol) && pid != null && pid.equals(c.pid)) {
                c.send(frame);
                n++;
            }
        }
        server.log("taxi tcp: push " + cmd + " to " + pid + " (" + n + " connection(s))");
        return n;
    }

    /** Pushes a drive frame (msg is sent as JSON text) to the passenger's drive connections. */
    int pushDrive(long sid, int cmd, Map<String, Object> msg) {
        int n = 0;
        String frame = Json.write(Json.map("cmd", cmd, "sid", sid, "idx", idx.incrementAndGet(),
                "sdt", System.currentTimeMillis(), "st", "S", "msg", Json.write(msg))) + "\u0007";
        for (Client c : clients) {
            if ("drive".equals(c.protocol) && (c.sid == sid || sid == 0)) {
                c.send(frame);
                n++;
            }
        }
        server.log("drive tcp: push " + cmd + " to " + sid + " (" + n + " connection(s))");
        return n;
    }
}
