/*
 * Spring configuration bean holding the enterprise WeChat credentials read from the
 * justauth.type.WECHAT_ENTERPRISE_DEVELOP property group. The no-arg constructor fetches the
 * Environment through SpringContextUtils rather than by injection, so that helper must already
 * hold the application context when this bean is built. Any missing key leaves its field null.
 */
package com.selbelor.common.system.wp;

import com.selbelor.common.util.SpringContextUtils;

import lombok.Data;

import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Data
@Configuration
public class WechatEnterpriseProperties {
    private final String customCorpId;
    private final String providerSecret;
    private final String customAppToken;
    private final String customAppKey;
    private String suiteId;
    private String suiteSecret;

    public WechatEnterpriseProperties(){
        Environment env = SpringContextUtils.getBean(Environment.class);
        this.customCorpId = env.getProperty("justauth.type.WECHAT_ENTERPRISE_DEVELOP.client-id");
        this.providerSecret = env.getProperty("justauth.type.WECHAT_ENTERPRISE_DEVELOP.provider-secret");
        this.customAppToken = env.getProperty("justauth.type.WECHAT_ENTERPRISE_DEVELOP.custom-app-token");
        this.customAppKey = env.getProperty("justauth.type.WECHAT_ENTERPRISE_DEVELOP.custom-app-key");
        this.suiteId = env.getProperty("justauth.type.WECHAT_ENTERPRISE_DEVELOP.suite-id");
        this.suiteSecret = env.getProperty("justauth.type.WECHAT_ENTERPRISE_DEVELOP.suite-secret");
    }
}
