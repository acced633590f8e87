/*
 * Calls an external interface platform for an account: it maps an internal SRM interface code to
 * the platform's interface code and an optional extension bean name, gets a token cached in Redis
 * per account, and POSTs the parameters to the platform's invoke endpoint. Extension services from
 * extendExecuteService can veto a call (invokeCheck), rewrite the parameters (before) and
 * post-process the response (after). Overloads that take only an account and code load every
 * configured company item and fan out to the four-argument callInterface. The five-argument
 * variant adds mocking, read-timeout retries and timeout logging. transitionInterfaceCode must run
 * before each request because it writes interface_code into param.
 */
package com.selbelor.common.util;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.api.service.InterfaceExecutor;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.modules.account.api.dto.ThirdAuthDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigDTO;
import com.selbelor.modules.base.api.dto.CompanyInterfaceConfigItemDTO;
import com.selbelor.rpc.service.InterfaceExtendExecuteService;
import com.selbelor.rpc.service.InvokeAccountRpcService;
import com.selbelor.rpc.service.InvokeBaseRpcService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 接口工具类
 */
@Component
public class InterfaceUtil {
    private static final Logger log = LoggerFactory.getLogger(InterfaceUtil.class);

    /**
     * Redis前缀
     */
    private static final String REDIS_KEY = "sys:thirdAuth:interfaceToken:";

    /**
     * 获取token的url
     */
    private static final String GET_TOKEN_URL = "/els/openApi/getToken";

    /**
     * 调用url
     */
    private static final String INVOKE_URL = "/els/openApi/invoke";

    /**
     * Holds the cached auth objects, keyed by REDIS_KEY plus the account.
     */
    @Resource
    private RedisUtil redisUtil;

    @Resource
    private InvokeAccountRpcService invokeAccountRpcService;

    /**
     * Turns the bean name from the company configuration into the extension service whose hooks
     * wrap each call.
     */
    @Resource
    private InterfaceExtendExecuteService extendExecuteService;


    /**
     * Returns a JSONObject holding token and appUrl. On a cache miss it loads the type "0"
     * credentials through the account RPC service, calls GET_TOKEN_URL with key and secret as
     * query parameters, and requires code 200 in the response.
     */
    private JSONObject getAuthObj(String elsAccount) {
        // 获取缓存
        JSONObject authObj = (JSONObject) redisUtil.get(REDIS_KEY + elsAccount);
        // A cached object is returned unchecked; its validity rests only on the Redis expiry set
        // below.
        if (authObj != null) {
            return authObj;
        }
        try {
            ThirdAuthDTO authDTO = invokeAccountRpcService.getThirdAuthByType(elsAccount, "0");
            if (authDTO == null) {
                throw new ELSBootException(I18nUtil.translate("i18n_alert_LERyVUEUiVHWDjKm_7a11f01d", "未配置接口平台凭证信息，调用失败！"));
            }
            StringBuilder url = new StringBuilder(authDTO.getAppUrl());
            url.append(GET_TOKEN_URL).append("?key=").append(authDTO.getAppKey()).append("&secret=").append(authDTO.getAppSecret());

            String result = cn.hutool.http.HttpUtil.get(url.toString());
            JSONObject resultObj = JSONObject.parseObject(result);
            // getIntValue yields 0 when code is absent, so a response without a code is treated as
            // a failure.
            int code = resultObj.getIntValue("code");
            if (code != 200) {
                throw new ELSBootException(I18nUtil.translate("i18n_alert_SMyVUEWWWWWKm_4471fbd3", "获取接口平台token失败！"));
            }
            authObj = new JSONObject();
            String token = resultObj.getJSONObject("result").getString("token");
            // The cache entry expires 200 seconds before the token does. For example, an expiresIn
            // of 7200 is cached for 7000 seconds, so a cached token is never near its end of life.
            // A token that lives 200 seconds or less is not cached.
            long expiresIn = resultObj.getJSONObject("result").getLongValue("expiresIn");
            authObj.put("token", token);
            authObj.put("appUrl", authDTO.getAppUrl());
            // 存入Redis 过期时间 提前200 秒过期
            if (expiresIn > 200L) {
                redisUtil.set(REDIS_KEY + elsAccount, authObj, expiresIn - 200L);
            }

            return authObj;
        } catch (Exception e) {
            log.error("InterfaceUtil_getToken_failed:", e);
            // The exception is logged here and rethrown, so a token failure aborts whichever
            // callInterface asked for it.
            throw e;
        }
    }

