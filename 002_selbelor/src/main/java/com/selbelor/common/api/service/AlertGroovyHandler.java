package com.selbelor.common.api.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 封装模板接口AlertGroovyHandler
 */
public interface AlertGroovyHandler {

    /**
     * 消息转换处理
     * @param jsonObject ：数据
     * @return List<String> ：用户id列表
     * */
    List<String> transform(JSONObject jsonObject);
}
