/*
 * Holds the current business type per thread; clear removes it so a pooled thread does not carry
 * it into later work.
 */
package com.selbelor.common.util;

public class BusinessTypeUtil {
    private static ThreadLocal<String> currentBusinessType = new ThreadLocal<>();

    public static void setBusinessType(String businessType){
        currentBusinessType.set(businessType);
    }

    public static String getBusinessType(){
        return currentBusinessType.get();
    }

    public static void clear() {
        currentBusinessType.remove();
    }
}
