/*
 * Field names and default values for interface payloads: success code 200, first page 0, 100 rows
 * per page.
 */
package com.selbelor.common.constant;

public interface ThirdInterfaceConstant {

    String CODE = "code";

    String MESSAGE = "message";

    String RESULT = "result";

    String BODY = "body";

    String PAGE = "page";

    String PAGESIZE = "pageSize";

    Integer SUCCESSCODE = 200;

    Integer PAGEVALUE = 0;

    Integer PAGESIZEVALUE = 100;
}
