/*
 * Shared string names for the access token, account, password and app key and secret values.
 */
package com.selbelor.shiro.contants;

public interface DefContants {
    String X_ACCESS_TOKEN = "X-Access-Token";
    String X_TOKEN = "token";
    String API_ELS_ACCOUNT = "elsAccount";
    String API_SUB_ACCOUNT = "subAccount";
    String API_PWD = "pwd";
    String APP_KEY = "key";
    String APP_SECRET = "secret";
}
