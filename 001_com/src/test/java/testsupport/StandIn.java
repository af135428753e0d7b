package testsupport;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The stand-in server for tests: started once per JVM on the ports of the setting "server.local"
 * (host:httpPort:tcpPort:httpsPort, which the app's server selection reads; free loopback ports when
 * it is not set), with the JVM's http proxy pointed at it, so that the hosts that the plug-in and the
 * libraries name (game center, analytics...) reach it too.
 */
public final class StandIn {

    private static final String RUNNING = "testsupport.standin.running";

    private StandIn() {
    }

    /** The running stand-in server; starts it and sets the proxy on first use. */
    public static synchronized StubServer server() {
        StubServer s = StubServer.current();
        if (s == null) {
            System.setProperty("stubserver.quiet", "true");
            // a test in a sandbox of its own (a process of its own) stops the server that an
            // earlier sandbox started, since that one holds the ports
            Object earlier = System.getProperties().get(RUNNING);
            if (earlier instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) earlier).close();
                } catch (Exception ignored) {
                }
            }
            try {
                String[] local = System.getProperty("server.local", "127.0.0.1:0:0:0").split(":");
                // the ports of a server just stopped may take a moment to be free again
                for (int tries = 0; ; tries++) {
                    // a server that fails to bind one port would keep the others, so all are tried first
                    String busy = null;
                    for (int k = 1; k <= 3 && busy == null; k++) {
                        int port = Integer.parseInt(local[k]);
                        if (port <= 0) continue;
                        try (java.net.ServerSocket probe = new java.net.ServerSocket(port, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
                            probe.setReuseAddress(true);
                        } catch (IOException e) {
                            busy = local[k];
                        }
                    }
                    if (busy == null) {
                        s = StubServer.start(Integer.parseInt(local[1]), Integer.parseInt(local[2]), Integer.parseInt(local[3]));
                        break;
                    }
                    if (tries >= 100) throw new java.net.BindException("port " + busy + " stays in use");
                    Thread.sleep(100);
                }
                System.getProperties().put(RUNNING, (AutoCloseable) StubServer::stop);
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.httpPort()));
        System.setProperty("http.nonProxyHosts", "");
        return s;
    }

    /** http://127.0.0.1:port of the stand-in server. */
    public static String base() {
        return "http://127.0.0.1:" + server().httpPort();
    }

    /** Runs the step with the network down: the app's proxy points at a port where nothing listens. */
    public static void networkDown(Runnable step) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            step.run();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** Runs the main looper until the condition holds or ms pass; returns the condition. */
    public static boolean await(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        ShadowLooper main = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            main.idleFor(Duration.ofMillis(50));
            Screens.startedServices();
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** The stand-in server's own order of the id, for a test to set what no stand-in does by itself (a fee paid). */
    public static stubserver.Store.Order order(String oid) {
        try {
            java.lang.reflect.Field f = StubServer.class.getDeclaredField("store");
            f.setAccessible(true);
            return ((stubserver.Store) f.get(server())).order(oid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The orders and records that the stand-in server holds (GET /stub/state), as JSON text. */
    public static String state() {
        try (java.io.InputStream in = new java.net.URL(base() + "/stub/state").openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
