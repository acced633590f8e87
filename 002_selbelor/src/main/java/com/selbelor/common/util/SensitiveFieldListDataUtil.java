/*
 * Keeps a per-thread list of sensitive-field permissions; getData returns null where nothing was
 * set, and clear removes the list so a reused thread does not carry it over.
 */
package com.selbelor.common.util;

import com.selbelor.modules.account.api.dto.PermissionSensitiveFieldDTO;

import java.util.List;

public class SensitiveFieldListDataUtil {

    private static ThreadLocal<List<PermissionSensitiveFieldDTO>> SENSITIVE_FIELD_LIST = new ThreadLocal<>();

    public static void setData(List<PermissionSensitiveFieldDTO> list) {
        SENSITIVE_FIELD_LIST.set(list);
    }

    public static List<PermissionSensitiveFieldDTO> getData() {
        return SENSITIVE_FIELD_LIST.get();
    }

    public static void clear() {
        SENSITIVE_FIELD_LIST.remove();
    }
}
