/*
 * Calls to the host, each sent through a proxy as a broadcast whose action is its RPCmethod value.
 */
package unnamed;

import android.content.Intent;

import com.selnoren.gamecenter.rpc.annotation.RPCmethod;

public abstract interface PluginApi {
    @RPCmethod(action = "PLUGIN_SHARE_ACTION")
    public abstract void share(Intent intent);

    @RPCmethod(action = "PLUGIN_NEED_LOGIN_ACTION")
    public abstract void requestLogin();
}
