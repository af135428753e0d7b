/*
 * Runnable posted by startPlugin when the package is already on disk; it loads the engine class
 * from the loader's jar path under the plugin name and passes it to createGameEngine.
 */
package com.didi.sdk.game.plugin.egret;

import unnamed.PluginClassLoader;

class EngineLoadTask implements Runnable {

    final EgretGameEngineRuntime runtime;

    EngineLoadTask(EgretGameEngineRuntime runtime) {
        this.runtime = runtime;
    }

    @Override
    public void run() {
        // Runs on whatever thread the posting handler uses, so createGameEngine runs there as
        // well.
        final Class engineClass = PluginClassLoader.getInstance().loadClass(
              this.runtime.loader.getJarPath(),
              this.runtime.config.getPluginName(),
              "org.egret.egretframeworknative.engine.EgretGameEngine");
        this.runtime.createGameEngine(engineClass);
    }
}
