package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.alipay.android.mini.lua.extension.WinLib;

import java.util.TimerTask;

import org.luaj.vm2.LuaValue;

/**
 * Timer task of win.setTimeout and win.setInterval: each firing runs the script function on the
 * main thread.
 */
public class TimerCallback extends TimerTask {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final LuaScriptHolder holder;

    public TimerCallback(WinLib lib, int timerId, LuaValue callback) {
        this.holder = new LuaScriptHolder(lib, timerId, callback);
    }

    @Override
    public void run() {
        handler.post(new LuaRunnable(holder));
    }
}
