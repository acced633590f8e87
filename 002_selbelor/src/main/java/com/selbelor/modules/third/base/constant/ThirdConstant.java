package com.selbelor.modules.third.base.constant;

/**
 * 常量类
 */
public class ThirdConstant {


    public static final String DEFAULT_VALUE = "123456";


    /**
     * 推送状态  1.推送成功 2.推送失败 0.未推送  3.无需推送 4.升级无需推送
     */
    public static final String PUSH_SUCCESS = "1";
    public static final String PUSH_ERROR = "2";
    public static final String NO_PUSH = "0";
    public static final String NO_PUSH_REQUIRED = "3";
    /**
     * 升级无需推送
     */
    public static final String UPGRADE_NO_PUSH = "4";


    /*登录首页页面*/
    public static final String LOGIN_INDEX = "/publicHome";


    //http 接口返回参数
    /** 接口返回参数 result*/
    public static final String RESULT = "result";

    /** 接口返回参数 status 成功*/
    public static final String SUCCESS = "success";

    /** 接口返回参数 status 失败*/
    public static final String FAIL = "fail";

    /** 接口返回参数 message*/
    public static final String MESSAGE = "message";
    /** 接口返回参数 Description*/
    public static final String DESCRIPTION = "description";

    /*页码、当页数量*/
    public static final String PAGE_INDEX = "1";
    public static final String PAGE_SIZE = "100";

    /*同步锁失效时间 两分钟*/
    public static final Long LOCK_EXPIRE_TIME = 1000 * 120L;


    public static final String STR_INSERT = "insert";
    /** 修改*/
    public static final String STR_UPDATE = "update";
    /** 删除*/
    public static final String STR_DELETE = "delete";

}
