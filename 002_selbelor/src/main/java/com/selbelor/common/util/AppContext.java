/*
 * Per-thread app id; a value set on one thread is invisible to others and persists until clear
 * removes it.
 */
package com.selbelor.common.util;

public class AppContext {
    private static ThreadLocal<String> currentApp = new ThreadLocal<>();

    public static void setAppId(String appId){
        currentApp.set(appId);
    }

    public static String getAppId(){
        return currentApp.get();
    }

    public static void clear() {
        currentApp.remove();
    }

}
