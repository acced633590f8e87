package com.selbelor.common.constant;

/**
 * Keys are colon-separated namespaces; COLON builds derived keys, e.g. SYS_USERS_CACHE + COLON +
 * "x" gives "sys:cache:user:x".
 */
public interface CacheConstant {

    /**系统缓存*/
    String SYS_DICT_CACHE = "sys:cache:dict";
    String SYS_DICT_TABLE_CACHE = "sys:cache:dictTable";

    /**system user 相关 start*/
    /**数据权限规则缓存*/
    String SYS_DATA_PERMISSIONS_CACHE = "sys:cache:permission:datarules";
    /**缓存用户信息*/
    String SYS_USERS_CACHE = "sys:cache:user";

    /**system user 相关 end*/
    
    /**所有部门缓存*/
    String SYS_DEPARTS_CACHE = "sys:cache:depart:alldata";
    /**所有部门ID缓存*/
    String SYS_DEPART_IDS_CACHE = "sys:cache:depart:allids";

    /**所有行政区域缓存*/
    String SYS_DISTRICT_CACHE = "sys:cache:district";

    /**demo数据缓存**/
    String TEST_DEMO_CACHE = "test:demo";

    /**
     * 冒号:
     */
    String COLON = ":";
}
