/*
 * Fetches and caches access tokens for the WeChat official account, WeChat enterprise, DingTalk
 * and Feishu APIs. Each getter first reads Redis under a platform prefix plus :busAccount. Only
 * when that value is blank does it call the platform's token endpoint with the config's client id
 * and secret, then cache the token for five less than its reported lifetime. When no token comes
 * back, it throws ELSBootException. cleanToken removes a cached entry so the next getter call
 * fetches a new token.
 */
package com.selbelor.common.system.util;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.system.wp.WechatEnterpriseApiUtil;
import com.selbelor.common.system.wp.WechatEnterpriseProperties;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.common.util.SysUtil;
import com.selbelor.modules.account.api.dto.JustAuthConfigDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;

public class ThirdTokenUtil {
    private final static Logger log = LoggerFactory.getLogger(ThirdTokenUtil.class);


    // 微信公众号
    /** the hosts of the token endpoints come from the settings els.third-api.{wechat-mp,wechat-ep,dingtalk,feishu} */
    private static String host(String name, String defaultHost) {
        // Only the host part is configurable. The default applies when the property is unset, and
        // each constant below appends its own path.
        return SpringContextUtils.getBean(Environment.class).getProperty("els.third-api." + name, defaultHost);
    }

    /**
     * This URL already carries a query string, which is why getWechatMpToken appends its
     * parameters with & while the other GET endpoints use ?.
     */
    private final static String WECHAT_MP_GET_TOKEN_URL = host("wechat-mp", "https://api.weixin.qq.com") + "/cgi-bin/token?grant_type=client_credential";
    private final static String WECHAT_MP_GET_TOKEN_KEY = "sys:thirdToken:weixin_mp";
    // 微信  企业
    private final static String WECHAT_EP_GET_TOKEN_URL = host("wechat-ep", "https://qyapi.weixin.qq.com") + "/cgi-bin/gettoken"; //?corpid=ID&corpsecret=SECRET";
    private final static String WECHAT_EP_GET_TOKEN_KEY = "sys:thirdToken:weixin_ep";
    // 钉钉
    private final static String DING_TALK_GET_TOKEN_URL = host("dingtalk", "https://oapi.dingtalk.com") + "/gettoken";// ?appkey=APPKEY&appsecret=APPSECRET";
    private final static String DING_TALK_GET_TOKEN_KEY = "sys:thirdToken:dingtalk";
    // 飞书
    private final static String FEI_SHU_POST_TOKEN_URL = host("feishu", "https://open.feishu.cn") + "/open-apis/auth/v3/tenant_access_token/internal";
    private final static String FEI_SHU_POST_TOKEN_KEY = "sys:thirdToken:feishu";


    /**
     * Like the hosts above, these beans are looked up once during static initialization, so the
     * class needs the Spring context to be available when it is first loaded.
     */
    private final static RedisUtil REDIS_UTIL = SpringContextUtils.getBean(RedisUtil.class);
    private final static WechatEnterpriseProperties WP_PROPERTIES = SpringContextUtils.getBean(WechatEnterpriseProperties.class);
    private final static WechatEnterpriseApiUtil wechatEnterpriseApiUtil = SpringContextUtils.getBean(WechatEnterpriseApiUtil.class);


    // 微信公众号Token
    public static String getWechatMpToken(String busAccount, JustAuthConfigDTO config){
        // Cache key example: busAccount acme gives sys:thirdToken:weixin_mp:acme, so each business
        // account keeps its own token.
        String token = (String) REDIS_UTIL.get(WECHAT_MP_GET_TOKEN_KEY + ":" + busAccount);
        if(StrUtil.isNotBlank(token)){
            return token;
        }
        JSONObject object = new JSONObject();
        object.put("appid",config.getClientId());
        object.put("secret",config.getClientSecret());
        String invokeUrl = WECHAT_MP_GET_TOKEN_URL + "&" + SysUtil.getUrlParamByJson(object);
        String result = HttpUtil.get(invokeUrl);
        JSONObject resultObj = JSONObject.parseObject(result);
        if(resultObj.containsKey("access_token")){
            token = resultObj.getString("access_token");
            int expiresIn = resultObj.getIntValue("expires_in");
            // The entry is kept five less than the reported lifetime, for example expires_in 7200
            // stores it for 7195, so the cached copy is dropped before the platform expires the
            // token.
            REDIS_UTIL.set(WECHAT_MP_GET_TOKEN_KEY + ":" + busAccount,token,expiresIn -5L);
        }else{
            // A reply without access_token counts as an error, and its errmsg text is passed
            // through I18nUtil.translate into the exception.
            throw new ELSBootException(I18nUtil.translate("",resultObj.getString("errmsg")));
        }
        return token;
    }


