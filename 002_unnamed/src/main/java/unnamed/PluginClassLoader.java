package unnamed;

import android.annotation.SuppressLint;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;

public class PluginClassLoader {

    private static HashMap classCache;
    private static PluginClassLoader instance = null;

    static {
        classCache = new HashMap();
    }

    public PluginClassLoader() {
    }

    public static PluginClassLoader getInstance() {
        if (instance == null) {
            instance = new PluginClassLoader();
        }
        return instance;
    }

    public Class getCachedClass(String id) {

        if (classCache.containsKey(id)) {
            return (Class) classCache.get(id);
        } else {
            return null;
        }

    }

    @SuppressLint("NewApi")
    public  Class loadClass(String path, String id, String className) {
        Class loadedClass = null;
        if (classCache.containsKey(id)) {
            loadedClass = (Class) classCache.get(id);

        } else {

            File file = new File(path);
            file.setExecutable(true);

            try {
                loadedClass = new DexClassLoader(path, file.getParent(), null, this.getClass().getClassLoader()).loadClass(className);
                classCache.put(id, loadedClass);


            } catch (Exception e) {
            }
        }

        return loadedClass;
    }

}
