/*
 * Holds the constants the API helper builds on: remote endpoint URLs, Redis key prefixes, the
 * success error code and callback event names. The URLs are built from a host read once, when the
 * interface is initialized, from the Spring Environment through SpringContextUtils, with a
 * built-in default. A later change to that setting is not seen, and the first use of a URL field
 * needs SpringContextUtils to return the Environment.
 */
package com.selbelor.common.system.wp;

import com.selbelor.common.util.SpringContextUtils;
import org.springframework.core.env.Environment;

public interface WechatEnterpriseConfig {

    /**
     * Compared in errorCheck with equals against the response's errcode, so a null errcode never
     * matches.
     */
    Integer success = 0;

    /** the host of the URLs below comes from the setting els.third-api.wechat-ep */
    String host = SpringContextUtils.getBean(Environment.class).getProperty("els.third-api.wechat-ep", "https://qyapi.weixin.qq.com");

    //获取代开发自建应用的安装链接
    String getCustomizedAuthUrl = host + "/cgi-bin/service/get_customized_auth_url?provider_access_token=";
    //获取服务商凭证
    String getProviderToken = host + "/cgi-bin/service/get_provider_token";
    //永久授权码
    String getPermanentCode = host + "/cgi-bin/service/get_permanent_code?suite_access_token=";
    //应用凭证
    String getSuiteToken = host + "/cgi-bin/service/get_suite_token";
    //获取授权企业信息 
    String getAuthInfo = host + "/cgi-bin/service/get_auth_info?suite_access_token=";
    //设置授权配置
    String setSessionInfo = host + "/cgi-bin/service/set_session_info?suite_access_token=";

    /**
     * Like the other URLs ending in =, callers append a token; both id-conversion URLs are posted
     * with a provider token by WechatEnterpriseApiUtil.
     */
    String corpIdToOpenCorpId = host + "/cgi-bin/service/corpid_to_opencorpid?provider_access_token=";

    String userIdToOpenUserId = host + "/cgi-bin/batch/userid_to_openuserid?access_token=";

    /**
     * Callers append a corp, suite or user id to each prefix, so one prefix holds one entry per
     * id.
     */
    String providerTokenRedisKey = "sys:third:webchat_enterprise_third:provider_token:";

    String customizedAuthUrlRedisKey = "sys:third:webchat_enterprise_third:customized_auth_url:";
    //suite_token
    String suiteTokenRedisKey = "sys:third:webchat_enterprise_third:suite_token:";
    //suite_ticket
    String suiteTicketRedisKey = "sys:third:webchat_enterprise_third:suite_ticket:";
    //存储永久授权码
    String permanentCodeRedisKey = "sys:third:webchat_enterprise_third:permanent_code:";

    /**
     * The id-conversion prefixes take the id being converted, not the provider corp, so the same
     * id maps to one cached result.
     */
    String corpIdToOpenCorpIdRedisKey = "sys:third:webchat_enterprise_third:corpIdToOpenCorpId:";

    String userIdToOpenUserIdRedisKey = "sys:third:webchat_enterprise_third:userIdToOpenUserId:";

    //suite_ticket推送
    String POST_DATA_SUITE_TICKET = "suite_ticket";
    //取消授权通知
    String POST_DATA_CANCEL_AUTH = "cancel_auth";
    //授权变更通知
    String POST_DATA_CHANGE_AUTH = "change_auth";
    //授权成功通知
    String POST_DATA_CREATE_AUTH = "create_auth";
    //重置永久授权码通知
    String POST_DATA_RESET_PERMANENT_CODE = "reset_permanent_code";
    //通讯录变更通知
    String CHANGE_CONTACT = "change_contact";
    //共享应用事件
    String SHARE_AGENT_CHANGE = "share_agent_change";
    //应用管理员变更通知
    String CHANGE_APP_ADMIN = "change_app_admin";

}
