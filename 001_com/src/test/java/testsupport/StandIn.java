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

    private StandIn() {
    }

    /** The running stand-in server; starts it and sets the proxy on first use. */
    public static synchronized StubServer server() {
        StubServer s = StubServer.current();
        if (s == null) {
            System.setProperty("stubserver.quiet", "true");
            try {
                String[] local = System.getProperty("server.local", "127.0.0.1:0:0:0").split(":");
                s = StubServer.start(Integer.parseInt(local[1]), Integer.parseInt(local[2]), Integer.parseInt(local[3]));
            } catch (IOException e) {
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

    /** Runs the main looper until the condition holds or ms pass; returns the condition. */
    public static boolean await(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        ShadowLooper main = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        while (true) {
            main.idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
