package com.selbelor.modules.base.api.service;

import java.util.Map;

/**
 * 后台导出任务的分页数据加载器
 */
public interface ExportDataLoaderService {

    /**
     * 分页加载导出数据
     *
     * @param pageNo          页码,从1开始
     * @param pageSize        每页条数
     * @param entity          查询实体
     * @param requestParamMap 请求参数
     * @return 当前页数据的JSON数组字符串
     */
    String loadData(int pageNo, int pageSize, Map<String, Object> entity, Map<String, String[]> requestParamMap);
}
