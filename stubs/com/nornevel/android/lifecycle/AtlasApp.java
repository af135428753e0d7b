// Stand-in for the plug-in framework's com.nornevel.android.lifecycle.AtlasApp (the vendor framework is not
// served by any registry). The bundles named in AtlasConfig.a are on the host's own class path here, so each
// runs in the host's process: when the host is created, the bundle's Application (<bundle>.app.App) is made,
// given the host's base context and created. A bundle whose classes are absent is left out and the host runs on.
package com.nornevel.android.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.nornevel.android.compat.AtlasCompat;
import com.nornevel.framework.AtlasConfig;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class AtlasApp extends AtlasCompat {
    private static final String TAG = "AtlasApp";

    private final Map<String, Application> bundleApplications = new LinkedHashMap<String, Application>();

    @Override
    public void onCreate() {
        super.onCreate();
        String[] bundles = AtlasConfig.a;
        if (bundles == null) {
            return;
        }
        for (String bundle : bundles) {
            startBundle(bundle);
        }
    }

    private void startBundle(String bundle) {
        if (bundle == null || bundleApplications.containsKey(bundle)) {
            return;
        }
        try {
            Class<?> appClass = Class.forName(bundle + ".app.App", true, getClassLoader());
            Application app = (Application) appClass.newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, getBaseContext());
            bundleApplications.put(bundle, app);
            app.onCreate();
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "bundle " + bundle + " is not installed");
        } catch (Exception e) {
            Log.w(TAG, "bundle " + bundle + " could not start", e);
        }
    }

    /** The Application of a started bundle, or null. */
    public Application getBundleApplication(String bundle) {
        return bundleApplications.get(bundle);
    }
}
