/*
 * Builds and sends requests to the dingding open API through InterfaceUtil and attaches a cached
 * access token to them. getSendJSON asks getToken for the token. getToken reads a Redis entry
 * keyed by business account; on a miss it loads the account's DINGTALK appKey and appSecret, calls
 * the getDingdingToken interface and caches the returned token. getDataDetail wraps a body into a
 * request, sends it with the token and unwraps two result levels, while handlerResult checks the
 * same two status levels on a response the caller already holds. The Redis helper is taken from
 * the Spring context once, when the class loads.
 */
package com.selbelor.modules.third.dingding.util;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.account.api.dto.JustAuthConfigDTO;
import com.selbelor.modules.account.api.service.JustAuthConfigRpcService;

import org.apache.commons.lang3.StringUtils;

/**
 * 钉钉处理类
 */
public class DingDingBusinessManager {
    /**
     * Prefix of the per-account token key; the account is appended, so account A001 uses
     * sys:dingding:third:token:A001.
     */
    private static final String DINGDING_TOKEN = "sys:dingding:third:token:";
    /**
     * This is resolved during class initialisation, so the Spring context must be ready before
     * this class is first used.
     */
    private static RedisUtil redisUtil = SpringContextUtils.getBean(RedisUtil.class);

    /**
     * 获取发送到钉钉接口的报文结构
     *
     * @param obj
     * @return
     */
    protected JSONObject getSendJSON(JSONObject obj,Object custom) {
        JSONObject urlParam = new JSONObject();

        // The token goes into a nested url_param object rather than into the body, and obj is
        // modified in place and returned.
        urlParam.put("access_token", getToken(obj,custom));
        obj.put("url_param", urlParam);
        return obj;
    }

    /**
     * 获取token
     * @return
     */
    private static String getToken(JSONObject obj,Object custom) {
        // custom must be a JSONObject. Its bus_account wins when it is non-blank; otherwise the
        // account comes from obj.
        JSONObject customObj = (JSONObject) custom;
        String elsAccount = "";
        if(customObj.containsKey("bus_account") && StringUtils.isNotBlank(customObj.getString("bus_account"))){
            elsAccount = customObj.getString("bus_account");
        }else {
            elsAccount = obj.getString("bus_account");
        }
        String tokenKey = DINGDING_TOKEN + elsAccount;
        String token = (String) redisUtil.get(tokenKey);
        // A cached non-blank token is returned without any remote call.
        if (StringUtils.isNotBlank(token)) {
            return token;
        }
        JustAuthConfigDTO dingtalk = SpringContextUtils.getBean(JustAuthConfigRpcService.class).getOneConfig(elsAccount, "DINGTALK");
        // On a cache miss the account needs a DINGTALK config with a non-blank client id and
        // secret, or an exception is thrown.
        if(dingtalk == null || StringUtils.isBlank(dingtalk.getClientId()) || StringUtils.isBlank(dingtalk.getClientSecret())){
            throw new ELSBootException(I18nUtil.translate("", "未配置钉钉appKey和appSecret"));
        }
        JSONObject param = new JSONObject();
        param.put("bus_account", elsAccount);
        param.put("srm_interface_code", "getDingdingToken");
        JSONObject body = new JSONObject();
        body.put("appKey",dingtalk.getClientId());
        body.put("appSecret",dingtalk.getClientSecret());
        param.put("body",body);
        // The token request goes through callInterface without a token, using the fixed interface
        // code getDingdingToken.
        JSONObject result = SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, null, param, null);
        if(result.getIntValue("code") != 200){
            throw new ELSBootException(result.getString("message"));
        }
        result = result.getJSONObject("result");
        String accessToken = result.getString("accessToken");
        if(StringUtils.isNotBlank(accessToken)){
            token = accessToken;
            // The token is cached 60 seconds shorter than expireIn. For example, expireIn 7200 is
            // kept 7140 seconds, so it is renewed before the remote side expires it.
            redisUtil.set(tokenKey, accessToken, result.getInteger("expireIn")-60);
            return token;
        }else {
            throw new ELSBootException("获取钉钉token失败："+result.getString("message"));
        }
    }

    /**
     * 数据处理
     *
     * @param result 接口调用返回的util对象
     * @return
     */
    protected JSONObject handlerResult(JSONObject result) {
        // The outer code must be 200 and the inner errcode must be 0. The second failure throws
        // the translated prefix followed by errmsg.
        if(result.getIntValue("code") != 200){
            throw new ELSBootException(result.getString("message"));
        }
        JSONObject result2 = result.getJSONObject("result");
        int errcode = result2.getInteger("errcode");
        if (errcode == 0) {
            return result2;
        }
        throw new ELSBootException(I18nUtil.translate("i18n_alert_yVVVGN_e8b388a8","接口请求出错")+result2.getString("errmsg"));
    }

    /**
     * 获取大批量数据
     * @param obj
     * @param custom
     */
    protected void getPageInfo(JSONObject obj, Object custom) {
        JSONObject customObj = (JSONObject) custom;
        String elsAccount = customObj.getString("bus_account");
        // The account comes from custom, and custom is passed on to callInterface; the response is
        // discarded here.
        SpringContextUtils.getBean(InterfaceUtil.class).callInterface(elsAccount, null, obj, custom);
    }

    /**
     * 调用接口并返回结果中的result对象
     * @param elsAccount
     * @param srmInterfaceCode
     * @param body
     * @return
     */
    protected JSONObject getDataDetail(String elsAccount, String srmInterfaceCode, JSONObject body) {
        JSONObject param = new JSONObject();
        param.put("bus_account", elsAccount);
        param.put("srm_interface_code", srmInterfaceCode);
        param.put("body", body);
        InterfaceUtil interfaceUtil = SpringContextUtils.getBean(InterfaceUtil.class);
        // An empty custom object makes getToken take the account from param's bus_account, which
        // is the elsAccount argument.
        JSONObject result = interfaceUtil.callInterface(elsAccount, null, getSendJSON(param,new JSONObject()), null);
        if(result.getIntValue("code") != 200){
            throw new ELSBootException(result.getString("message"));
        }
        JSONObject result2 = result.getJSONObject("result");
        if(result2.getIntValue("errcode") != 0){
            throw new ELSBootException(result2.getString("errmsg"));
        }
        // This returns the innermost result, one level deeper than handlerResult returns.
        return result2.getJSONObject("result");
    }
}