    /**
     * type is compared ignoring case, so wechat_mp clears the official-account entry. Types other
     * than WECHAT_MP, DINGTALK, FEISHU and WECHAT_ENTERPRISE leave the cache unchanged.
     */
    public static void cleanToken(String type,String busAccount){
        if("WECHAT_MP".equalsIgnoreCase(type)){
            REDIS_UTIL.del(WECHAT_MP_GET_TOKEN_KEY + ":" + busAccount);
        }else if("DINGTALK".equalsIgnoreCase(type)){
            REDIS_UTIL.del(DING_TALK_GET_TOKEN_KEY+ ":" + busAccount);
        }else if("FEISHU".equalsIgnoreCase(type)){
            REDIS_UTIL.del(FEI_SHU_POST_TOKEN_KEY+ ":" + busAccount);
        }else if("WECHAT_ENTERPRISE".equalsIgnoreCase(type)){
            REDIS_UTIL.del(WECHAT_EP_GET_TOKEN_KEY+ ":" + busAccount);
        }else if("WECHAT_ENTERPRISE_DEVELOP".equalsIgnoreCase(type)){

        }
    }

    // 微信企业号 Token
    public static String getWechatEpToken(String busAccount, JustAuthConfigDTO config){
        String token = (String) REDIS_UTIL.get(WECHAT_EP_GET_TOKEN_KEY + ":" + busAccount);
        if(StrUtil.isNotBlank(token)){
            return token;
        }
		JSONObject object = new JSONObject();
		object.put("corpid",config.getClientId());
		object.put("corpsecret",config.getClientSecret());
		// The config's client id and secret go out as corpid and corpsecret here, while the other
		// getters use appid/secret, appkey/appsecret and app_id/app_secret.
		String invokeUrl = WECHAT_EP_GET_TOKEN_URL + "?" + SysUtil.getUrlParamByJson(object);
        String result = HttpUtil.get(invokeUrl);
        JSONObject resultObj = JSONObject.parseObject(result);
        if(resultObj.containsKey("access_token")){
            token = resultObj.getString("access_token");
            int expiresIn = resultObj.getIntValue("expires_in");
            REDIS_UTIL.set(WECHAT_EP_GET_TOKEN_KEY+ ":" + busAccount, token, expiresIn - 5);
        }else{
            throw new ELSBootException(I18nUtil.translate("",resultObj.getString("errmsg")));
        }
        return token;
    }


    // 钉钉 Token
    public static String getDingtalkToken(String busAccount, JustAuthConfigDTO config){
        String token = (String) REDIS_UTIL.get(DING_TALK_GET_TOKEN_KEY + ":" + busAccount);
        if(StrUtil.isNotBlank(token)){
            return token;
        }
        String appid = config.getClientId();
        String secret = config.getClientSecret();

        JSONObject object = new JSONObject();
        object.put("appkey",appid);
        object.put("appsecret",secret);
        String invokeUrl = DING_TALK_GET_TOKEN_URL + "?" + SysUtil.getUrlParamByJson(object);
        String result = HttpUtil.get(invokeUrl);
        JSONObject resultObj = JSONObject.parseObject(result);
        if(resultObj.containsKey("access_token")){
            token = resultObj.getString("access_token");
            int expiresIn = resultObj.getIntValue("expires_in");
            REDIS_UTIL.set(DING_TALK_GET_TOKEN_KEY + ":" + busAccount, token, expiresIn - 5);
        }else{
            throw new ELSBootException(I18nUtil.translate("",resultObj.getString("errmsg")));
        }
        return token;
    }


    // 飞书 Token
    public static String getFeiShuToken(String busAccount, JustAuthConfigDTO config){
        String token = (String) REDIS_UTIL.get(FEI_SHU_POST_TOKEN_KEY + ":" + busAccount);
        if(StrUtil.isNotBlank(token)){
            return token;
        }
        String appid = config.getClientId();
        String secret = config.getClientSecret();

        JSONObject object = new JSONObject();
        object.put("app_id",appid);
        object.put("app_secret",secret);
        // Unlike the other getters, this one sends the credentials as a JSON POST body, then reads
        // tenant_access_token and expire from the reply, or msg on error.
        String result = HttpUtil.post(FEI_SHU_POST_TOKEN_URL, object.toJSONString());
        JSONObject resultObj = JSONObject.parseObject(result);
        if(resultObj.containsKey("tenant_access_token")){
            token = resultObj.getString("tenant_access_token");
            int expiresIn = resultObj.getIntValue("expire");
            REDIS_UTIL.set(FEI_SHU_POST_TOKEN_KEY + ":" + busAccount, token, expiresIn - 5);
        }else{
            throw new ELSBootException(I18nUtil.translate("",resultObj.getString("msg")));
        }
        return token;
    }

    /**
     * Prints the query string that SysUtil.getUrlParamByJson builds from a sample appid and
     * secret, which is the same form appended to the token URLs.
     */
    public static void main(String[] args) {
        JSONObject object = new JSONObject();
        object.put("appid", "YOUR_APP_ID");
        object.put("secret","YOUR_APP_SECRET");
        System.out.println(SysUtil.getUrlParamByJson(object));
    }
}
