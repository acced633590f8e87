/*
 * Per-thread admin flag; clear must run when work ends, or a pooled thread keeps the previous
 * flag.
 */
package com.selbelor.common.util;

public class AdminFlagUtil {
    private static ThreadLocal<String> currentAdminFlag = new ThreadLocal<>();

    public static void setAdminFlag(String adminFlag){
        currentAdminFlag.set(adminFlag);
    }

    public static String getAdminFlag(){
        return currentAdminFlag.get();
    }

    public static void clear() {
        currentAdminFlag.remove();
    }
}
