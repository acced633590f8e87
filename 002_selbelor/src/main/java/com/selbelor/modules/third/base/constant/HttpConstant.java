package com.selbelor.modules.third.base.constant;

/**
 * @Description: 常量类
 */
public class HttpConstant {
    /**
     * 请求编码
     */
    public static final String CHARSETNAME_UTF8 = "utf-8";

    /** 请求path 编码*/
    public static final String REQ_URL_PATH_CHARSET = "UTF-8";

    /** 请求头 Content-Type*/
    public static final String REQ_HEADER_CONTENTTYPE = "application/json;charset=UTF-8";


    /** 请求方法 POST*/
    public static final String REQ_METHOD_POST = "POST";
    /** 请求方法 GET*/
    public static final String REQ_METHOD_GET = "GET";


    /** 返回参数标识 状态吗code*/
    public static final String CODE = "code";
    /** 返回参数标识 Status*/
    public static final String STATUS = "Status";

    /** 返回参数 状态码 成功*/
    public static final int STATUS_CODE_SUCCESS = 200;

    /** 返回参数 状态码 成功*/
    public static final String STR_SUCCESS = "200";

    /** 返回参数 状态码 成功*/
    public static final String STR_SUCCESS2 = "0";

    /** 接口返回参数 status 成功*/
    public static final String STATUS_SUCCESS = "0";
    /** 接口返回参数 message 成功*/
    public static final String MSG_SUCCESS = "成功";

    /** 接口返回参数 status 失败*/
    public static final String STATUS_FAILURE = "1";
    /** 接口返回参数 message 失败*/
    public static final String MSG_FAILURE = "失败";




}
