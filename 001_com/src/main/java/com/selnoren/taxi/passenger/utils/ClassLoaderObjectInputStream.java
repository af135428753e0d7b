/*
 * Deserializes objects while resolving each class named in the stream through a caller-supplied
 * ClassLoader instead of the default lookup ObjectInputStream would use.
 */
package com.selnoren.taxi.passenger.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;

class ClassLoaderObjectInputStream extends ObjectInputStream {

    private final ClassLoader classLoader;

    ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws StreamCorruptedException, IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    public Class<?> resolveClass(ObjectStreamClass objectStreamClass) throws IOException, ClassNotFoundException {
        // The initialize flag is false, so looking a class up does not run its static
        // initializers; a name the loader cannot find throws ClassNotFoundException.
        Class<?> c = Class.forName(objectStreamClass.getName(), false, classLoader);
        return c == null ? super.resolveClass(objectStreamClass) : c;
    }
}
