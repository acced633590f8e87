/*
 * Shared key names for interface requests and responses, plus integer code 200 marking success.
 */
package com.selbelor.enumerate;

/**
 * ELS接口请求参数
 */
public interface ElsInterfaceParams {

    String INTERFACE_CODE = "interfaceCode";

    String FILE_PATH = "filePath";

    String BODY = "body";

    String BASE = "base";

    String DATA = "data";

    String CODE = "code";

    Integer SUCCESS_CODE = 200;
}
