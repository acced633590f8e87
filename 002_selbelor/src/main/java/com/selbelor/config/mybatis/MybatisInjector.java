/*
 * Builds the mapper method list for each mapper class passed in: the default statements plus three
 * extra ones.
 */
package com.selbelor.config.mybatis;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.injector.DefaultSqlInjector;
import com.baomidou.mybatisplus.extension.injector.methods.AlwaysUpdateSomeColumnById;
import com.baomidou.mybatisplus.extension.injector.methods.InsertBatchSomeColumn;
import com.baomidou.mybatisplus.extension.injector.methods.LogicDeleteByIdWithFill;

import java.util.List;

/**
 * SQL 注入器：在默认方法外增加 ElsBaseMapper 的 insertBatchSomeColumn（批量插入，逻辑删除列留给数据库默认值）、
 * alwaysUpdateSomeColumnById（按 id 更新，null 值也写入）和 deleteByIdWithFill（按 id 删除并填充更新字段）
 */
public class MybatisInjector extends DefaultSqlInjector {

    @Override
    public List<AbstractMethod> getMethodList(Class<?> mapperClass) {
        // Starting from the default list keeps the standard CRUD statements.
        List<AbstractMethod> methodList = super.getMethodList(mapperClass);
        // The predicate keeps each field whose isLogicDelete is false, so the logic-delete field
        // is left out of the batch insert columns.
        methodList.add(new InsertBatchSomeColumn(t -> !t.isLogicDelete()));
        methodList.add(new AlwaysUpdateSomeColumnById());
        methodList.add(new LogicDeleteByIdWithFill());
        return methodList;
    }
}
