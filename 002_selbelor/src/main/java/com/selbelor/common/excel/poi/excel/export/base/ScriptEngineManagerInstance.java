/*
 * Hands out script engines from lazily created shared objects: the holder class builds both its
 * manager and its JavaScript engine on the first call to either method.
 */
package com.selbelor.common.excel.poi.excel.export.base;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * 线程安全 ScriptEngineManager 实例
 */
public class ScriptEngineManagerInstance {


    private static class ScriptEngineManagerHolder {
        private final static ScriptEngineManager INSTANCE = new ScriptEngineManager();

        //加载JavaScript引擎
        private static final ScriptEngine JAVA_SCRIPT = new ScriptEngineManager().getEngineByName("JavaScript");
    }

    /**
     * Looks the engine up by name on the shared manager and returns null when no engine of that
     * name is registered.
     */
    public static ScriptEngine getInstance(String engineName) {
        return ScriptEngineManagerHolder.INSTANCE.getEngineByName(engineName);
    }

    /**
     * Returns the same engine on every call, created by its own manager.
     */
    public static ScriptEngine getJavaScript() {
        return ScriptEngineManagerHolder.JAVA_SCRIPT;
    }

}
