/*
 * Holds string keys for system settings such as permission options and feature switches; as
 * interface fields they are public static final constants with no state of their own.
 */
package com.selbelor.common.constant;

public interface SystemSetConstant {

    String DATA_PERMISSION_OPT = "dataPermissionOpt";

    String DATA_PERMISSION_SHOW = "dataPermissionShow";

    String PERMISSION_OPT = "permissionOpt";

    String PERMISSION_SCOPE = "permissionScope";

    /**
     * 简易权限
     */
    String SIMPLE_PERMISSION = "simplePermission";


    /**
     * 允许多个来源
     */
    String ALLOW_MULTIPLE_SOURCES = "allowMultipleSources";

    /**
     * 双因子验证开关
     */
    String MFA_SWITCH = "mfaSwitch";

    /**
     * 多个采购申请合并到一个寻源单提交
     */
    String MERGE_REQUEST_TO_SOURCING = "mergeRequestToSourcing";

    /**
     * 按导入模板导出
     */
    String EXPORT_BY_IMPORT = "exportByImport";


}
