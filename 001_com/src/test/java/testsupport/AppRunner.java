package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * RobolectricTestRunner for tests of the real App: Robolectric creates the App for every test in
 * one class loader, while the app sets itself up once per process (EventManager.init installs the
 * default event bus, the keeper holds the started bridges). After each test the App is shut down
 * as at the end of its process (App.shutdown stops the bridges), and the event bus and the keeper
 * start empty for the next App; the threads it started end with it (endThreads), so none of them
 * runs the next App's handler of uncaught exceptions or reaches its bridges. Each test also runs
 * in a sandbox of its own, as a device runs each start in a process of its own, since the
 * managers' other singletons keep the last App's state:
 * Robolectric keys its sandboxes by their instrumentation setting, so each test gets a marker
 * package of its own there.
 */
public class AppRunner extends RobolectricTestRunner {

    /** The threads alive before the App of the running test started, and that test's class loader. */
    private Set<Thread> before;
    private ClassLoader process;

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("process." + method.getDeclaringClass().getName() + "." + method.getName())
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        process = bootstrappedMethod.getDeclaringClass().getClassLoader();
        before = new HashSet<>(Thread.getAllStackTraces().keySet());
        endProcess(process);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        endProcess(bootstrappedMethod.getDeclaringClass().getClassLoader());
        super.afterTest(method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        try {
            super.finallyAfterTest(method);
        } finally {
            endThreads();
        }
    }

    /**
     * Ends what the test started, as a device ends it with the App's process: first the stand-in
     * server, if the test started one, so that its threads close its ports and end, then every
     * thread that came up since the test began in the test's thread group with its class loader,
     * which a thread takes from the one that starts it (the App's TCP connection, its workers and
     * whatever they started). Each gets a handler of its own that drops what it throws, so that none
     * runs the JVM's default handler, which the next App sets, and is stopped; one blocked in a
     * socket ends when that closes. They first get half a second, all together, to end by themselves;
     * then each left, and each that a stop starts (a pool replaces a stopped worker), is stopped at
     * once, unless it is already exiting: a stop that reaches the JDK's cleaner as the thread exits
     * ends the JVM. Robolectric's and JUnit's threads were there before, and the
     * JDK's own (a process reaper) stand in its system groups.
     */
    @SuppressWarnings("deprecation")
    private void endThreads() {
        try {
            process.loadClass("stubserver.StubServer").getMethod("stop").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        long settled = System.currentTimeMillis() + 500;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && ours(t)) {
                try {
                    t.join(Math.max(1, settled - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (boolean more = true; more; ) {
            more = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (before.add(t) && ours(t)) {
                    t.setUncaughtExceptionHandler((thread, e) -> { });
                    if (!Arrays.toString(t.getStackTrace()).contains("java.lang.Thread.exit")) {
                        t.stop();
                    }
                    more = true;
                }
            }
        }
    }

    /** A thread of the test's thread group with its class loader. */
    private boolean ours(Thread t) {
        return t.getThreadGroup() == Thread.currentThread().getThreadGroup()
                && t.getContextClassLoader() == process;
    }

    /**
     * Shuts the last App down, if any, and forgets the default event bus, the bridges and the
     * App's handler of uncaught exceptions, which is the JVM's.
     */
    private static void endProcess(ClassLoader loader) {
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            Class<?> app = loader.loadClass("com.mivalio.bridge.App");
            Object last = app.getMethod("getApp").invoke(null);
            if (last != null) {
                try {
                    app.getMethod("shutdown").invoke(last);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a bridge that fails to stop does not keep the next test from starting
                }
                setStatic(app, "instance", null);
            }
            setStatic(loader.loadClass("de.greenrobot.event.EventBus"), "defaultInstance", null);
            setStatic(loader.loadClass("com.mivalio.bridge.BridgeLifeCycleSetKeeper"), "instance", null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
