/*
 * Constants for the jopXc integration: Redis key prefixes for account, tax code and third-party
 * account data, the request charset and method, and API paths.
 */
package com.selbelor.modules.third.jdyxc.config;

public class JopConstant {

	/**
	 * Only the order paths are built on this prefix; the token and authorize paths are used
	 * without it.
	 */
	private static final String JOP_ENVIRONMENT = "/amkapi";

	//存放轻云账号
	public static final String JOP_ACCOUNT_TOKEN_KEY = "sys:jopXc:";
	
	//存放轻云账号税号
	public static final String JOP_TAX = "sys:jopXc:taxCode:";
	
	public static final String JOP_THIRD_XC_ACCOUNT = "sys:jopXc:thirdXcAccount:";

	public static final String REQ_URL_PATH_CHARSET = "UTF-8";
	
	public static final String REQ_METHOD_POST = "POST";

	public static final String YY_OPEN_TOKEN = "/jdy/getToken";

	public static final String YY_ORDER_DETAIL = JOP_ENVIRONMENT + "/order/orderDetail";

	public static final String YY_ORDER_LIST = JOP_ENVIRONMENT + "/supplier/orderList";

	public static final String PUSH_APP_AUTHORIZE = "/jdyconnector/app_management/push_app_authorize";

	public JopConstant() {
	}

	public static final String YY_ORDER_INSTANCE_CALL_BACK = JOP_ENVIRONMENT + "/order/orderInstanceCallBack";
}
