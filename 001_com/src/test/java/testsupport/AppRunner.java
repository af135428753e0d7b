package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test of the real App in a sandbox of its own, as a device runs each start in a process
 * of its own: Robolectric creates the App anew for every test but keeps one sandbox's statics
 * (the default event bus, the bridges, the managers' singletons), and App.onCreate runs once a
 * process. Robolectric keys its sandboxes by their instrumentation setting, so each test gets
 * a marker package of its own there.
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
}
