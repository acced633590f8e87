package com.selbelor.common.system.base.service;

import com.alibaba.fastjson.JSONObject;
import com.selbelor.common.aspect.annotation.SrmTransaction;

import java.util.List;

public interface BaseOpenService<T> extends BaseService<T> {
    /**
     * 批量删除
     * @param paramObj
     * @return
     */
    @SrmTransaction
    JSONObject deleteByOpenApi(JSONObject paramObj);

    /**
     * 批量更新
     * @param paramObj
     * @return
     */
    @SrmTransaction
    JSONObject updateByOpenApi(JSONObject paramObj);

    /**
     * 分页查询
     * @param paramObj
     * @return
     */
    @SrmTransaction
    JSONObject queryByOpenApi(JSONObject paramObj);

    /**
     * 批量保存
     * @param paramObj
     * @return
     */
    @SrmTransaction
    JSONObject createByOpenApi(JSONObject paramObj);

    /**
     * 删除明细
     * @param headList
     * @param halfDelete
     */
    void deleteDetailByOpenApi(List<String> headList, String halfDelete);
}