    /**
     * Reads srm_interface_code from param and looks up its configuration. When companyCode is
     * given, the company-specific entry wins and the account-level entry is the fallback. It
     * returns the configured custom bean name, which may be blank, meaning no extension hooks.
     */
    private String transitionInterfaceCode(String elsAccount, String companyCode, JSONObject param) {
        String srmInterfaceCode = param.getString("srm_interface_code");
        if (StrUtil.isBlank(srmInterfaceCode)) {
            throw new ELSBootException(I18nUtil.translate("i18n_alert_WWWCxyVAoxOLVW_92454e57", "SRM内部接口编码不能为空！"));
        }
        CompanyInterfaceConfigDTO configDTO = null;
        if (StrUtil.isBlank(companyCode)) {
            configDTO = SpringContextUtils.getBean(InvokeBaseRpcService.class).getCompanyInterfaceConfigByCode(elsAccount, srmInterfaceCode);
        } else {
            //  1.如果有，则优先使用，没有为空的
            configDTO = SpringContextUtils.getBean(InvokeBaseRpcService.class).getCompanyInterfaceConfigByCode(elsAccount, srmInterfaceCode, companyCode);
            // No company-specific entry exists, so this falls back to the configuration that is
            // not tied to a company.
            if (configDTO == null) {
                configDTO = SpringContextUtils.getBean(InvokeBaseRpcService.class).getCompanyInterfaceConfigByCode(elsAccount, srmInterfaceCode);
            }
        }
        if (configDTO == null) {
            throw new ELSBootException(I18nUtil.translate("i18n_alert_WWWCxyVAoWWWWWWWLYuIdjERVHWDjKm_db33664", "SRM内部接口编码:[${0}]未找到对应的配置信息，调用失败！", srmInterfaceCode));
        }
        // Mutates the caller's param: the platform's interface code is added next to the SRM code
        // and sent in the request body.
        param.put("interface_code", configDTO.getInterfaceCode());
        return configDTO.getCustomBean();
    }


    /**
     * 原有接口的调用方法
     */
    public JSONObject callInterface(String elsAccount, String companyCode, JSONObject param, Object custom) {
        //转换接口内部编码为外部编码
        String beanName = transitionInterfaceCode(elsAccount, companyCode, param);

        // 获取token
        JSONObject authObj = getAuthObj(elsAccount);
        // 拼装URL
        StringBuilder url = new StringBuilder(authObj.getString("appUrl"));
        url.append(INVOKE_URL);

        // Hooks run only when the configuration names a bean. A false invokeCheck returns a
        // synthetic result with code "222" and sends no HTTP request. The token was already
        // fetched above, so even a vetoed call fails if credentials are missing.
        if (StrUtil.isNotBlank(beanName)) {
            boolean isInvoke = extendExecuteService.getService(beanName).invokeCheck(param, custom);
            if (!isInvoke) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("code", "222");
                resultObj.put("message", "不执行接口调用！");
                return resultObj;
            }
            // The request body is whatever before returns; returning null aborts the call and
            // makes this method return null.
            param = extendExecuteService.getService(beanName).before(param, custom);
            if (null == param) {
                return null;
            }
        }

