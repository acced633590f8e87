package com.selbelor.config;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Spring configuration bean serving translation settings under the tencentTmtConfig prefix. Each
 * getter reads its property lazily on first use and caches it. The setters let callers override
 * the cached values.
 */
@Configuration
public class TencentTmtConfig {

    @Autowired
    private Environment env;

    private Boolean translateCheck = null;

    private String secretId;

    private String secretKey;

    private String region;

    private String endpoint;

    public String getRegion() {
        // An empty value, including one stored by setRegion, is replaced by the property on the
        // next call. The same holds for the endpoint, secret id and secret key getters.
        if (StringUtils.isEmpty(region)) {
            region = env.getProperty("tencentTmtConfig.REGION");
        }
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEndpoint() {
        if (StringUtils.isEmpty(endpoint)) {
            endpoint = env.getProperty("tencentTmtConfig.ENDPOINT");
        }
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public Boolean getTranslateCheck() {
        if (null == translateCheck) {
            // A missing property yields false, which is then cached. Calling setTranslateCheck
            // with null makes the next call read the property again.
            translateCheck = Boolean.valueOf(env.getProperty("tencentTmtConfig.TRANSLATE_CHECK"));
        }
        return translateCheck;
    }

    public void setTranslateCheck(Boolean translateCheck) {
        this.translateCheck = translateCheck;
    }

    public String getSecretId() {
        if (StringUtils.isEmpty(secretId)) {
            secretId = env.getProperty("tencentTmtConfig.SECRET_ID");
        }
        return secretId;
    }

    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }

    public String getSecretKey() {
        if (StringUtils.isEmpty(secretKey)) {
            secretKey = env.getProperty("tencentTmtConfig.SECRET_KEY");
        }
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
