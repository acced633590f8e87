package com.selbelor.common.system.base.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 描述：自定义方法基础mapper
 */
public interface ElsBaseMapper<T> extends BaseMapper<T> {


    /**
     * 批量插入，参数不为null的字段
     *
     * @param entityList 数据
     */
    int insertBatchSomeColumn(@Param("list") List<T> entityList);

    /**
     * 根据id更新，包括值为null的字段
     * @param entity 实体
     * @return 更新成功条数
     */
    int alwaysUpdateSomeColumnById(@Param("et") T entity);

    /**
     * 根据id删除，填充删除信息
     * @param entity 实体
     * @return 删除成功数量
     */
    int deleteByIdWithFill(T entity);

}
