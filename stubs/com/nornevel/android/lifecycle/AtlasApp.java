// Stand-in for the plug-in framework's com.nornevel.android.lifecycle.AtlasApp (the vendor framework is not
// served by any registry). The bundles named in AtlasConfig.a are on the host's own class path here, so each
// runs in the host's process: when the host is created, the bundle's Application (<bundle>.app.App) is made,
// given the host's base context and created. A bundle whose classes are absent (or incomplete) is left out and the host runs on.
package com.nornevel.android.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.nornevel.android.compat.AtlasCompat;
import com.nornevel.framework.AtlasConfig;

import java.lang.reflect.Method;

public class AtlasApp extends AtlasCompat {
    private static final String TAG = "AtlasApp";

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
        if (bundle == null) {
            return;
        }
        try {
            Class<?> appClass = Class.forName(bundle + ".app.App", true, getClassLoader());
            Application app = (Application) appClass.newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, getBaseContext());
            app.onCreate();
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "bundle " + bundle + " is not installed");
        } catch (LinkageError e) {
            Log.w(TAG, "bundle " + bundle + " is not complete", e);
        } catch (Exception e) {
            Log.w(TAG, "bundle " + bundle + " could not start", e);
        }
    }
}
