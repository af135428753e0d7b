package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * RobolectricTestRunner for tests of the real App: Robolectric creates the App for every test in
 * one class loader, while the app sets itself up once per process (EventManager.init installs the
 * default event bus, the keeper holds the started bridges). After each test the App is shut down
 * as at the end of its process (App.shutdown stops the bridges), and the event bus and the keeper
 * start empty for the next App. Each test also runs in a sandbox of its own, as a device runs each
 * start in a process of its own, since the managers' other singletons keep the last App's state:
 * Robolectric keys its sandboxes by their instrumentation setting, so each test gets a marker
 * package of its own there.
 */
public class AppRunner extends RobolectricTestRunner {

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
        endProcess(bootstrappedMethod.getDeclaringClass().getClassLoader());
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        endProcess(bootstrappedMethod.getDeclaringClass().getClassLoader());
        super.afterTest(method, bootstrappedMethod);
    }

    /**
     * Shuts the last App down, if any, and forgets the default event bus, the bridges and the
     * App's handler of uncaught exceptions, which is the JVM's and would otherwise run for the
     * ended App's threads in the next App, before that one has set up its bridges.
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
