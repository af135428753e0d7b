/*
 * Turns each call on a proxy into one broadcast through the app instance, with the action taken
 * from the method's RPCmethod annotation. The Intent is the first argument when that is an Intent,
 * otherwise a new empty one; any other arguments are dropped.
 */
package unnamed;

import android.content.Intent;

import com.selnoren.gamecenter.app.App;
import com.selnoren.gamecenter.rpc.annotation.RPCmethod;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RpcInvocationHandler implements InvocationHandler {
    private Class serviceClass;

    public RpcInvocationHandler(Class serviceClass) {
        this.serviceClass = serviceClass;
    }

    private void dispatchIntent(Intent intent) {
        App.getInstance().sendBroadcast(intent);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        RPCmethod methodAnno = null;
        methodAnno = method.getAnnotation(RPCmethod.class);
        method.getGenericReturnType();

        // Object methods such as toString, when called on the proxy, carry no annotation and also
        // land here.
        if (methodAnno == null) {
            throw new IllegalStateException(
                    "AnnotationException:RPCmethod_Action must be set in method");
        } else {
            String action = methodAnno.action();
            Intent intent;
            // methods without parameters are invoked with a null argument array
            if (args == null || args.length < 1 || !(args[0] instanceof Intent))
                intent = new Intent();
            else
                intent = (Intent) args[0];
            // A caller's Intent is changed in place, replacing any action it held.
            intent.setAction(action);
            dispatchIntent(intent);
            // Null is returned for every call, so proxied methods are meant to return void.
            return null;
        }
    }
}
