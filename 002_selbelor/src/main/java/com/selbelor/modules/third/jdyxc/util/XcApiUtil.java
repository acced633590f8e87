/*
 * Static helpers for calling interfaces through InterfaceUtil, which they fetch from the Spring
 * context on each call. findInterfaceById fetches one record by id with a signed GET and turns a
 * failed response into an exception. sendList forwards a body under the tenant named in the custom
 * object. getIds turns a list of id strings into the array-of-objects form used in request bodies.
 */
package com.selbelor.modules.third.jdyxc.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.exception.ELSBootException;
import com.selbelor.common.util.InterfaceUtil;
import com.selbelor.common.util.SpringContextUtils;
import com.selbelor.modules.third.jdyxc.entity.ThirdPartyInstanceXcAccount;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Description: 信创微服务接口调用封装</p>
 */
public class XcApiUtil {
    private static final Logger log = LoggerFactory.getLogger(XcApiUtil.class);

    /**
     * <p>
     * 根据id查询接口数据
     * </p>
     *
     * @param elsAccount    租户
     * @param interfaceCode 接口编码
     * @param id            查询id
     * @param requestUrl    接口请求url
     * @return 接口返回结果
     */
    public static JSONObject findInterfaceById(String elsAccount, String interfaceCode, String id, String requestUrl) {
        InterfaceUtil interfaceUtil = SpringContextUtils.getBean(InterfaceUtil.class);

        // 根据租户获取信创凭证信息
        ThirdPartyInstanceXcAccount thirdXcAccount = XcUtil.getThirdXcAccount(elsAccount);

        JSONObject urlParam = new JSONObject();
        urlParam.put("id", id);
        // The same urlParam object is used to build the header and is sent as the URL parameters,
        // so what the header covers matches what is sent.
        JSONObject header = XcUtil.makeHeaderParam(elsAccount, thirdXcAccount, "GET", requestUrl, urlParam);
        // 调用接口
        JSONObject result = interfaceUtil.callInterface(elsAccount, null, interfaceCode, header, urlParam, null, null);
        // A response whose success flag is false is logged in full and rethrown as
        // ELSBootException with the whole response text.
        Boolean success = result.getBoolean("success");
        if (!success) {
            log.error("接口请求出错 {}", result.toJSONString());
            throw new ELSBootException("接口请求出错：" + result.toJSONString());
        }
        return XcUtil.getResultV2(result);
    }

    /**
     * <p>
     * Description: 推送列表数据
     * </p>
     *
     * @param bodyJSON 请求数据
     * @param custom   自定义参数，需含elsAccount
     * @return 接口返回结果
     */
    public static JSONObject sendList(JSONObject bodyJSON, Object custom) {
        // custom must be a JSONObject holding elsAccount, since it is cast directly and is also
        // passed on unchanged to the call.
        JSONObject customJson = (JSONObject) custom;
        String elsAccount = customJson.getString("elsAccount");
        return SpringContextUtils.getBean(InterfaceUtil.class).callInterface(
                elsAccount, null, bodyJSON, custom);
    }

    /**
     * <p>
     * 处理请求数据集合
     * </p>
     *
     * @param ids 请求id
     * @return id对象数组
     */
    public static JSONArray getIds(List<String> ids) {
        JSONArray array = new JSONArray();
        // For ["a","b"] the result is [{"id":"a"},{"id":"b"}]; an empty list gives an empty array.
        for (String id : ids) {
            JSONObject json = new JSONObject();
            json.put("id", id);
            array.add(json);
        }
        return array;
    }
}
