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
    public  Class loadClass(String path, String id, String clazz) {
        Class cClass = null;
        if (classCache.containsKey(id)) {
            cClass = (Class) classCache.get(id);

        } else {

            File f = new File(path);
            f.setExecutable(true);

            try {
                cClass = new DexClassLoader(path, f.getParent(), null, this.getClass().getClassLoader()).loadClass(clazz);
                classCache.put(id, cClass);


            } catch (Exception e) {
            }
        }

        return cClass;
    }

}
