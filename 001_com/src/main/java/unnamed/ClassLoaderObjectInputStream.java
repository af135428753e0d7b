/*
 * ObjectInputStream that resolves each class named in the stream through a ClassLoader supplied by
 * the caller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

public class ClassLoaderObjectInputStream extends ObjectInputStream {
    private final ClassLoader loader;

    public ClassLoaderObjectInputStream(final InputStream in, final ClassLoader classLoader) throws StreamCorruptedException, IOException {
        // The superclass constructor reads the stream header at once, so a bad header throws
        // StreamCorruptedException here.
        super(in);
        this.loader = classLoader;
    }

    @Override
    public Class<?> resolveClass(final ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        // Passing false for initialize means static initializers do not run while the class is
        // resolved.
        final Class<?> forName = Class.forName(objectStreamClass.getName(), false, this.loader);
        if (forName == null) {
            return super.resolveClass(objectStreamClass);
        }
        return forName;
    }
}
