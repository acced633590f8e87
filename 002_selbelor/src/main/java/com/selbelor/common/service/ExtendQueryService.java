/*
 * Contract for adding conditions to a MyBatis-Plus QueryWrapper from a search object and a map of
 * request parameters.
 */
package com.selbelor.common.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Map;

public interface ExtendQueryService {

    void buildQuery(QueryWrapper<?> queryWrapper, Object searchObj, Map<String, String[]> parameterMap);
    
}
