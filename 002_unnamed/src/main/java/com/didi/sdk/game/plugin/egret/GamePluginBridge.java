/*
 * Static reflection bridge to the running engine: setPluginManager stores the engine instance, and
 * the other calls invoke methods by name on it or on a callback target. Plugin registration
 * therefore depends on setPluginManager having been called first.
 */
package com.didi.sdk.game.plugin.egret;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class GamePluginBridge {
    
    private static Object pluginManager;
    
    /**
     * Looks the method up on the object's runtime class; it returns null for a null name or object
     * and for any reflection failure, after printing the stack trace.
     */
    private static Object invokeMethod(Object object, String methodName, Class[] methodType, Object parameter[]) {
        Object ret = null;

        if (methodName == null || object == null) {
            return ret;
        }

        try {
            Method method = object.getClass().getMethod(methodName,
                    methodType);
            ret = method.invoke(object, parameter);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static void setPluginManager(Object object) {
        pluginManager = object;
    }

    /**
     * With a null target, nothing is invoked and nothing is thrown.
     */
    public static void invokeCallback(Object callbackTarget, JSONObject result) {
        Class paramClass[] = {JSONObject.class};
        Object parameter[] = {result};
        invokeMethod(callbackTarget, "invokeCallback", paramClass, parameter);
    }

    /**
     * Two steps: getComponent("") on the manager, then registerPlugin(key, plugin) on the
     * component it returns. If the manager is unset or getComponent yields null, both calls
     * quietly return null.
     */
    public static void registerPlugin(String key, Object plugin) {
        Class paramClass[] = {String.class};
        Object parameter[] = {""};

        Object componentObject = invokeMethod(pluginManager, "getComponent", paramClass, parameter);

        Class registerParamClass[] = {String.class, Object.class};
        Object registerParameter[] = {key, plugin};

        invokeMethod(componentObject, "registerPlugin", registerParamClass, registerParameter);
    }
}
