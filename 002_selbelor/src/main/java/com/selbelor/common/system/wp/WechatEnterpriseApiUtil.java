/*
 * Calls the remote third-party service API for provider and suite tokens, permanent authorization
 * codes, install links, authorization info and id conversion, and handles pushed callback events
 * that store or clear cached values. Token, link, permanent-code and id-conversion lookups read
 * Redis first; on a miss they post a fastjson body through RestUtil, pass the response to
 * errorCheck, then cache the field they read from it. Tokens chain together: getSuiteToken needs a
 * suite ticket stored earlier by setSuiteTicket, getPermanentCode and both getAuthInfo methods
 * call getSuiteToken, and the install-link and id-conversion calls use getProviderToken. A
 * response carrying a non-success errcode becomes an ELSBootException.
 */
package com.selbelor.common.system.wp;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.I18nUtil;
import com.selbelor.common.util.RedisUtil;
import com.selbelor.common.util.RestUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 企业微信第三方应用开发通用处理方法
 */
@Component
public class WechatEnterpriseApiUtil {

    private static final Logger log = LoggerFactory.getLogger(WechatEnterpriseApiUtil.class);

    /**
     * Shared cache for every token, ticket, code and id mapping below; each key is a
     * WechatEnterpriseConfig prefix followed by an id.
     */
    @Autowired
    private RedisUtil redisUtil;