        // 执行请求
        String result = HttpRequest.post(url.toString()).header("token", authObj.getString("token")).body(param.toJSONString()).execute().body();
        // The body is parsed without checking the HTTP status. after receives the parsed response
        // together with the possibly rewritten param.
        JSONObject resultObj = JSONObject.parseObject(result);
        if (StrUtil.isNotBlank(beanName)) {
            resultObj = extendExecuteService.getService(beanName).after(resultObj, param, custom);
        }
        return resultObj;
    }

    /**
     * 原有接口的调用方法
     */
    public JSONObject callInterfaceWithConnectorLoader(String elsAccount, String companyCode, JSONObject param, Object custom) {

        //转换接口内部编码为外部编码
        String beanName = transitionInterfaceCode(elsAccount, companyCode, param);

        // 获取token
        JSONObject authObj = getAuthObj(elsAccount);
        // 拼装URL
        StringBuilder url = new StringBuilder(authObj.getString("appUrl"));
        url.append(INVOKE_URL);

        // Follows the same steps as the four-argument callInterface: veto check with code "222",
        // before rewrite with a null abort, POST with the default timeout, then after.
        if (StrUtil.isNotBlank(beanName)) {
            boolean isInvoke = extendExecuteService.getService(beanName).invokeCheck(param, custom);
            if (!isInvoke) {
                JSONObject resultObj = new JSONObject();
                resultObj.put("code", "222");
                resultObj.put("message", "不执行接口调用！");
                return resultObj;
            }
            param = extendExecuteService.getService(beanName).before(param, custom);
            if (null == param) {
                return null;
            }
        }

        // 执行请求
        String result = HttpRequest.post(url.toString()).header("token", authObj.getString("token")).body(param.toJSONString()).execute().body();
        JSONObject resultObj = JSONObject.parseObject(result);
        if (StrUtil.isNotBlank(beanName)) {
            resultObj = extendExecuteService.getService(beanName).after(resultObj, param, custom);
        }
        return resultObj;
    }


    /**
     * 原有接口的调用方法
     */
    public JSONObject callInterface(String elsAccount, String companyCode, String srmInterfaceCode, JSONObject headParam, JSONObject urlParam, JSONObject bodyParam, Object custom) {
        // Builds the param shape that transitionInterfaceCode and the platform read: bus_account
        // and srm_interface_code, plus separate url, header and body sections.
        JSONObject param = new JSONObject();
        param.put("bus_account", elsAccount);
        param.put("srm_interface_code", srmInterfaceCode);
        param.put("url_param", urlParam);
        param.put("header_param", headParam);
        param.put("body", bodyParam);

        return callInterface(elsAccount, companyCode, param, custom);
    }


    /**
     * 原有接口的调用方法
     */
    public JSONObject callInterface(String elsAccount, String companyCode, String srmInterfaceCode, Object custom) {

        // Sends only the account and SRM code; any request content must come from the bean's
        // before hook.
        JSONObject param = new JSONObject();
        param.put("bus_account", elsAccount);
        param.put("srm_interface_code", srmInterfaceCode);

        return callInterface(elsAccount, companyCode, param, custom);
    }

    /**
     * Calls every company configuration item of one SRM code. Items with a blank interface code
     * are skipped. If fbk1 names an InterfaceExecutor bean, that executor handles the item
     * instead. A failed lookup or execution only logs a warning and falls through to the default
     * path.
     */
    public void callInterface(String elsAccount, String srmInterfaceCode, Object custom) {
        List<CompanyInterfaceConfigItemDTO> configItemList = SpringContextUtils.getBean(InvokeBaseRpcService.class).getConfig(elsAccount, srmInterfaceCode);
        if (CollectionUtils.isEmpty(configItemList)) {
            return;
        }
        for (CompanyInterfaceConfigItemDTO item : configItemList) {
            String interfaceCode = item.getInterfaceCode();
            if (StringUtils.isBlank(interfaceCode)) {
                continue;
            }
            JSONObject param = new JSONObject();
            param.put("bus_account", elsAccount);
            param.put("srm_interface_code", item.getSrmInterfaceCode());
            if (StringUtils.isNotBlank(item.getFbk1())) {
                try {
                    InterfaceExecutor actuator = SpringContextUtils.getBean(item.getFbk1(), InterfaceExecutor.class);
                    if (actuator != null) {
                        actuator.callInterface(elsAccount, item.getCompanyCode(), param, custom);
                        // This return leaves the whole method, so items after the first one
                        // handled by an executor are not called.
                        return;
                    }
                } catch (Exception e) {
                    log.warn("callInterface 执行器:{}执行失败:{}", item.getFbk1(), e.getMessage());
                }

            }
            JSONObject object = null;
            // A null custom is replaced by a new JSONObject. A JSONObject custom is enriched in
            // place, so the caller's object is overwritten on each item. Any other type is passed
            // through unchanged.
            if (null == custom) {
                object = new JSONObject();
            } else if (custom instanceof JSONObject) {
                object = (JSONObject) custom;
            } else if (custom instanceof String) {
                // As with the executor path, returning here means only the first eligible item is
                // called when custom is a String or another non-JSONObject type.
                callInterface(elsAccount, item.getCompanyCode(), param, custom);
                return;
            } else {
                callInterface(elsAccount, item.getCompanyCode(), param, custom);
                return;
            }
            // Gives the hooks the item's company, its custom parameter and the account through the
            // custom object.
            object.put("company", item.getCompanyCode());
            object.put("custom_param", item.getCustomParam());
            object.put("bus_account", elsAccount);
            callInterface(elsAccount, item.getCompanyCode(), param, object);
        }
    }

    /**
     * Iterates items and short-circuits on an executor exactly like the three-argument
     * callInterface. The default path instead uses the five-argument variant with convertCustom,
     * passes custom unchanged and processes every remaining item.
     */
    public void callInterfaceToConvert(String elsAccount, String srmInterfaceCode, Object custom, Object convertCustom) {
        List<CompanyInterfaceConfigItemDTO> configItemList = SpringContextUtils.getBean(InvokeBaseRpcService.class).getConfig(elsAccount, srmInterfaceCode);
        if (CollectionUtils.isEmpty(configItemList)) {
            return;
        }
        for (CompanyInterfaceConfigItemDTO item : configItemList) {
            String interfaceCode = item.getInterfaceCode();
            if (StringUtils.isBlank(interfaceCode)) {
                continue;
            }
            JSONObject param = new JSONObject();
            param.put("bus_account", elsAccount);
            param.put("srm_interface_code", item.getSrmInterfaceCode());
            if (StringUtils.isNotBlank(item.getFbk1())) {
                try {
                    InterfaceExecutor actuator = SpringContextUtils.getBean(item.getFbk1(), InterfaceExecutor.class);
                    if (actuator != null) {
                        actuator.callInterface(elsAccount, item.getCompanyCode(), param, custom);
                        return;
                    }
                } catch (Exception e) {
                    log.warn("callInterface 执行器:{}执行失败:{}", item.getFbk1(), e.getMessage());
                }

            }
            callInterface(elsAccount, item.getCompanyCode(), param, custom,convertCustom);
        }
    }

    /**
     * Collects the items of all the given codes first. Unlike the single-code overload, it neither
     * skips blank interface codes nor checks for executors, and it gives each item a fresh empty
     * JSONObject as custom.
     */
    public void callInterface(String elsAccount, List<String> srmInterfaceCode, Object custom) {
        List<CompanyInterfaceConfigItemDTO> configItemList = new ArrayList<>();
        for (String code : srmInterfaceCode) {
            configItemList.addAll(SpringContextUtils.getBean(InvokeBaseRpcService.class).getConfig(elsAccount, code));
        }
        if (CollectionUtils.isEmpty(configItemList)) {
            return;
        }
        for (CompanyInterfaceConfigItemDTO item : configItemList) {
            JSONObject param = new JSONObject();
            param.put("bus_account", elsAccount);
            param.put("srm_interface_code", item.getSrmInterfaceCode());
            callInterface(elsAccount, item.getCompanyCode(), param, new JSONObject());
        }
    }

    /**
     * Each map key is an SRM code and each value a custom parameter string, passed as custom to
     * every company item of that code. Codes without configuration are skipped.
     */
    public void callInterface(String elsAccount, Map<String,String> codeAndCustomParamMap) {
        for(Map.Entry<String,String> entry : codeAndCustomParamMap.entrySet()){
            String srmInterfaceCode = entry.getKey();
            String customParam = entry.getValue();
            List<CompanyInterfaceConfigItemDTO> configItemList = SpringContextUtils.getBean(InvokeBaseRpcService.class).getConfig(elsAccount, srmInterfaceCode);
            if (CollectionUtils.isEmpty(configItemList)) {
                continue;
            }
            for (CompanyInterfaceConfigItemDTO item : configItemList) {
                JSONObject param = new JSONObject();
                param.put("bus_account", elsAccount);
                param.put("srm_interface_code", item.getSrmInterfaceCode());
                callInterface(elsAccount, item.getCompanyCode(), param, customParam);
            }
        }
    }

    /**
     * 原有接口的调用方法
     */
    public JSONObject callInterface(String elsAccount, String companyCode, JSONObject param, Object custom, Object convertCustom) {

        //转换接口内部编码为外部编码
        String beanName = transitionInterfaceCode(elsAccount, companyCode, param);
        // This variant cannot run without hooks, because its request is built by the bean's before
        // and its timeout behaviour comes from the bean.
        if (CharSequenceUtil.isEmpty(beanName)){
            throw new ELSBootException(I18nUtil.translate("",param.getString("srm_interface_code")+"缺少实现类配置"));
        }
        // 获取token
        JSONObject authObj = getAuthObj(elsAccount);
        // 拼装URL
        StringBuilder url = new StringBuilder(authObj.getString("appUrl"));
        url.append(INVOKE_URL);

        boolean isInvoke = extendExecuteService.getService(beanName).invokeCheck(param, custom);
        if (!isInvoke) {
            JSONObject resultObj = new JSONObject();
            resultObj.put("code", "222");
            resultObj.put("message", "不执行接口调用！");
            return resultObj;
        }
        // Unlike the four-argument variant, before here also receives convertCustom, and a null
        // result is an error rather than a null return.
        param = extendExecuteService.getService(beanName).before(param, custom, convertCustom);
        if (null == param) {
            throw new ELSBootException(I18nUtil.translate("","接口请求参数不能为空"));
        }
        // In mock mode no HTTP request is sent; after gets a null response and the prepared param.
        boolean mock = extendExecuteService.getService(beanName).mock();
        if (mock) {
            log.warn("AbstractInterfaceCustomExtendRpcService接口mock调用，无实际请求，请求参数:{}", param.toJSONString());
            return extendExecuteService.getService(beanName).after(null, param, custom);
        }

        // The interfaceParamDto$ entry is taken out so it is not sent in the body, then put back
        // before after so the hook can read it. On the timeout path, logTimeOutParam receives
        // param without it.
        JSONObject interfaceParamDto = param.getJSONObject("interfaceParamDto$");
        param.remove("interfaceParamDto$");
        // Capped at 3 retries: a bean returning 5 gets 3 retries after the first attempt, 4
        // attempts in all. Zero or a negative value means a single attempt.
        int times = extendExecuteService.getService(beanName).tryOnceWithReadTimeOut();
        times = Math.min(times, 3);
        // 执行请求
        boolean rollback = extendExecuteService.getService(beanName).rollbackWithTimeOut();
        try {
            String result = tryCall(url, authObj, param, times);

            JSONObject resultObj = JSONObject.parseObject(result);
            param.put("interfaceParamDto$", interfaceParamDto);
            return extendExecuteService.getService(beanName).after(resultObj, param, custom);
        } catch (Exception e) {
            // Only exceptions whose message contains "read timed out", in any case, get the
            // timeout handling; all others propagate.
            if (!e.getMessage().toLowerCase().contains("read timed out")) {
                throw e;
            }
            if (!rollback) {
                extendExecuteService.getService(beanName).logTimeOutParam(param, custom, convertCustom);
                return null;
            }
            throw e;
        }
    }

    /**
     * Makes one attempt and, only after a read timeout, up to times further attempts, stopping at
     * the first success. If every attempt times out, or the first failure is not a timeout, the
     * first exception is rethrown.
     */
    private String tryCall(StringBuilder url, JSONObject authObj, JSONObject param, int times) {
        String result = null;
        try {
            result = call(url, authObj, param);
        } catch (Exception e) {
            // 读超时时按次数重试
            if (e.getMessage().toLowerCase().contains("read timed out")) {
                for (int i = 0; i < times; i++) {
                    log.warn("InterfaceUtil 接口 {} 超时重试次数:{}",param.getString("interface_code"),(i+1));
                    try {
                        result = call(url, authObj, param);
                        break;
                    } catch (Exception e1) {
                        if (!e1.getMessage().toLowerCase().contains("read timed out")) {
                            // The first timeout exception is rethrown, not the non-timeout one
                            // just caught.
                            throw e;
                        }
                    }
                }
            }
            if (null == result) {
                throw e;
            }
        }
        return result;
    }


    /**
     * Sends one POST with the token header and a 300000 ms (five-minute) read timeout, and returns
     * the body without checking the status.
     */
    private String call(StringBuilder url, JSONObject authObj, JSONObject param) {
        // 执行请求
        return HttpRequest.post(url.toString()).header("token", authObj.getString("token")).body(param.toJSONString()).setReadTimeout(300000).execute().body();
    }
}
