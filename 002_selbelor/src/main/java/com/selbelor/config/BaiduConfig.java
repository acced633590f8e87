/*
 * Spring configuration bean that serves translation settings read lazily from the Environment
 * under the baiduConfig prefix. Each string getter reads its property on first use and caches it,
 * but only once the value is non-empty. A missing or empty property is therefore looked up again
 * on every call.
 */
package com.selbelor.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class BaiduConfig {

    @Autowired
    private Environment env;

    private Boolean translateCheck = null;

    private String appId;

    private String pas;

    private String appIdTao;

    private String passwdTao;

    private String requestUrl;

    /**
     * 翻译功能是否启用（默认不启用）
     *
     */
    public boolean getTranlateCheck() {
        if (null == translateCheck) {
            // Boolean.valueOf yields true only for the text true, ignoring case, and false for a
            // missing property. Because the result is never null it is cached after the first
            // call.
            translateCheck = Boolean.valueOf(env.getProperty("baiduConfig.TRANSLATE_CHECK"));
        }
        return translateCheck;
    }

    public String getAppId() {
        if (StringUtils.isEmpty(appId)) {
            appId = env.getProperty("baiduConfig.APP_ID");
        }
        return appId;
    }

    public String getPas() {
        if (StringUtils.isEmpty(pas)) {
            pas = env.getProperty("baiduConfig.PASSWD");
        }
        return pas;
    }

    public String getAppIdTao() {
        if (StringUtils.isEmpty(appIdTao)) {
            appIdTao = env.getProperty("baiduConfig.APP_ID_TAO");
        }
        return appIdTao;
    }

    public String getPasswdTao() {
        if (StringUtils.isEmpty(passwdTao)) {
            passwdTao = env.getProperty("baiduConfig.PASSWD_TAO");
        }
        return passwdTao;
    }

    public String getRequestUrl() {
        if (StringUtils.isEmpty(requestUrl)) {
            requestUrl = env.getProperty("baiduConfig.REQUEST_URL");
        }
        return requestUrl;
    }
}