    /**
     * 获取代开发自建应用安装链接
     * @param state
     * @param templateIdList
     * @return
     *
     * 接口返回内容说明>：
     * qrcode_url：二维码链接
     * expires_in：该链接的有效期，单位：秒
     */
    public String getCustomizedAuthUrl(String corpId,String providerSecret, String state, List<String> templateIdList){
        // The key joins the prefix, corpId and the list's string form, then appends the ids joined
        // by underscores when the list has entries; with corpId c1 and a null list the key is the
        // prefix followed by c1null. The state argument is not part of the key, so a cached link
        // is returned whatever state is passed.
        String key = WechatEnterpriseConfig.customizedAuthUrlRedisKey + corpId + templateIdList;
        if (CollUtil.isNotEmpty(templateIdList)) {
            key = key + String.join("_", templateIdList);
        }
        // An empty or missing cached value counts as a miss and falls through to the remote call.
        String qrcodeUrl = (String)redisUtil.get(key);
        if(CharSequenceUtil.isNotEmpty(qrcodeUrl)){
            return qrcodeUrl;
        }
        JSONObject param = new JSONObject();
        param.put("state",state);
        if (CollUtil.isNotEmpty(templateIdList)) {
            param.put("templateid_list", templateIdList);
        }
        // The URL ends in its token query parameter, so the provider token is appended;
        // getProviderToken may itself call the remote service on a miss.
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.getCustomizedAuthUrl + getProviderToken(corpId,providerSecret),param);
        errorCheck(jsonObject,"getCustomizedAuthUrl");
        qrcodeUrl = jsonObject.getString("qrcode_url");
        // errorCheck has already thrown on an error response, so only a returned link is cached,
        // for the expires_in value the response gives.
        redisUtil.set(key,qrcodeUrl,jsonObject.getInteger("expires_in"));
        log.info(":::获取到企业微信商户带参授权链接:{}",qrcodeUrl);
        return qrcodeUrl;
    }

    /**
     * Returns the cached provider token for corpId, or posts corpid and provider_secret in the
     * body, since this endpoint takes no token, and caches provider_access_token for expires_in.
     */
    public String getProviderToken(String corpId, String providerSecret){
        String key = WechatEnterpriseConfig.providerTokenRedisKey + corpId;
        String token = (String)redisUtil.get(key);
        if(CharSequenceUtil.isNotEmpty(token)){
            return token;
        }
        JSONObject param = new JSONObject();
        param.put("corpid",corpId);
        param.put("provider_secret",providerSecret);
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.getProviderToken,param);
        errorCheck(jsonObject,"getProviderToken");
        token = jsonObject.getString("provider_access_token");
        redisUtil.set(key,token,jsonObject.getInteger("expires_in"));
        log.info(":::获取到企业微信商户token");
        return token;
    }

    /**
     * 获取永久授权码，保存到redis
     */
    public String getPermanentCode(String tempAuthCode, String authCorpId, String suiteId, String suiteSecret, JSONObject permanentData){
        // At least one of the two ids is required; with only tempAuthCode the cache is skipped and
        // a code is always fetched from the service.
        if(CharSequenceUtil.isEmpty(authCorpId) && CharSequenceUtil.isEmpty(tempAuthCode)){
            throw new ELSBootException("tempAuthCode and authCorpId is empty.");
        }
        String permanentCode = "";
        // The cache is consulted only when authCorpId is given, and a hit returns before any
        // remote call.
        if(CharSequenceUtil.isNotEmpty(authCorpId)){
            String key = WechatEnterpriseConfig.permanentCodeRedisKey + authCorpId;
            permanentCode = (String)redisUtil.get(key);
            if(CharSequenceUtil.isNotEmpty(permanentCode)){
                return permanentCode;
            }
        }
        JSONObject param = new JSONObject();
        param.put("auth_code",tempAuthCode);
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.getPermanentCode + getSuiteToken(suiteId,suiteSecret),param);
        errorCheck(jsonObject,"getPermanentCode");
        permanentCode = jsonObject.getString("permanent_code");
        JSONObject authCorpInfo = jsonObject.getJSONObject("auth_corp_info");
        //返回授权企业信息
        if(permanentData != null){
            // permanentData receives the whole response under authCorpInfo, not only
            // auth_corp_info, which is why createAuth and resetPermanentCode return the full
            // response.
            permanentData.put("authCorpInfo",jsonObject);
        }
        // The cache key uses the corpid returned in auth_corp_info rather than the authCorpId
        // argument, so calls that pass null still store a code that the three-argument getAuthInfo
        // can find by company id.
        String authCorpid = authCorpInfo.getString("corpid");
        String authcorpName = authCorpInfo.getString("corp_name");
        //将永久授权码存到Redis
        redisUtil.set(WechatEnterpriseConfig.permanentCodeRedisKey + authCorpid, permanentCode);
        log.info(":::获取到suiteId:{},企业corpId(密文):{},企业name:{}"
                ,suiteId,authCorpid,authcorpName);
        return permanentCode;
    }

    public String getSuiteToken(String suiteId, String clientSecret){
        String key = WechatEnterpriseConfig.suiteTokenRedisKey + suiteId;
        String token = (String)redisUtil.get(key);
        // isNotBlank here, unlike the isNotEmpty checks elsewhere, so a cached token of only
        // whitespace is also treated as a miss.
        if(CharSequenceUtil.isNotBlank(token)){
            log.info(":::WechatEnterpriseApiUtil getSuiteToken");
            return token;
        }
        JSONObject param = new JSONObject();
        param.put("suite_id",suiteId);
        param.put("suite_secret",clientSecret);
        String suiteTicket = (String)redisUtil.get(WechatEnterpriseConfig.suiteTicketRedisKey + suiteId);
        // The ticket must have been stored by setSuiteTicket; without it this throws before any
        // remote call is made.
        if(CharSequenceUtil.isEmpty(suiteTicket)){
            log.error(":::企业微信Suite Ticket不存在或未收到推送...");
            throw new ELSBootException("Suite Ticket is empty.");
        }
        param.put("suite_ticket",suiteTicket);
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.getSuiteToken,param);
        errorCheck(jsonObject,"getSuiteToken");
        token = jsonObject.getString("suite_access_token");
        redisUtil.set(key,token,jsonObject.getInteger("expires_in"));
        log.info(":::获取到企业suiteToken");
        return token;
    }

    /**
     * Resolves the permanent code first, which may itself fetch a suite token, then reuses or
     * fetches the suite token for the auth-info call; the raw response is returned after
     * errorCheck.
     */
    public JSONObject getAuthInfo(String authCorpId, String tempAuthCode, String suiteId, String suiteSecret) {
        JSONObject param = new JSONObject();
        param.put("auth_corpid",authCorpId);
        param.put("permanent_code",getPermanentCode(tempAuthCode,authCorpId,suiteId,suiteSecret,null));
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.getAuthInfo + getSuiteToken(suiteId,suiteSecret),param);
        errorCheck(jsonObject,"getAuthInfo");
        log.info(":::成功获取到企业{}授权信息:{}",authCorpId,jsonObject.toJSONString());
        return jsonObject;
    }

    /**
     * 自建应用服务器端，不需要传临时授权码，使用永久授权码
     *
     * @param authCorpId
     * @param suiteId
     * @param suiteSecret
     * @return
     */
    public JSONObject getAuthInfo(String authCorpId,String suiteId, String suiteSecret) {
        JSONObject param = new JSONObject();
        param.put("auth_corpid",authCorpId);
        //从缓存获取对应企业的永久授权码
        String key =  WechatEnterpriseConfig.permanentCodeRedisKey + authCorpId;
        String permanentCode = (String)redisUtil.get(key);
        // Only the cache is used; with no temporary code to exchange there is no remote fallback,
        // so a missing code fails here.
        if(null == permanentCode){
            log.error(":::微信企业应用代开发未获取到永久授权码");
            throw new ELSBootException(I18nUtil.translate("i18n_alert_LVAEdjovhLSMujOlbo_b903dd3e","微信企业应用代开发未获取到永久授权码"));
        }
        param.put("permanent_code",permanentCode);
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.getAuthInfo + getSuiteToken(suiteId,suiteSecret),param);
        errorCheck(jsonObject,"getAuthInfo");
        log.info(":::成功获取到企业{}授权信息:{}",authCorpId,jsonObject.toJSONString());
        return jsonObject;
    }

    /**
     * Wraps authType and appIds in a nested session_info object beside pre_auth_code; nothing is
     * returned, so success shows only as errorCheck not throwing.
     */
    public void setSessionInfo(Integer authType, List<String> appIds, String preAuthCode, String suiteId,String suiteSecret, String authCorpId){
        JSONObject param = new JSONObject();
        param.put("pre_auth_code",preAuthCode);
        JSONObject sessionInfo = new JSONObject();
        sessionInfo.put("auth_type",authType);
        sessionInfo.put("appid",appIds);
        param.put("session_info",sessionInfo);
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.setSessionInfo + getSuiteToken(suiteId,suiteSecret),param);
        errorCheck(jsonObject,"setSessionInfo");
        log.info(":::成功授权auth_type:{},appid:{}",authType,appIds);
    }

    /**
     * Reads SuiteId and AuthCode from the callback data and passes a null corp id, so
     * getPermanentCode skips its cache and always exchanges the code; the response it stored in
     * permanentData is returned.
     */
    public JSONObject resetPermanentCode(String suiteSecret, Map<String, String> dataMap) {
        log.info(":::resetPermanentCode重设永久授权码...");
        String suiteId = dataMap.get("SuiteId");
        String authCode = dataMap.get("AuthCode");
        JSONObject permanentData = new JSONObject();
        getPermanentCode(authCode,null,suiteId,suiteSecret,permanentData);
        JSONObject authCorpInfo = permanentData.getJSONObject("authCorpInfo");
        log.info("自建应用代开发企业授权信息:{}",authCorpInfo.toJSONString());
        return authCorpInfo;
    }

    /**
     * Same steps as resetPermanentCode; the two differ only in their log text.
     */
    public JSONObject createAuth(String suiteSecret, Map<String, String> dataMap) {
        log.info(":::#createAuth授权成功通知...");
        String suiteId = dataMap.get("SuiteId");
        String authCode = dataMap.get("AuthCode");
        JSONObject permanentData = new JSONObject();
        getPermanentCode(authCode,null,suiteId,suiteSecret,permanentData);
        JSONObject authCorpInfo = permanentData.getJSONObject("authCorpInfo");
        log.info("自建应用代开发企业授权信息:{}",authCorpInfo.toJSONString());
        return authCorpInfo;
    }

    public void changeAuth(String suiteSecret, Map<String, String> dataMap) {
        String authCorpId = dataMap.get("AuthCorpId");
        log.info(":::changeAuth授权变更,authCorpId:{}",authCorpId);
        //删除原有授权码
        String suiteId = dataMap.get("SuiteId");
        String keyPermanentCode = WechatEnterpriseConfig.permanentCodeRedisKey + authCorpId;
        // Deleting first matters: getPermanentCode is given the corp id and would otherwise return
        // the old cached code instead of exchanging AuthCode.
        redisUtil.del(keyPermanentCode);
        //重新获取永久授权码
        String authCode = dataMap.get("AuthCode");

        getPermanentCode(authCode,authCorpId,suiteId,suiteSecret,null);
    }

    /**
     * Only clears cached entries for the corp and the suite; nothing is sent to the remote
     * service. With the suite ticket and suite token gone, getSuiteToken for this suite throws
     * until a new ticket is pushed.
     */
    public void cancelAuth( Map<String, String> dataMap) {
        //删除原有授权码
        String authCorpId = dataMap.get("AuthCorpId");
        String SuiteId = dataMap.get("SuiteId");
        log.info(":::cancelAuth取消授权,authCorpId:{}",authCorpId);
        redisUtil.del(WechatEnterpriseConfig.permanentCodeRedisKey + authCorpId);
        redisUtil.del(WechatEnterpriseConfig.suiteTokenRedisKey + authCorpId);
        redisUtil.del(WechatEnterpriseConfig.suiteTicketRedisKey + SuiteId);
        redisUtil.del(WechatEnterpriseConfig.suiteTokenRedisKey + SuiteId);
    }

    /**
     * A response with no errcode counts as success; an errcode other than 0, including one present
     * with a null value, is logged and thrown as an ELSBootException carrying errmsg.
     */
    private void errorCheck(JSONObject jsonObject, String method) {
        if(jsonObject.containsKey("errcode") == false){
            return ;
        }
        if(WechatEnterpriseConfig.success.equals(jsonObject.getInteger("errcode")) == false){
            log.error(":::WechatEnterpriseApiUtil {} error:{}", method ,jsonObject.getString("errmsg"));
            throw new ELSBootException(jsonObject.getString("errmsg"));
        }
    }

    /**
     * 微信推送ticket
     * @param dataMap
     */
    public void setSuiteTicket( Map<String, String> dataMap) {
        // Each push overwrites the stored ticket with no expiry argument; getSuiteToken reads it
        // on its next cache miss.
        String suiteId = dataMap.get("SuiteId");
        log.info(":::更新suite_ticket，suiteId:{},suiteTicket:{}",suiteId,dataMap.get("SuiteTicket"));
        redisUtil.set(WechatEnterpriseConfig.suiteTicketRedisKey + suiteId,dataMap.get("SuiteTicket"));
    }

    /**
     * 各种authCropId转换
     * @param authCropId
     * @return
     */
    public String corpIdToOpenCorpId(String authCropId, String customizedAuthCorpId, String providerSecret) {
        // hasKey decides the hit, so any stored value is returned as is; the mapping is keyed by
        // authCropId alone and set without an expiry argument.
        String key = WechatEnterpriseConfig.corpIdToOpenCorpIdRedisKey + authCropId;
        if(redisUtil.hasKey(key)){
            return (String)redisUtil.get(key);
        }
        JSONObject param = new JSONObject();
        param.put("corpid",authCropId);
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.corpIdToOpenCorpId
                + getProviderToken(customizedAuthCorpId,providerSecret),param);
        errorCheck(jsonObject,"corpIdToOpenCorpId");
        String  openCorpId = jsonObject.getString("open_corpid");
        log.info(":::corpIdToOpenCorpId#获取到企业加密cropId:{}",openCorpId);
        redisUtil.set(key,openCorpId);
        return openCorpId;
    }

    /**
     * 各种userId转换
     * @param authUserId
     * @return
     */
    public String userIdToOpenUserId(String authUserId, String customizedAuthCorpId, String providerSecret) {
        String key = WechatEnterpriseConfig.userIdToOpenUserIdRedisKey + authUserId;
        if(redisUtil.hasKey(key)){
            return (String)redisUtil.get(key);
        }
        JSONObject param = new JSONObject();
        // Sends a one-element userid_list and reads only the first entry of open_userid_list back;
        // the result is cached by authUserId alone.
        param.put("userid_list",new String[]{authUserId});
        JSONObject jsonObject = RestUtil.post(WechatEnterpriseConfig.userIdToOpenUserId
                + getProviderToken(customizedAuthCorpId,providerSecret),param);
        errorCheck(jsonObject,"userIdToOpenUserId");
        JSONArray useridList = jsonObject.getJSONArray("open_userid_list");
        JSONObject object = useridList.getJSONObject(0);
        String openUserid = object.getString("open_userid");
        log.info(":::userIdToOpenUserId#获取到企业加密userId:{}",openUserid);
        redisUtil.set(key,openUserid);
        return openUserid;
    }

    /**
     * 通讯录变更事件的通知，按ChangeType记录日志
     * @param suitesSecret
     * @param dataMap
     */
    public void changeContact(String suitesSecret,Map<String, String> dataMap) {
        String changeType = dataMap.get("ChangeType");
        String authCropId = dataMap.get("AuthCorpId");
        // A null ChangeType makes the string switch throw NullPointerException; unlisted change
        // types fall to the default log line.
        switch (changeType) {
            case "create_user":
                log.info(":::企业:{}(加密)创建成员...", authCropId);
                break;
            case "update_user":
                log.info(":::企业:{}(加密)更新成员...", authCropId);
                break;
            case "change_user":
                log.info(":::企业:{}(加密)删除成员...", authCropId);
                break;
            case "create_party":
                log.info(":::企业:{}(加密)创建部门...", authCropId);
                break;
            case "update_party":
                log.info(":::企业:{}(加密)更新部门...", authCropId);
                break;
            case "change_contact":
                log.info(":::企业:{}(加密)删除部门...", authCropId);
                break;
            case "update_tag":
                log.info(":::企业:{}(加密)更新标签...", authCropId);
                break;

            default:
                log.info(":::企业:{}(加密)事件:{}...", authCropId, changeType);
        }
    }

    /**
     * 共享应用事件回调，仅记录日志
     */
    public void shareAgentChange(String authCropId,String suitesSecret,Map<String, String> dataMap) {
        // Logs the CorpId read from the callback data, not the authCropId argument.
        String CorpId = dataMap.get("CorpId");
        log.info(":::企业:{}(加密)共享应用事件...", CorpId);
    }
}
