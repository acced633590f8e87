/*
 * Keeps a permission-data list per thread; clear removes it so a reused thread starts empty, and
 * getData returns null where nothing was set.
 */
package com.selbelor.common.util;

import com.selbelor.modules.account.api.dto.PermissionDataDTO;

import java.util.List;

public class PermissionDataUtil {

    private static ThreadLocal<List<PermissionDataDTO>> currentPermissionData = new ThreadLocal<>();

    public static void setData(List<PermissionDataDTO> list) {
        currentPermissionData.set(list);
    }

    public static List<PermissionDataDTO> getData() {
        return currentPermissionData.get();
    }

    public static void clear() {
        currentPermissionData.remove();
    }
}
