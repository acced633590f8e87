/*
 * Builds the data for a repeat-login notification. The login user's fields are copied into a JSON
 * object by serializing and reparsing it. Then the client IP, the configured service.address, the
 * current time and the IP's location from AddressUtil are added. The location lookup may make an
 * outbound HTTP call.
 */
package com.selbelor.common.system.util;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.util.IPUtils;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.config.StaticConfig;
import com.selbelor.modules.account.api.dto.LoginUserDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RepeatLoginNotificationBuilder {

    private static final Logger log = LoggerFactory.getLogger(RepeatLoginNotificationBuilder.class);

    public static JSONObject builder(LoginUserDTO loginUser){
        JSONObject result = JSON.parseObject(JSON.toJSONString(loginUser));
        String ipAddr = IPUtils.getIpAddr();
        result.put("logIp",ipAddr);
        result.put("logHost",SpringContextUtils.getBean(StaticConfig.class).getConfig().get("service.address"));
        result.put("logTime", DateUtil.date());
        result.put("logCity", AddressUtil.getCityInfo(ipAddr));
        return result;
    }

}
