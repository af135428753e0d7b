package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so that the App created for it starts from fresh static
 * state (the default EventBus, the bridges' singletons), as the app does in a new process. The
 * stand-in server's classes stay outside the sandboxes: one server serves them all.
 */
public class FreshAppRunner extends RobolectricTestRunner {

    public FreshAppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("testsupport.fresh." + method.getDeclaringClass().getSimpleName() + "." + method.getName())
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
